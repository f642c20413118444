/*
 * Tests the channel track list from loading to playing. Each test waits on Device.awaitArchive,
 * opens a channel by title and item id, and waits until the ListView gets an adapter. The tests
 * check row text, search filtering, the parcelled track passed to the player, refresh replacing
 * the adapter, and the failure toast for an unknown item or no network. Mp3Utils.parseMp3List is
 * also checked on hand-written JSON.
 */
package com.jalnetec.religi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.feed.Mp3Utils;
import com.jalnetec.religi.models.DataMp3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Job 4: a channel's tracks from the archive.org stand-in, and the parsing they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {

    @Before
    public void archive() {
        Device.awaitArchive();
    }

    /**
     * Reads a row child's text by view id; the view must be a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSearchesAndOpensTracks() {
        ActivityMp3Channel channel = Device.openChannel("Kajian Tauhid", "kajian-tauhid");
        ListView list = channel.findViewById(R.id.lsv_cat_item);
        Device.waitFor(() -> list.getAdapter() != null);

        ListAdapter adapter = list.getAdapter();
        assertEquals(10, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("kajian tauhid 01", text(first, R.id.title));
        // The length is shown as hours, minutes and seconds after a "Length: " prefix.
        assertEquals("Length: 00:00:05", text(first, R.id.length));
        // Row 8 shows its bannerads view, yet row 9 still holds the ninth track, so the ad rides
        // inside a track row.
        assertEquals(View.VISIBLE, adapter.getView(8, null, list).findViewById(R.id.bannerads).getVisibility());
        assertEquals("kajian tauhid 09", text(adapter.getView(9, null, list), R.id.title));
        ((DataMp3) adapter.getItem(1)).setTitle(null);
        // With its title cleared, the row falls back to the file name, with case and extension
        // kept.
        assertEquals("Kajian Tauhid 02.mp3", text(adapter.getView(1, null, list), R.id.title));

        Toolbar toolbar = channel.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        search.setQuery("07", false);
        // Setting the query without submitting still filters the list down to the one title
        // holding 07.
        assertEquals(1, list.getAdapter().getCount());

        // Position 0 of the filtered list must map to track 07, not the first track loaded.
        list.performItemClick(null, 0, 0);
        Intent player = shadowOf(channel).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Writing the extras to a Parcel and reading them back sends DataMp3 through its
        // Parcelable code, so only fields that survive parcelling pass.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(player.getExtras());
        parcel.setDataPosition(0);
        DataMp3 track = parcel.readBundle(DataMp3.class.getClassLoader()).getParcelable(Constants.TRACKS_EXTRA);
        assertEquals("kajian tauhid 07", track.getTitle());
        // Spaces in the file name become %20, and path and url must match.
        String url = "https://archive.org/download/kajian-tauhid/Kajian%20Tauhid%2007.mp3";
        assertEquals(url, track.getPath());
        assertEquals(url, track.getUrl());
    }

    @Test
    public void pullingToRefreshReloadsTheList() {
        ActivityMp3Channel channel = Device.openChannel("Sholawat Nabi", "sholawat-nabi");
        ListView list = channel.findViewById(R.id.lsv_cat_item);
        Device.waitFor(() -> list.getAdapter() != null);
        ListAdapter loaded = list.getAdapter();

        SwipeRefreshLayout refresh = channel.findViewById(R.id.swipeRefreshLayout);
        // Reads the private mListener field and calls it as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Compares by identity: a new adapter must replace the loaded one.
        Device.waitFor(() -> list.getAdapter() != loaded);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void anUnknownItemOrNoNetworkShowsTheFailure() {
        // For an unknown item the channel shows the failure toast instead of a list.
        Device.openChannel("Nothing", "no-such-item");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed Connect to Network!!", ShadowToast.getTextOfLatestToast());

        // Clears earlier toasts so the next check sees only the offline one.
        ShadowToast.reset();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the toast is checked without waiting and no adapter is ever set.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityMp3Channel offline = Device.openChannel("Kajian Tauhid", "kajian-tauhid");
        assertEquals("Failed Connect to Network!!", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) offline.findViewById(R.id.lsv_cat_item)).getAdapter());
    }

    @Test
    public void parsesWhatTheMetadataGives() {
        // Unparseable or null input gives an empty list, not an exception.
        assertTrue(Mp3Utils.parseMp3List("not json").isEmpty());
        assertTrue(Mp3Utils.parseMp3List(null).isEmpty());

        // Of these three files, the first has no name and is dropped, leaving two.
        List<DataMp3> tracks = Mp3Utils.parseMp3List("{\"d1\":\"host\",\"dir\":\"/d\",\"files\":["
                + "{\"size\":\"1\"},"
                + "{\"name\":\"Talk One.MP3\",\"size\":\"many\",\"length\":\"61\"},"
                + "{\"name\":\"b.mp3\",\"title\":\"Bee\",\"size\":\"2048\"}]}");
        assertEquals(2, tracks.size());
        // With no title, the name is lowercased and its extension dropped, whatever its case.
        assertEquals("talk one", tracks.get(0).getTitle());
        assertEquals("Talk One.MP3", tracks.get(0).getFileName());
        // A non-numeric size gives null.
        assertNull(tracks.get(0).getSize());
        assertEquals("61", tracks.get(0).getLength());
        // Slashes are stripped so the check holds however d1 and dir are joined.
        assertEquals("hostd", tracks.get(1).getServer().replace("/", ""));
        assertEquals("Bee", tracks.get(1).getTitle());
        // A size of 2048 bytes shows as 2 KB.
        assertEquals("2 KB", tracks.get(1).getSize());
    }
}
