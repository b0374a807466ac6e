/*
 * Binds WordInfo entries to app cards in a RecyclerView. onCreateViewHolder inflates one card
 * layout into a DictionaryViewHolder, and onBindViewHolder casts it back and fills it through
 * bindItem. Each bind loads the icon, sets the title, wires a tap that opens the store page with
 * an ACTION_VIEW intent, and paints the install label with the theme color read from
 * AppPreferences. The constructor keeps a reference to the list it is given, so the caller's list
 * drives getItemCount directly.
 */
package thesaurus.collocations.english.appfree.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.WordInfo;
import thesaurus.collocations.english.appfree.utils.AppPreferences;

/**
 * Shows each WordInfo as an app card. getImage() gives the icon image, getName() the title, and
 * getPackageName() the package id for the store page.
 */
public class DictionaryAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<WordInfo> items;

    public DictionaryAdapter(Context context, ArrayList<WordInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read on every
        // layout pass.
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemHolder is the only source of holders for this adapter.
        bindItem((DictionaryViewHolder) viewHolder, i);
    }

    public void bindItem(final DictionaryViewHolder viewHolder, int position) {
        final WordInfo item = items.get(position);
        // Picasso fetches the image off the UI thread and sets it on this holder's icon when it
        // arrives.
        Picasso.with(context).load(item.getImage()).into(viewHolder.iconView);
        viewHolder.titleText.setText(item.getName());
        // A new listener replaces the old one on every bind, so a recycled card opens the entry
        // that is bound to it now.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package id becomes the value of the id query parameter, so an id of "a.b.c"
                // gives a URL ending in "?id=a.b.c".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // text it cannot read, so the stored theme color must be in such a form.
        String colorButton = AppPreferences.getThemeColor(context);
        GradientDrawable drawButton = new GradientDrawable();
        drawButton.setShape(GradientDrawable.RECTANGLE);
        // Stroke and fill use the same color, so the 2-pixel border blends into one solid
        // rectangle with 4-pixel rounded corners.
        drawButton.setStroke(2, Color.parseColor(colorButton));
        drawButton.setCornerRadius(4);
        drawButton.setColor(Color.parseColor(colorButton));
        viewHolder.installButton.setBackgroundDrawable(drawButton);
    }

    public DictionaryViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        // With attachToRoot false, RecyclerView attaches the row itself, and the parent's layout
        // params are still applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_dictionary_us, viewGroup, false);
        return new DictionaryViewHolder(v);
    }

    /**
     * The card's views are looked up once, when the holder is made, so each bind only sets values
     * on them.
     */
    public class DictionaryViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView iconView;
        public TextView titleText;
        public TextView installButton;

        public DictionaryViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
            titleText = (TextView) view.findViewById(R.id.tvTitle2);
            installButton = (TextView) view.findViewById(R.id.tvInstall);
        }
    }
}
