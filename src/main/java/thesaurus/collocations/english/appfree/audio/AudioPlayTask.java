package thesaurus.collocations.english.appfree.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Prepares one MediaPlayer in the background and starts it on the UI thread. The listener hears
 * onStart before preparation, onPlay after start, and onComplete when playback ends. Each task
 * owns its player, and an AsyncTask runs only once, so every playback needs a new instance.
 */
public class AudioPlayTask extends AsyncTask {
    PlaybackListener listener;
    String dataSource;
    String sourceType;
    Context context;

    MediaPlayer player = new MediaPlayer();

    public abstract static class PlaybackListener {
        public abstract void onStart();
        public abstract void onPlay();
        public abstract void onComplete();
    }

    public AudioPlayTask(Context context, String dataSource, String sourceType, PlaybackListener playbackListener){
        this.context = context;
        this.dataSource = dataSource;
        this.sourceType = sourceType;
        this.listener = playbackListener;
    }

    /**
     * An "asset" source type opens dataSource from the APK assets by offset and length. Any other
     * value is passed straight to setDataSource as a path or URI. The strings argument is not
     * read. Exceptions are printed, and the result is null on success and the error text otherwise.
     */
    protected String preparePlayer(String... strings){
        try{
            if(sourceType.equals("asset")){
                AssetFileDescriptor afd = context.getAssets().openFd(dataSource);
                player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                afd.close();
                player.prepare();
            }else{
                // The stream type is set before prepare(), which MediaPlayer requires.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(dataSource);
                player.prepare();
            }
        }catch (Exception e){
            e.printStackTrace();
            return e.toString();
        }
        return null;
    }

    /**
     * Runs on the UI thread via onPostExecute. A player that failed to prepare is released and
     * not started; the listener hears onPlay and onComplete so its controls return to rest.
     */
    protected void startPlayback(String result){
        super.onPostExecute(result);
        if (result != null) {
            player.release();
            listener.onPlay();
            listener.onComplete();
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.start();
        listener.onPlay();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return preparePlayer();
    }

    @Override
    protected void onPostExecute(Object result) {
        startPlayback((String)result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
        // Registered before the background prepare, so the completion listener is in place before
        // start() can run.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onComplete();
                mp.release();
            }
        });
    }


}
