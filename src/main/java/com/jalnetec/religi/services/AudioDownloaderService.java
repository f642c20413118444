/*
 * Downloads audio tracks to external storage and reports progress by broadcast. onStartCommand
 * runs on the main thread and keeps two lists: pendingTracks for queued requests and
 * cancelledTracks for cancels. It then hands the intent to the IntentService queue, whose
 * onHandleIntent runs one intent at a time on a worker thread, checks the track's download state
 * through Mp3Dao and calls downloadTrack. downloadTrack streams the URL into a new file, checks
 * cancelledTracks before writing each chunk, then records the finished track in the database. Both
 * threads read and change the two lists and the progress and currentTrack fields.
 */
package com.jalnetec.religi.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalnetec.religi.DownloadProgressActivity;
import com.jalnetec.religi.R;
import com.jalnetec.religi.config.Constants;
import com.jalnetec.religi.database.Mp3Dao;
import com.jalnetec.religi.feed.FileUtils;
import com.jalnetec.religi.models.DataMp3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

public class AudioDownloaderService extends IntentService {
    /**
     * Percentage of the running download, 0 to 100 when the server sends a length. onStartCommand
     * re-broadcasts it on refresh requests.
     */
    int progress = 0;
    OutputStream outputStream;
    InputStream inputStream;
    private ArrayList<DataMp3> cancelledTracks = new ArrayList<DataMp3>();
    private ArrayList<DataMp3> pendingTracks = new ArrayList<DataMp3>();

