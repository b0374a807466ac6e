/*
 * Shows Collocation2 words with phonetic text, a favourite toggle and streamed pronunciation, and
 * narrows them by word prefix. Each bind asks BritishThesaurusRepository whether the word is a
 * favourite and sets the like icon from the callback; a tap on the like area sends the current
 * state and shows the state the repository returns. A pronounce tap streams the British audio when
 * the network is up, showing a spinner, then a wave animation, then the speaker again through
 * AudioPlayTask callbacks. getFilter replaces visibleItems and reports the new count to the
 * listener.
 */
package thesaurus.collocations.english.appfree.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.audio.AudioPlayTask;
import thesaurus.collocations.english.appfree.data.BritishThesaurusRepository;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;

/**
 * Lists Collocation2 entries with word, phonetic text, favourite toggle and pronunciation
 * playback. The list can be narrowed by a case-insensitive word prefix through getFilter().
 */
public class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;

    /**
     * Full list kept for filtering; visibleItems starts as this same list until a non-empty filter
     * replaces it.
     */
    private ArrayList<Collocation2> allItems = new ArrayList<>();
    public ArrayList<Collocation2> visibleItems = new ArrayList<>();

    private WordAdapterListener listener;

    /**
     * One repository, created in the constructor from the context, serves every row's favourite
     * lookup and toggle.
     */
    private BritishThesaurusRepository favoriteManager;

    public WordAdapter(Context context, ArrayList<Collocation2> items, WordAdapterListener listener) {
        this.context = context;
        this.allItems = items;
        this.visibleItems = items;
        this.listener = listener;

        this.favoriteManager = new BritishThesaurusRepository(context);
    }

    @Override
    public int getItemCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_thesaurusb, viewGroup, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        if (!(holder instanceof WordViewHolder)) return;
        final WordViewHolder h = (WordViewHolder) holder;
        final Collocation2 w = visibleItems.get(i);

        h.wordText.setText(w.getWord());
        // The layout's type field is not used for these entries, so it is hidden on every bind.
        h.typeText.setVisibility(View.GONE);

        // getPhonetic() and getBreAudio() are dereferenced directly, so they must not return
        // null. An empty phonetic text clears what a recycled row showed.
        if (w.getPhonetic().length() > 0) {
            h.phoneticText.setText(w.getPhonetic());
        } else {
            h.phoneticText.setText("");
        }

        // The British audio file name is appended to the media URL on click.
        // Without it there is nothing to play, so the speaker button is hidden.
        if (w.getBreAudio().length() == 0) {
            h.pronounceLayout.setVisibility(View.GONE);
        } else {
            h.pronounceLayout.setVisibility(View.VISIBLE);
        }

        // The like state arrives through a callback; on failure the icon keeps whatever selected
        // state the row already had.
        favoriteManager.isFavourite(w.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isFav) {
                h.likeIcon.setSelected(isFav);
            }

            @Override
            public void onFailure(Boolean isFav) {
            }
        });

        h.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(w, i);
            }
        });

        h.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current icon state is sent as 1 for selected and 0 for not; the icon then
                // shows whatever state the repository returns rather than flipping locally.
                int selected = h.likeIcon.isSelected() ? 1 : 0;
                favoriteManager.checkFavouriteState(w.getId(), selected, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isFav) {
                        h.likeIcon.setSelected(isFav);
                    }

                    @Override
                    public void onFailure(Boolean isFav) {
                    }
                });
            }
        });

        h.pronounceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Failure branches only choose a message, shown once after the checks; the
                    // outer catch prints and swallows any exception so the tap never throws.
                    Toast toast = null;
                    if (w.getBreAudio().length() > 0) {
                        // No local file is checked here, so without a network only the no_network
                        // message appears.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // Clearing the bitmap and setting the wave drawable as background is
                            // what lets onPlay cast getBackground to AnimationDrawable.
                            h.pronounceIcon.setImageBitmap(null);
                            h.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                            // 22 dp converted to pixels by density; at density 3.0 the icon is 66
                            // by 66 px during playback.
                            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 22.0F), (int) (context.getResources().getDisplayMetrics().density * 22.0F));
                            p1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            h.pronounceIcon.setLayoutParams(p1);

                            // Stream URL is the fixed base path plus the file name from
                            // getBreAudio().
                            String audio = "http://v2.media-host.example/resources/longman/english/mp3/" + w.getBreAudio();

                            new AudioPlayTask(context, audio, "", new AudioPlayTask.PlaybackListener() {
                                // This playback's own row animation, so that another row's
                                // completion cannot stop it.
                                AnimationDrawable playingAnimation;

                                @Override
                                public void onStart() {
                                    // Each callback catches and prints its own exceptions, so a
                                    // failed view update does not escape the callback.
                                    try {
                                        h.pronounceIcon.setVisibility(View.GONE);
                                        h.pronounceProgress.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPlay() {
                                    try {
                                        playingAnimation = (AnimationDrawable) h.pronounceIcon.getBackground();
                                        h.pronounceIcon.setVisibility(View.VISIBLE);
                                        h.pronounceProgress.setVisibility(View.GONE);
                                        playingAnimation.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    try {
                                        playingAnimation.stop();
                                        h.pronounceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        // Back to the speaker at 18 by 16 dp, which is 54 by 48 px
                                        // at density 3.0.
                                        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 18.0F), (int) (context.getResources().getDisplayMetrics().density * 16.0F));
                                        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        h.pronounceIcon.setLayoutParams(p2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).execute(new String[0]);

                        } else {
                            toast = Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(context, "Empty", Toast.LENGTH_SHORT);
                    }
                    if (toast != null) toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout pronounceLayout;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public LinearLayout itemLayout;
        public RelativeLayout likeLayout;
        public ImageView likeIcon;
        public ImageView pronounceIcon;
        public ProgressBar pronounceProgress;

        public WordViewHolder(View itemView) {
            super(itemView);
            pronounceLayout = (RelativeLayout) itemView.findViewById(R.id.rlPhatAm);
            wordText = (TextView) itemView.findViewById(R.id.tvWord);
            typeText = (TextView) itemView.findViewById(R.id.tvType);
            phoneticText = (TextView) itemView.findViewById(R.id.tvPhienam);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lnItem);
            likeLayout = (RelativeLayout) itemView.findViewById(R.id.rlLike);
            likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
            pronounceIcon = (ImageView) itemView.findViewById(R.id.ivPhatAm);
            pronounceProgress = (ProgressBar) itemView.findViewById(R.id.progressBarPhatAm);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both key and word are upper-cased, making the prefix match case-insensitive.
                // For example, "ma" matches "Make".
                String key = charSequence.toString().toUpperCase();
                // An empty key restores the complete list.
                // The shown list changes only in publishResults, on the UI thread.
                ArrayList<Collocation2> result;
                if (key.isEmpty()) {
                    // allItems is handed back by reference, not copied.
                    result = allItems;
                } else {
                    ArrayList<Collocation2> newItems = new ArrayList<>();
                    newItems.clear();
                    for (Collocation2 w : allItems) {
                        String subject = w.getWord().toUpperCase();//Lower and upper case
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
                visibleItems = (ArrayList<Collocation2>) results.values;
                notifyDataSetChanged();
                // Runs after every filter pass, an empty key included, with the size of the list
                // now shown; the listener is called with no null check.
                listener.onCountChanged(visibleItems.size());
            }
        };
    }

    public static abstract class WordAdapterListener {
        public abstract void onItemClick(Collocation2 word, int position);
        public abstract void onCountChanged(int count);
    }
}
