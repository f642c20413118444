/*
 * Runs a full bookmark round trip on Robolectric. It opens track row 2 of the sample channel in
 * the player and switches Bookmark on, then reads the Bookmarks screen through drawer row 1. There
 * the track appears as one row that reopens the same track. Switching Unbookmark off afterwards
 * leaves that list empty, showing its empty view.
 */
package com.jalnetec.religi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.models.DataMp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6: the player's Bookmark and Unbookmark, and the Bookmarks screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * The menu the player's action bar shows.
     */
    static Menu actionBarMenu(PlayerActivity player) {
        // Lets posted work on the main looper, such as a menu refresh after a toggle, run before
        // the menu is read, so item visibility matches the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is taken from the appcompat action bar view in the window's decor, which is the
        // menu shown on screen.
        Toolbar bar = player.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    @Test
    public void bookmarkingPutsTheTrackOnTheBookmarksScreen() {
        // Row 2 is the third track, titled kajian tauhid 03 as checked below; the 5000 ms media
        // and the bound service must be in place before the player is built.
        Intent intent = Device.tapTrack(2);
        Device.addMedia(intent, 5000);
        Device.playerService();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        Menu menu = actionBarMenu(player);
        assertTrue(menu.findItem(R.id.btn_action_bookmark).isVisible());
        assertFalse(menu.findItem(R.id.btn_action_un_bookmark).isVisible());

        player.onOptionsItemSelected(menu.findItem(R.id.btn_action_bookmark));
        menu = actionBarMenu(player);
        assertFalse(menu.findItem(R.id.btn_action_bookmark).isVisible());
        assertTrue(menu.findItem(R.id.btn_action_un_bookmark).isVisible());

        // Drawer row 1 is the Bookmarks screen, and each call builds a new home screen, so the
        // list is read fresh.
        ListView list = Device.drawerScreenList(1);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("kajian tauhid 03", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Tapping the row opens the player again, and only the URL of the track it carries is
        // compared with the bookmarked one.
        list.performItemClick(null, 0, 0);
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DataMp3 track = played.getParcelableExtra(Constants.TRACKS_EXTRA);
        assertEquals(((DataMp3) intent.getParcelableExtra(Constants.TRACKS_EXTRA)).getUrl(), track.getUrl());

        // The item read from the earlier menu is reused here; only the refreshed menu is read for
        // visibility.
        player.onOptionsItemSelected(menu.findItem(R.id.btn_action_un_bookmark));
        assertTrue(actionBarMenu(player).findItem(R.id.btn_action_bookmark).isVisible());
        list = Device.drawerScreenList(1);
        assertEquals(0, list.getAdapter().getCount());
        // With nothing bookmarked, the list is empty and its empty view is visible with the
        // no-bookmarks text.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("Belum ada bookmark", ((TextView) list.getEmptyView()).getText().toString());
    }
}
