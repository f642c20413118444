/*
 * Binds a list of DataMp3 items to rows of a given layout, where each row is either a track row
 * showing title and length or an ad row whose banner container is filled by the shared AdManager.
 * getView inflates a row only when no recycled view is passed in and keeps a ViewHolder in the
 * view's tag. On each bind it looks up the child views again and switches their visibility to
 * match the item. Binding a track row also rewrites the item's length from raw seconds to
 * formatted text, so displaying the list changes its items.
 */
package com.jalnetec.religi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetec.religi.R;
import com.jalnetec.religi.feed.AdManager;
import com.jalnetec.religi.models.DataMp3;
import com.jalnetec.religi.services.AudioPlayerService;

import java.util.List;

public class AdAwareMp3Adapter extends ArrayAdapter<DataMp3> {
    private int layoutId;
    /**
     * The same list handed to the superclass; getView indexes into it directly rather than going
     * through getItem.
     */
    private List<DataMp3> items;

    private Context context;

    /**
     * Holds the item of the most recent getView call and is overwritten on every bind.
     */
    DataMp3 currentItem;

    /**
     * Supplies the medium-rectangle ads placed in ad rows.
     */
    private final AdManager adManager;

    public AdAwareMp3Adapter(Context context, int layoutResourceId,
                                 List<DataMp3> items, AdManager adManager) {
        super(context, layoutResourceId, items);
        this.layoutId = layoutResourceId;
        this.context = context;
        this.items = items;
        this.adManager = adManager;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(this.layoutId, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // A null list, or a position at or past the end, returns the row without binding it; for
        // example, position 5 in a 5-item list.
        if (items == null || ((position + 1) > items.size()))
            return view;

        currentItem = items.get(position);

        // The views are looked up on every bind, not only on inflation, so the holder carries
        // references for the current bind rather than caching them.
        viewHolder.bannerAds = view.findViewById(R.id.bannerads);
        viewHolder.content = view.findViewById(R.id.content);
        viewHolder.startLayout = view.findViewById(R.id.start_lay);

        // "iklannya" marks a placeholder item that shows an ad instead of a track
        if ("iklannya".equals(currentItem.getTitle())) {
            viewHolder.bannerAds.setVisibility(View.VISIBLE);
            viewHolder.content.setVisibility(View.GONE);
            // start_lay stays hidden in both branches; the ad manager is the only code that
            // receives it.
            viewHolder.startLayout.setVisibility(View.GONE);
            viewHolder.thumb = view.findViewById(R.id.thumb);
            viewHolder.titleAds = view.findViewById(R.id.title_ads);
            viewHolder.durAds = view.findViewById(R.id.dur_ads);
            // Each bind of an ad row calls into AdManager, which builds a new AdView and adds it
            // to bannerAds.
            adManager.addMediumRectangleAd(viewHolder.bannerAds,
                    viewHolder.startLayout, viewHolder.thumb,
                    viewHolder.titleAds, viewHolder.durAds);
        } else {
            viewHolder.bannerAds.setVisibility(View.GONE);
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.startLayout.setVisibility(View.GONE);
            viewHolder.title = view.findViewById(R.id.title);
            // An empty or null title falls back to the file name.
            if (currentItem.getTitle() != null
                    && !currentItem.getTitle().equals(""))
                viewHolder.title.setText(currentItem.getTitle());
            else
                viewHolder.title.setText(currentItem.getFileName());

            viewHolder.length = view.findViewById(R.id.length);
            try {
                // The length field holds seconds until first bound. Example: "245.6"
                // rounds to 246 and is multiplied by 1000 before formatting.
                long dur = Math.round(Double.parseDouble(currentItem.getLength()));
                // The formatted text is written back to the item, so on a later bind it no longer
                // parses and is shown as it is.
                currentItem.setLength(AudioPlayerService.formatDuration(dur * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shows "Length: " plus whatever the item holds now: the formatted value when parsing
            // just succeeded, otherwise the stored text unchanged; a null length fails parsing and
            // shows as "Length: null".
            viewHolder.length.setText("Length: " + currentItem.getLength());

        }

        return view;
    }

    /**
     * Holds the child views of one row; track rows fill title and length, ad rows fill thumb,
     * titleAds and durAds.
     */
    public class ViewHolder {

        public TextView title;

        public TextView length;

        public LinearLayout bannerAds;
        public LinearLayout content;
        public RelativeLayout startLayout;
        public ImageView thumb;
        public TextView titleAds;
        public TextView durAds;

    }
}
