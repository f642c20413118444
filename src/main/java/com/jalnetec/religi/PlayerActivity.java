/*
 * Plays one audio track through a bound AudioPlayerService, with play/pause, a seek bar, a banner
 * ad and menu actions to download, remove, bookmark or unbookmark the track. onCreate binds the
 * service and, when started with extras, reads the track and swaps in its stored database row if
 * one exists. The binding callback then either loads that track into the service or adopts the
 * track the service already has, and calls updateUi, which needs playerService set and starts a
 * repeating 100 ms refresh of the seek bar and text. Menu actions update the database and swap
 * action ids in visibleMenuIds, which onPrepareOptionsMenu applies.
 */
package com.jalnetec.religi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.database.Mp3Dao;
import com.jalnetec.religi.feed.AdManager;
import com.jalnetec.religi.feed.FileUtils;
import com.jalnetec.religi.models.DataMp3;
import com.jalnetec.religi.services.AudioDownloaderService;
import com.jalnetec.religi.services.AudioPlayerService;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class PlayerActivity extends ActionBarParentActivity implements SeekBar.OnSeekBarChangeListener {
    DataMp3 currentTrack;
    AudioPlayerService playerService;
    ImageButton playPauseButton;
    SeekBar trackSeekBar;
    Handler handler = new Handler();
    /**
     * Set when the launching intent carries extras; it decides whether the bound service is told
     * to load currentTrack or is asked for the track it already holds.
     */
    Boolean hasExtras = false;
    private Iterator<Integer> menuIterator;
    /**
     * Ids of menu items to show; the set ignores repeated adds and keeps insertion order for the
     * loop in onPrepareOptionsMenu.
     */
    private LinkedHashSet<Integer> visibleMenuIds = new LinkedHashSet<>();
    private LinkedHashSet<Integer> hiddenMenuIds = new LinkedHashSet<>();
    private AdManager adManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_layout);
        adManager = new AdManager(this);

        Intent playerIntent = new Intent(getApplicationContext(), AudioPlayerService.class);
        // Bound through the application context with BIND_AUTO_CREATE, so the service is created
        // if needed, and unbound in onDestroy; the screen is filled only in onServiceConnected,
        // once playerService is set.
        getApplicationContext().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hasExtras = true;
            currentTrack = extras.getParcelable(Constants.TRACKS_EXTRA);

            Mp3Dao mp3Dao = new Mp3Dao(this);
            mp3Dao.open();
            // A stored row with the same URL replaces the passed-in track, so the download and
            // bookmark states come from the database.
            if(mp3Dao.existsByDownloadPath(currentTrack.getUrl())) {
                currentTrack = mp3Dao.getByDownloadPath(currentTrack.getUrl());
            }
            mp3Dao.close();
        }
        // The network warning is shown only for a track whose download state is not 1, the state
        // the remove action resets to 0 after deleting the file, so such a track has to be
        // streamed.
        if(currentTrack != null && currentTrack.getDownloadState()!=1) {
            if (!FileUtils.isOnline(this)) {
                Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
            }
        }

        RelativeLayout adContainer = findViewById(R.id.rel_banner);
        adManager.addSmartBanner(adContainer);


    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            playerService = binder.getService();
            // Without extras the screen shows whatever the service already has; with extras the
            // chosen track is handed to the service first.
            if(!hasExtras){
                currentTrack = playerService.getCurrentTrack();
            }else {
                playerService.loadTrack(currentTrack);
            }
            updateUi();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
            // The refresh reads playerService; a reconnect starts it again through updateUi.
            handler.removeCallbacks(progressUpdater);
        }
    };

    /**
     * Fills the screen from currentTrack and playerService and registers the click and seek
     * listeners; it dereferences playerService, so it may only run once the service is bound.
     */
    private void updateUi() {
        getSupportActionBar().setTitle(currentTrack.getTitle());

        Mp3Dao mp3Dao = new Mp3Dao(this);
        mp3Dao.open();
        // One action of each pair is added: unbookmark if a row with bookmark state 1 exists, else
        // bookmark; remove if the download state is 1, else download.
        if(mp3Dao.existsWithBookmarkState(currentTrack.getUrl(),1)){
            visibleMenuIds.add(R.id.btn_action_un_bookmark);
        }else {
            visibleMenuIds.add(R.id.btn_action_bookmark);
        }
        if(mp3Dao.existsWithDownloadState(currentTrack.getUrl(),1)){
            visibleMenuIds.add(R.id.btn_action_remove);
        }else {

            visibleMenuIds.add(R.id.btn_action_download);

        }
        setMenuIds(visibleMenuIds);
        invalidateMenu();


        playPauseButton = findViewById(R.id.btnPlayandPause);
        trackSeekBar = findViewById(R.id.prgTrack);
        trackSeekBar.setOnSeekBarChangeListener(this);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the service is still loading, a tap toggles playWhenReady instead of
                // play/pause, so the choice takes effect when loading ends; the icon shows pause
                // whenever playback is running or pending.
                if (!playerService.isLoading()) {
                    if (playerService.isPlaying()) {
                        playerService.pause();
                        playPauseButton.setImageResource(R.drawable.ic_btn_play);
                    } else {
                        playerService.play();
                        playPauseButton.setImageResource(R.drawable.ic_btn_pause);
                    }
                } else {
                    if (playerService.isPlayWhenReady()) {
                        playerService.setPlayWhenReady(false);
                        playPauseButton.setImageResource(R.drawable.ic_btn_play);
                    } else {
                        playerService.setPlayWhenReady(true);
                        playPauseButton.setImageResource(R.drawable.ic_btn_pause);
                    }
                }
            }
        });
        // Loading counts as playing for the first icon, matching the click handler above.
        if (playerService.isPlaying() || playerService.isLoading()) {
            playPauseButton.setImageResource(R.drawable.ic_btn_pause);
        } else { // player paused or stopped
            playPauseButton.setImageResource(R.drawable.ic_btn_play);
        }

        startProgressUpdates();

        TextView textView = findViewById(R.id.content);
        String trackTitle = currentTrack.getTitle();
        String info = "<p>" + trackTitle + "</p>";
        info += "<b>Length: " + playerService.getDurationText() + "</b>";
        textView.setText(Html.fromHtml(info));
        TextView title = findViewById(R.id.title);
        title.setText(currentTrack.getTitle());
        mp3Dao.close();
    }

    public void invalidateMenu() {
        supportInvalidateOptionsMenu();
    }

    public void setMenuIds(LinkedHashSet<Integer> menuIds) {
        visibleMenuIds = menuIds;
    }

    public void startProgressUpdates() {
        // The first refresh runs 100 ms after this call.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Refreshes the buffered amount, the playback position and the length text, then reposts
     * itself every 100 ms, about ten times a second, until it is removed from the handler: on a
     * drag, when the service disconnects and when the screen is destroyed.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            trackSeekBar.setSecondaryProgress(playerService.getBufferPercent());
            long duration = playerService.getDuration();
            trackSeekBar.setProgress(FileUtils.toProgress(playerService.getCurrentPosition(), duration));
            TextView textView = findViewById(R.id.content);
            String trackTitle = currentTrack.getTitle();
            String info = "<p>" + trackTitle + "</p>";
            info += "<b>Length: " + playerService.getDurationText() + "</b>";
            textView.setText(Html.fromHtml(info));
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hidden ids are applied before visible ones, so an id in both sets ends up visible; each
        // id must belong to the inflated menu, as findItem's result is used directly.
        if (!hiddenMenuIds.isEmpty()) {
            // Go through the set of menu items that should be hidden and hide them
            menuIterator = hiddenMenuIds.iterator();
            while (menuIterator.hasNext()) {
                MenuItem toHide = menu.findItem(menuIterator.next());
                toHide.setVisible(false);
            }
        }
        if (!visibleMenuIds.isEmpty()) {
            // Go through the set of menu items that should be visible and set them to be so
            menuIterator = visibleMenuIds.iterator();
            while (menuIterator.hasNext()) {
                MenuItem toShow = menu.findItem(menuIterator.next());
                toShow.setVisible(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a screen started without extras refreshes on resume, picking up whatever track the
        // service now holds; the null check skips a resume that comes before binding completes.
        if(!hasExtras && playerService != null){
            currentTrack = playerService.getCurrentTrack();
            updateUi();
        }
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic refresh while the user drags, so it does not overwrite the thumb
        // position.
        handler.removeCallbacks(progressUpdater);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // The drag's final progress is turned into a track position with FileUtils.toPosition and
        // the total duration, the service seeks there, and the refresh restarts afterwards.
        int totalDuration = playerService.getDuration();
        int currentPosition = FileUtils.toPosition(seekBar.getProgress(), totalDuration);
        playerService.seekTo(currentPosition);
        startProgressUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        getApplicationContext().unbindService(serviceConnection);
        Log.i("Destroy", "destroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("Destroy player", "start player");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("Stop", "stop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Pause", "pause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key without calling super, so the default back handling in
        // super.onKeyDown is skipped for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // The home icon starts ExplorationActivity rather than finishing this screen.
                startActivity(new Intent(PlayerActivity.this, ExplorationActivity.class));
                break;

            case R.id.btn_action_download:
                // Starts AudioDownloaderService with the track only when online and no row with
                // download state 1 exists for its URL; the menu then swaps download for remove
                // either way.
                if (FileUtils.isOnline(this)) {
                    Mp3Dao mp3Dao = new Mp3Dao(this);
                    mp3Dao.open();

                    if(!mp3Dao.existsWithDownloadState(currentTrack.getUrl(),1)){

                        Intent intent = new Intent(this, AudioDownloaderService.class);
                        intent.putExtra(Constants.INDEX_EXTRA, currentTrack);
                        startService(intent);
                    }
                    visibleMenuIds.remove(R.id.btn_action_download);
                    visibleMenuIds.add(R.id.btn_action_remove);
                    setMenuIds(visibleMenuIds);
                    invalidateMenu();
                    mp3Dao.close();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_action_remove:
                // Deletes the stored file and resets the row's download state to 0; an exception
                // from the delete is ignored, so the state reset still happens.
                Mp3Dao mp3Dao = new Mp3Dao(this);
                mp3Dao.open();
                if(mp3Dao.existsByDownloadPath(currentTrack.getUrl())){
                    DataMp3 storedTrack = mp3Dao.getByDownloadPath(currentTrack.getUrl());
                    try {
                        new File(storedTrack.getPath()).delete();
                    }catch (Exception e){

                    }
                    storedTrack.setDownloadState(0);
                    mp3Dao.update(storedTrack,storedTrack.getUrl());
                }
                visibleMenuIds.remove(R.id.btn_action_remove);
                visibleMenuIds.add(R.id.btn_action_download);
                setMenuIds(visibleMenuIds);
                invalidateMenu();
                mp3Dao.close();
                break;

            case R.id.btn_action_bookmark:
                Mp3Dao mp3Dao1 = new Mp3Dao(this);
                mp3Dao1.open();
                // A track not yet in the database is inserted with bookmark state 1, while an
                // existing row has its bookmark state set to 1; the unbookmark case below does the
                // same with 0.
                if(!mp3Dao1.existsByDownloadPath(currentTrack.getUrl())){
                    currentTrack.setBookmarkState(1);
                    mp3Dao1.insert(currentTrack);
                }else {
                    mp3Dao1.updateBookmark(1,currentTrack.getUrl());
                }
                visibleMenuIds.remove(R.id.btn_action_bookmark);
                visibleMenuIds.add(R.id.btn_action_un_bookmark);
                setMenuIds(visibleMenuIds);
                invalidateMenu();
                mp3Dao1.close();
                break;
            case R.id.btn_action_un_bookmark:
                Mp3Dao mp3Dao2 = new Mp3Dao(this);
                mp3Dao2.open();
                if(!mp3Dao2.existsByDownloadPath(currentTrack.getUrl())){
                    currentTrack.setBookmarkState(0);
                    mp3Dao2.insert(currentTrack);
                }else {
                    mp3Dao2.updateBookmark(0,currentTrack.getUrl());
                }
                visibleMenuIds.remove(R.id.btn_action_un_bookmark);
                visibleMenuIds.add(R.id.btn_action_bookmark);
                setMenuIds(visibleMenuIds);
                invalidateMenu();
                mp3Dao2.close();
                break;
        }

        return super.onOptionsItemSelected(item);
    }




}
