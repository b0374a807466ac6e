/*
 * Binds a list of WordSummary entries to rows of one layout in a RecyclerView and forwards row and
 * menu taps to an ItemListener. onCreateViewHolder inflates the row, and GroupViewHolder looks up
 * its five views once; onBindViewHolder fills them from the item at that position and sets fresh
 * click handlers. The list, context and listener are all supplied by the caller and kept as given.
 */
package thesaurus.collocations.english.appfree.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.WordSummary;

public class VocabularyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<WordSummary> items = new ArrayList<>();
    private ItemListener listener;

    public VocabularyGroupAdapter(Context context, ArrayList<WordSummary> items, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows rather than failing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored and every row uses the same layout, which is why onBindViewHolder's
        // instanceof check holds for every holder created here.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_vocabulary_group, viewGroup, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, final int position) {
        if (x instanceof GroupViewHolder) {
            final GroupViewHolder holder = (GroupViewHolder) x;
            final WordSummary item = items.get(position);
            //Bind data
            holder.nameView.setText(Html.fromHtml(item.getName()));
            // Shows the three counts in a fixed order; for example, 12 collocations, 3 from
            // getThesaurusBCount and 5 from getThesaurusCount give C: 12 - T: 3 - A: 5.
            holder.numberView.setText("C: " + item.getCollocationCount() + " - T: " + item.getThesaurusBCount() + " - A: " + item.getThesaurusCount());

            // getIcon() is used as a drawable resource name; getIdentifier returns 0 when no
            // drawable of that name exists.
            int resID = context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());
            holder.iconView.setImageResource(resID);

            // Item and position are fixed at bind time, so a tap reports them until the row is
            // rebound; each bind replaces the handlers a recycled row still carries.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
            holder.menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(item, position, holder.menuView);
                }
            });
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView iconView, menuView;
        public TextView nameView, numberView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            //Binding
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            this.iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            this.menuView = (ImageView) itemView.findViewById(R.id.ivMenuMore);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.numberView = (TextView) itemView.findViewById(R.id.tvNumber);
        }
    }

    /**
     * Callers must implement both callbacks; onMenuClick also receives the tapped menu icon view.
     */
    public static abstract class ItemListener {
        public abstract void onItemClick(WordSummary item, int position);
        public abstract void onMenuClick(WordSummary item, int position, ImageView menuView);
    }

}
