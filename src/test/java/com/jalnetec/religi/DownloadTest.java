/*
 * Drives AudioDownloaderService without the system: each test builds the service itself and feeds
 * it start commands, either directly or by replaying what the app started. Tracks come from
 * Device.tapTrack, files land in the Religi folder of mounted external storage, and the Downloads
 * screen is read through drawer row 2. Some tests pause the service's worker looper so several
 * requests queue before any is handled, then resume it and wait for files or list counts.
 */
package com.jalnetec.religi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.Menu;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.models.DataMp3;
import com.jalnetec.religi.services.AudioDownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Jobs 7 and 8: downloads from the archive.org stand-in, the Downloads screen, Remove, and the
 * download queue.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * The folder downloads are written to and counted in; files() gives an empty list while it
     * does not exist.
     */
    File folder = new File(Environment.getExternalStorageDirectory(), "Religi");
    /**
     * Created but never started by the system; each start command is handed to it by hand.
     */
    ServiceController<AudioDownloaderService> downloader;

    @Before
    public void device() {
        // Storage is mounted before the service is created, since the app checks the external
        // storage state before writing.
        Device.mountStorage();
        downloader = Robolectric.buildService(AudioDownloaderService.class).create();
    }

    /**
     * Hands the service the intent that the app last started it with, as the system would.
     */
    private void deliverStartedService() {
        Intent next;
        // Skips started services other than the downloader, such as the player service; the caller
        // must first make the app start the downloader, since the loop only ends on a matching
        // intent.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!next.getComponent().getClassName().equals(AudioDownloaderService.class.getName()));
        // Hands the intent to the service's onStartCommand with flags 0 and start id 1.
        downloader.withIntent(next).startCommand(0, 1);
    }

    /**
     * A device hands a broadcast to its receivers through a Parcel, so the queue screen gets its
     * own copy of the service's queue; Robolectric hands on the service's list itself.
     */
    private void parcelBroadcasts() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Writing the extras into a Parcel and reading them back makes a separate copy;
                // the DataMp3 class loader is needed to read the tracks back out of the bundle.
                Parcel parcel = Parcel.obtain();
                parcel.writeBundle(intent.getExtras());
                parcel.setDataPosition(0);
                // The extras are replaced on the intent itself, so a receiver that gets this
                // intent afterwards sees the copy.
                intent.replaceExtras(parcel.readBundle(DataMp3.class.getClassLoader()));
            }
        }, new IntentFilter("com.example.audio.audiodownloaderService"));
    }

    /**
     * folder.list() gives null while the folder is missing, and that case becomes an empty list.
     */
    private List<String> files() {
        String[] names = folder.list();
        return names == null ? new ArrayList<>() : List.of(names);
    }

    /**
     * The media info and the bound player service must exist before the player activity is set up.
     */
    private PlayerActivity player(Intent intent) {
        Device.addMedia(intent, 5000);
        Device.playerService();
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test
    public void aDownloadIsListedPlaysLocallyAndIsRemoved() {
        // Row 3 is kajian tauhid 04; choosing Download shows Remove at once, before the file
        // exists, and only then is the started service run.
        PlayerActivity player = player(Device.tapTrack(3));
        player.onOptionsItemSelected(BookmarkTest.actionBarMenu(player).findItem(R.id.btn_action_download));
        assertTrue(BookmarkTest.actionBarMenu(player).findItem(R.id.btn_action_remove).isVisible());
        deliverStartedService();
        // The download runs off the main thread, so the test waits, within Device.waitFor's limit,
        // for one file and one Downloads row; 8060 is the byte length the assertion expects for
        // the served file.
        Device.waitFor(() -> files().size() == 1 && Device.drawerScreenList(2).getAdapter().getCount() == 1);
        assertTrue(files().get(0).endsWith(".mp3"));
        assertEquals(8060, new File(folder, files().get(0)).length());

        ListView list = Device.drawerScreenList(2);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("kajian tauhid 04", title.getText().toString());
        // Tapping the downloaded row plays the local copy: the track's path is the file in the
        // Religi folder.
        list.performItemClick(null, 0, 0);
        Intent local = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DataMp3 track = local.getParcelableExtra(Constants.TRACKS_EXTRA);
        assertEquals(new File(folder, files().get(0)).getPath(), track.getPath());

        PlayerActivity localPlayer = player(local);
        Menu menu = BookmarkTest.actionBarMenu(localPlayer);
        // For a local file Download is hidden; Remove deletes the file and its Downloads row, and
        // afterwards Download shows again.
        assertFalse(menu.findItem(R.id.btn_action_download).isVisible());
        localPlayer.onOptionsItemSelected(menu.findItem(R.id.btn_action_remove));
        assertTrue(BookmarkTest.actionBarMenu(localPlayer).findItem(R.id.btn_action_download).isVisible());
        assertEquals(0, files().size());
        assertEquals(0, Device.drawerScreenList(2).getAdapter().getCount());
    }

    @Test
    public void aFailedOrRepeatedDownloadLeavesTheEarlierFileAlone() {
        // Rows 0 and 1 give two tracks; the second gets a download URL for a file named missing,
        // so its download fails.
        DataMp3 track = Device.tapTrack(0).getParcelableExtra(Constants.TRACKS_EXTRA);
        DataMp3 missing = Device.tapTrack(1).getParcelableExtra(Constants.TRACKS_EXTRA);
        missing.setDownloadUrl("https://archive.org/download/kajian-tauhid/missing.mp3");
        List<Integer> results = new ArrayList<>();
        // Collects the ERROR_DOWNLOAD value of each broadcast; broadcasts without it count as -1
        // and are filtered out below.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("ERROR_DOWNLOAD", -1));
            }
        }, new IntentFilter("com.example.audio.audiodownloaderService"));

        // The same track twice, then the failing one. The expected results are one 0 for the first
        // copy and one 2 for the failure. The repeat adds no non-negative result and leaves one
        // file.
        for (DataMp3 each : new DataMp3[]{track, track, missing}) {
            downloader.withIntent(new Intent(app, AudioDownloaderService.class)
                    .putExtra(Constants.INDEX_EXTRA, each)).startCommand(0, 1);
        }
        // Waits until the failure's result has arrived before counting results and files.
        Device.waitFor(() -> results.contains(2));
        assertEquals(List.of(0, 2), results.stream().filter(result -> result >= 0).collect(Collectors.toList()));
        assertEquals(1, files().size());
        assertEquals(1, Device.drawerScreenList(2).getAdapter().getCount());
    }

    @Test
    public void aCancelledTrackCanBeAskedForAgain() {
        // The service's worker looper is read by field name and paused, so the three commands
        // below queue up before any of them is handled.
        Looper worker = ReflectionHelpers.getField(downloader.get(), "mServiceLooper");
        shadowOf(worker).pause();
        DataMp3 track = Device.tapTrack(7).getParcelableExtra(Constants.TRACKS_EXTRA);
        Intent download = new Intent(app, AudioDownloaderService.class).putExtra(Constants.INDEX_EXTRA, track);
        // Start ids 1 to 3: a download, a stop request for the same track with STOP_ID_KEY 0, then
        // the same download again.
        downloader.withIntent(download).startCommand(0, 1);
        downloader.withIntent(new Intent(app, AudioDownloaderService.class)
                .putExtra("STOP_ID_KEY", 0).putExtra(Constants.TRACKS_EXTRA, track)).startCommand(0, 2);
        downloader.withIntent(download).startCommand(0, 3);
        shadowOf(worker).unPause();
        // One file after resuming shows that the request sent after the cancellation was not
        // dropped.
        Device.waitFor(() -> files().size() == 1);
    }

    @Test
    public void theQueueOpensBeforeAnyDownloadAndDrawsProgressOnItsTracksRow() {
        // Building the queue screen makes the app start the downloader, which the next line hands
        // to the service; with nothing queued the list starts empty.
        DownloadProgressActivity queue = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        deliverStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = queue.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());

        // Twelve tracks with only a stream URL are broadcast as the queue, enough for the list to
        // be scrolled.
        ArrayList<DataMp3> queued = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            DataMp3 track = new DataMp3();
            track.setStreamUrl("https://archive.org/download/item/" + i + ".mp3");
            queued.add(track);
        }
        app.sendBroadcast(new Intent("com.example.audio.audiodownloaderService")
                .putParcelableArrayListExtra(Constants.TRACKS_EXTRA, queued));
        shadowOf(Looper.getMainLooper()).idle();
        // With the first visible position at 5, track 7 is child 2, and the progress broadcast
        // names track 7 by its path.
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.example.audio.audiodownloaderService")
                .putExtra("DOWNLOAD_PATH", queued.get(7).getPath()).putExtra("PERCENT_KEY", 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getFirstVisiblePosition());
        for (int child = 0; child < list.getChildCount(); child++) {
            ProgressBar bar = list.getChildAt(child).findViewById(R.id.download_prg);
            // Every other visible row must stay at 0, so a reused row view shows no other track's
            // progress.
            assertEquals(child == 2 ? 40 : 0, bar.getProgress());
        }
    }

    @Test
    public void theQueueShowsMovesAndCancelsDownloads() {
        Looper worker = ReflectionHelpers.getField(downloader.get(), "mServiceLooper");
        // With the worker paused, both downloads stay queued and none starts.
        shadowOf(worker).pause();
        DataMp3 first = Device.tapTrack(5).getParcelableExtra(Constants.TRACKS_EXTRA);
        DataMp3 second = Device.tapTrack(6).getParcelableExtra(Constants.TRACKS_EXTRA);
        for (DataMp3 each : new DataMp3[]{first, second}) {
            downloader.withIntent(new Intent(app, AudioDownloaderService.class)
                    .putExtra(Constants.INDEX_EXTRA, each)).startCommand(0, 1);
        }

        // Registered before the queue screen is built, so the broadcasts are copied before the
        // screen receives them.
        parcelBroadcasts();
        DownloadProgressActivity queue = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        deliverStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = queue.findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        // Both queued tracks are shown; the second row's state button cancels it, and the service
        // request it starts is handed over next.
        list.getChildAt(1).findViewById(R.id.btnState).performClick();
        deliverStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        // One row is left, and its bar is still 0 because nothing has downloaded yet.
        assertEquals(1, list.getChildCount());
        ProgressBar bar = list.getChildAt(0).findViewById(R.id.download_prg);
        assertEquals(0, bar.getProgress());

        // Once resumed, the first download finishes, and the queue empties after the bar of its
        // last shown row has reached 100. The Downloads screen then lists only that track.
        shadowOf(worker).unPause();
        Device.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(100, bar.getProgress());
        assertEquals(1, files().size());
        ListView downloaded = Device.drawerScreenList(2);
        TextView title = downloaded.getAdapter().getView(0, null, downloaded).findViewById(R.id.title);
        assertEquals("kajian tauhid 06", title.getText().toString());
    }
}
