/*
 * Loads the track list of one archive.org item, shows it with ad placeholder rows, lets the user
 * search it and opens a tapped track in the player. onCreate reads a title and an item identifier
 * from the "key" extra. A task then downloads the item's metadata off the main thread, keeps the
 * .mp3 entries in the shared tracks field and hands them to showTracks on the main thread. The
 * first load covers the screen with a dialog, while a swipe refresh reloads behind the inline
 * progress bar. Search filters that same tracks field and builds a new adapter for each change of
 * the query text.
 */
package com.jalnetec.religi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnetec.religi.adapters.AdAwareMp3Adapter;
import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.feed.AdManager;
import com.jalnetec.religi.feed.FileUtils;
import com.jalnetec.religi.feed.Mp3Utils;
import com.jalnetec.religi.models.DataMp3;

import java.util.ArrayList;
import java.util.List;

public class ActivityMp3Channel extends AppCompatActivity {

    AdAwareMp3Adapter adapter;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Written by the load tasks in the background and read on the main thread after they finish;
     * it holds the filtered list with placeholder rows, which search then filters again.
     */
    List<DataMp3> tracks;
    private AdManager adManager;
    int queryLength = 0;
    SwipeRefreshLayout refreshLayout = null;

    /**
     * Blocking first load: a dialog that cannot be cancelled covers the screen until the metadata
     * has been fetched.
     */
    private class DialogMetadataTask extends AsyncTask<String, String, String>{

        ProgressDialog dialog;

        @Override
        protected String doInBackground(String... params) {

            // The item identifier is appended to the archive.org metadata URL; when parsing gives
            // null, tracks keeps whatever it held before.
            List<DataMp3> list = Mp3Utils.parseMp3List(Mp3Utils.downloadText("https://archive.org/metadata/" + params[0]));
            if (list != null)
                tracks = filterTracks(list,".mp3");

            // onPostExecute does not read the returned string; it works from the tracks field
            // instead.
            return "kpap";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }

            // The cast holds because filterTracks builds an ArrayList.
            if (tracks != null && tracks.size() != 0 ){
                showTracks(ActivityMp3Channel.this,
                        (ArrayList<DataMp3>) tracks,listView, R.layout.track_item_layout);

            } else {
                Toast.makeText(getApplicationContext(),
                        "Failed Connect to Network!!",Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ActivityMp3Channel.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    /**
     * Does the same fetch as the dialog task but shows the inline progress bar; the swipe refresh
     * runs it after clearing the adapter.
     */
    private class MetadataLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            List<DataMp3> list = Mp3Utils.parseMp3List(Mp3Utils.downloadText("https://archive.org/metadata/" + params[0]));
            // If this reload fails, tracks keeps the earlier list, so that list is shown again
            // rather than the failure toast.
            if (list != null)
                tracks = filterTracks(list,".mp3");

            return "kpap";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressBar.setVisibility(View.GONE);

            if (tracks != null && tracks.size() != 0 ){
                Log.e("tes","koplak");
                showTracks(ActivityMp3Channel.this,
                        (ArrayList<DataMp3>) tracks,listView, R.layout.track_item_layout);

            } else {
                Toast.makeText(getApplicationContext(),
                        "Failed Connect to Network!!",Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps entries whose file name contains the query, ignoring case (here ".mp3"), builds their
     * stream and download URLs and inserts placeholder rows typed "iklannya". Each kept track's
     * number is the count of placeholders inserted before it. The placeholder itself counts toward
     * the size, so the first one follows the 8th track and the next follows the 15th, when the
     * list reaches 16.
     */
    private List<DataMp3> filterTracks(List<DataMp3> objects, String query){

        String loweredQuery = query.toLowerCase();
        List<DataMp3> filtered = new ArrayList<>();
        int i = 0;

        for (DataMp3 object : objects){

            if (object.getFileName().toLowerCase().contains(loweredQuery)){
                object.setNumber(i);
                object.setDisplayTitle(object.getTitle());
                object.setDescription(object.getDisplayTitle());
                // Uri.encode escapes the file name, so a name like "a b.mp3" becomes "a%20b.mp3"
                // after the server host; the download URL is built the same way.
                object.setStreamUrl("https://"+object.getServer()+"/"+ Uri.encode(object.getFileName()));
                object.setDownloadUrl("https://"+object.getServer()+"/"+Uri.encode(object.getFileName()));
                filtered.add(object);
                // an ad placeholder row after every 8 entries, at most 6 of them
                if (filtered.size() % 8 == 0 && i < 6){

                    i++;
                    DataMp3 adsMedia = new DataMp3();
                    adsMedia.setItemType("iklannya");
                    filtered.add(adsMedia);

                }
            }
        }

        return filtered;
    }

    /**
     * Returns the matching entries numbered 1, 2, 3 in list order. The items are the same objects
     * as in tracks, so the numbers and URLs set here overwrite those that filterTracks gave them.
     */
    private List<DataMp3> searchTracks(List<DataMp3> objects, String query){

        String loweredQuery = query.toLowerCase();
        List<DataMp3> filtered = new ArrayList<>();
        int i = 0;

        for (int count=0; count< objects.size();count++){

            DataMp3 object = objects.get(count);

            String loweredName = object.getFileName().toLowerCase();

            // A query longer than the name cannot be contained in it, so such entries are skipped
            // before the contains test.
            if (loweredQuery.length() <= loweredName.length()){
                if (loweredName.contains(loweredQuery)){

                    i++;
                    object.setNumber(i);
                    object.setDisplayTitle(object.getTitle());
                    object.setDescription(object.getDisplayTitle());
                    object.setStreamUrl("https://"+object.getServer()+"/"+ Uri.encode(object.getFileName()));
                    object.setDownloadUrl("https://"+object.getServer()+"/"+Uri.encode(object.getFileName()));
                    filtered.add(object);

                }

            }
        }

        return filtered;
    }

    /**
     * Replaces the list's adapter and click listener on each call, so a search result and a reload
     * both get a fresh adapter over the list passed in.
     */
    public void showTracks(Context context, ArrayList<DataMp3> tracks, ListView listView,int layoutId){

        if (!tracks.isEmpty() && tracks != null){

            adapter = new AdAwareMp3Adapter(context, layoutId, tracks, adManager);

            listView.setAdapter(adapter);

            // open the player for the tapped track through the interstitial ad
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The position indexes the list given to this call, placeholder rows included.
                    openPlayer(context, tracks.get(position), adManager);
                }
            });
        }
    }

    /**
     * Opens the player with the track through the interstitial ad; the bookmark and download
     * lists open their tracks the same way.
     */
    @SuppressLint("InlinedApi")
    public static void openPlayer(Context context, DataMp3 track, AdManager adManager) {

        // The whole track travels as a parcelable under TRACKS_EXTRA for the player to read.
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.TRACKS_EXTRA, track);

        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtras(bundle);
        // The flags clear the current task, so the list does not stay behind the player.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The intent is handed to the ad manager instead of being started here.
        adManager.showInterstitialAd(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mp3_channel);
        // The banner goes into rel_banner, and this same ad manager is later given to the adapter
        // and to openPlayer.
        adManager = new AdManager(this);
        RelativeLayout adContainer = findViewById(R.id.rel_banner);
        adManager.addSmartBanner(adContainer);

        // Starts as an empty list, so a first fetch that parses to null leaves it empty and shows
        // the toast.
        tracks = new ArrayList<>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        new Mp3Utils(this);

        progressBar = findViewById(R.id.progressBar);

        refreshLayout=findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange,R.color.green,
                R.color.blue,R.color.red);


