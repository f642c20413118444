/*
 * Supplies navigation drawer rows from a list of NamedCount entries, each row showing an icon and
 * a name in the drawer_menu_item layout. The entry's count value is passed directly as a drawable
 * resource ID, and item IDs are simply row positions.
 */
package com.jalnetec.religi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetec.religi.R;
import com.jalnetec.religi.models.NamedCount;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NamedCount> items;

    public DrawerMenuAdapter(Context context, ArrayList<NamedCount> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID equals the position, so IDs shift when entries are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.drawer_menu_item, null);
        }

        ImageView icon = v.findViewById(R.id.icon);
        TextView title = v.findViewById(R.id.title);

        // The count must be a valid drawable resource ID, since setImageResource loads whatever
        // resource that number names.
        int imageResource = items.get(position).getCount();
        icon.setImageResource(imageResource);
        title.setText(items.get(position).getName());

        return v;
    }
}
