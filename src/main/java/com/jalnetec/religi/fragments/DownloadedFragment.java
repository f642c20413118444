/*
 * Lists the tracks whose downloaded flag is set, with an empty-state message and a banner ad. It
 * uses the same flow as the bookmark list: open Mp3Dao, read, hand the rows to FileUtils.showList,
 * close.
 */
package com.jalnetec.religi.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetec.religi.R;
import com.jalnetec.religi.database.Mp3Dao;
import com.jalnetec.religi.feed.AdManager;
import com.jalnetec.religi.feed.FileUtils;
import com.jalnetec.religi.models.DataMp3;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment {

    private AdManager adManager;

    public static final DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    private ArrayList<DataMp3> downloads;
    private Context context;
    TextView emptyView;
    ListView list;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the Mp3Dao built in onCreateView.
        context = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.listview_container_layout, null);
        adManager = new AdManager(getContext());
        Mp3Dao mp3Dao = new Mp3Dao(context);
        // Must come before getDownloads, which queries the database that open() sets.
        mp3Dao.open();

        // Holds rows with downloaded flag 1, newest first; the cursor is already closed when
        // mp3Dao.close() runs.
        downloads = mp3Dao.getDownloads();
        list = v.findViewById(R.id.list);

        emptyView = v.findViewById(R.id.emptyElementBookmark);
        // The same empty view id as the bookmark list is reused with different text.
        emptyView.setText("Belum ada terdownload");

        FileUtils.showList(getActivity(),downloads, list, R.layout.track_item_layout,adManager);

        list.setEmptyView(emptyView);
        mp3Dao.close();
        RelativeLayout adContainer = v.findViewById(R.id.rel_banner);
        adManager.addSmartBanner(adContainer);

        return v;
    }


}
