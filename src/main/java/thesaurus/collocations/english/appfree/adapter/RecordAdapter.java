/*
 * Lists saved audio recordings and handles share, remove and play for each row. bindRecord sets
 * the name and a reformatted creation time, then wires three taps. Share sends the file through a
 * FileProvider content URI. Remove only reports the record to the RecordActionListener. Tapping
 * the row plays the file with the single MediaPlayer held by the adapter. removeRecord is the
 * method that drops an entry from the held list, and it notifies RecyclerView of that one
 * position.
 */
package thesaurus.collocations.english.appfree.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.Lexeme;

/**
 * Lists saved recordings. getName() is the title, getCreated() the creation time text, and
 * getPath() the path of the audio file.
 */
public class RecordAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Lexeme> records;
    private RecordActionListener listener;
    // The one record playing; a new tap releases it before playing another.
    private MediaPlayer player;

    /**
     * Callback for the remove tap. It receives the record and the position that row had when it
     * was bound.
     */
    public static abstract class RecordActionListener {
        public abstract void onRecordRemove(Lexeme info, int position);
    }

    public RecordAdapter(Context context, ArrayList<Lexeme> records, RecordActionListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createRecordHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createRecordHolder is the only source of holders for this
        // adapter.
        bindRecord((RecordViewHolder) viewHolder, i);
    }

    public void bindRecord(RecordViewHolder viewHolder, final int position) {
        final Lexeme record = records.get(position);
        viewHolder.titleText.setText(record.getName());
        // The note is parsed with the pattern getCurrentTimestamp writes and shown with the
        // display pattern. A note that does not parse is shown as it is stored.
        SimpleDateFormat format = new SimpleDateFormat("mm:HH yyyy/MM/dd");
        try {
            // The stored text must be a year-month-day date, a space, then hour:minute:second. Any
            // other form throws ParseException and is handled by the catch.
            Date newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getCreated());
            String noteDate = format.format(newFormat);
            viewHolder.createdText.setText(noteDate);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.createdText.setText(record.getCreated());
        }
        // The duration label is hidden on every bind, so the layout's time field is not shown in
        // this list.
        viewHolder.durationText.setVisibility(View.GONE);
        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file path comes from the record captured when the row was bound.
                File newFile = new File(record.getPath());
                Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*");
                // Another app gets the file through the app's FileProvider, with read access.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser asks the user to pick the receiving app each time, titled "Share
                // to".
                context.startActivity(Intent.createChooser(intent, "Share to"));
            }
        });
        viewHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is removed here. The listener gets the position captured at bind time.
                listener.onRecordRemove(record, position);
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f = new File(record.getPath());
                // A missing file skips playback and goes straight to the toast.
                if(f.exists()){
                    // Releasing the old player stops its sound and frees its resources before the
                    // next recording starts.
                    if (player != null) player.release();
                    player = new MediaPlayer();
                    try {
                        player.setDataSource(record.getPath());
                        // prepare() is synchronous, so the UI thread waits until the file is
                        // ready. An IOException from setDataSource or prepare falls through to the
                        // same toast as a missing file.
                        player.prepare();
                        player.start();
                        // Returning here keeps the "File does not exist" toast for the failure
                        // paths only.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void removeRecord(Lexeme record) {
        // indexOf compares with equals, so the record must be in the list. If it is absent, the
        // position is -1 and remove(int) throws IndexOutOfBoundsException.
        int position = records.indexOf(record);
        records.remove(position);
        // Notifying only this position lets RecyclerView animate the one row out instead of
        // redrawing the whole list.
        notifyItemRemoved(position);
    }

    public RecordViewHolder createRecordHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_record, viewGroup, false);
        return new RecordViewHolder(v);
    }

    /**
     * Finds the row's views once, when the holder is made.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public TextView createdText;
        public ImageView removeIcon;
        public ImageView playIcon;
        public ImageView shareIcon;
        public TextView durationText;

        public RecordViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            createdText = (TextView) view.findViewById(R.id.tvCreated);
            removeIcon = (ImageView) view.findViewById(R.id.ivRemove);
            playIcon = (ImageView) view.findViewById(R.id.ivPlay);
            shareIcon = (ImageView) view.findViewById(R.id.ivShare);
            durationText = (TextView) view.findViewById(R.id.tvTimePlay);
        }
    }
}
