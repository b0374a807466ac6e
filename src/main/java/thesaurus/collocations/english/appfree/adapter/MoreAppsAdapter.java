/*
 * Shows WordInfo entries as icon tiles in a RecyclerView with the same create and bind split as
 * the card adapter. onCreateViewHolder inflates the tile layout into a MoreAppViewHolder, and
 * onBindViewHolder casts it back and calls bindItem. Binding loads the icon with Picasso and makes
 * a tap on the tile open the entry's store page through an ACTION_VIEW intent.
 */
package thesaurus.collocations.english.appfree.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.WordInfo;

/**
 * Shows one icon per WordInfo. getImage() gives the image and getPackageName() the package id of
 * the store page opened on tap.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The constructor keeps this reference rather than a copy, so changes the caller makes to the
     * list show up in getItemCount.
     */
    private ArrayList<WordInfo> apps;

    public MoreAppsAdapter(Context context, ArrayList<WordInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemHolder is the only source of holders for this adapter.
        bindItem((MoreAppViewHolder) viewHolder, i);
    }

    public void bindItem(MoreAppViewHolder viewHolder, int position) {
        final WordInfo app = this.apps.get(position);
        Picasso.with(context).load(app.getImage()).into(viewHolder.iconView);
        // A new listener replaces the old one on every bind, so a recycled tile opens the entry
        // that is bound to it now.
        viewHolder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package id read at bind time becomes the id query value of the store details
                // URL.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    public MoreAppViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        // With attachToRoot false, RecyclerView attaches the tile itself while still using the
        // parent's layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_moreapp, viewGroup, false);
        return new MoreAppViewHolder(v);
    }

    /**
     * Keeps the tile's tappable layout and its icon, which are found once when the holder is made.
     */
    public class MoreAppViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout iconLayout;
        public ImageView iconView;

        public MoreAppViewHolder(View view) {
            super(view);
            iconLayout = (RelativeLayout) view.findViewById(R.id.rlIcon);
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
        }
    }
}
