/*
 * Shows a searchable list of Collocation entries, each row with a pronunciation button and a like
 * toggle. Two lists are kept: allWords is the full set and visibleWords holds the rows shown. Both
 * start as the same list object, and the Filter replaces visibleWords with a case-insensitive
 * prefix match and then reports the new count to the listener. Binding fills the word and type,
 * hides the speaker when there is no audio file name, and asks CollocationRepository for the like
 * state through a callback. A speaker tap streams the audio through AudioPlayTask, swapping the
 * icon for a progress bar, then a wave animation, then the speaker again. A like tap reports to
 * the listener and toggles the stored state.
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
import thesaurus.collocations.english.appfree.data.CollocationRepository;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;

public class SearchCollocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * The full set searched by the filter. The constructor keeps the caller's reference, so each
     * filter pass sees the caller's current contents.
     */
    private ArrayList<Collocation> allWords = new ArrayList<>();
    /**
     * The rows that getItemCount and onBindViewHolder read. Only the constructor and
     * publishResults assign it.
     */
    public ArrayList<Collocation> visibleWords = new ArrayList<>();
    private SearchActionListener listener;
    /**
     * Reads and changes the stored like state for each collocation id. It is created from the
     * adapter's context in the constructor.
     */
    private CollocationRepository likeStore = null;

    /**
     * Row taps, like taps and result counts are all passed to this callback.
     */
    public static abstract class SearchActionListener {
        public abstract void onWordClicked(Collocation info, int position);
        public abstract void onLikeClicked(Collocation info, int position);
        public abstract void onResultCountChanged(int count);
    }

    public SearchCollocationAdapter(Context context, ArrayList<Collocation> allWords, SearchActionListener listener) {
        this.context = context;
        this.allWords = allWords;
        // Both fields point to the same list at first, so before any filter runs the whole list is
        // shown.
        this.visibleWords = allWords;
        this.listener = listener;
        likeStore = new CollocationRepository(context);
    }

    @Override
    public int getItemCount() {
        // A null visible list counts as zero rows.
        return this.visibleWords == null ? 0 : this.visibleWords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_search_collocations,viewGroup,false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only SearchViewHolder is created, so this check passes for every row here. Any other
        // holder type would be left unbound.
        if (viewHolder instanceof SearchViewHolder){
            final SearchViewHolder holder = (SearchViewHolder) viewHolder;
            final Collocation collocation = visibleWords.get(position);
            holder.wordText.setText(collocation.getWord());
            holder.typeText.setText(collocation.getType());
            // Rows are recycled, so the speaker icon is made visible again and the phonetic view
            // is hidden on every bind.
            holder.pronounceIcon.setVisibility(View.VISIBLE);
            holder.phoneticText.setVisibility(View.GONE);
            // Hide the speaker when the entry has no audio file
            if(collocation.getBreAudio().length() == 0){
                holder.pronounceLayout.setVisibility(View.GONE);
            } else {
                holder.pronounceLayout.setVisibility(View.VISIBLE);
            }
            // The like icon's selected state is set from the value passed to onSuccess.
            likeStore.isFavourite(collocation.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean likeStatus) {
                    holder.likeIcon.setSelected(likeStatus);
                }

                @Override
                public void onFailure(Boolean likeStatus) {
                }
            });


            // The click reports the position captured at bind time together with the collocation
            // bound then.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWordClicked(collocation, position);
                }
            });

            holder.pronounceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Toast toast;
                        // An empty audio name shows an "Empty" toast, and a missing network shows
                        // the no_network string. Both paths reach the shared toast.show() below.
                        if(collocation.getBreAudio().length() > 0) {
                            if (NetworkUtils.isNetworkAvailable(context)) {

                                // The bitmap is cleared and the wave drawable is set as the
                                // background, so onPlay can later read it back from getBackground
                                // as an AnimationDrawable.
                                holder.pronounceIcon.setImageBitmap(null);
                                holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                                // The size is converted from dp to pixels through the screen
                                // density, so 22 dp at density 2.0 gives 44 by 44 pixels.
                                int widthBg = (int) (22 * context.getResources().getDisplayMetrics().density);
                                int heightBg = (int) (22 * context.getResources().getDisplayMetrics().density);
                                RelativeLayout.LayoutParams layoutParamsBG = new RelativeLayout.LayoutParams(widthBg, heightBg);
                                layoutParamsBG.addRule(RelativeLayout.CENTER_IN_PARENT);
                                holder.pronounceIcon.setLayoutParams(layoutParamsBG);
                                // The audio file name is appended to a fixed base path to form the
                                // stream URL.
                                String link = "http://v2.audio-host.example/resources/longman/english/collocations/bre/" + collocation.getBreAudio();

                                new AudioPlayTask(context, link, "", new AudioPlayTask.PlaybackListener() {
                                    // This playback's own row animation, so that another row's
                                    // completion cannot stop it.
                                    AnimationDrawable playingAnimation;

                                    @Override
                                    public void onStart() {
                                        // While the audio loads, the icon is hidden and the
                                        // progress bar takes its place.
                                        holder.pronounceIcon.setVisibility(View.GONE);
                                        holder.pronounceProgress.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPlay() {
                                        // Reads back the wave drawable set before the task
                                        // started. The cast depends on that background still being
                                        // the animation.
                                        playingAnimation = (AnimationDrawable) holder.pronounceIcon.getBackground();
                                        holder.pronounceIcon.setVisibility(View.VISIBLE);
                                        holder.pronounceProgress.setVisibility(View.GONE);
                                        playingAnimation.start();

                                    }

                                    @Override
                                    public void onComplete() {
                                        playingAnimation.stop();
                                        // Restores the static speaker drawable at 18 by 16 dp,
                                        // which is 36 by 32 pixels at density 2.0.
                                        holder.pronounceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                        int width = (int) (18 * context.getResources().getDisplayMetrics().density);
                                        int height = (int) (16 * context.getResources().getDisplayMetrics().density);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        holder.pronounceIcon.setLayoutParams(layoutParams);
                                    }
                                }).execute(new String[0]);
                                // Returning here skips the toast, which then runs only for the
                                // no-network and empty cases.
                                return;
                            }else{
                                toast = Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                            }
                        }else {
                            toast = Toast.makeText(context, "Empty", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told before the stored like state is changed.
                    listener.onLikeClicked(collocation, position);
                    // like is 1 when the icon is already selected and 0 otherwise, so the
                    // repository receives the current state and the icon takes the state returned
                    // to onSuccess.
                    int like = 0;
                    if(holder.likeIcon.isSelected()) {
                        like = 1;
                    }
                    likeStore.checkCollocationStatus(collocation.getId(), like, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean likeStatus) {
                            holder.likeIcon.setSelected(likeStatus);
                        }

                        @Override
                        public void onFailure(Boolean likeStatus) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Finds the row's views once, when the holder is made, so binding only sets values on them.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout pronounceLayout;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public LinearLayout itemLayout;
        public ImageView pronounceIcon;
        public RelativeLayout likeLayout;
        public ImageView likeIcon;
        public ProgressBar pronounceProgress;


        public SearchViewHolder(View view) {
            super(view);
            pronounceLayout = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            wordText = (TextView) view.findViewById(R.id.tvWord);
            typeText = (TextView) view.findViewById(R.id.tvType);
            phoneticText = (TextView) view.findViewById(R.id.tvPhienam);
            itemLayout = (LinearLayout) view.findViewById(R.id.lnItem);
            pronounceIcon = (ImageView) view.findViewById(R.id.ivPhatAm);
            likeLayout = (RelativeLayout) view.findViewById(R.id.rlLike);
            likeIcon = (ImageView) view.findViewById(R.id.ivLike);
            pronounceProgress = (ProgressBar) view.findViewById(R.id.progressBarPhatAm);
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this method on a worker thread. The constraint must not be null, and
                // the second toString() call returns the same text.
                String sequence = constraint.toString();
                String query = sequence.toString().toUpperCase();

                // Case-insensitive prefix match on the word
                // The shown list changes only in publishResults, on the UI thread.
                ArrayList<Collocation> result;
                if (query.isEmpty()) {
                    // An empty query returns allWords itself rather than a copy, so visibleWords
                    // becomes the full list object again.
                    result = allWords;
                } else {
                    final ArrayList<Collocation> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Collocation info : allWords) {
                        // Both sides are upper-cased, so the query "TAKE" keeps "take off" and
                        // "Takeover" but drops "overtake". getWord() must not be null.
                        if (info.getWord().toUpperCase().startsWith(query)) {
                            filteredList.add(info);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence sequence, FilterResults filterResults) {
                // Filter calls this method on the UI thread. The cast matches the list type that
                // performFiltering stored.
                visibleWords = (ArrayList<Collocation>) filterResults.values;
                notifyDataSetChanged();
                // The count is sent after the rows are refreshed. It is 0 when nothing matches,
                // and the full size after an empty query.
                listener.onResultCountChanged(visibleWords.size());

            }
        };
    }
}
