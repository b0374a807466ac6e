/*
 * Binds a list of WordInfo app entries into rows with a Picasso-loaded icon, a title and an
 * install label. RecyclerView calls onCreateViewHolder, which delegates to inflateViewHolder, and
 * then onBindViewHolder, which casts the holder and delegates to bindItem. bindItem loads the
 * icon, sets the title, wires a tap that opens the package's store details page and paints the
 * install label in the current theme color.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.WordInfo;
import thesaurus.collocations.english.appfree.utils.AppPreferences;

/**
 * Shows a list of apps stored as WordInfo. getName() is the title, getImage() is passed as the
 * icon source and getPackageName() is the package id. Tapping a row opens that package's store
 * page.
 */
public class AppAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is used as given, not copied, and getItemCount reads its size with no null check,
     * so it must not be null.
     */
    private ArrayList<WordInfo> items;

    public AppAdapter(Context context, ArrayList<WordInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because inflateViewHolder is the only place that creates holders for this
        // adapter.
        bindItem((AppViewHolder) holder, i);
    }

    public void bindItem(AppViewHolder holder, int position) {
        final WordInfo app = items.get(position);

        Picasso.with(context).load(app.getImage()).into(holder.iconImage);
        holder.titleText.setText(app.getName());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getPackageName() is appended as the id query value of the store details link.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        // The theme color string goes through Color.parseColor twice below, so it must be in a
        // form that method accepts, such as "#RRGGBB"; otherwise binding throws
        // IllegalArgumentException.
        String color = AppPreferences.getThemeColor(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // Stroke and fill use the same color, so the 2 px border merges with the fill and the
        // label shows as one solid block with 4 px rounded corners.
        bg.setStroke(2, Color.parseColor(color));
        bg.setCornerRadius(4);
        bg.setColor(Color.parseColor(color));
        holder.installText.setBackgroundDrawable(bg);
    }

    public AppViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own params are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_us_app, viewGroup, false);
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView iconImage;
        public TextView titleText;
        public TextView installText;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlItem);
            iconImage = itemView.findViewById(R.id.ivIcon);
            titleText = itemView.findViewById(R.id.tvTitle);
            installText = itemView.findViewById(R.id.tvInstall);
        }
    }
}
