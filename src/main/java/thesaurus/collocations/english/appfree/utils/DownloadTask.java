/*
 * Downloads one URL to a file named fileName in a ct.dict folder and reports through a
 * DownloadCallback. onPreExecute takes a partial wake lock and reports the start. doInBackground
 * runs downloadFile off the main thread, and onProgressUpdate forwards percentages. onPostExecute
 * releases the lock and reports either the file or the error text. downloadFile returns null on
 * success and a message on failure, which is how notifyFinished picks onComplete or onError; every
 * callback passes 0 as its class id.
 */
package thesaurus.collocations.english.appfree.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask {
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private File outputFile;
    private int downloadId;
    private String fileName;
    public DownloadCallback callback;
    public DownloadTask(Context context,int downloadId,String fileName, DownloadCallback callback) {
        this.context = context;
        this.callback=callback;
        this.downloadId=downloadId;
        this.fileName=fileName;
    }
    protected String downloadFile(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only sUrl[0] is read; any other arguments are ignored.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // only HTTP 200 OK is accepted
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // may be -1 when the server does not report the length
            int fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();
            // The folder goes under external storage when that root exists, and under the app's
            // private files directory otherwise; mkdir creates just that one level.
            if (Environment.getExternalStorageDirectory().exists()){
                File parent=new File(Environment.getExternalStorageDirectory()+ "/ct.dict");
                if(!parent.exists()){
                    parent.mkdir();
                }
                outputFile=new File(Environment.getExternalStorageDirectory()+ "/ct.dict/"+fileName);
                output =new FileOutputStream(outputFile) ;
            }else{
                File parent=new File(context.getFilesDir().getAbsolutePath() + "/ct.dict");
                if(!parent.exists()){
                    parent.mkdir();
                }
                outputFile=new File(context.getFilesDir().getAbsolutePath() + "/ct.dict/"+fileName);
                output = new FileOutputStream(outputFile);
            }
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when the task is cancelled
                if (isCancelled()) {
                    input.close();
                    // This null is never read as success, because a cancelled AsyncTask calls
                    // onCancelled instead of onPostExecute.
                    return null;
                }
                // total is a long, so total*100 does not overflow on large files; for example,
                // 2048 of 8192 bytes gives 2048*100/8192 = 25 percent.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress(new Integer[]{(int) (total * 100 / fileLength)});
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL or a folder that cannot be written, becomes its
            // toString text, which notifyFinished sends to onError.
            return e.toString();
        } finally {
            // Closing runs on every exit path, including the early HTTP-error and cancel returns;
            // errors from close are dropped.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }
    protected void notifyFinished(String result){
        // Releases the lock taken in onPreExecute, on both success and error; onCancelled
        // releases it for a cancelled task.
        wakeLock.release();
        // A null result means the read loop finished; any string is the error text from
        // downloadFile.
        if (result != null){
            callback.onError(0,downloadId,result);
        } else{
            callback.onComplete(0,downloadId,outputFile);
        }
    }
    protected void reportProgress(Integer... progress){
        super.onProgressUpdate(progress);
        callback.onProgress(0,downloadId,progress[0]);
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        return downloadFile((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyFinished((String) o);
    }

    @Override
    protected void onCancelled(Object o) {
        // A cancelled task skips onPostExecute, so the lock is released here.
        wakeLock.release();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // keep the CPU awake during the download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock is tagged with this class's name and held until notifyFinished or onCancelled
        // releases it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        callback.onDownloadStart(0,downloadId);
    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        // The values arrive as the Integer[] built in downloadFile, so this cast holds.
        reportProgress((Integer[]) objects);
    }
}
