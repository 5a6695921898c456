/*
 * Handles every broadcast the app schedules through AlarmManager, plus the boot-completed
 * broadcast, and routes each one by its "requestcode" extra. The codes are "100" for a
 * reality-check reminder, "200" for the morning dream-journal reminder, and "1" to "3" for the
 * three timed alarms. On boot it re-posts the ongoing status notifications and re-registers each
 * enabled reminder and alarm from the string preferences, because registered alarms do not survive
 * a reboot. From Android M on the alarms are one-shot, so the "100" and "200" branches, and the
 * alarm branch when repeats are on, schedule their own next run. Before M, setRepeating calls made
 * at boot renew themselves. The notificationManager field is assigned at the start of onReceive
 * and is the one DeleteAllRcChannels uses.
 */
package studio.alvifen.lucidlevelup;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver
{

    private static final String TAG = "AlarmReceiver";
    /**
     * Channel id for the ongoing WILD-alarm status notification that the boot branch posts; it is
     * public, unlike the other channel ids.
     */
    public static final String CHANNEL_ID_WILD = "Wild Alarm on";
    /**
     * Assigned at the top of every onReceive call; DeleteAllRcChannels reads it, so that method
     * depends on onReceive having assigned it first.
     */
    NotificationManager notificationManager;
    /**
     * Channel used on Android O and later for the silent reality-check notification posted when
     * sound is off; DeleteAllRcChannels leaves this one in place.
     */
    private static final String CHANNEL_ID = "Notifications";
    /**
     * CHANNEL_ID_DEFAULT and the three ids after it are the sound/vibration channels that
     * DeleteAllRcChannels removes before each reality check; CHANNEL_ID_DEFAULT also names the
     * channel of rcNotificationBuilder.
     */
    private static final String CHANNEL_ID_DEFAULT = "LucidsoundOnVibOn";
    private static final String CHANNEL_ID_SOUNDOFFVIBOFF = "LucidDND";
    private static final String CHANNEL_ID_SOUNDOFFVIBON = "LucidsoundOffVibrateOn";
    private static final String CHANNEL_ID_SOUNDONVIBOFF = "LucidsoundOnVibOff";
    /**
     * Created with low importance each time the "200" branch posts the journal reminder.
     */
    private static final String CHANNEL_ID_JOURNAL = "Dream Journal";
    /**
     * Created on boot when All Day Awareness is on.
     */
    private static final String CHANNEL_ID_ADA = "All Day Awareness";






    /**
     * The checks run in a fixed order: the stop-alarm extra first (it returns at once), then the
     * boot action, then the request code. A boot broadcast, which carries no request code,
     * therefore never reaches the request branches.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // All settings are stored as strings in the default shared preferences, so switches are
        // compared to "on"/"off" case-insensitively and numbers are parsed here.
        SharedPreferences alarmPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        Log.d(TAG, "onReceive: AlarmReceiver class has been triggered!");

        // Body text of the reality-check notification, shared by the silent O+ path and the pre-O
        // path.
        String rcMessage = alarmPrefs.getString("rcmessage", "Are You Dreaming?");


        String rcRequest = intent.getStringExtra("requestcode");
        // Intents without the extra, such as the boot broadcast, get "000". That value matches
        // none of the request branches, so such an intent does nothing unless it is the boot
        // action.
        if (rcRequest == null) {
            rcRequest = "000";
            Log.d(TAG, "onReceive: Check Request equals NULL!");
        }

        String stopAlarm = intent.getStringExtra("stopalarm");
        // A "stopalarm" extra only stops AlarmService's playback and removes notification 111,
        // then returns before any alarm is scheduled or any notification is posted.
        if (stopAlarm != null && stopAlarm.equalsIgnoreCase("stopalarm")) {
            AlarmService.stopMediaPlayer();
            if (notificationManager != null) {
                notificationManager.cancel(111);
            }
            return;
        }



        //Init alarm switch prefs
        String alarm1Pref = alarmPrefs.getString("alarm1switch", "off");
        String alarm2Pref = alarmPrefs.getString("alarm2switch", "off");
        String alarm3Pref = alarmPrefs.getString("alarm3switch", "off");
        String notificationsBool = alarmPrefs.getString("notificationsbool", "off");
        String adaBool = alarmPrefs.getString("ada","off");
        String vibPref = alarmPrefs.getString("vibtoggle","on");
        String soundPref = alarmPrefs.getString("soundtoggle","on");
        // Reality-check window bounds as HH:mm:ss strings: timeafterprefs is the start and
        // timebeforeprefs the end, so with the defaults a check is shown only between 08:00:00 and
        // 20:00:00.
        String timeBeforePref = alarmPrefs.getString("timebeforeprefs","20:00:00");
        String timeAfterPref = alarmPrefs.getString("timeafterprefs","08:00:00");
        // Repeat interval in milliseconds, stored as a string; "3600000" is one hour. Text that is
        // not an int falls back to that same hour, e.g. "abc", or "5000000000", which exceeds
        // Integer.MAX_VALUE.
        String pRepeatTime = alarmPrefs.getString("repeatimepref", "3600000");
        int rcRepeatTime;
        try {
            rcRepeatTime = Integer.parseInt(pRepeatTime);
        } catch (NumberFormatException nfe){
            Log.d(TAG, "onReceive: caught nfe = " + nfe);
            rcRepeatTime = 3600000;  //60 minutes
        }
        // Journal reminder switch and time, default 06:00. The hour and minute are later passed to
        // parseInt without a catch, so they must hold numeric strings.
        String journalBool = alarmPrefs.getString("notificationjournalbool","off");
        String journalHour = alarmPrefs.getString("chour","06");
        String journalMinute = alarmPrefs.getString("cminute","00");


        // Rebuilds every notification and alarm the app needs after a restart. Each block is
        // independent and runs only when its own switch is "on".
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {

            Log.d(TAG, "BOOT_COMPLETED action has been received.");


            //All Day Awareness Receiver Restart
            if (adaBool.equalsIgnoreCase("on")) {
                // Ongoing, silent status notification with id 999; reusing the fixed id means a
                // second boot broadcast replaces it rather than adding another.
                Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
                Notification adaNotification = builder.setContentTitle("All Day Awareness")
                        .setContentText("Be aware, examine your state & surroundings.")
                        .setTicker("ADA")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(true)
                        .setSound(null)
                        .build();

                // Notification channels exist only from Android O. Low importance with no sound,
                // lights or vibration keeps this status notification quiet.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    builder.setChannelId(CHANNEL_ID_ADA);
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_ADA, "ADA.", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                notificationManager.notify(999, adaNotification);
            }


            //RC Receiver Restart
            if (notificationsBool.equalsIgnoreCase("on"))
            {
                Log.d(TAG, "onReceiveBOOT: Notifications on boot triggered");


                // With "randomize" on, the first delay after boot is drawn from 180,000 to
                // 21,779,999 ms, that is from 3 minutes to just under 6 h 3 min. Only this boot
                // scheduling randomizes; the "100" branch reschedules with the stored interval.
                String randomize = alarmPrefs.getString("randomize","off");
                if (randomize.equalsIgnoreCase("on"))
                {
                    rcRepeatTime = new Random().nextInt(21600000) + 180000;
                    Log.d(TAG, "onReceive: rcRepeat Time has been randomized");
                }

                Intent rcReceiverIntent;
                AlarmManager am;
                PendingIntent pi;
                Calendar notifyCal;
                // From M on the reminder is a one-shot setAndAllowWhileIdle alarm, which may fire
                // during Doze, and the "100" branch then sets the next one. Before M a single
                // setRepeating call covers every later run, so the "100" branch does not
                // reschedule there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                   Log.d(TAG, "Alarm Receiver: Set & allow while idle triggered");

                    am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    rcReceiverIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    rcReceiverIntent.putExtra("requestcode", "100");
                    notifyCal = Calendar.getInstance();
                    // Same component and request code 100 with FLAG_UPDATE_CURRENT yield the same
                    // PendingIntent each time. A new alarm therefore replaces any pending
                    // reality-check alarm instead of adding a second.
                    pi = PendingIntent.getBroadcast(context.getApplicationContext(), 100, rcReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Example: with the default 3600000 the first check fires one hour after this
                    // boot handling runs.
                    notifyCal.add(Calendar.MILLISECOND, rcRepeatTime);
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), pi);
                }
                else
                {
                    rcReceiverIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    rcReceiverIntent.putExtra("requestcode", "100");
                    pi = PendingIntent.getBroadcast(context.getApplicationContext(), 100, rcReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifyCal = Calendar.getInstance();
                    notifyCal.add(Calendar.MILLISECOND, rcRepeatTime);  // add the recurring time to the calendar;
                    am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   //initiate AM
                    am.setRepeating(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), rcRepeatTime, pi);

                }


            }


            //Dream Journal Receiver Restart
            if (journalBool.equalsIgnoreCase("on"))
            {
                Log.d(TAG, "onReceiveBOOT: Journal notification on boot triggerd");

                Intent journalReceiverIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);

                journalReceiverIntent.putExtra("requestcode", "200");
                // Request code 200 identifies the journal reminder the same way 100 does for
                // reality checks, so rescheduling replaces the pending one.
                PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 200, journalReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar notifyCal = Calendar.getInstance();
                notifyCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(journalHour));
                notifyCal.set(Calendar.MINUTE, Integer.parseInt(journalMinute));
                notifyCal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                // Pushes the reminder to tomorrow when the set time is not later than now. For
                // 06:00 at 07:15, 6<=7 and 0<=15 hold, so 24 h are added. For 06:30 at 06:10,
                // 30<=10 fails and 6<6 fails, so it stays at 06:30 today. At exactly 06:00 the
                // equal minute also means tomorrow.
                if ((Integer.parseInt(journalHour) <= hour) && (Integer.parseInt(journalMinute) <= minute))
                    notifyCal.add(Calendar.HOUR, 24);
                else if (Integer.parseInt(journalHour) < hour)
                {
                    notifyCal.add(Calendar.HOUR, 24);
                }

                AlarmManager am2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // On M+ a one-shot that the "200" branch renews after it fires; before M a daily
                // setRepeating that needs no renewal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                   Log.d(TAG, "Alarm Receiver: Set & allow while idle triggered (Journal)");

                    am2.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), pi);
                }
                else
                {
                    am2.setRepeating(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY , pi);
                }
            }

            
            //Alarms Receiver Restart
            if (alarm1Pref.equalsIgnoreCase("on") || alarm2Pref.equalsIgnoreCase("on") || alarm3Pref.equalsIgnoreCase("on"))
            {

                Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext());
                Notification alarmNotification = notificationBuilder.setContentTitle("WILD Alarm On")
                        .setContentText("Lucidity awaits")
                        .setTicker("Alarm Set")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(true)
                        .setSound(null)
                        .build();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // The WILD channel is deleted and created again with these settings on every
                    // boot that has an alarm on.
                    notificationManager.deleteNotificationChannel(CHANNEL_ID_WILD);

                    notificationBuilder.setChannelId(CHANNEL_ID_WILD);
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_WILD, "WILD Alarm On", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                notificationManager.notify(350, alarmNotification);

                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                // Any stored value other than "false" (case-insensitive), including the default
                // "true", leaves the alarms repeating.
                Boolean alarmRepeats = true;
                String alarmRepeatPref = alarmPrefs.getString("alarmRepeatPref", "true");
                if (alarmRepeatPref.equalsIgnoreCase("false"))
                {
                    alarmRepeats = false;
                }

                if (alarm1Pref.equalsIgnoreCase("on"))
                {
                    Intent alarm1Intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    alarm1Intent.putExtra("requestcode", "1");

                    // hour1 and minute1 must be numeric strings: parseInt throws on anything else,
                    // and requireNonNull throws if a null was stored.
                    int alarm1Hour = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("hour1", "03")));
                    int alarm1Minute = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("minute1","30")));

                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 1, alarm1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar notifyCal = Calendar.getInstance();

                    notifyCal.set(Calendar.HOUR_OF_DAY, alarm1Hour);
                    notifyCal.set(Calendar.MINUTE, alarm1Minute);
                    notifyCal.set(Calendar.SECOND, 0);

                    // With the default 03:30, now 02:50 gives 03:30 today, and now 03:30 or later
                    // gives tomorrow. This rule also means the alarm branch, running at 03:30 when
                    // alarm 1 fires, puts the next one a day later.
                    if ((alarm1Hour <= hour) && (alarm1Minute <= minute))
                    {
                        notifyCal.add(Calendar.HOUR, 24);
                    }
                    else if (alarm1Hour < hour)
                    {
                        notifyCal.add(Calendar.HOUR, 24);
                    }
                    else
                    {
                        Log.d(TAG, "setAlarm1: no time has been added");
                    }


                    // Repeating alarms on M+ are exact one-shots renewed by the "1"/"2"/"3"
                    // branch; before M, setRepeating with INTERVAL_DAY renews itself. A
                    // non-repeating alarm is a plain set and fires once.
                    if (alarmRepeats)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), pi);
                        }
                        else
                        {
                            am.setRepeating(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
                        }
                    }
                    else
                    {
                        am.set(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), pi);
                    }

                }

                // Alarm 2 follows the same steps as alarm 1, with request code 2 and a default of
                // 04:30.
                if (alarm2Pref.equalsIgnoreCase("on"))
                {
                    Intent alarm2Intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    alarm2Intent.putExtra("requestcode", "2");

                    int alarm2Hour = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("hour2", "04")));
                    int alarm2Minute = Integer.parseInt(alarmPrefs.getString("minute2", "30"));

                    PendingIntent pi2 = PendingIntent.getBroadcast(context.getApplicationContext(), 2, alarm2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar notifyCal2 = Calendar.getInstance();
                    notifyCal2.set(Calendar.HOUR_OF_DAY, alarm2Hour);
                    notifyCal2.set(Calendar.MINUTE, alarm2Minute);
                    notifyCal2.set(Calendar.SECOND, 0);

                    // Same tomorrow-or-today rule as alarm 1: at 04:10 the default 04:30 stays
                    // today, while at 04:45 it moves to tomorrow.
                    if ((alarm2Hour <= hour) && (alarm2Minute <= minute))
                    {
                        notifyCal2.add(Calendar.HOUR, 24);
                    }
                    else if (alarm2Hour < hour)
                    {
                        notifyCal2.add(Calendar.HOUR, 24);
                    }
                    else
                    {
                        Log.d(TAG, "setAlarm2: no time has been added");
                    }

                    if (alarmRepeats)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal2.getTimeInMillis(), pi2);
                        }
                        else
                        {
                            am.setRepeating(AlarmManager.RTC_WAKEUP, notifyCal2.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi2);
                        }
                    }
                    else
                    {
                        am.set(AlarmManager.RTC_WAKEUP, notifyCal2.getTimeInMillis(), pi2);
                    }

                }

                // Alarm 3 follows the same steps, with request code 3 and a default of 05:30.
                if (alarm3Pref.equalsIgnoreCase("on"))
                {
                    Intent alarm3Intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    alarm3Intent.putExtra("requestcode", "3");

                    int alarm3Hour = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("hour3", "05")));
                    int alarm3Minute = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("minute3","30")));

                    PendingIntent pi3 = PendingIntent.getBroadcast(context.getApplicationContext(), 3, alarm3Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar notifyCal3 = Calendar.getInstance();
                    notifyCal3.set(Calendar.HOUR_OF_DAY, alarm3Hour);
                    notifyCal3.set(Calendar.MINUTE, alarm3Minute);
                    notifyCal3.set(Calendar.SECOND, 0);

                    if ((alarm3Hour <= hour) && (alarm3Minute <= minute))
                    {
                        notifyCal3.add(Calendar.HOUR, 24);
                    }
                    else if (alarm3Hour < hour)
                    {
                        notifyCal3.add(Calendar.HOUR, 24);
                    }
                    else
                    {
                        Log.d(TAG, "setAlarm3: no time has been added");
                    }

                    // Same choice between exact one-shot, daily repeating and single set as for
                    // the first two alarms.
                    if (alarmRepeats)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal3.getTimeInMillis(), pi3);
                        }
                        else
                        {
                            am.setRepeating(AlarmManager.RTC_WAKEUP, notifyCal3.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi3);
                        }
                    }
                    else
                    {
                        am.set(AlarmManager.RTC_WAKEUP, notifyCal3.getTimeInMillis(), pi3);
                    }

                }

            }


        }




        else if (rcRequest.equalsIgnoreCase("100"))
        {


            // Reality-check tick: on M+ it first schedules the next tick, then posts a
            // notification only if the current time of day lies inside the configured window.
            Date afterDate;
            Date beforeDate;

            try {
                // SimpleDateFormat fills the missing date with 1 January 1970, so the three times
                // land on the same reference day. Adding one day to each keeps them aligned, and
                // the comparison uses the time of day only.
                afterDate = new SimpleDateFormat("HH:mm:ss").parse(timeAfterPref);
                Calendar calAfter = Calendar.getInstance();
                calAfter.setTime(afterDate);
                calAfter.add(Calendar.DATE, 1);

                beforeDate = new SimpleDateFormat("HH:mm:ss").parse(timeBeforePref);
                Calendar calBefore = Calendar.getInstance();
                calBefore.setTime(beforeDate);
                calBefore.add(Calendar.DATE, 1);

                Calendar calNow = Calendar.getInstance();
                // Formatting now and parsing it back drops today's date and leaves only HH:mm:ss
                // on the reference day, matching the two bounds.
                String timeNow = new SimpleDateFormat("HH:mm:ss").format(calNow.getTime());
                Date dNow = new SimpleDateFormat("HH:mm:ss").parse(timeNow);
                Calendar calCompareTime = Calendar.getInstance();
                calCompareTime.setTime(dNow);
                calCompareTime.add(Calendar.DATE, 1);

                Log.d(TAG, "onReceive: time before = " + calBefore.getTime());
                Log.d(TAG, "onReceive: time after = " + calAfter.getTime());
                Date compareTime = calCompareTime.getTime();
                Log.d(TAG, "onReceive: time right now is " + compareTime);


                // The reschedule runs before the window check, so the chain keeps ticking through
                // the hours outside the window. With a one-hour interval, a tick at 22:00 posts
                // nothing but still sets one for 23:00.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {

                    Log.d(TAG, "Alarm Receiver: Set & allow while idle triggered");

                    AlarmManager amIdle = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent rcReceiverIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    rcReceiverIntent.putExtra("requestcode", "100");
                    Calendar notifyCal = Calendar.getInstance();
                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 100, rcReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    notifyCal.add(Calendar.MILLISECOND, (rcRepeatTime));
                    amIdle.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), pi);

                }


                // Both bounds are exclusive and the window does not wrap past midnight. With
                // 08:00:00 and 20:00:00, a tick at 12:00:00 posts and one at exactly 08:00:00 does
                // not. A start later than the end, such as 22:00:00 to 06:00:00, matches no time.
                if(compareTime.after(calAfter.getTime()) && compareTime.before(calBefore.getTime()))
                {
                    Log.d(TAG, "onReceive: time frame is met ");
                    // Tapping opens MainActivity, with the parent chain declared for it placed
                    // before it in the task stack.
                    Intent playReceivedIntent = new Intent(context, MainActivity.class);

                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                    taskStackBuilder.addParentStack(MainActivity.class);
                    taskStackBuilder.addNextIntent(playReceivedIntent);
                    PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                    //Deletes all RC channels
                    DeleteAllRcChannels();


                    Uri notificationSound;
                    // The preference holds either "default", meaning the system notification
                    // sound, or a URI string. The result is then set to null when sound is
                    // switched off, which selects the silent path on O+.
                    String notificationSoundPref = alarmPrefs.getString("notificationSound", "default");
                    if (notificationSoundPref.equalsIgnoreCase("default"))
                    {
                        notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Log.d(TAG, "onReceive: Uri (default)= " + notificationSound);
                    }
                    else
                    {
                        notificationSound = Uri.parse(notificationSoundPref);
                        Log.d(TAG, "onReceive: Uri (custom)= " + notificationSound);
                    }

                    //sound off
                    if (soundPref.equalsIgnoreCase("off"))
                    {
                        notificationSound = null;
                    }

                    //vibrate off
                    long vibDuration = 1000; //default vibrate
                    // vibDuration is used only on the pre-O path, where it serves as both the
                    // delay and the length of a single buzz.
                    if (vibPref.equalsIgnoreCase("off")) {
                        vibDuration = 0;
                    }


                    // Built against CHANNEL_ID_DEFAULT; on the pre-O path it becomes the posted
                    // notification, and there the channel id has no effect.
                    NotificationCompat.Builder rcNotificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID_DEFAULT);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {

                        Log.d(TAG, "onReceive: service");

                        // Vibrates directly instead of through a channel. The waveform {1000,
                        // 1000} with repeat -1 waits one second, buzzes for one second and does
                        // not loop.
                        if (vibPref.equalsIgnoreCase("on")) {
                            Vibrator vibratorService = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            long[] pattern = {1000, 1000};
                            vibratorService.vibrate(VibrationEffect.createWaveform(pattern, -1));
                        }


                        // Without sound, a high-importance notification with id 0 goes on the
                        // "Notifications" channel. Its {0, 0} vibration pattern and null sound
                        // keep the channel quiet, since any buzz was already done above.
                        if (notificationSound == null)
                        {

                            Intent cancelIntent = new Intent(context.getApplicationContext(), MainActivity.class);
                            TaskStackBuilder taskStackBuilder2 = TaskStackBuilder.create(context.getApplicationContext());
                            taskStackBuilder2.addParentStack(MainActivity.class);
                            taskStackBuilder2.addNextIntent(cancelIntent);
                            PendingIntent cancelPing = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                            NotificationCompat.Builder notificationBuilderCancel = new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("Reality Check")
                                    .setContentText(rcMessage)
                                    .setAutoCancel(true)
                                    .setVibrate(new long[]{0, 0})
                                    .setSound(null)
                                    .setStyle(new NotificationCompat.BigTextStyle())
                                    .setContentIntent(cancelPing);


                            // This local variable shadows the field with the application context's
                            // notification manager.
                            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                    .build();

                            // The channel name is what the system settings list for this channel.
                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Please adjust settings within app", NotificationManager.IMPORTANCE_HIGH);
                            notificationChannel.setVibrationPattern(new long[]{0, 0});
                            notificationChannel.setSound(null, audioAttributes);
                            notificationChannel.setLightColor(Color.BLUE);
                            notificationManager.createNotificationChannel(notificationChannel);

                            notificationManager.notify(0, notificationBuilderCancel.build());



                        }
                        else
                        {
                            //ForegroundService
                            Intent serviceIntent = new Intent(context.getApplicationContext(), SoundService.class);
                            // With a sound, playback goes to SoundService as a foreground service
                            // that receives the URI as a string; startForegroundService exists
                            // from O, which this branch guarantees.
                            serviceIntent.setAction(SoundService.ACTION_START_PLAYBACK);
                            serviceIntent.putExtra(SoundService.EXTRA_SOUND_URI, notificationSound.toString());
                            context.getApplicationContext().startForegroundService(serviceIntent);

                            // A service PendingIntent carrying ACTION_STOP_PLAYBACK becomes the
                            // delete intent of rcNotificationBuilder, so it runs when a
                            // notification built from that builder is dismissed.
                            Intent stopIntent = new Intent(context.getApplicationContext(), SoundService.class);
                            stopIntent.setAction(SoundService.ACTION_STOP_PLAYBACK);
                            rcNotificationBuilder.setDeleteIntent(PendingIntent.getService(context.getApplicationContext(), 0, stopIntent, 0));
                        }

                    } else
                    {
                          //PENDING INTENT LEGACY
                          PendingIntent legacyIntent = taskStackBuilder.getPendingIntent(100, PendingIntent.FLAG_UPDATE_CURRENT);
                          // Before O, sound and vibration go on the notification itself.
                          // FLAG_AUTO_CANCEL removes it on tap, and the fixed id 100 makes each
                          // check replace the previous one.
                          Notification rcNotification = rcNotificationBuilder.setContentTitle("Reality Check")
                                .setPriority(Notification.PRIORITY_MAX)
                                .setContentText(rcMessage)
                                .setTicker(rcMessage)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentIntent(legacyIntent)
                                .setVibrate(new long[]{vibDuration,vibDuration})
                                .setSound(notificationSound)
                                .build();



                        rcNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        if (notificationManager != null) {
                            notificationManager.notify(100, rcNotification);
                        }


                    }



                }
                else
                {
                    // Outside the window nothing is posted; on M+ the next tick is already
                    // scheduled.
                    Log.d(TAG, "onReceive: time frame is not met");
                }



            } catch (ParseException e)
            {
                // A malformed timeafterprefs or timebeforeprefs only prints the stack trace. Both
                // parses come before the M+ reschedule, so a parse failure also means no next tick
                // is set.
                e.printStackTrace();
            }








        }
        else if (rcRequest.equalsIgnoreCase("200"))
        {

            Log.d(TAG, "onReceive: Journal Morning notification has been triggered");

            // Tapping opens JournalEntry, with the parent chain declared for DreamJournal placed
            // before it in the task stack.
            Intent data = new Intent(context, JournalEntry.class);

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addParentStack(DreamJournal.class);
            taskStackBuilder.addNextIntent(data);
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(200, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder journalBuilder = new Notification.Builder(context);

            // On M+ the next day's reminder is scheduled here, before posting, using the same time
            // rule as the boot branch. Before M, the daily setRepeating set at boot needs no
            // renewal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                Log.d(TAG, "Alarm Receiver: Set & allow while idle triggered (Journal)");
                Intent journalReceiverIntent = new Intent(context.getApplicationContext(), AlarmReceiver.class);

                journalReceiverIntent.putExtra("requestcode", "200");
                PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 200, journalReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar notifyCal = Calendar.getInstance();
                notifyCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(journalHour));
                notifyCal.set(Calendar.MINUTE, Integer.parseInt(journalMinute));
                notifyCal.set(Calendar.SECOND, 0);

                Calendar now = Calendar.getInstance();
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                // When it fires at the default 06:00, hour and minute both match, so the next
                // reminder lands at 06:00 tomorrow.
                if ((Integer.parseInt(journalHour) <= hour) && (Integer.parseInt(journalMinute) <= minute))
                    notifyCal.add(Calendar.HOUR, 24);
                else if (Integer.parseInt(journalHour) < hour)
                {
                    notifyCal.add(Calendar.HOUR, 24);
                }

                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), pi);

                Log.d(TAG, "onReceive: Journal notification has been set again (<API 23)");

            }



            // Silent, low-priority reminder whose title and text come from string resources.
            Notification journalNotification = journalBuilder.setContentTitle(context.getString(R.string.notification_dreamjournal))
                    .setContentText(context.getString((R.string.notificationdjrecall)))
                    .setTicker(context.getString((R.string.notificationdjrecall)))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .build();

            // The journal channel is created on each post from O on, with low importance and no
            // sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                journalBuilder.setChannelId(CHANNEL_ID_JOURNAL);
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_JOURNAL, "Morning Journal Reminder", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Auto-cancel removes it on tap; id 200 makes a later reminder replace an unread one.
            journalNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(200, journalNotification);

        }

        else if (rcRequest.equalsIgnoreCase("1") || rcRequest.equalsIgnoreCase("2") || rcRequest.equalsIgnoreCase("3"))
        {

            // The ringing is left to AlarmService, started as a foreground service and told
            // through "alarmnumber" which alarm fired.
            Intent alarmServiceIntent = new Intent(context, AlarmService.class);
            alarmServiceIntent.putExtra("alarmnumber", rcRequest);
            ContextCompat.startForegroundService(context, alarmServiceIntent);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);

            Boolean alarmRepeats = true;
            String alarmRepeatPref = alarmPrefs.getString("alarmRepeatPref", "true");
            if (alarmRepeatPref.equalsIgnoreCase("false"))
            {
                alarmRepeats = false;
            }

            // On M+ every enabled alarm is re-registered, not only the one that fired.
            // FLAG_UPDATE_CURRENT with the same request code replaces the pending ones, and the
            // time rule yields the same next times. For example, when alarm 1 fires at 03:30,
            // alarm 2 stays at 04:30 today and alarm 1 moves to 03:30 tomorrow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                //Alarm 1
                if (alarm1Pref.equalsIgnoreCase("on"))
                {
                    Intent alarm1Intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    alarm1Intent.putExtra("requestcode", "1");

                    int alarm1Hour = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("hour1", "03")));
                    int alarm1Minute = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("minute1", "30")));

                    PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 1, alarm1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar notifyCal = Calendar.getInstance();

                    notifyCal.set(Calendar.HOUR_OF_DAY, alarm1Hour);
                    notifyCal.set(Calendar.MINUTE, alarm1Minute);
                    notifyCal.set(Calendar.SECOND, 0);

                    if ((alarm1Hour <= hour) && (alarm1Minute <= minute))
                    {
                        notifyCal.add(Calendar.HOUR, 24);
                    }
                    else if (alarm1Hour < hour)
                    {
                        notifyCal.add(Calendar.HOUR, 24);
                    }
                    else
                    {
                        Log.d(TAG, "setAlarm1: no time has been added");
                    }


                    // Only repeating alarms are renewed; a one-time alarm that has fired is not
                    // scheduled again.
                    if (alarmRepeats)
                    {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal.getTimeInMillis(), pi);
                    }

                }

                //Alarm 2
                if (alarm2Pref.equalsIgnoreCase("on"))
                {
                    Intent alarm2Intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    alarm2Intent.putExtra("requestcode", "2");

                    int alarm2Hour = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("hour2", "04")));
                    int alarm2Minute = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("minute2", "30")));

                    PendingIntent pi2 = PendingIntent.getBroadcast(context.getApplicationContext(), 2, alarm2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar notifyCal2 = Calendar.getInstance();
                    notifyCal2.set(Calendar.HOUR_OF_DAY, alarm2Hour);
                    notifyCal2.set(Calendar.MINUTE, alarm2Minute);
                    notifyCal2.set(Calendar.SECOND, 0);

                    if ((alarm2Hour <= hour) && (alarm2Minute <= minute))
                    {
                        notifyCal2.add(Calendar.HOUR, 24);
                    }
                    else if (alarm2Hour < hour)
                    {
                        notifyCal2.add(Calendar.HOUR, 24);
                    }
                    else
                    {
                        Log.d(TAG, "setAlarm2: no time has been added");
                    }

                    if (alarmRepeats)
                    {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal2.getTimeInMillis(), pi2);
                    }

                }

                //Alarm 3
                if (alarm3Pref.equalsIgnoreCase("on"))
                {
                    Intent alarm3Intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                    alarm3Intent.putExtra("requestcode", "3");

                    int alarm3Hour = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("hour3", "05")));
                    int alarm3Minute = Integer.parseInt(Objects.requireNonNull(alarmPrefs.getString("minute3", "30")));

                    PendingIntent pi3 = PendingIntent.getBroadcast(context.getApplicationContext(), 3, alarm3Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar notifyCal3 = Calendar.getInstance();
                    notifyCal3.set(Calendar.HOUR_OF_DAY, alarm3Hour);
                    notifyCal3.set(Calendar.MINUTE, alarm3Minute);
                    notifyCal3.set(Calendar.SECOND, 0);

                    if ((alarm3Hour <= hour) && (alarm3Minute <= minute))
                    {
                        notifyCal3.add(Calendar.HOUR, 24);
                    }
                    else if (alarm3Hour < hour)
                    {
                        notifyCal3.add(Calendar.HOUR, 24);
                    }
                    else
                    {
                        Log.d(TAG, "setAlarm3: no time has been added");
                    }

                    if (alarmRepeats)
                    {
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyCal3.getTimeInMillis(), pi3);
                    }

                }


            } else
            {
                // Before M nothing is rescheduled here; the daily setRepeating registered at boot
                // handles repeats.
                Log.d(TAG, "Notification ERROR: Check request code 000 is triggered :(");
            }

        }

    }


    /**
     * Removes the four sound/vibration reality-check channels on Android O and later and does
     * nothing below O. It uses the notificationManager field that onReceive assigns, and leaves
     * the "Notifications" channel for silent checks in place.
     */
    private void DeleteAllRcChannels()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.deleteNotificationChannel(CHANNEL_ID_SOUNDOFFVIBOFF);
            notificationManager.deleteNotificationChannel(CHANNEL_ID_DEFAULT);
            notificationManager.deleteNotificationChannel(CHANNEL_ID_SOUNDONVIBOFF);
            notificationManager.deleteNotificationChannel(CHANNEL_ID_SOUNDOFFVIBON);
        }
    }
}
