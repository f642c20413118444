/*
 * Shows a track list passed in its arguments under FEED_EXTRA, with a banner ad above the content
 * logic.
 */
package com.jalnetec.religi.fragments;

import static com.jalnetec.religi.config.Constants.FEED_EXTRA;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnetec.religi.R;
import com.jalnetec.religi.feed.AdManager;
import com.jalnetec.religi.feed.FileUtils;
import com.jalnetec.religi.models.DataMp3;

import java.util.ArrayList;

public class FeedTrackFragment extends Fragment {
    ArrayList<DataMp3> tracks;
    ListView list;
    private AdManager adManager;



    public FeedTrackFragment() {

    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // The layout is shared with the bookmark and download lists.
        final View viewFrag = inflater.inflate(R.layout.listview_container_layout,
                container,
                false);

        adManager = new AdManager(getContext());
        RelativeLayout adContainer = viewFrag.findViewById(R.id.rel_banner);
        adManager.addSmartBanner(adContainer);

        // Without arguments, the list is never looked up or filled, so tracks and list stay null.
        if (getArguments() != null) {
            // getParcelableArrayList requires DataMp3 to implement Parcelable; the list is rebuilt
            // from the arguments Bundle.
            tracks = getArguments().getParcelableArrayList(FEED_EXTRA);
            list = viewFrag.findViewById(R.id.list);
            FileUtils.showList(getActivity(),tracks, list, R.layout.track_item_layout,adManager);
        }

        return viewFrag;
    }





}
