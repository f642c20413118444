/*
 * Checks that the home screen's first list shows the three channels of res/raw/channel.xml in file
 * order. It also checks that tapping one starts ActivityMp3Channel with that channel's title and
 * archive item identifier.
 */
package com.jalnetec.religi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: the channels of res/raw/channel.xml, and a tap that opens one through the interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void listsChannelXmlAndOpensTheTappedChannel() {
        ExplorationActivity home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        // Lets work posted during setup run before the channel list's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.getSupportFragmentManager().findFragmentById(R.id.content)
                .getView().findViewById(R.id.list);

        assertEquals(3, list.getAdapter().getCount());
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.title);
        assertEquals("Murottal Juz Amma", second.getText().toString());

        // Position 1 is the second channel; the extra key carries a two-element array of title,
        // then item identifier, the same form Device.openChannel builds.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMp3Channel.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"Murottal Juz Amma", "murottal-juz-amma"},
                next.getStringArrayExtra("key"));
    }
}
