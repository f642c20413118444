/*
 * Lists the stored tracks whose bookmark flag is set, with an empty-state message and a banner ad
 * below. onAttach keeps the activity as context, and onCreateView opens Mp3Dao with it, loads the
 * bookmarks, hands them to FileUtils.showList and closes the DAO.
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

public class BookmarkedFragment extends Fragment {

    private AdManager adManager;

    public static final BookmarkedFragment newInstance() {
        return new BookmarkedFragment();
    }

    private ArrayList<DataMp3> bookmarks;
    private Context context;
    TextView emptyView;
    ListView list;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onCreateView, which runs after onAttach, needs a Context to build Mp3Dao.
        context = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.listview_container_layout, null);
        adManager = new AdManager(getContext());
        Mp3Dao mp3Dao = new Mp3Dao(context);
        // Must come before getBookmarks, which queries the database that open() sets.
        mp3Dao.open();

        // The list is fully read and the cursor closed before mp3Dao.close() runs, so closing
        // afterwards leaves the data usable.
        bookmarks = mp3Dao.getBookmarks();
        list = v.findViewById(R.id.list);

        emptyView = v.findViewById(R.id.emptyElementBookmark);
        emptyView.setText("Belum ada bookmark");

        FileUtils.showList(getActivity(),bookmarks, list, R.layout.track_item_layout,adManager);

        // The list shows this view whenever the adapter has no rows.
        list.setEmptyView(emptyView);
        mp3Dao.close();
        RelativeLayout adContainer = v.findViewById(R.id.rel_banner);
        adManager.addSmartBanner(adContainer);

        return v;
    }


}
