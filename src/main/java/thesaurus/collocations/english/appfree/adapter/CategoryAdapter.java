/*
 * Shows WordSummary groups as rows with an HTML-rendered name and an icon resolved by drawable
 * name at runtime, and reports taps to a CategoryAdapterListener. The context, list and listener
 * are all fixed by the constructor; rows come from one layout and are filled in onBindViewHolder.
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

/**
 * Lists WordSummary groups. Each row shows its name as HTML and an icon whose drawable name is
 * stored in the group's icon.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;

    /**
     * The empty default is replaced by the constructor argument, which may be null; getItemCount
     * then reports 0 rows.
     */
    private ArrayList<WordSummary> items = new ArrayList<>();

    private CategoryAdapterListener listener;

    public CategoryAdapter(Context context, ArrayList<WordSummary> items, CategoryAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_vocabulary_add_group_2, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Only CategoryViewHolder is created here, so this guard just skips any other holder type.
        if (!(holder instanceof CategoryViewHolder)) return;
        final CategoryViewHolder h = (CategoryViewHolder) holder;
        final WordSummary item = items.get(i);

        // Html.fromHtml renders markup in the name, so "<b>Food</b>" shows as a bold Food rather
        // than with its tags.
        h.nameText.setText(Html.fromHtml(item.getName()));

        // The icon is a drawable resource name resolved at runtime. getIdentifier returns 0 when
        // no drawable has that name.
        int id = context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());
        h.iconImage.setImageResource(id);

        h.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position passed is i as captured at bind time; the listener is called with
                // no null check, so one must be supplied.
                listener.onItemClick(item, i);
            }
        });
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;
        public ImageView iconImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            iconImage = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }

    public static abstract class CategoryAdapterListener {
        public abstract void onItemClick(WordSummary object, int position);
    }
}
