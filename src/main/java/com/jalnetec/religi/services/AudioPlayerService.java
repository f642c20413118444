/*
 * Plays one track at a time through a single MediaPlayer and keeps the service in the foreground
 * with a notification while it plays. Clients bind through LocalBinder and call loadTrack, which
 * resets the player and prepares the track's path asynchronously. onPrepared starts playback only
 * if playWhenReady is still true, and the loading flag covers the gap between the two. play and
 * pause show and remove the notification, a phone-state receiver pauses during calls, and a
 * finished track restarts from the beginning.
 */
package com.jalnetec.religi.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalnetec.religi.PlayerActivity;
import com.jalnetec.religi.R;
import com.jalnetec.religi.models.DataMp3;

public class AudioPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
    MediaPlayer mediaPlayer;
    /**
     * True from prepareAsync until onPrepared. While it is set, getDuration returns 0 and
     * getDurationText returns "00:00" without asking the player.
     */
    boolean loading = false;
    boolean playWhenReady = true;
    Intent serviceIntent;
    DataMp3 currentTrack;
    private final IBinder binder = new LocalBinder();
    NotificationManager notificationManager;
    private int notificationId = 111;
    private int bufferPercent;
    NotificationCompat.Builder notificationBuilder;
    boolean pausedByCall = false;
    /**
     * Pauses for any call state other than idle and, when idle again, resumes what the call
     * paused; a broadcast without EXTRA_STATE throws here.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if(value.equals(TelephonyManager.EXTRA_STATE_IDLE))
            {
                if (pausedByCall)
                    play();
                pausedByCall = false;
            }
            else {
                // The OR keeps the flag across several non-idle states. Ringing while playing sets
                // it and pauses; off-hook then finds the player paused but leaves the flag true,
                // so going idle resumes playback.
                pausedByCall |= isPlaying();
                pause();
            }
        }
    };
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            // Returns this service so clients can call its public methods
            return AudioPlayerService.this;
        }
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. 3725000 ms gives 1 h, and
     * the remainder of 125000 gives 2 min and 5 s, so "01:02:05". Hours of 100 or more print with
     * more digits.
     */
    public static String formatDuration(long ms)
    {
        StringBuffer buff = new StringBuffer();
        int hr = (int) (ms / (1000 * 60 * 60));
        int min = (int) (ms % (1000 * 60 * 60) / 60000);
        int sec = (int) (ms % (1000 * 60 * 60) % 60000 / 1000);
        buff.append(String.format("%02d", hr)).append(":").append(String.format("%02d", min)).append(":").append(String.format("%02d", sec));
        return buff.toString();
    }
    public DataMp3 getCurrentTrack()
    {
        return currentTrack;
    }
    public void seekTo(int msec)
    {
        mediaPlayer.seekTo(msec);
    }
    public void loadTrack(DataMp3 track)
    {
        try
        {
            if(mediaPlayer != null)
            {
                // reset returns the player to its idle state, the only state in which
                // setDataSource is accepted. The path may be a local file or a stream URL. A
                // failure is only logged, and currentTrack has already been replaced.
                this.currentTrack = track;
                bufferPercent = 0;
                mediaPlayer.reset();

                mediaPlayer.setDataSource(track.getPath());
                mediaPlayer.setOnPreparedListener(this);

                mediaPlayer.prepareAsync();

                loading = true;
                // A new load always plays once prepared, even if playWhenReady was cleared for the
                // previous track.
                playWhenReady = true;
                showNotification();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.i("LOAD FILE", "ERROR");
        }
    }
    public void setPlayWhenReady(boolean playWhenReady)
    {
        // Clearing the flag also leaves the foreground and removes the notification; setting it
        // shows the notification again.
        if(playWhenReady == false)
            hideNotification();
        else
            showNotification();

        this.playWhenReady = playWhenReady;
    }
    public String getDurationText()
    {
        if((mediaPlayer != null)&&(loading == false))
            return AudioPlayerService.formatDuration(mediaPlayer.getDuration());
        else return "00:00";
    }
    public void pause()
    {

        try {
            // Only a playing player is paused, so the notification stays when the player is not
            // playing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                hideNotification();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
    public void play()
    {

        try {

            if(mediaPlayer != null)
            {
                mediaPlayer.start();
                showNotification();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
    public int getDuration()
    {
        return loading == false ? mediaPlayer.getDuration() : 0;
    }
    public int getCurrentPosition()
    {

        return mediaPlayer.getCurrentPosition();
    }
    public boolean isLoading()
    {
        return loading;
    }
    public boolean isPlayWhenReady()
    {
        return playWhenReady;
    }
    public boolean isPlaying()
    {

        return mediaPlayer.isPlaying();
    }
    public void showNotification()
    {
        // Needs currentTrack set, since its title and length fill the notification. Posting and
        // then calling startForeground with the same id ties the notification to the foreground
        // state that hideNotification ends.
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(this, PlayerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, 0);

        nBuilder.setContentTitle(currentTrack.getTitle())
                .setContentText(currentTrack.getLength())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent);
        Notification notification = nBuilder.build();
        notificationManager.notify(notificationId ,notification);
        startForeground(notificationId ,notification);
    }
    public void hideNotification()
    {
        stopForeground(true);
    }
    public int getBufferPercent()
    {
        return bufferPercent;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        this.bufferPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Loops the track: on completion it seeks back to the start and plays again.
        mp.seekTo(0);
        mp.start();
    }
    @Override
    public void onCreate() {
       super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The phone-state receiver registered here is unregistered in onDestroy.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        serviceIntent = new Intent("com.jalnetec.religi.services.audioplayerService");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();

        }
        catch (Exception ex)
        {

        }
        unregisterReceiver(phoneStateReceiver);
        Log.i("DESTROY SERVICE", "destroy");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards and the track does not restart.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(this.playWhenReady)
            try {
                mediaPlayer.start();
            }
            catch (Exception ex)
            {
                Log.i("cannot", "fuck");
            }
        // Cleared after the start attempt, whether or not playback began.
        loading = false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return Service.START_STICKY;
    }
}
