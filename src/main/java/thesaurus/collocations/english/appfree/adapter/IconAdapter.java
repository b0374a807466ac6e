/*
 * Shows each string of a list as an icon row: getView inflates the given layout only when no
 * recycled row is offered, caches its ImageView in an IconHolder stored as the row's tag, then
 * resolves the string as a drawable name in the app package.
 */
package thesaurus.collocations.english.appfree.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;

public class IconAdapter extends ArrayAdapter<String> {
    private ArrayList<String> names = new ArrayList<>();
    private Context context;
    int layoutId;

    public IconAdapter(Context context, int layoutId, ArrayList<String> names) {
        super(context, layoutId, names);
        this.layoutId = layoutId;
        this.context = context;
        this.names = names;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        IconHolder holder;

        // inflate layout
        if(row == null) {
            // The context must be an Activity, since it is cast to get the inflater; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            holder = new IconHolder();
            holder.iconView = (ImageView) row.findViewById(R.id.ivIcon);
            row.setTag(holder);

        } else {
            holder = (IconHolder) row.getTag();
        }

        String icon = names.get(position);
        int resID = context.getResources().getIdentifier(icon , "drawable", context.getPackageName());
        holder.iconView.setImageResource(resID);
        return row;
    }

    public class IconHolder {
        ImageView iconView;
    }
}
