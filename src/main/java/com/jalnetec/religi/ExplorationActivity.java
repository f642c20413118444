/*
 * Builds the feed screen on top of HomeActivity once a feed's XML text arrives as a message. The
 * handler parses the XML into tracks, passes them to a new FeedTrackFragment under FEED_EXTRA,
 * swaps that fragment into R.id.content and sets the feed title. The seek bar callbacks are left
 * empty.
 */
package com.jalnetec.religi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.SeekBar;

import com.jalnetec.religi.callback.Callback;
import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.feed.FeedDownloadTask;
import com.jalnetec.religi.feed.FeedParser;
import com.jalnetec.religi.fragments.FeedTrackFragment;
import com.jalnetec.religi.models.Track;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ExplorationActivity extends HomeActivity implements
        SeekBar.OnSeekBarChangeListener, Callback {

    ArrayList<Track> tracks;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    FeedDownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A feed download still running is cancelled, with interruption, when the activity goes
        // away.
        if (downloadTask != null)
             downloadTask.cancel(true);
    }

    /**
     * Created on the main thread along with the activity, so messages are handled there and the
     * fragment work below may run.
     */
    Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            if(b.containsKey("XML_REMOTE")){
                ByteArrayInputStream feedStream = new ByteArrayInputStream(
                        b.getString("XML_REMOTE").getBytes());
                tracks = FeedParser.parse(feedStream);
                FeedTrackFragment frg = new FeedTrackFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList(Constants.FEED_EXTRA,tracks);
                frg.setArguments(args);
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // commitAllowingStateLoss lets the swap go through even if the message arrives
                // after the activity's state was saved.
                fragmentTransaction.replace(R.id.content,frg).commitAllowingStateLoss();
                getSupportActionBar().setTitle(
                        getResources().getString(R.string.feed_label));
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
