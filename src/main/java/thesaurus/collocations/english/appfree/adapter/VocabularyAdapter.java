/*
 * Shows saved EntryBundle entries of three kinds, filters them by word prefix and plays their
 * pronunciations. onBindViewHolder picks, from each entry's type, where the word, type, phonetic
 * and audio name come from, sets a one-letter label and wires the item, more and pronounce taps. A
 * pronounce tap prefers a file in the ct.dict folder of external storage, which needs storage
 * permission, and otherwise streams from the type's base URL when the network is up, driving the
 * row's icon through AudioPlayTask's start, play and complete callbacks. getFilter swaps
 * visibleItems between allItems and a filtered list.
 */
package thesaurus.collocations.english.appfree.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.audio.AudioPlayTask;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;
import thesaurus.collocations.english.appfree.utils.PermissionUtils;

/**
 * Lists saved entries of three kinds. Each EntryBundle's type picks which payload supplies word,
 * type, phonetic and audio, the audio base URL and a one-letter label.
 */
public class VocabularyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;

    /**
     * Full list kept for filtering; the constructor points visibleItems at this same list until a
     * non-empty filter replaces it.
     */
    private ArrayList<EntryBundle> allItems = new ArrayList<>();
    /**
     * Public so callers can read what is shown; the positions handed to the listener index into
     * this list, not allItems.
     */
    public ArrayList<EntryBundle> visibleItems = new ArrayList<>();

    private VocabularyAdapterListener listener;

    public VocabularyAdapter(Context context, ArrayList<EntryBundle> items, VocabularyAdapterListener listener) {
        this.context = context;
        this.allItems = items;
        this.visibleItems = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_my_vocabulary_list_item, viewGroup, false);
        return new VocabularyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        if (!(holder instanceof VocabularyViewHolder)) return;
        final VocabularyViewHolder h = (VocabularyViewHolder) holder;
        final EntryBundle e = visibleItems.get(i);

        String mp3Url;
        // Each field starts as "" so a kind that lacks one (collocation has no phonetic,
        // thesaurus_b no type) sets that view to empty text instead of leaving a recycled row's
        // value.
        String type = "";
        String phonetic = "";
        String word = "";
        String audio = "";

        // "thesaurus" reads from getThesaurus() and is the only kind shown with both a type and a
        // phonetic.
        if (e.getType().equals("thesaurus")) {
            mp3Url = "http://v2.media-host.example/resources/longman/thesaurus-of-american-english/mp3/";
            word = e.getThesaurus().getWord();
            type = e.getThesaurus().getType();
            audio = e.getThesaurus().getAudio();
            phonetic = e.getThesaurus().getPhonetic();
            // The label letter marks the kind: "A" here, "C" for collocation and "T" for
            // thesaurus_b.
            h.typeLabel.setText("A");
        }
        else if (e.getType().equals("collocation")) {
            mp3Url = "http://v2.media-host.example/resources/longman/english/collocations/bre/";
            word = e.getCollocation().getWord();
            type = e.getCollocation().getType();
            // Collocations use their British audio name, paired with a base URL ending in the bre
            // folder.
            audio = e.getCollocation().getBreAudio();
            h.typeLabel.setText("C");
        }
        else if (e.getType().equals("thesaurus_b")) {
            mp3Url = "http://v2.media-host.example/resources/longman/english/mp3/";
            word = e.getThesaurusB().getWord();
            phonetic = e.getThesaurusB().getPhonetic();
            audio = e.getThesaurusB().getBreAudio();
            h.typeLabel.setText("T");
        }
        else {
            // For any other type the base URL is empty and audio stays empty, so the pronounce
            // button is hidden.
            mp3Url = "";
        }

        h.wordText.setText(Html.fromHtml(word));
        h.typeText.setText(type);

        // Resets the icon to visible, since onStart of an earlier playback on this recycled row
        // hides it.
        h.pronounceIcon.setVisibility(View.VISIBLE);

        // A non-empty phonetic is wrapped in slashes, so "kat" shows as "/kat/"; an empty one
        // clears the text.
        if (phonetic.length() > 0) h.phoneticText.setText("/" + phonetic + "/");
        else h.phoneticText.setText(phonetic);

        if (audio.length() == 0) {
            h.pronounceLayout.setVisibility(View.GONE);
        } else {
            h.pronounceLayout.setVisibility(View.VISIBLE);
        }

        h.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // moreIcon is handed to the listener as the anchor view along with the entry and
                // its bind-time position.
                listener.onMoreClick(e, i, h.moreIcon);
            }
        });

        h.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(e, i);
            }
        });

        final String finalAudio = audio;
        final String finalMp3Url = mp3Url;
        h.pronounceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each failure branch only prepares a message; the single show call after the
                    // checks displays whichever was set, and the outer catch prints and swallows
                    // any exception so the tap never throws.
                    Toast toast = null;
                    if (finalAudio.length() > 0) {
                        // The collocation screen saves its British audio as "bre-<name>".
                        String fileName = e.getType().equals("collocation") ? "bre-" + finalAudio : finalAudio;
                        // For a collocation with audio "abc.mp3" this looks for
                        // ct.dict/bre-abc.mp3 under external storage; the other kinds use the
                        // audio name unchanged.
                        File offlineFile = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + fileName);
                        // A local file wins over the network: the network is checked only when no
                        // file exists, and an existing file without storage permission gives a
                        // toast rather than falling back to streaming.
                        if (offlineFile.exists()) {
                            if (PermissionUtils.hasStoragePermission(context)) {
                                // Clearing the bitmap and setting the wave drawable as background
                                // makes getBackground return an AnimationDrawable, which the cast
                                // on the next line relies on.
                                h.pronounceIcon.setImageBitmap(null);
                                h.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                                final AnimationDrawable animation = (AnimationDrawable) h.pronounceIcon.getBackground();
                                // 22 dp converted to pixels by screen density; at density 2.0 the
                                // icon is 44 by 44 px while playing.
                                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 22.0F), (int) (context.getResources().getDisplayMetrics().density * 22.0F));
                                p1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                h.pronounceIcon.setLayoutParams(p1);

                                String audioPath = offlineFile.getAbsolutePath();
                                new AudioPlayTask(context, audioPath, "", new AudioPlayTask.PlaybackListener() {
                                    @Override
                                    public void onStart() {
                                        // Until playback starts, the icon is swapped for the
                                        // progress spinner.
                                        h.pronounceIcon.setVisibility(View.GONE);
                                        h.pronounceProgress.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPlay() {
                                        h.pronounceIcon.setVisibility(View.VISIBLE);
                                        h.pronounceProgress.setVisibility(View.GONE);
                                        // Starts the animation captured before the task was
                                        // launched.
                                        animation.start();
                                    }

                                    @Override
                                    public void onComplete() {
                                        animation.stop();
                                        h.pronounceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));

                                        // Restores the speaker at 18 by 16 dp, which is 36 by 32
                                        // px at density 2.0.
                                        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 18.0F), (int) (context.getResources().getDisplayMetrics().density * 16.0F));
                                        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        h.pronounceIcon.setLayoutParams(p2);
                                    }
                                }).execute(new String[0]);

                            } else {
                                toast = Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                h.pronounceIcon.setImageBitmap(null);
                                h.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 22.0F), (int) (context.getResources().getDisplayMetrics().density * 22.0F));
                                p1.addRule(RelativeLayout.CENTER_IN_PARENT);
                                h.pronounceIcon.setLayoutParams(p1);
                                // Stream URL is the base chosen in onBindViewHolder followed by
                                // the audio name.
                                String audioUrl = finalMp3Url + finalAudio;
                                new AudioPlayTask(context, audioUrl, "", new AudioPlayTask.PlaybackListener() {
                                    // This playback's own row animation, so that another row's
                                    // completion cannot stop it.
                                    AnimationDrawable playingAnimation;

                                    @Override
                                    public void onStart() {
                                        h.pronounceIcon.setVisibility(View.GONE);
                                        h.pronounceProgress.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPlay() {
                                        // The background is read when playback begins, after it
                                        // was set to the wave drawable above, so the cast
                                        // succeeds.
                                        playingAnimation = (AnimationDrawable) h.pronounceIcon.getBackground();

                                        h.pronounceIcon.setVisibility(View.VISIBLE);
                                        h.pronounceProgress.setVisibility(View.GONE);
                                        playingAnimation.start();
                                    }

                                    @Override
                                    public void onComplete() {
                                        playingAnimation.stop();
                                        h.pronounceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 18.0F), (int) (context.getResources().getDisplayMetrics().density * 16.0F));
                                        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        h.pronounceIcon.setLayoutParams(p2);
                                    }
                                }).execute(new String[0]);

                            } else {
                                toast = Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        // Reached only if the button is tapped with empty audio, which binding
                        // prevents by hiding the button.
                        toast = Toast.makeText(context, "Empty", Toast.LENGTH_SHORT);
                    }
                    if (toast != null) toast.show();
                } catch (Exception eb) {
                    eb.printStackTrace();
                }
            }
        });
    }

    public class VocabularyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout pronounceLayout;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public RelativeLayout itemLayout;
        public ImageView pronounceIcon;
        public ProgressBar pronounceProgress;
        public TextView typeLabel;
        public RelativeLayout moreLayout;
        public ImageView moreIcon;

        public VocabularyViewHolder(View itemView) {
            super(itemView);
            pronounceLayout = (RelativeLayout) itemView.findViewById(R.id.rlPhatAm);
            wordText = (TextView) itemView.findViewById(R.id.tvWord);
            typeText = (TextView) itemView.findViewById(R.id.tvType);
            phoneticText = (TextView) itemView.findViewById(R.id.tvPhienam);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            pronounceIcon = (ImageView) itemView.findViewById(R.id.ivPhatAm);
            pronounceProgress = (ProgressBar) itemView.findViewById(R.id.progressBarPhatAm);
            typeLabel = (TextView) itemView.findViewById(R.id.tvTypeShow);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rlMore);
            moreIcon = (ImageView) itemView.findViewById(R.id.ivMore);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs performFiltering on a worker thread, so it only builds a result list
                // and touches no views.
                String key = charSequence.toString().toUpperCase();
                // The shown list changes only in publishResults, on the UI thread.
                ArrayList<EntryBundle> result;
                if (key.isEmpty()) {
                    // allItems itself is handed back, not a copy, restoring the complete list.
                    result = allItems;
                } else {
                    ArrayList<EntryBundle> newItems = new ArrayList<>();
                    newItems.clear();
                    for (EntryBundle w : allItems) {
                        // Only getThesaurus().getWord() is matched, whatever the entry's type.
                        String subject = w.getThesaurus().getWord().toUpperCase();//Lower and upper case
                        // The prefix test is case-insensitive: key "ma" matches "Make" but not
                        // "Summary".
                        if (subject.startsWith(key)) {
                            newItems.add(w);
                        }
                    }
                    result = newItems;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list and redraws all rows; unlike WordAdapter, no count is
                // reported.
                visibleItems = (ArrayList<EntryBundle>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static abstract class VocabularyAdapterListener {
        public abstract void onItemClick(EntryBundle object, int position);
        public abstract void onMoreClick(EntryBundle object, int position, View anchorView);
    }
}
