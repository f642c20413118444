package com.jalnetec.religi.feed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetec.religi.ActivityMp3Channel;
import com.jalnetec.religi.adapters.Mp3TitleAdapter;
import com.jalnetec.religi.models.DataMp3;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * Network and storage checks, the download folder, seek bar conversions, and the plain
 * track list that the bookmark and download screens share.
 */
public class FileUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the folder under external storage when it is missing; true when it is there.
     */
    public static boolean ensureDirectory(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The extension of the URL's file name with its dot, such as ".mp3", or "" without one.
     */
    public static String getExtension(URL url) {
        String path = url.getPath();
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    /**
     * The seek bar's progress (0 to 100) at a position; 0 while the duration is unknown (0).
     */
    public static int toProgress(long position, long duration) {
        return duration > 0 ? (int) (position * 100 / duration) : 0;
    }

    /**
     * The position in milliseconds that a seek bar progress (0 to 100) stands for.
     */
    public static int toPosition(int progress, long duration) {
        return (int) (duration * progress / 100);
    }

    /**
     * Lists the tracks; a tap opens the player with the track through the interstitial ad.
     */
    public static void showList(final Activity activity, final ArrayList<DataMp3> tracks,
                                ListView list, int layoutId, final AdManager adManager) {
        list.setAdapter(new Mp3TitleAdapter(activity, layoutId, tracks));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ActivityMp3Channel.openPlayer(activity, tracks.get(position), adManager);
            }
        });
    }
}
