/*
 * Checks reminders and WILD alarms end to end under Robolectric. The settings screens schedule
 * PendingIntents with AlarmManager; the tests then fire those alarms or broadcast straight to
 * AlarmReceiver, and inspect the notifications, started services, media players and vibrator that
 * result. Request codes identify each job: 100 for reality checks, 200 for the journal reminder
 * and 1 to 3 for the alarms. Notifications are read back by id (0, 101, 111, 200, 350 and 999).
 * Settings live as strings in the default SharedPreferences, and several tests reopen a screen to
 * see them restored.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmJobsTest {

    private Context context;
    private SharedPreferences prefs;
    private NotificationManager nm;
    private ShadowAlarmManager alarms;
    private ShadowVibrator vibrator;
    /**
     * Every MediaPlayer created during a test is collected here by the create listener, so the one
     * a service made is the last entry.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        // Every data source reports 60000 ms of audio and prepares with no delay, so a sound ends
        // after 60 s of idled time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // AlarmService keeps its player and running flag in static fields, alive across tests.
        AlarmService.AutoDismissRunning = false;
        AlarmService.mp = null;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The pending alarm for one request code, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(int code) {
        // Skips alarms whose PendingIntent has been canceled, so an alarm that was switched off
        // reads as null; the first live match is returned.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == code && !shadowOf(a.operation).isCanceled()) {
                return a;
            }
        }
        return null;
    }

    private Notification notification(int id) {
        return shadowOf(nm).getNotification(id);
    }

    /** The channel of notification id, which Android 8 and up need to show it; null if none. */
    private NotificationChannel channel(int id) {
        String channelId = notification(id).getChannelId();
        return channelId == null ? null : nm.getNotificationChannel(channelId);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String label(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Intent nextService() {
        // Each call takes one started service off the queue, so a second call after a single start
        // returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** A user's tap toggles the switch, which calls its listener; 1 s lets its animation end. */
    private static void tap(SwitchButton button) {
        button.toggle();
        idle(1000);
    }

    /** Opens a screen from MainActivity's drawer, as the user does. */
    private <T extends Activity> T openFromDrawer(int item, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        shadowOf(main).clearNextStartedActivities();
        // Calls the drawer listener directly instead of tapping the menu view.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        Intent started = shadowOf(main).getNextStartedActivity();
        // Fails here if the pick opened a different screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the intent the drawer started, so any extras it carries arrive
        // as in use.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void pickTime(Button opener, int hour, int minute) {
        opener.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker, and the positive button hands the time to the screen's
        // listener as a user's OK would.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of idle lets the resulting scheduling and switch animation settle.
        idle(1000);
    }

    /** Drags a slider's thumb from x to its far left (x < 0) or far right end. */
    private static void drag(SeekBar bar, float x) {
        // Seek bars clamp the touch position, so x = 10000 lands on the maximum and x = -1 on
        // zero.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** The alarm is at hour:minute, the first such time from now: today if still ahead, else tomorrow. */
    private static void assertNextOccurrence(ShadowAlarmManager.ScheduledAlarm a, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(a.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The time until trigger must lie in (0, 24 h], so a time already past today must have
        // rolled over to tomorrow.
        long ahead = a.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 24 * 3600000L);
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        // idle(0) runs the receiver's posted work without moving the clock.
        idle(0);
    }

    private Intent receiverIntent(String code) {
        // AlarmReceiver tells jobs apart by this string extra, for example "100" for a reality
        // check or "1" for the first WILD alarm.
        return new Intent(context, AlarmReceiver.class).putExtra("requestcode", code);
    }

    @Test
    public void realityCheckSwitchSchedulesItsIntervalAndOffCancels() {
        ToolsActivity tools = openFromDrawer(R.id.openlucidtools, ToolsActivity.class);
        SwitchButton rc = tools.findViewById(R.id.sound_toggle);
        NumberPicker np = tools.findViewById(R.id.numberpicker);
        // Picker value 2 means a two-hour interval, 2 × 3600000 = 7200000 ms, which both the next
        // alarm and the stored pref show.
        np.setValue(2);
        long before = System.currentTimeMillis();
        tap(rc);

        ShadowAlarmManager.ScheduledAlarm a = alarm(100);
        assertNotNull(a);
        assertEquals("100", shadowOf(a.operation).getSavedIntent().getStringExtra("requestcode"));
        // Allows 5 s between reading the clock and the scheduling.
        assertTrue(Math.abs(a.triggerAtTime - before - 7200000) < 5000);
        assertEquals("on", prefs.getString("notificationsbool", null));
        assertEquals("7200000", prefs.getString("repeatimepref", null));
        // Switching on with no window set stores the default window from 08:00 to 20:00.
        assertEquals("08:00:00", prefs.getString("timeafterprefs", null));
        assertEquals("20:00:00", prefs.getString("timebeforeprefs", null));
        assertEquals("off", prefs.getString("randomize", null));

        tap(rc);
        assertNull(alarm(100));
        assertEquals("off", prefs.getString("notificationsbool", null));

        // Value 11 selects a random interval: the stored value falls in [180000, 21780000), that
        // is, from 3 min up to 363 min.
        np.setValue(11);
        tap(rc);
        int random = Integer.parseInt(prefs.getString("repeatimepref", null));
        assertTrue(random >= 180000 && random < 21780000);
        assertEquals("on", prefs.getString("randomize", null));
        assertNotNull(alarm(100));
    }

    @Test
    public void realityCheckInWindowNotifiesSilentlyOrViaSoundServiceOutsideNothing() {
        // A window from midnight to 23:59:59 contains nearly every moment of the day, so the
        // receiver treats now as inside it.
        prefs.edit().putString("timeafterprefs", "00:00:00").putString("timebeforeprefs", "23:59:59")
                .putString("rcmessage", "Look at your hands").putString("soundtoggle", "off").commit();
        // With sound off, the receiver posts notification 0 itself, vibrates and arms the next
        // check.
        send(receiverIntent("100"));
        assertEquals("Look at your hands", text(notification(0)));
        assertNotNull(alarm(100));
        assertTrue(vibrator.isVibrating());

        String tone = "content://media/internal/audio/media/7";
        prefs.edit().putString("soundtoggle", "on").putString("notificationSound", tone).commit();
        // Clearing first proves that the sound path posts no notification 0.
        nm.cancelAll();
        send(receiverIntent("100"));
        assertNull(notification(0));
        Intent start = nextService();
        assertEquals(SoundService.class.getName(), start.getComponent().getClassName());
        assertEquals(tone, start.getStringExtra(SoundService.EXTRA_SOUND_URI));
        // The service is run by hand from the intent the receiver asked to start; startCommand(0,
        // 1) passes flags 0 and start id 1.
        SoundService sound = Robolectric.buildService(SoundService.class, start).create().startCommand(0, 1).get();
        Notification shown = shadowOf(sound).getLastForegroundNotification();
        assertEquals("Reality Check", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Look at your hands", text(shown));
        // idle(0) lets the player start after its zero-delay prepare.
        idle(0);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isReallyPlaying());
        // 61 s of idled time passes the 60 s clip length set in setUp, so playback completes, the
        // service stops itself and a plain notification 101 is left behind.
        idle(61000);
        assertFalse(player.isReallyPlaying());
        assertTrue(shadowOf(sound).isStoppedBySelf());
        assertEquals("Look at your hands", text(notification(101)));
        // NotificationHelper builds the same kind of notification directly from the given title
        // and text.
        Notification.Builder helper = new NotificationHelper(context).getRealitycheckNotification("Reality Check", "Look up");
        assertEquals("Look up", text(helper.build()));

        nm.cancelAll();
        // A zero-length window at noon leaves now outside it, so neither a notification nor the
        // sound service follows.
        prefs.edit().putString("soundtoggle", "off").putString("timeafterprefs", "12:00:00")
                .putString("timebeforeprefs", "12:00:00").commit();
        send(receiverIntent("100"));
        assertNull(notification(0));
        assertNull(nextService());
    }

    @Test
    public void reminderSettingsAreStoredAndShownOnReopen() {
        ActivityController<ToolsActivity> controller = Robolectric.buildActivity(ToolsActivity.class).setup();
        ToolsActivity tools = controller.get();
        pickTime(tools.findViewById(R.id.showtimepiker_after), 9, 15);
        pickTime(tools.findViewById(R.id.showtimepiker_before), 22, 5);
        // The vibrate and sound boxes start checked, so one click each turns them off.
        tools.findViewById(R.id.vibrateBtn).performClick();
        tools.findViewById(R.id.soundBtn).performClick();
        tools.findViewById(R.id.rc_message).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.targetText)).setText("Count your fingers");
        edit.findViewById(R.id.editdialog_btn_ok).performClick();
        tools.findViewById(R.id.tonebtn).performClick();
        // The tone button opens the system picker for a result, and its reply is fed back with
        // receiveResult.
        Intent picker = shadowOf(tools).getNextStartedActivityForResult().intent;
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        shadowOf(tools).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        String toneTitle = label(tools.findViewById(R.id.tonebtn));
        tools.findViewById(R.id.tonebtn).performClick();
        picker = shadowOf(tools).getNextStartedActivityForResult().intent;
        // A reply without a picked URI leaves the chosen tone and its title unchanged.
        shadowOf(tools).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals(toneTitle, label(tools.findViewById(R.id.tonebtn)));
        // Value 3 stores a three-hour interval, 3 × 3600000 = 10800000 ms.
        choose(tools.findViewById(R.id.numberpicker), 3);
        String from = label(tools.findViewById(R.id.showtimepiker_after));
        String to = label(tools.findViewById(R.id.showtimepiker_before));
        // The settings are read from storage only after the screen has been torn down.
        controller.pause().stop().destroy();

        assertEquals("09:15:00", prefs.getString("timeafterprefs", null));
        assertEquals("22:05:00", prefs.getString("timebeforeprefs", null));
        assertEquals("off", prefs.getString("vibtoggle", null));
        assertEquals("off", prefs.getString("soundtoggle", null));
        assertEquals("Count your fingers", prefs.getString("rcmessage", null));
        assertEquals(tone.toString(), prefs.getString("notificationSound", null));
        assertEquals("10800000", prefs.getString("repeatimepref", null));

        ToolsActivity again = Robolectric.setupActivity(ToolsActivity.class);
        // The label's format depends on the clock setting, so only the 9:15 part is checked; both
        // labels must come back identical.
        assertTrue(from.contains("9:15"));
        assertEquals(from, label(again.findViewById(R.id.showtimepiker_after)));
        assertEquals(to, label(again.findViewById(R.id.showtimepiker_before)));
        assertFalse(((CompoundButton) again.findViewById(R.id.vibrateBtn)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.soundBtn)).isChecked());
        assertEquals("Message: Count your fingers", label(again.findViewById(R.id.rc_message)));
        assertEquals(toneTitle, label(again.findViewById(R.id.tonebtn)));
        assertEquals(3, ((NumberPicker) again.findViewById(R.id.numberpicker)).getValue());
        assertTrue(((SwitchButton) again.findViewById(R.id.sound_toggle)).isChecked());
    }

    @Test
    public void journalReminderSchedulesAndItsNotificationOpensJournalEntry() {
        ToolsActivity tools = Robolectric.setupActivity(ToolsActivity.class);
        // Setting the journal time alone arms request code 200 and turns its switch on.
        pickTime(tools.findViewById(R.id.journaltime), 6, 45);
        ShadowAlarmManager.ScheduledAlarm a = alarm(200);
        assertNotNull(a);
        assertNextOccurrence(a, 6, 45);
        SwitchButton journal = tools.findViewById(R.id.journal_toggle);
        assertTrue(journal.isChecked());
        tap(journal);
        assertNull(alarm(200));
        assertEquals("off", prefs.getString("notificationjournalbool", null));
        tap(journal);
        assertNotNull(alarm(200));

        // Firing the alarm runs the receiver, which posts notification 200 and arms the reminder
        // again.
        alarms.fireAlarm(alarm(200));
        idle(0);
        Notification n = notification(200);
        assertEquals(context.getString(R.string.notificationdjrecall), text(n));
        assertNotNull(channel(200));
        // The content intent may carry a back stack; the last saved intent is the screen it opens.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(JournalEntry.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertNotNull(alarm(200));
    }

    @Test
    public void allDayAwarenessSwitchPostsAndCancelsItsNotification() {
        ToolsActivity tools = Robolectric.setupActivity(ToolsActivity.class);
        SwitchButton ada = tools.findViewById(R.id.ada_toggle);
        tap(ada);
        Notification n = notification(999);
        // The awareness notification is posted with the ongoing flag set.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(channel(999));
        assertEquals("on", prefs.getString("ada", null));
        tap(ada);
        assertNull(notification(999));
        assertEquals("off", prefs.getString("ada", null));
    }

    @Test
    public void bootRearmsWhatIsOnEachAtItsNextOccurrence() {
        // One alarm time is a minute past and the other two minutes ahead, so both branches of the
        // next-occurrence rule are exercised.
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -1);
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.MINUTE, 2);
        prefs.edit().putString("ada", "on").putString("notificationsbool", "on").putString("notificationjournalbool", "on")
                .putString("chour", "7").putString("cminute", "0")
                .putString("alarm1switch", "on").putString("hour1", "" + passed.get(Calendar.HOUR_OF_DAY))
                .putString("minute1", "" + passed.get(Calendar.MINUTE))
                .putString("alarm2switch", "on").putString("hour2", "" + ahead.get(Calendar.HOUR_OF_DAY))
                .putString("minute2", "" + ahead.get(Calendar.MINUTE)).commit();
        // Boot re-arms only the jobs stored as on; alarm 3 has no switch stored and stays unarmed.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarm(100));
        assertNextOccurrence(alarm(200), 7, 0);
        // Alarm 1's time passed a minute ago, so it rolls to tomorrow, more than 23 h away; alarm
        // 2 is less than 3 min away.
        assertTrue(alarm(1).triggerAtTime - System.currentTimeMillis() > 23 * 3600000L);
        assertTrue(alarm(2).triggerAtTime - System.currentTimeMillis() < 180000);
        assertNull(alarm(3));
        // Boot also recreates the WILD status notification 350 and the awareness notification 999,
        // each on a channel.
        assertNotNull(channel(350));
        assertNotNull(channel(999));
    }

    @Test
    public void wildAlarmTimeSchedulesItAndItRingsUntilAutoDismiss() throws Exception {
        WildAlarmActivity screen = openFromDrawer(R.id.openalarms, WildAlarmActivity.class);
        // Picking a time turns alarm 1 on, stores that, and posts the "WILD Alarm On" status
        // notification 350.
        pickTime(screen.findViewById(R.id.settime_alarm1), 3, 10);
        assertTrue(((SwitchButton) screen.findViewById(R.id.alarm1_switch)).isChecked());
        assertEquals("on", prefs.getString("alarm1switch", null));
        ShadowAlarmManager.ScheduledAlarm a = alarm(1);
        assertNotNull(a);
        assertNextOccurrence(a, 3, 10);
        assertEquals("WILD Alarm On", String.valueOf(notification(350).extras.getCharSequence(Notification.EXTRA_TITLE)));

        // Auto-dismiss after 5 s, a 20 s fade-in, and vibration level 2, whose pattern's first
        // buzz lasts 200 ms.
        prefs.edit().putString("autodismisstime1", "5000").putString("fadeintime1", "20000").putString("vibrationpref", "2").commit();
        alarms.fireAlarm(a);
        idle(0);
        // Firing re-arms alarm 1 while the receiver asks for AlarmService.
        assertNotNull(alarm(1));
        AlarmService service = startAlarmService();
        ShadowMediaPlayer player = shadowOf(AlarmService.mp);
        assertTrue(player.isReallyPlaying());
        assertFalse(shadowOf(service).isStoppedBySelf());
        float first = player.getLeftVolume();
        // With a 20 s fade, the volume starts below half.
        assertTrue(first < 0.5f);
        assertEquals(DataSource.toDataSource(context, Uri.parse(prefs.getString("chosenAlarmTone", null))),
                player.getDataSource());
        assertEquals(200, vibrator.getPattern()[1]);
        // Polls in wall-clock time, for up to 20 s, until the volume rises above its starting
        // level.
        long end = System.currentTimeMillis() + 20000;
        while (player.getLeftVolume() == first && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(player.getLeftVolume() > first);
        assertNotNull(channel(111));

        // 5 s of idled time reaches the auto-dismiss: the static player is released to null,
        // vibration stops and ringing notification 111 is removed.
        idle(5000);
        assertNull(AlarmService.mp);
        assertFalse(player.isReallyPlaying());
        assertFalse(vibrator.isVibrating());
        assertNull(notification(111));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Switching off cancels alarm 1 and removes the status notification.
        tap(screen.findViewById(R.id.alarm1_switch));
        assertNull(alarm(1));
        assertEquals("off", prefs.getString("alarm1switch", null));
        assertNull(notification(350));
    }

    @Test
    public void wildAlarmPlaysTheDefaultAlarmToneWhenTheChosenOneCannotLoad() {
        Uri gone = Uri.parse("content://media/external/audio/media/404");
        // Any attempt to load this URI throws an IOException, as a deleted file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, gone), new IOException("deleted"));
        prefs.edit().putString("chosenAlarmTone", gone.toString()).putString("fadeintime1", "0").commit();
        // Broadcasting code "1" rings alarm 1 without scheduling it first.
        send(receiverIntent("1"));
        AlarmService service = startAlarmService();
        ShadowMediaPlayer player = shadowOf(AlarmService.mp);
        // The service falls back to the system default alarm tone and keeps ringing.
        assertEquals(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                player.getDataSource());
        assertTrue(player.isReallyPlaying());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    private AlarmService startAlarmService() {
        // The receiver only asks for the service; this builds and starts it from that intent so
        // that its player exists.
        Intent start = nextService();
        assertEquals(AlarmService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void wildAlarmStopsOnNotificationActionAndAlarmCancelButton() throws Exception {
        // Zero fade-in for alarms 2 and 3, and vibration level 1.
        prefs.edit().putString("fadeintime2", "0").putString("fadeintime3", "0").putString("vibrationpref", "1").commit();
        send(receiverIntent("2"));
        startAlarmService();
        ShadowMediaPlayer player = shadowOf(AlarmService.mp);
        // The first action on ringing notification 111 stops the alarm: the player is released and
        // the notification removed.
        notification(111).actions[0].actionIntent.send();
        idle(0);
        assertNull(AlarmService.mp);
        assertFalse(player.isReallyPlaying());
        assertNull(notification(111));

        send(receiverIntent("3"));
        startAlarmService();
        player = shadowOf(AlarmService.mp);
        // The dismisstime extra is a string of milliseconds, 60000 here.
        AlarmCancel cancel = Robolectric.buildActivity(AlarmCancel.class,
                new Intent().putExtra("dismisstime", "60000")).setup().get();
        // The stop button ends playback and vibration and finishes the screen.
        cancel.findViewById(R.id.stop_alarm).performClick();
        assertNull(AlarmService.mp);
        assertFalse(player.isReallyPlaying());
        assertFalse(vibrator.isVibrating());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void alarmsTonightOnlyTurnTheSwitchOffOnceItRings() {
        WildAlarmActivity screen = Robolectric.setupActivity(WildAlarmActivity.class);
        Button frequency = screen.findViewById(R.id.alarm_freq_btn);
        // One click switches the frequency to tonight only.
        frequency.performClick();
        assertEquals("Alarms Tonight Only", label(frequency));
        tap(screen.findViewById(R.id.alarm3_switch));
        ShadowAlarmManager.ScheduledAlarm a = alarm(3);
        assertNotNull(a);
        alarms.fireAlarm(a);
        idle(0);
        startAlarmService();
        // After ringing once, alarm 3 is not re-armed, its switch is stored as off and the status
        // notification is removed.
        assertNull(alarm(3));
        assertEquals("off", prefs.getString("alarm3switch", null));
        assertNull(notification(350));
        WildAlarmActivity again = Robolectric.setupActivity(WildAlarmActivity.class);
        assertFalse(((SwitchButton) again.findViewById(R.id.alarm3_switch)).isChecked());
    }

    @Test
    public void wildAlarmSettingsToneAndTestButton() {
        WildAlarmActivity screen = Robolectric.setupActivity(WildAlarmActivity.class);
        Button settings1 = screen.findViewById(R.id.settings1);
        settings1.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Far right on the dismiss slider saves 20000 ms and far left on fade-in saves 0; the
        // button label shows both in seconds.
        drag(d.findViewById(R.id.dismiss_slider), 10000);
        drag(d.findViewById(R.id.fade_in_slider), -1);
        d.findViewById(R.id.save_btn).performClick();
        assertEquals("20000", prefs.getString("autodismisstime1", null));
        assertEquals("0", prefs.getString("fadeintime1", null));
        assertEquals("Auto Dismiss: 20 sec\nFade In: 0 sec", label(settings1));

        Button vibration = screen.findViewById(R.id.vibrationsettings);
        vibration.performClick();
        d = ShadowDialog.getLatestDialog();
        // The sound toggle in the vibration dialog saves alarmsound as on, while vibration reads
        // Off until a level is chosen.
        tap(d.findViewById(R.id.sound_toggle));
        d.findViewById(R.id.dialog_btn_ok2).performClick();
        assertEquals("on", prefs.getString("alarmsound", null));
        assertEquals("Vibration: Off\nSound: On", label(vibration));
        vibration.performClick();
        d = ShadowDialog.getLatestDialog();
        // Level 3 is shown as High.
        choose(d.findViewById(R.id.np), 3);
        d.findViewById(R.id.dialog_btn_ok2).performClick();
        assertEquals("3", prefs.getString("vibrationpref", null));
        assertEquals("Vibration: High\nSound: On", label(vibration));

        Button test = screen.findViewById(R.id.test_alarm1);
        // With no tone chosen yet, Test opens the ringtone picker instead of playing.
        test.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/21");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getString("chosenAlarmTone", null));
        assertEquals("false", prefs.getString("soundnotselected", null));

        // Test now plays the chosen tone at full volume with the level 3 pattern (a 600 ms first
        // buzz) and relabels itself Stop.
        test.performClick();
        assertEquals("Stop", label(test));
        ShadowMediaPlayer player = shadowOf(screen.mp);
        assertEquals(DataSource.toDataSource(context, tone), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        assertEquals(1f, player.getLeftVolume(), 0f);
        assertEquals(600, vibrator.getPattern()[1]);
        // Still playing at 19 s and stopped at 20 s, when the button reads Test again.
        idle(19000);
        assertTrue(player.isReallyPlaying());
        idle(1000);
        assertEquals("Test", label(test));
        assertFalse(player.isReallyPlaying());
        assertFalse(vibrator.isVibrating());

        // If the tone can no longer load, Test plays nothing and opens the picker again.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, tone), new IOException("deleted"));
        test.performClick();
        assertNull(screen.mp);
        assertEquals("Test", label(test));
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void wildAnchorSessionVibratesAndStopsOnOffTimerOrStopButton() {
        WildAnchorActivity anchor = openFromDrawer(R.id.openwildanchor, WildAnchorActivity.class);
        ((SeekBar) anchor.findViewById(R.id.vibration_power_slider)).setProgress(199);
        ((SeekBar) anchor.findViewById(R.id.time_interval_slider)).setProgress(4);
        anchor.findViewById(R.id.time_toggle).performClick();
        ((SeekBar) anchor.findViewById(R.id.total_vibrations_slider)).setProgress(0);
        ((SeekBar) anchor.findViewById(R.id.start_delay_slider)).setProgress(10);
        // These slider and toggle settings give a 10 s start delay, 200 ms buzzes and 5 s between
        // them, as the pattern below confirms.
        anchor.findViewById(R.id.time_toggle_delay).performClick();

        anchor.findViewById(R.id.test_vibration).performClick();
        // Slider progress 199 gives a 200 ms test buzz.
        assertEquals(200, vibrator.getMilliseconds());

        Button start = anchor.findViewById(R.id.start);
        TextView progress = anchor.findViewById(R.id.progress_indicator);
        start.performClick();
        // The pattern is delay, buzz, gap, buzz; repeat index 3 makes the vibrator loop from the
        // fourth entry onward.
        assertArrayEquals(new long[]{10000, 200, 5000, 200}, Arrays.copyOf(vibrator.getPattern(), 4));
        assertEquals(3, vibrator.getRepeat());
        idle(2000);
        // After 2 s the countdown reads just over a minute; 70 s more ends the session, bringing
        // back Ready and the start label.
        assertTrue(label(progress).startsWith("Time Left 01:0"));
        idle(70000);
        assertEquals("Ready", label(progress));
        assertEquals("Start Anchor Session", label(start));
        assertFalse(vibrator.isVibrating());

        // Pressing Start while a session runs stops it, so the button toggles.
        start.performClick();
        assertTrue(vibrator.isVibrating());
        start.performClick();
        assertFalse(vibrator.isVibrating());
        assertEquals("Ready", label(progress));
    }

    /** Turns a picker to a value as the wheel does: the value, then its listener. */
    private static void choose(NumberPicker picker, int value) {
        // setValue alone does not call the change listener, so the listener is invoked by hand
        // with the old and new values.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
