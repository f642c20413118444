/*
 * Checks the home screen's drawer on Robolectric. The drawer has five rows, the screen starts on
 * Channels, and each row switches the screen and the action bar title. The web row opens a page
 * through ACTION_VIEW while the screen stays. The home icon opens and closes the drawer, and About
 * shows its text. The last check covers the StartApp banner that takes over when the first banner
 * view is hidden.
 */
package com.jalnetec.religi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetec.religi.fragments.AboutUsFragment;
import com.jalnetec.religi.fragments.BookmarkedFragment;
import com.jalnetec.religi.fragments.ChannelFragment;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/**
 * Jobs 2 and 9, and the banner fallback of job 10: the drawer switches the screens of the home
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Rebuilt before every test, so each starts from a new home screen.
     */
    ExplorationActivity home;
    ListView drawerList;
    DrawerLayout drawer;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        drawerList = home.findViewById(R.id.list_slidermenu);
        drawer = home.findViewById(R.id.drawer_layout);
    }

    /**
     * Lets the screen switch and the drawer's slide finish; the slide moves when the drawer is
     * drawn, which a device does and Robolectric doesn't.
     */
    private Fragment shown() {
        // One second of idle lets the screen switch and the drawer's timed work run. computeScroll
        // then moves the drawer, and the last idle runs whatever that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void startsOnChannelsWithFiveDrawerRows() {
        assertEquals(5, drawerList.getAdapter().getCount());
        // Row 4 is the last of the five rows.
        View row = drawerList.getAdapter().getView(4, null, drawerList);
        assertEquals("About us", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(shown() instanceof ChannelFragment);
        assertEquals("Channels", home.getSupportActionBar().getTitle());
        // The first row is checked on start, matching the Channels screen shown.
        assertEquals(0, drawerList.getCheckedItemPosition());
    }

    @Test
    public void aRowShowsItsScreenTitleAndClosesTheDrawer() {
        // Opened without animation, so the check below shows that choosing a row closes the
        // drawer.
        drawer.openDrawer(drawerList, false);
        drawerList.performItemClick(null, 1, 1);
        assertTrue(shown() instanceof BookmarkedFragment);
        assertEquals("Bookmarks", home.getSupportActionBar().getTitle());
        assertEquals(1, drawerList.getCheckedItemPosition());
        assertFalse(drawer.isDrawerOpen(drawerList));
        // The content container holds exactly one child, so the new screen replaced the old one
        // rather than being added next to it.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.content)).getChildCount());
    }

    @Test
    public void webRowOpensAPageAndKeepsTheScreen() {
        // Row 3 starts a view intent instead of switching, so the channel list stays shown.
        drawerList.performItemClick(null, 3, 3);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(shown() instanceof ChannelFragment);
    }

    @Test
    public void homeIconOpensAndClosesTheDrawer() {
        // A menu item with the home id stands for the action bar's home icon; shown() lets the
        // drawer's slide finish before its state is read.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shown();
        assertTrue(drawer.isDrawerOpen(drawerList));
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shown();
        assertFalse(drawer.isDrawerOpen(drawerList));
    }

    @Test
    public void aboutShowsItsText() {
        drawerList.performItemClick(null, 4, 4);
        Fragment about = shown();
        assertTrue(about instanceof AboutUsFragment);
        assertEquals("About us", home.getSupportActionBar().getTitle());
        // Within the about screen's view, R.id.content is the text view holding the about text.
        TextView text = about.getView().findViewById(R.id.content);
        assertTrue(text.getText().toString().startsWith("Religi plays"));
    }

    @Test
    public void aFailedBannerFallsBackToStartApp() {
        // In the banner holder the first child is the banner that failed and is hidden, and the
        // second is the StartApp Banner that takes over.
        ViewGroup banner = shown().getView().findViewById(R.id.rel_banner);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        assertTrue(banner.getChildAt(1) instanceof Banner);
    }
}
