/*
 * Foreground service that sounds a WILD alarm. onStartCommand posts a low-importance foreground
 * notification. startAlarm then reads the alarm's settings from default shared preferences, starts
 * a vibration pattern, prepares a looping player on the alarm stream with a chain of fallback
 * tones, fades its volume in and schedules an automatic stop. The player, vibrator, main-thread
 * handler and the AutoDismissRunning flag are static, so AlarmCancel can end playback through
 * stopMediaPlayer while the service keeps running. startAlarm must run before play, stopPlaying or
 * stopMediaPlayer, because those rely on the vibrator and the sound setting it fills in. On
 * Android P and below the dismissal screen is opened directly; above P an ongoing high-priority
 * notification is posted instead.
 */
package studio.alvifen.lucidlevelup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmService extends Service {

    private static final String TAG = "Alarm Service";
    private static final float FLOAT_VOLUME_MIN = 0.0f;
    private static final float FLOAT_VOLUME_MAX = 1.0f;
    private static final int INT_VOLUME_MAX = 100;
    private static final int INT_VOLUME_MIN = 0;
    /**
     * Bound to the main looper, so the auto-dismiss runnable runs on the UI thread. Because the
     * handler is static, removeCallbacksAndMessages(null) on it clears every pending post from any
     * instance.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fade step from 0 to 100, which updateVolume turns into the player's gain on a log curve.
     */
    private int iVolume;

    static MediaPlayer mp;
    public static Vibrator vibrator;
    Notification notification;

    /**
     * True from the moment a tone starts playing until a stop. It tells a new start that an alarm
     * is already sounding, and it tells the fade timer and updateVolume whether mp may still be
     * touched.
     */
    static Boolean AutoDismissRunning = false;
    int vibration;
    String alarmNumber;
    String chosenAlarmTone = "default";
    String sound;
    /**
     * Both values are in milliseconds, and startAlarm replaces them with per-alarm preference
     * values for alarm numbers 1 to 3.
     */
    int autoDismissTime = 10000;
    int fadeInTime = 10000;
    Uri chosenAlarmUri;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: Service started");

        // Expected to be "1", "2" or "3"; it selects which preference keys startAlarm reads.
        alarmNumber = intent.getStringExtra("alarmnumber");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel id here must match the id passed to the builder below exactly, case
            // included. Low importance and a null sound keep this notification silent.
            NotificationChannel mChannel = new NotificationChannel("WILD ALarm", "WILD Alarm", NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setSound(null, null);

            notificationManager.createNotificationChannel(mChannel);
        }

        // Built with NotificationCompat on channel "WILD ALarm". setSound(null) and a zero vibrate
        // pattern keep it silent on versions without channels.
        notification = new NotificationCompat.Builder(this, "WILD ALarm")
                .setContentTitle("Your WILD has started")
                .setContentText("Good Luck")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setSound(null)
                .setVibrate(new long[]{0, 0})
                .build();

        // Moves the service to the foreground before any sound starts, using notification id 1,
        // which is separate from the id 111 used for the alarm notification.
        startForeground(1, notification);

        startAlarm(alarmNumber);

        // Above P, startAlarm does not open AlarmCancel, and the notification posted here is shown
        // instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            showNotifAndroidQ();
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // intent arrives.
        return START_NOT_STICKY;

    }

    // Android Q notifications
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showNotifAndroidQ() {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Both the full-screen intent and the stop action send this broadcast to AlarmReceiver
        // with a "stopalarm" extra.
        Intent fullscreenIntent = new Intent(this, AlarmReceiver.class);
        fullscreenIntent.putExtra("stopalarm", "stopalarm");

        PendingIntent fullscreenPendingIntent = PendingIntent.getBroadcast(this, 0,
                fullscreenIntent, 0);

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        Notification notification =
                builder.setContentTitle(getString(R.string.wildalarm_notif))
                        .setContentText(getString(R.string.alarmnotif_goodluck))
                        .setTicker(getString(R.string.alarmnotif_title))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(true)
                        .setFullScreenIntent(fullscreenPendingIntent, true)
                        .addAction(R.drawable.sound_toggle, getString(R.string.alarmnotifbtn_stop), fullscreenPendingIntent)
                        .setSound(null)
                        .build();
        builder.setChannelId("WILD Alarm active");

        NotificationChannel notificationChannel = new NotificationChannel(
                "WILD Alarm active", "WILD Alarm active (Do not disable)",
                NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setSound(null, null);

        mNotificationManager.createNotificationChannel(notificationChannel);

        // Id 111 is the one that stopPlaying and AlarmCancel.stopAlarm cancel.
        mNotificationManager.notify(111, notification);
    }

    private void startAlarm(String alarmNumber) {

        this.alarmNumber = alarmNumber;

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedpreferences.edit();

        // The preference is stored as a string: 0 means no vibration, and 1 to 3 pick a pulse
        // length in vibrations().
        vibration = Integer.parseInt(Objects.requireNonNull(sharedpreferences.getString("vibrationpref", "0")));

        sound = sharedpreferences.getString("alarmsound", "on");

        //Get alarm sound
        chosenAlarmTone = sharedpreferences.getString("chosenAlarmTone", "default");
        // The stored value "default", in any case, is swapped for the URI string of the system
        // default alarm tone.
        if (chosenAlarmTone.equalsIgnoreCase("default")) {
            chosenAlarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Each numbered alarm has its own dismiss and fade keys. Any other number keeps the
        // current field values, which are 10000 ms on a new instance.
        if (this.alarmNumber.equalsIgnoreCase("1")) {
            autoDismissTime = Integer.parseInt(Objects.requireNonNull(sharedpreferences.getString("autodismisstime1", "10000")));
            fadeInTime = Integer.parseInt(Objects.requireNonNull(sharedpreferences.getString("fadeintime1", "10000")));

            // With repeating turned off, the pending broadcast for this alarm (request code equal
            // to the alarm number) is cancelled and its switch preference is set to "off", so the
            // alarm fires only once.
            if (sharedpreferences.getString("alarmRepeatPref", "true").equalsIgnoreCase("false")) {
                Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntent.cancel();

                editor.putString("alarm1switch", "off");
                editor.apply();

                //Cancel the alarm
                WildAlarmActivity.CancelAlarmNotif();
            }

        } else if (this.alarmNumber.equalsIgnoreCase("2")) {
            autoDismissTime = Integer.parseInt(Objects.requireNonNull(sharedpreferences.getString("autodismisstime2", "10000")));
            fadeInTime = Integer.parseInt(Objects.requireNonNull(sharedpreferences.getString("fadeintime2", "10000")));

            if (sharedpreferences.getString("alarmRepeatPref", "true").equalsIgnoreCase("false")) {
                Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntent.cancel();

                editor.putString("alarm2switch", "off");
                editor.commit();

                //Cancel the alarm
                WildAlarmActivity.CancelAlarmNotif();
            }

        } else if (this.alarmNumber.equalsIgnoreCase("3")) {
            autoDismissTime = Integer.parseInt(sharedpreferences.getString("autodismisstime3", "10000"));
            fadeInTime = Integer.parseInt(sharedpreferences.getString("fadeintime3", "10000"));

            if (sharedpreferences.getString("alarmRepeatPref", "true").equalsIgnoreCase("false")) {
                Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntent.cancel();

                editor.putString("alarm3switch", "off");
                editor.commit();

                //Cancel the alarm
                WildAlarmActivity.CancelAlarmNotif();
            }
        }

        if (chosenAlarmTone != null) {
            // An alarm that is already sounding is stopped rather than started a second time, and
            // stopPlaying also stops the service.
            if (AutoDismissRunning) {
                stopPlaying();

            } else if (!chosenAlarmTone.isEmpty()) {

                chosenAlarmUri = Uri.parse(chosenAlarmTone);

                // Must come before vibrations(), because stopMediaPlayer cancels the vibrator
                // while releasing any earlier player.
                stopMediaPlayer();
                mp = new MediaPlayer();

                if (vibration != 0) {
                    vibrations();
                }

                // The stream type has to be set before setDataSource and prepare so that playback
                // follows the alarm volume.
                mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                try {
                    mp.setDataSource(getApplicationContext(), chosenAlarmUri);
                    mp.prepare();
                } catch (IOException e) {
                    // A tone that cannot be loaded leaves mp null, so the next fallback tone is tried.
                    e.printStackTrace();
                    mp.release();
                    mp = null;
                }

                // Fallback chain: the chosen tone, then the default alarm, default ringtone and
                // default notification tones. If none can be loaded, playback is stopped and a
                // toast is shown.
                if (mp != null) {
                    mp.setLooping(true);

                    // Set before play so that the fade timer and updateVolume see the alarm as
                    // running.
                    AutoDismissRunning = true;
                    play(fadeInTime);
                    Log.d(TAG, "onReceive: Alarm 1 is playing");

                    AutoDismiss();
                } else {
                    chosenAlarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

                    stopMediaPlayer();
                    mp = new MediaPlayer();

                    mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                    try {
                        mp.setDataSource(getApplicationContext(), chosenAlarmUri);
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mp.release();
                        mp = null;
                    }

                    if (mp != null) {
                        mp.setLooping(true);

                        AutoDismissRunning = true;
                        play(fadeInTime);
                        Log.d(TAG, "onReceive: Alarm 1 is playing");

                        AutoDismiss();
                    } else {
                        chosenAlarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

                        stopMediaPlayer();
                        mp = new MediaPlayer();

                        mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                        try {
                            mp.setDataSource(getApplicationContext(), chosenAlarmUri);
                            mp.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mp.release();
                            mp = null;
                        }

                        if (mp != null) {
                            mp.setLooping(true);

                            AutoDismissRunning = true;
                            play(fadeInTime);
                            Log.d(TAG, "onReceive: Alarm 1 is playing");

                            AutoDismiss();
                        } else {
                            chosenAlarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            stopMediaPlayer();
                            mp = new MediaPlayer();

                            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                            try {
                                mp.setDataSource(getApplicationContext(), chosenAlarmUri);
                                mp.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                mp.release();
                                mp = null;
                            }

                            if (mp != null) {
                                mp.setLooping(true);

                                AutoDismissRunning = true;
                                play(fadeInTime);
                                Log.d(TAG, "onReceive: Alarm 1 is playing");

                                AutoDismiss();
                            } else {

                                // Nothing could be prepared, so vibration is cancelled, the
                                // notification is removed and the service is stopped.
                                stopPlaying();
                                Log.i(TAG, "onStartCommand: Mediaplayer == null!!!");

                                Toast toast = Toast.makeText(this, "No alarm tone has been selected", Toast.LENGTH_LONG);
                                View view = toast.getView();
                                view.getBackground().setColorFilter(getResources().getColor(R.color.blackshade), PorterDuff.Mode.SRC_IN);  //changes toast background
                                TextView text = view.findViewById(android.R.id.message);  //Toast text id
                                text.setTextColor(getResources().getColor(R.color.lightblue));
                                text.setTypeface(null, Typeface.BOLD);
                                toast.show();
                            }
                        }
                    }
                }
            }
        }

        // AlarmCancel is launched directly only on P and below, with the auto-dismiss time passed
        // as a string extra that it parses itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Log.d(TAG, "startAlarm: versioncodes= " + Build.VERSION.SDK_INT);

            Intent cancelactivity = new Intent(Intent.ACTION_MAIN);
            cancelactivity.putExtra("dismisstime", String.valueOf(autoDismissTime));
            cancelactivity.setComponent(new ComponentName(this, AlarmCancel.class));
            // NEW_TASK is required to start an activity from a service. SINGLE_TOP reuses a screen
            // already on top, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            cancelactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            startActivity(cancelactivity);
        }

        if (mp != null) {
            // Set only when a player was prepared. Returning true marks the error as handled, so
            // the player does not also report completion.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.d(TAG, "onError: Error while trying to play audio");
                    stopPlaying();

                    return true;
                }
            });
        }
    }

    /**
     * Starts the prepared player and fades it in over fadeTime ms. A positive fadeTime starts at
     * step 0, and a timer adds one step every fadeTime / 100 ms until it reaches 100; zero or a
     * negative value starts at full volume. Example: 10000 ms gives a 100 ms period and reaches
     * full volume after 100 ticks, about 10 s. If the sound preference is not "on", the player is
     * never started, so only vibration runs.
     */
    public void play(int fadeTime) {

        int duration = fadeTime;

        if (duration > 0) {
            iVolume = INT_VOLUME_MIN;
        } else {
            iVolume = INT_VOLUME_MAX;
        }

        if (sound.equalsIgnoreCase("on")) {
            updateVolume(0);

            Log.d(TAG, "play: fade duration = " + duration);

            if (!mp.isPlaying()) mp.start();
            if (duration > 0) {
                // Daemon timer thread, so it does not keep the process alive. It cancels itself at
                // full volume or once the alarm stops.
                final Timer timer = new Timer(true);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        if (AutoDismissRunning) {
                            updateVolume(1);

                            Log.d(TAG, "run: volume = " + iVolume);

                            if (iVolume == INT_VOLUME_MAX) {
                                timer.cancel();
                                timer.purge();
                            }
                        } else {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };
                int delay = duration / INT_VOLUME_MAX;
                // A fade shorter than 100 ms gives delay 0, which is raised to 1 ms because Timer
                // rejects a period of 0.
                timer.schedule(timerTask, delay == 0 ? 1 : delay, delay == 0 ? 1 : delay);
            }
        }
    }

    /**
     * Adds change to the fade step, clamps it to 0..100 and maps it to gain as 1 - ln(100 - step)
     * / ln(100). Examples: step 0 gives 0, step 50 about 0.15, step 90 gives 0.5 and step 99 gives
     * 1. At step 100, ln(0) is negative infinity, so the result is infinity and the clamp below
     * brings it to 1.0.
     */
    private void updateVolume(int change) {

        iVolume = iVolume + change;

        if (iVolume < 0) {
            iVolume = 0;
        } else if (iVolume > INT_VOLUME_MAX) {
            iVolume = INT_VOLUME_MAX;
        }
        float volume = (float) (1 - (Math.log(INT_VOLUME_MAX - iVolume) / Math.log(INT_VOLUME_MAX)));

        // Sets the minimum and maximum volumes
        if (volume < FLOAT_VOLUME_MIN) {
            volume = FLOAT_VOLUME_MIN;
        } else if (volume > FLOAT_VOLUME_MAX) {
            volume = FLOAT_VOLUME_MAX;
        }

        // mp is null after a stop, so gain is only applied while running. The fade timer calls
        // this from its own thread: the lock keeps a stop from releasing mp between check and call.
        synchronized (AlarmService.class) {
            if (AutoDismissRunning) {
                mp.setVolume(volume, volume);
            }
        }
    }

    /**
     * Posts a stop on the main-thread handler autoDismissTime ms later. stopPlaying or
     * stopMediaPlayer remove it early by clearing the handler's callbacks.
     */
    private void AutoDismiss() {
        //automatically turn off alarm after some time
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopPlaying();
                AutoDismissRunning = false;
            }
        }, autoDismissTime);
    }

    /**
     * Full stop: cancels notification 111 and vibration, drops the pending auto-dismiss, releases
     * the player and stops the service. Lowering the flag inside the class lock waits out any
     * updateVolume call that is setting the volume, so mp is not released under it.
     */
    public void stopPlaying() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(111);

        vibrator.cancel();

        Log.d(TAG, "stopPlaying: Timer has run out");

        if (AutoDismissRunning) {
            handler.removeCallbacksAndMessages(null);
        }
        synchronized (AlarmService.class) {
            AutoDismissRunning = false;
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        stopSelf();
    }

    /**
     * Static entry for AlarmCancel; startAlarm also calls it to release an earlier player. Unlike
     * stopPlaying, it neither cancels the notification nor stops the service. vibrator must already have been set by startAlarm.
     */
    public static void stopMediaPlayer() {

        vibrator.cancel();

        if (AutoDismissRunning) {
            handler.removeCallbacksAndMessages(null);
        }
        synchronized (AlarmService.class) {
            AutoDismissRunning = false;
        }

        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * Maps the vibration preference to a pulse length: 1 gives 50 ms, 2 gives 200 ms and 3 gives
     * 600 ms, while any other value keeps 50 ms.
     */
    private void vibrations() {

        int mInterval = 50;
        switch (vibration) {
            case 0: {
            }
            break;
            case 1: {
                mInterval = 50;
                Log.d(TAG, "vibrations: " + mInterval);
            }
            break;
            case 2: {
                mInterval = 200;
                Log.d(TAG, "vibrations: " + mInterval);
            }
            break;
            case 3: {
                mInterval = 600;
                Log.d(TAG, "vibrations: " + mInterval);
            }
            break;
        }

        // Pairs of pause and vibration length
        long[] VPattern = new long[]{500, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval,
                500, mInterval,
                1000, mInterval,
                500, mInterval};

        // Repeat index 3 restarts the pattern at its second vibration once it ends, so it keeps
        // running until a stop calls cancel().
        vibrator.vibrate(VPattern, 3);
    }

}
