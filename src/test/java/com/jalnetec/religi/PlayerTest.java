/*
 * Tests the player screen against a real AudioPlayerService built by Device. Before each test,
 * track row 0 of the sample channel is opened, 5000 ms of media is registered for it, and binding
 * is answered with the service. Robolectric's media player advances with the main looper's clock.
 * The tests therefore idle for set times to let playback, the seek bar refresh and broadcasts run.
 */
package com.jalnetec.religi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnetec.religi.feed.FileUtils;
import com.jalnetec.religi.services.AudioPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 5: the player and its service play a track from the channel list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    AudioPlayerService service;
    Intent intent;

    @Before
    public void trackAndService() {
        // Row 0 is kajian tauhid 01, and its 5000 ms length is what the screen shows as 00:00:05.
        intent = Device.tapTrack(0);
        Device.addMedia(intent, 5000);
        service = Device.playerService();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int icon(ImageButton button) {
        // Compares by the resource id the drawable was created from, which tells the play icon
        // from the pause icon.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static void callState(String state) {
        // Sends the phone state broadcast that a device sends when the call state changes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private int notifications() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts the notifications currently posted: one is expected while playing and none after
        // a pause.
        return shadowOf(manager).size();
    }

    @Test
    public void playsPausesSeeksAndShowsTheLength() {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // 300 ms lets the bind, the start of playback and the first refresh happen.
        idle(300);
        ImageButton button = player.findViewById(R.id.btnPlayandPause);
        SeekBar seekBar = player.findViewById(R.id.prgTrack);
        TextView content = player.findViewById(R.id.content);

        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_btn_pause, icon(button));
        assertEquals("kajian tauhid 01", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertTrue(content.getText().toString().endsWith("Length: 00:00:05"));
        assertEquals(1, notifications());

        idle(1000);
        // After a second of play the refresh has moved the bar above 0.
        assertTrue(seekBar.getProgress() > 0);

        button.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_btn_play, icon(button));
        assertEquals(0, notifications());

        // Setting 50 and ending the touch seeks: toPosition(50, 5000) = 5000 * 50 / 100 = 2500 ms.
        // While paused, the bar then stays at 50.
        seekBar.setProgress(50);
        player.onStopTrackingTouch(seekBar);
        idle(300);
        assertEquals(2500, service.getCurrentPosition());
        assertEquals(50, seekBar.getProgress());

        button.performClick();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_btn_pause, icon(button));

        // The home icon goes back by starting ExplorationActivity.
        player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(ExplorationActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutExtrasItShowsTheServicesTrack() {
        Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(300);
        // A player opened with no extras, as from the notification, takes its title from the track
        // the service already plays.
        PlayerActivity fromNotification = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idle(300);
        assertEquals("kajian tauhid 01", fromNotification.getSupportActionBar().getTitle());
    }

    @Test
    public void aCallPausesAndItsEndResumesWhatItPaused() {
        Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(300);
        // Ringing pauses playback, and the return to idle resumes it, because the pause came from
        // the call.
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        idle(10);
        assertFalse(service.isPlaying());
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        idle(10);
        assertTrue(service.isPlaying());

        // A pause made before the call is not undone when the call ends, so only the call's own
        // pause is resumed.
        service.pause();
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        idle(10);
        assertFalse(service.isPlaying());
    }

    @Test
    public void leavingThePlayerUnbindsItAndStopsItsRefresh() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // As on a device, where unbinding calls no onServiceDisconnected.
        app.setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityController<PlayerActivity> left = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(300);
        SeekBar seekBar = left.get().findViewById(R.id.prgTrack);
        // After destroy, the bar must not change over a second, so the refresh has stopped; the
        // one unbound connection shows the activity unbound.
        left.pause().stop().destroy();
        int progress = seekBar.getProgress();
        idle(1000);
        assertEquals(progress, seekBar.getProgress());
        assertEquals(1, app.getUnboundServiceConnections().size());

        // This part has no assertion: it passes when idling after the disconnect throws nothing.
        Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(300);
        // The refresh stops when the service goes, instead of reading it.
        app.getBoundServiceConnections().get(0).onServiceDisconnected(null);
        idle(300);
    }

    @Test
    public void offlineAStreamedTrackAsksForTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes FileUtils.isNetworkAvailable false, and opening a streamed
        // track then shows the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        assertEquals("Please turn on the network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressAndPositionConvertAtTheEdges() {
        // Edge values: progress runs from 0 to 100 across the length, and toPosition(100, 5000) =
        // 5000 * 100 / 100 = 5000.
        assertEquals(0, FileUtils.toProgress(0, 5000));
        assertEquals(100, FileUtils.toProgress(5000, 5000));
        // A length of 0 gives 0 both ways: toProgress through its guard, and toPosition because 0
        // * 70 / 100 = 0.
        assertEquals(0, FileUtils.toProgress(1200, 0));
        assertEquals(0, FileUtils.toPosition(0, 5000));
        assertEquals(5000, FileUtils.toPosition(100, 5000));
        assertEquals(0, FileUtils.toPosition(70, 0));
    }
}
