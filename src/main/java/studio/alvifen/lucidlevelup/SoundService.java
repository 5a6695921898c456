package studio.alvifen.lucidlevelup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Foreground service that plays the reality-check sound once on Android 8+. AlarmReceiver starts
 * it with "ACTION_START_PLAYBACK" and the sound as a Uri string in "SOUND_URI", and posts nothing
 * itself, so this service's notification is the reality check the user sees. Dismissing that
 * notification sends "ACTION_STOP_PLAYBACK".
 */
public class SoundService extends Service {

    private static final String TAG = "SoundService";
    public static final String ACTION_START_PLAYBACK = "ACTION_START_PLAYBACK";
    public static final String ACTION_STOP_PLAYBACK = "ACTION_STOP_PLAYBACK";
    public static final String EXTRA_SOUND_URI = "SOUND_URI";
    /**
     * A channel of its own: AlarmReceiver deletes its four reality-check channels before each
     * check, and this one is not among them.
     */
    private static final String CHANNEL_ID = "RealityCheckSound";
    /**
     * Apart from the ids the app already uses (0, 1, 100, 111, 200, 350, 999).
     */
    private static final int NOTIFICATION_ID = 101;

    private MediaPlayer mediaPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onStartCommand: action = " + action);

        if (ACTION_START_PLAYBACK.equals(action)) {
            // startForegroundService requires startForeground within seconds, so the notification
            // is posted before anything that could fail.
            startForeground(NOTIFICATION_ID, buildNotification());
            playSound(intent.getStringExtra(EXTRA_SOUND_URI));
        } else {
            // "ACTION_STOP_PLAYBACK" (the notification was dismissed), or anything unknown.
            stopPlayback();
            stopForeground(true);
            stopSelf();
        }
        // Not restarted after the process is killed, so a missed check is not replayed later.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    /**
     * The reality-check notification: "Reality Check" with the user's "rcmessage". A tap opens
     * MainActivity, dismissing it stops this service.
     */
    private Notification buildNotification() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String rcMessage = preferences.getString("rcmessage", "Are You Dreaming?");

        // Created on every start, because nothing guarantees the channel still exists. The
        // channel itself stays silent: the MediaPlayer plays the sound and AlarmReceiver vibrates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Reality Check (sound)", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0, 0});
            channel.setLightColor(Color.BLUE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        Intent mainIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(this, SoundService.class);
        stopIntent.setAction(ACTION_STOP_PLAYBACK);
        PendingIntent deleteIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Reality Check")
                .setContentText(rcMessage)
                .setTicker(rcMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(rcMessage))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .build();
    }

    /**
     * Plays the sound once. A missing Uri falls back to the default notification sound; a sound
     * that cannot be played ends the service at once, leaving the notification.
     */
    private void playSound(String soundUri) {
        // A second check arriving while the first still plays replaces it.
        stopPlayback();

        Uri uri = soundUri != null ? Uri.parse(soundUri) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion: sound played");
                finishKeepingNotification();
            }
        });
        // Returning true marks the error as handled, so onCompletion is not called as well.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError: what = " + what + ", extra = " + extra);
                finishKeepingNotification();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // IOException, or SecurityException for a custom sound the app may no longer read.
            Log.d(TAG, "playSound: cannot play " + uri + ": " + e);
            finishKeepingNotification();
        }
    }

    /**
     * Ends the service once the sound is over while the reality check stays in the shade. Plain
     * stopForeground(false) would still let stopSelf remove the notification with the service, so
     * from API 24 the notification is detached from the service first.
     */
    private void finishKeepingNotification() {
        stopPlayback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_DETACH);
        } else {
            stopForeground(false);
        }
        stopSelf();
    }

    /**
     * Stops and releases the player; safe to call when none is playing.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Log.d(TAG, "stopPlayback: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
