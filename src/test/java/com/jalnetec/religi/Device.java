package com.jalnetec.religi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.models.DataMp3;
import com.jalnetec.religi.services.AudioPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * The part a device plays that Robolectric leaves to the run: mounted storage, the bound player
 * service, and waiting for background work and the archive.org stand-in that Maven starts.
 */
public class Device {

    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates AudioPlayerService as the system would and answers bindService with it.
     */
    public static AudioPlayerService playerService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class),
                service.onBind(intent));
        return service;
    }

    /**
     * Registers the media of the track that the intent carries, as a device knows its file.
     */
    public static void addMedia(Intent intent, int durationMs) {
        DataMp3 track = intent.getParcelableExtra(Constants.TRACKS_EXTRA);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    /**
     * Runs the main looper until the condition holds, while background threads work.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Opens the first sample channel from the stand-in, taps a track row and gives the intent
     * that opens the player.
     */
    public static Intent tapTrack(int row) {
        awaitArchive();
        ActivityMp3Channel channel = openChannel("Kajian Tauhid", "kajian-tauhid");
        ListView list = channel.findViewById(R.id.lsv_cat_item);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, row, row);
        return shadowOf(channel).getNextStartedActivity();
    }

    /**
     * Opens a channel's track list as the channel list does, with its name and item id.
     */
    public static ActivityMp3Channel openChannel(String name, String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMp3Channel.class)
                .putExtra("key", new String[]{name, item});
        return Robolectric.buildActivity(ActivityMp3Channel.class, intent).setup().get();
    }

    /**
     * Opens the home screen, chooses a drawer row and gives the list of the screen it shows.
     */
    public static ListView drawerScreenList(int row) {
        ExplorationActivity home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.list);
    }

    public static void awaitArchive() {
        waitFor(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
