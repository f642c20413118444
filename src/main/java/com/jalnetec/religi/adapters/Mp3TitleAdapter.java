/*
 * Binds DataMp3 tracks to rows that show a title, falling back to the file name, and a "Length:"
 * line. A TitleViewHolder kept in each inflated row's tag carries the views across recycles.
 * Binding rewrites each item's raw length in seconds into formatted text through
 * AudioPlayerService.formatDuration, so displaying the list changes its items.
 */
package com.jalnetec.religi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnetec.religi.R;
import com.jalnetec.religi.models.DataMp3;
import com.jalnetec.religi.services.AudioPlayerService;

import java.util.List;

public class Mp3TitleAdapter extends ArrayAdapter<DataMp3> {

    private int layoutId;
    private List<DataMp3> items;

    private Context context;

    /**
     * Overwritten with the item of each bind, so it holds only the last row drawn.
     */
    DataMp3 currentItem;


    public Mp3TitleAdapter(Context context, int layoutResourceId, List<DataMp3> items) {
        super(context, layoutResourceId, items);
        this.layoutId = layoutResourceId;
        this.context = context;
        this.items = items;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        TitleViewHolder viewHolder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(this.layoutId, null);

            viewHolder = new TitleViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (TitleViewHolder) view.getTag();
        }

        // A null list, or a position at or past its end, returns the row unbound; for example,
        // position 3 in a 3-item list.
        if (items == null || ((position + 1) > items.size()))
            return view;

        currentItem = items.get(position);

        viewHolder.title = view.findViewById(R.id.title);

        // The title is used unless it is null or empty; in that case the file name is shown.
        if (currentItem.getTitle() != null && !currentItem.getTitle().equals(""))
            viewHolder.title.setText(currentItem.getTitle());
        else
            viewHolder.title.setText(currentItem.getFileName());

        viewHolder.length = view.findViewById(R.id.length);
        try {
            // Only parses while the length field still holds raw seconds; after the write-back
            // below, and for a stored track, the formatted length is shown as it is.
            long dur = Math.round(Double.parseDouble(currentItem.getLength()));
            // Example: "59.4" rounds to 59 and is passed as 59000 ms.
            currentItem.setLength(AudioPlayerService.formatDuration(dur * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null length fails parsing above and shows as "Length: null".
        viewHolder.length.setText("Length: " + currentItem.getLength());


        return view;
    }

    public class TitleViewHolder {

        public TextView title;

        public TextView length;

    }

}