    DataMp3 currentTrack;
    NotificationCompat.Builder notificationBuilder;
    Intent broadcastIntent;
    String filePath;
    NotificationManager notificationManager;
    /**
     * Returns the first position whose track URL matches url ignoring case, or -1. A listed track
     * with a null URL throws here.
     */
    private int indexOfUrl(ArrayList<DataMp3> list, String url)
    {

        int i;
        for(i = 0 ; i < list.size() ; i++)
        {
            DataMp3 track = list.get(i);
            if(track.getUrl().equalsIgnoreCase(url))
                return i;
        }
        return -1;
    }
    private void sendUpdateBroadcast()
    {
        // Sends the full pending list, not a change, under TRACKS_EXTRA on the service's own
        // broadcast action.
        broadcastIntent = new Intent("com.example.audio.audiodownloaderService");
        broadcastIntent.putExtra(Constants.TRACKS_EXTRA, pendingTracks);
        sendBroadcast(broadcastIntent);
        Log.i("GET", "GETUPDATE");
    }
    private void downloadTrack(DataMp3 track) {
        // When FileUtils.isAvailable is false, nothing is shown or broadcast and the track stays
        // in pendingTracks.
        if(FileUtils.isAvailable(this)) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            broadcastIntent = new Intent(this, DownloadProgressActivity.class);
            // Tapping the notification opens DownloadProgressActivity. Every download shares
            // notification id 150, so each one replaces the previous.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, broadcastIntent, 0);

            notificationBuilder.setContentTitle(track.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_download_light)
                    .setContentIntent(pendingIntent);


            // Indeterminate bar until the first chunk arrives and a percentage can be computed.
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(150, notificationBuilder.build());
            try {
                filePath = null;
                URL downloadUrl = new URL(track.getUrl());

                URLConnection connection = downloadUrl.openConnection();
                connection.connect();

                // May be -1 when the server sends no length; the percentage below then stays 0.
                int lengthOfFile = connection.getContentLength();
                boolean existDir = FileUtils.ensureDirectory(getResources().getString(R.string.download_folder));
                if (existDir) {
                    inputStream = new BufferedInputStream(downloadUrl.openStream(), 8192);
                    // A random UUID names the file, keeping the extension FileUtils derives from
                    // the URL, so two downloads of the same track never write the same file.
                    filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString() + FileUtils.getExtension(downloadUrl);
                    outputStream = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        // Checked before each chunk of up to 1024 bytes is written, so a cancel
                        // recorded by onStartCommand stops the loop within one read. The partial
                        // file is then deleted, and ERROR_DOWNLOAD 3 tells receivers the download
                        // was cancelled.
                        if (indexOfUrl(cancelledTracks, track.getUrl()) >= 0)
                        {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(150);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            pendingTracks.remove(track);
                            sendUpdateBroadcast();

                            broadcastIntent = new Intent("com.example.audio.audiodownloaderService");
                            broadcastIntent.putExtra("ERROR_DOWNLOAD", 3);
                            broadcastIntent.putExtra("DOWNLOAD_PATH", track.getPath());
                            broadcastIntent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(broadcastIntent);

                            try {
                                File file = new File(filePath);
                                file.delete();
                            } catch (Exception ex) {

                            }

                            return;
                        }
                        total += count;
                        // total is a long, so total * 100 does not overflow on large files. For
                        // example, 500000 bytes of 2000000 gives 50000000 / 2000000 = 25.
                        progress = lengthOfFile > 0 ? (int) ((total * 100) / lengthOfFile) : 0;
                        outputStream.write(data, 0, count);
                        notificationBuilder.setContentText(progress + " %");
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(150, notificationBuilder.build());
                        // A progress broadcast goes out for every chunk, keyed by the track's path
                        // as it was before the download finished.
                        broadcastIntent = new Intent("com.example.audio.audiodownloaderService");
                        broadcastIntent.putExtra("DOWNLOAD_PATH", track.getPath());
                        broadcastIntent.putExtra("PERCENT_KEY", progress);
                        sendBroadcast(broadcastIntent);
                    }

                    notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                    notificationManager.cancel(150);
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    pendingTracks.remove(track);



                    // ERROR_DOWNLOAD 0 marks success, and COMPLETE_ID carries the track id.
                    broadcastIntent = new Intent("com.example.audio.audiodownloaderService");
                    broadcastIntent.putExtra("ERROR_DOWNLOAD", 0);
                    broadcastIntent.putExtra("COMPLETE_ID", track.getTrackId());
                    // The path switches from the source to the new local file and downloadState
                    // becomes 1 before storeTrack saves the track.
                    track.setPath(filePath);
                    track.setDownloadState(1);
                    storeTrack(track);

                    // The completion broadcast goes out only after the database write, followed by
                    // the shortened queue.
                    sendBroadcast(broadcastIntent);
                    sendUpdateBroadcast();


                } else {
                    // Reported as a failed download by the catch below.
                    throw new IOException("No download folder");
                }
            } catch (Exception ex) {
                // Any failure ends here, including a missing download folder or a network error:
                // the receivers get ERROR_DOWNLOAD 2, the track leaves the queue and the partial
                // file is deleted. A failure while closing or deleting is ignored.
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(150);
                broadcastIntent = new Intent("com.example.audio.audiodownloaderService");
                broadcastIntent.putExtra("DOWNLOAD_PATH", track.getPath());
                broadcastIntent.putExtra("ERROR_DOWNLOAD", 2);
                pendingTracks.remove(track);
                sendBroadcast(broadcastIntent);
                try {
                    inputStream.close();
                    outputStream.close();
                    // filePath is null if the failure came before it was set.
                    File file = new File(filePath);
                    file.delete();
                } catch (Exception itex) {

                }
            }
        }

    }

    private void storeTrack(DataMp3 track)
    {
        // Opens and closes its own Mp3Dao. A row is looked up by the track URL, inserted if absent
        // and otherwise updated as downloaded.
        Mp3Dao mp3Dao = new Mp3Dao(this);
        mp3Dao.open();
        if(!mp3Dao.existsByDownloadPath(track.getUrl()))
            mp3Dao.insert(track);
        else
            mp3Dao.updateDownloaded(track);
        mp3Dao.close();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread; onStartCommand has already added the track to pendingTracks,
        // and may set the field currentTrack to a later track meanwhile, hence the local.
        if(intent.hasExtra(Constants.INDEX_EXTRA)) {
            DataMp3 currentTrack = intent.getParcelableExtra(Constants.INDEX_EXTRA);
            // A track cancelled after it was queued but before the worker reached it is skipped
            // here.
            int pos = indexOfUrl(cancelledTracks, currentTrack.getUrl());
            if(pos < 0) {
                Mp3Dao dao = new Mp3Dao(this);
                dao.open();
                // Downloads when the database has the URL with state 0, or has no row for it in
                // state 1. A track already stored as downloaded is instead marked cancelled and
                // dropped from the queue.
                if (dao.existsWithDownloadState(currentTrack.getUrl(), 0)) {
                    this.downloadTrack(currentTrack);
                } else if (!dao.existsWithDownloadState(currentTrack.getUrl(), 1)) {
                    this.downloadTrack(currentTrack);
                } else {
                    cancelledTracks.add(currentTrack);
                    pendingTracks.remove(currentTrack);
                }
            }
        }
    }

    public AudioDownloaderService(String name) {
        super(name);

    }
    /**
     * The public no-argument constructor lets Android create the service from the manifest.
     */
    public AudioDownloaderService()
    {
        super("");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String stopId = intent.getExtras().getString("STOP_ID_KEY");
        // A cancel request carries STOP_ID_KEY and the track under TRACKS_EXTRA. The track is
        // recorded so that the download loop or onHandleIntent skips it.
        if(intent.hasExtra("STOP_ID_KEY") && intent.hasExtra(Constants.TRACKS_EXTRA))
        {
            Log.i("CANCEL", stopId + "");
            DataMp3 track = intent.getParcelableExtra(Constants.TRACKS_EXTRA);
            cancelledTracks.add(track);
            // Found by URL, as the position the client sent may be out of date.
            int position = indexOfUrl(pendingTracks, track.getUrl());
            if (position >= 0)
                pendingTracks.remove(position);
            sendUpdateBroadcast();

        }
        // A download request: the track joins the pending list once, matched by URL, and is queued
        // through super.onStartCommand below.
        if(intent.hasExtra(Constants.INDEX_EXTRA)) {
            currentTrack = intent.getParcelableExtra(Constants.INDEX_EXTRA);
            int pos = indexOfUrl(pendingTracks, currentTrack.getUrl());
            if(pos < 0)
                pendingTracks.add(currentTrack);
            // A new request takes back an earlier cancel of the same track.
            while ((pos = indexOfUrl(cancelledTracks, currentTrack.getUrl())) >= 0)
                cancelledTracks.remove(pos);
        }
        // Any intent with TRACKS_EXTRA, cancel requests included, sends the current progress and
        // the queue.
        if(intent.hasExtra(Constants.TRACKS_EXTRA)) {
            // the refresh intent replaces the incoming one and is what gets queued below
            intent = new Intent("com.example.audio.audiodownloaderService");
            // currentTrack is null if no INDEX_EXTRA has been received yet: then there is no
            // progress to send, only the queue.
            if (currentTrack != null) {
                intent.putExtra("DOWNLOAD_PATH", currentTrack.getPath());
                intent.putExtra("PERCENT_KEY", progress);
                sendBroadcast(intent);
            }
            sendUpdateBroadcast();

        }

        // Queues the intent for onHandleIntent. An intent replaced above has no INDEX_EXTRA, so
        // its worker pass does nothing, even if the original carried a download request.
        return super.onStartCommand(intent, flags, startId);
    }

}
