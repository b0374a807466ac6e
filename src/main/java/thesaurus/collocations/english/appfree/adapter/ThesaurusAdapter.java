/*
 * Shows a searchable thesaurus list of Book entries, each row with pronunciation playback and a
 * like toggle. allItems holds the full set and visibleItems the shown rows. Both start as the same
 * list, and the Filter replaces visibleItems with a case-insensitive prefix match on the word and
 * then reports the count to the listener. Binding fills word, type and phonetic text, hides the
 * speaker when the audio name is empty, and loads the like state from ThesaurusLikeStore through a
 * callback. A speaker tap streams the audio through AudioPlayTask with each UI callback guarded by
 * its own try/catch. A like tap toggles the stored state without telling the listener.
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
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.ThesaurusLikeStore;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;

/**
 * Thesaurus list with a prefix filter. Each row shows a Book's word, type, phonetic text and a
 * speaker for its audio file name.
 */
public class ThesaurusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * The full set searched by the filter. The constructor keeps the caller's reference, so each
     * filter pass sees the caller's current contents.
     */
    private ArrayList<Book> allItems = new ArrayList<>();
    /**
     * The rows that getItemCount and onBindViewHolder read. Only the constructor and
     * publishResults assign it.
     */
    public ArrayList<Book> visibleItems = new ArrayList<>();
    private ThesaurusActionListener listener;
    /**
     * Reads and toggles the stored like state by Book id. It is created from the adapter's context
     * in the constructor.
     */
    private ThesaurusLikeStore favorites = null;


    /**
     * Unlike the collocation listener, this one has no like callback, so like taps are handled
     * only through the store.
     */
    public static abstract class ThesaurusActionListener {
        public abstract void onWordClicked(Book info, int position);
        public abstract void onResultCountChanged(int count);
    }

    public ThesaurusAdapter(Context context, ArrayList<Book> allItems, ThesaurusActionListener listener) {
        this.context = context;
        this.allItems = allItems;
        // Both fields point to the same list at first, so the whole list is shown until a filter
        // publishes results.
        this.visibleItems = allItems;
        this.listener = listener;
        this.favorites = new ThesaurusLikeStore(context);
    }

    @Override
    public int getItemCount() {
        // A null visible list counts as zero rows.
        return this.visibleItems == null ? 0 : this.visibleItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_thesaurus,viewGroup,false);
        return new ThesaurusViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only ThesaurusViewHolder is created, so this check passes for every row here.
        if (viewHolder instanceof ThesaurusViewHolder){
            final ThesaurusViewHolder holder = (ThesaurusViewHolder) viewHolder;
            final Book book = visibleItems.get(position);
            holder.wordText.setText(book.getWord());
            holder.typeText.setText(book.getType());
            // Rows are recycled, so word, type and phonetic text are all reset on every bind.
            holder.phoneticText.setText(book.getPhonetic());
            // Hide the speaker when the entry has no audio file
            if(book.getAudio().length() == 0 || book.getAudio().equals("")){
                holder.pronounceLayout.setVisibility(View.GONE);
            } else {
                // getAudio() must not be null, because both checks above call methods on it
                // directly.
                holder.pronounceLayout.setVisibility(View.VISIBLE);
            }

            // The like icon's selected state is set from the value passed to onSuccess.
            favorites.isFavourite(book.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean likeStatus) {
                    holder.likeIcon.setSelected(likeStatus);
                }

                @Override
                public void onFailure(Boolean likeStatus) {
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reports the position captured at bind time together with the book
                    // bound then.
                    listener.onWordClicked(book, position);
                }
            });

            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // like is 1 when the icon is already selected and 0 otherwise, so the store
                    // receives the current state and the icon takes the state returned to
                    // onSuccess.
                    int like = 0;
                    if(holder.likeIcon.isSelected()) {
                        like = 1;
                    }
                    favorites.checkFavouriteState(book.getId(), like, new ResultCallback<Boolean>() {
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

            holder.pronounceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Toast toast;
                        // An empty audio name shows an "Empty" toast, and a missing network shows
                        // the no_network string. Both paths reach the shared toast.show() below.
                        if(book.getAudio().length() > 0) {
                            if (NetworkUtils.isNetworkAvailable(context)) {

                                // The bitmap is cleared and the wave drawable is set as the
                                // background, so onPlay can read it back from getBackground as an
                                // AnimationDrawable.
                                holder.pronounceIcon.setImageBitmap(null);
                                holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                                // The size is converted from dp to pixels through the density, so
                                // 22 dp at density 3.0 gives 66 by 66 pixels.
                                int widthBg = (int) (22 * context.getResources().getDisplayMetrics().density);
                                int heightBg = (int) (22 * context.getResources().getDisplayMetrics().density);
                                RelativeLayout.LayoutParams layoutParamsBG = new RelativeLayout.LayoutParams(widthBg, heightBg);
                                layoutParamsBG.addRule(RelativeLayout.CENTER_IN_PARENT);
                                holder.pronounceIcon.setLayoutParams(layoutParamsBG);
                                // The Book's audio file name is appended to a fixed base path to
                                // form the stream URL.
                                String link = "http://v2.audio-host.example/resources/longman/thesaurus-of-american-english/mp3/" + book.getAudio();

                                new AudioPlayTask(context, link, "", new AudioPlayTask.PlaybackListener() {
                                    // This playback's own row animation, so that another row's
                                    // completion cannot stop it.
                                    AnimationDrawable playingAnimation;

                                    @Override
                                    public void onStart() {
                                        // Each playback callback catches its own exceptions, so a
                                        // failed view update is printed and does not stop the
                                        // later callbacks from running.
                                        try {
                                            holder.pronounceIcon.setVisibility(View.GONE);
                                            holder.pronounceProgress.setVisibility(View.VISIBLE);
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPlay() {
                                        try {
                                            // The cast depends on the background still being the
                                            // wave drawable set before the task started.
                                            playingAnimation = (AnimationDrawable) holder.pronounceIcon.getBackground();
                                            holder.pronounceIcon.setVisibility(View.VISIBLE);
                                            holder.pronounceProgress.setVisibility(View.GONE);
                                            playingAnimation.start();
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            // If onPlay never stored the animation,
                                            // playingAnimation is null here. The exception is
                                            // caught and printed, and the icon is left as it was.
                                            playingAnimation.stop();
                                            holder.pronounceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_speaker));
                                            // Restores the static speaker at 18 by 16 dp, which is
                                            // 54 by 48 pixels at density 3.0.
                                            int width = (int) (18 * context.getResources().getDisplayMetrics().density);
                                            int height = (int) (16 * context.getResources().getDisplayMetrics().density);
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            holder.pronounceIcon.setLayoutParams(layoutParams);
                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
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
        }
    }

    /**
     * Finds the row's views once, when the holder is made, so binding only sets values on them.
     */
    public class ThesaurusViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout pronounceLayout;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public LinearLayout itemLayout;
        public ImageView pronounceIcon;
        public RelativeLayout likeLayout;
        public ImageView likeIcon;
        public ProgressBar pronounceProgress;

        public ThesaurusViewHolder(View view) {
            super(view);
            pronounceLayout = (RelativeLayout) view.findViewById(R.id.rlPhatAm);
            wordText = (TextView) view.findViewById(R.id.tvWord);
            typeText = (TextView) view.findViewById(R.id.tvType);
            phoneticText = (TextView) view.findViewById(R.id.tvPhienam);
            itemLayout = (LinearLayout) view.findViewById(R.id.lnItem);
            likeLayout = (RelativeLayout) view.findViewById(R.id.rlLike);
            likeIcon = (ImageView) view.findViewById(R.id.ivLike);
            pronounceIcon = (ImageView) view.findViewById(R.id.ivPhatAm);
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

                // Case-insensitive prefix match on the title
                // The shown list changes only in publishResults, on the UI thread.
                ArrayList<Book> result;
                if(query.isEmpty()){
                    // An empty query returns allItems itself rather than a copy, so visibleItems
                    // becomes the full list object again.
                    result = allItems;
                }else{
                    final ArrayList<Book> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Book book : allItems){
                        // Upper-casing both sides makes the prefix test ignore case, so "big"
                        // matches "Bigger" but not "too big". getWord() must not be null.
                        if(book.getWord().toUpperCase().startsWith(query)){
                            filteredList.add(book);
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
                visibleItems = (ArrayList<Book>) filterResults.values;
                notifyDataSetChanged();
                // The count is sent after the rows are refreshed. It is 0 when no word starts with
                // the query.
                listener.onResultCountChanged(visibleItems.size());
            }
        };
    }
}
