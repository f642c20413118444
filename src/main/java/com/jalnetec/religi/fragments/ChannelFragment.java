/*
 * Shows the channels read from the raw resource channel in a list. Tapping a row builds an intent
 * for ActivityMp3Channel and hands it to AdManager's interstitial call.
 */
package com.jalnetec.religi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnetec.religi.ActivityMp3Channel;
import com.jalnetec.religi.R;
import com.jalnetec.religi.adapters.ChannelAdapter;
import com.jalnetec.religi.callback.Callback;
import com.jalnetec.religi.feed.AdManager;
import com.jalnetec.religi.feed.ChannelParser;
import com.jalnetec.religi.models.Channel;

import java.util.ArrayList;

public class ChannelFragment extends Fragment {
    private ArrayList<Channel> channels;
    private Context context;
    private Callback callback;
    private AdManager adManager;


    public static final ChannelFragment newInstance() {
        return new ChannelFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Parsed on every attach, so the list exists before onCreateView builds the adapter.
        channels = ChannelParser
                .parseChannels(activity.getResources().openRawResource(R.raw.channel));
        // The host activity must implement Callback, or this cast throws ClassCastException; the
        // field is not read elsewhere in this class.
        callback = (Callback) activity;
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.listview_container_layout, container,
                false);
        adManager = new AdManager(getContext());
        RelativeLayout adContainer = v.findViewById(R.id.rel_banner);
        adManager.addSmartBanner(adContainer);

        ListView listView = v.findViewById(R.id.list);
        ChannelAdapter adapter = new ChannelAdapter(getActivity(),
                R.layout.channel_item_layout, channels);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                // The extra "key" is a two-element array: index 0 holds the channel title and
                // index 1 holds its URL.
                String key[] = {channels.get(position).getTitle(), channels.get(position).getUrl()};
                Intent intent = new Intent(getContext(),ActivityMp3Channel.class);
                intent.putExtra("key", key);

                // The intent goes to the ad manager and is not started here.
                adManager.showInterstitialAd(intent);
            }
        });

        return v;
    }



}