        listView = findViewById(R.id.lsv_cat_item);
        // The "key" extra needs two entries: the title shown in the toolbar and the archive.org
        // item identifier used by every load.
        final String[] keys=getIntent().getStringArrayExtra("key");
        setTitle(keys[0]);
        Log.e("ttt",keys[1]);

        // Without a network no task starts and the list stays empty.
        if (FileUtils.isNetworkAvailable(this)){
            new DialogMetadataTask().execute(keys[1]);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Failed Connect to Network!!",Toast.LENGTH_SHORT).show();
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 3000 ms after the pull; the spinner is stopped and the adapter
                // cleared just before the new task runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        adapter.clear();
                        new MetadataLoadTask().execute(keys[1]);
                    }
                }, 3000);

            }
        });

        // Swipe refresh is enabled only while the first row sits flush at the top, so a downward
        // drag in the middle of the list scrolls instead of reloading.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                boolean enabled = false;

                if (listView != null && listView.getChildCount() > 0)
                {

                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;

                    // getChildAt(0) is the first visible row; its top is 0 only when it is not
                    // scrolled partly out of view.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;

                    enabled = firstItemVisible && topOfFirstItemVisible;
                }

                refreshLayout.setEnabled(enabled);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        final MenuItem searchItem = menu.findItem(R.id.search);

        // Losing focus collapses the search box and clears its text without submitting.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus){

                    searchItem.collapseActionView();
                    searchView.setQuery("",false);

                }

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false from both callbacks leaves the SearchView's default handling in
                // place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                queryLength = newText.length();

                // Empty text starts no search, so deleting the query leaves the last result on
                // screen.
                if ( queryLength > 0 ) {
                    List<DataMp3> searchedTracks = searchTracks(tracks,newText);
                    showTracks(ActivityMp3Channel.this,(ArrayList<DataMp3>)
                            searchedTracks,listView, R.layout.track_item_layout);
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as the back button.
            case android.R.id.home:
                onBackPressed();
                break;

            default:retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
}
