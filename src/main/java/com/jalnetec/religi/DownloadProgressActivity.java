/*
 * Shows the tracks being downloaded, each with a progress bar fed by broadcasts. A receiver for
 * the downloader's action string is registered in onCreate and unregistered in onDestroy. It takes
 * two kinds of extras: a track list under TRACKS_EXTRA, which replaces the list and its adapter,
 * and a download path with a percent, which moves the matching row's bar. onResume starts
 * AudioDownloaderService with TRACKS_EXTRA set to "ok" each time the screen comes forward.
 */
package com.jalnetec.religi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalnetec.religi.adapters.DownloadAdapter;
import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.models.DataMp3;
import com.jalnetec.religi.services.AudioDownloaderService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {

    DownloadProgressReceiver receiver;
    DownloadAdapter downloadAdapter;
    /**
     * Replaced by each broadcast that carries a track list; progress updates are matched against
     * whichever list is current.
     */
    ArrayList<DataMp3> downloads = new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_layout);

        listView = findViewById(R.id.list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        receiver = new DownloadProgressReceiver();
        IntentFilter intentFilter = new IntentFilter("com.example.audio.audiodownloaderService");
        registerReceiver(receiver,intentFilter);
        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));

    }

    private class DownloadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.example.audio.audiodownloaderService")){

                Bundle bundle = intent.getExtras();
                // The path and the percent must both be present before a row is updated.
                if (bundle.containsKey("DOWNLOAD_PATH") &&
                        bundle.containsKey("PERCENT_KEY")){

                    String downloadPath = bundle.getString("DOWNLOAD_PATH");
                    int trackIndex = findTrackIndex(downloadPath);

                    // Child views are indexed by visible position, so the first visible list
                    // position is taken off; a row out of sight, or a missing path that gives -1,
                    // has no child and is left alone.
                    int childIndex = trackIndex - listView.getFirstVisiblePosition();
                    if (listView.getChildAt(childIndex) != null){

                        // For example, track 7 with position 5 as the first visible row is child
                        // 2, whose download_prg bar gets the percent.
                        ProgressBar progressBar = listView.getChildAt(childIndex).findViewById(R.id.download_prg);
                        progressBar.setProgress(bundle.getInt("PERCENT_KEY"));

                    }

                }

                if (intent.hasExtra("ERROR_DOWNLOAD")){
                    intent.getExtras().getInt("ERROR_DOWNLOAD");
                }

                if (intent.hasExtra(Constants.TRACKS_EXTRA) ){

                    // Every broadcast with a track list rebuilds the adapter, so the rows and
                    // their bars are redrawn from the new list.
                    downloads = intent.getExtras().getParcelableArrayList(Constants.TRACKS_EXTRA);
                    downloadAdapter = new DownloadAdapter(DownloadProgressActivity.this,
                            R.layout.download_track_item_layout,downloads);
                    listView.setAdapter(downloadAdapter);

                }

            }

        }
    }

    /**
     * Searches by download path in list order; the first match wins, and -1 means no track has
     * that path.
     */
    private int findTrackIndex(String downloadKey){

        int count = 0;
        while (count < downloads.size()){

            String trackPath =  downloads.get(count).getDownloadPath();

            if (downloadKey.equals(trackPath)){
                return count;
            }
            count++;
        }

        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = new Intent(DownloadProgressActivity.this,AudioDownloaderService.class);
        intent.putExtra(Constants.TRACKS_EXTRA,"ok");
        Log.i("SEND","SEND");
        startService(intent);

    }

}
