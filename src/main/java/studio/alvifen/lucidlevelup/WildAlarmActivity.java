/*
 * Lets the user set up to three wake alarms, each with its own time, fade-in and auto-dismiss
 * length, plus shared tone, vibration, sound and repeat settings, and test any of them in place.
 * Each setting lives in a field and in the default SharedPreferences; checkPreferences loads them
 * in onCreate, and each dialog or listener writes its change back. Turning a switch on runs
 * setAlarmN, which posts the ongoing notification and schedules an AlarmReceiver broadcast under
 * request code 1, 2 or 3; turning it off cancels that broadcast. Tests share one MediaPlayer that
 * play fades in on a timer thread and AutoDismiss or stopPlaying ends.
 */
package studio.alvifen.lucidlevelup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.suke.widget.SwitchButton;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import studio.alvifen.Login_cloud;

/**
 * Alarm state is kept in plain fields that the UI thread uses and the fade timer thread also
 * touches; of these, only AutoDismissRunning and the setVolume call on mp are guarded, by locking
 * on this instance.
 */
public class WildAlarmActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Same value as the literal request code in showDialog(String, Context, String);
     * checkPermissionREAD_EXTERNAL_STORAGE requests with code 1 instead, and
     * onRequestPermissionsResult only acts on 1.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Ids passed to showDialog(int) and matched in onCreateDialog to choose which alarm's
     * TimePickerDialog and listener are built.
     */
    static final int DIALOG_ALARM1_TIME = 1;
    static final int DIALOG_ALARM2_TIME = 2;
    static final int DIALOG_ALARM3_TIME = 3;
    private static final String TAG = "wildAlarm";
    /**
     * The fade works in integer steps from 0 to 100; updateVolume maps a step onto the 0 to 1
     * float range that MediaPlayer.setVolume takes.
     */
    private static final int INT_VOLUME_MAX = 100;
    private static final int INT_VOLUME_MIN = 0;
    private static final float FLOAT_VOLUME_MAX = 1;
    private static final float FLOAT_VOLUME_MIN = 0;
    /**
     * Static so that CancelAlarmNotif can read the switch keys without an activity instance; that
     * method reassigns it from the application context.
     */
    private static SharedPreferences myPreferences;
    /**
     * Current fade step, 0 to 100, written by play on the UI thread and by the fade timer thread
     * through updateVolume.
     */
    private int iVolume;
    /**
     * luciddreamcount comes from the launching intent; lucidcount, levelnum and leveltitle come
     * from preferences, and those are what the drawer passes on. passwordBool holds "on" or "off".
     */
    String luciddreamcount = "0", levelnum = "", passwordBool = "off", leveltitle = "", lucidcount = "0";
    private FirebaseAuth mAuth;
    /**
     * One editor serves every write in this class; some sites commit and some apply, and both
     * update the same in-memory preference values at once.
     */
    private SharedPreferences.Editor mEditor;

    //ALARM VARIABLES

    TextView navText, navText2, navText3;
    /**
     * Each time button shows its alarm's 12-hour label and opens that alarm's time picker when
     * pressed.
     */
    Button alarmTimePicker1, alarmTimePicker2, alarmTimePicker3, instructions;
    Button settings1, settings2, settings3, testAlarm1, testAlarm2, testAlarm3, chooseSound, vibrationSetting, alarmFrequency;
    /**
     * alarmOnOrOffN hold "on" or "off" as read from the alarmNswitch keys; set_timeN is the
     * 12-hour label such as "3:30 AM"; alarmTimeN is the zero-padded 24-hour "HH:mm:ss" form
     * written by the time listeners. soundnotselected and AlarmRepeatPref keep the flags as the
     * strings they are stored as.
     */
    String alarmTime1, alarmTime2, alarmTime3, alarmOnOrOff1 = "off", set_time1 = "3:30 AM", alarmOnOrOff2 = "off", set_time2 = "4:30 AM", alarmOnOrOff3 = "off", set_time3 = "5:30 AM", soundnotselected = "true",
            sound = "on", AlarmRepeatPref = "true";
    /**
     * Fade and dismiss times are in milliseconds and hourN/minuteN are 24-hour values. vibration
     * is the picker index, 0 for off up to 3; vibrationPower is the pulse length in ms it maps to;
     * autoDismissTime is copied from the tested alarm just before AutoDismiss reads it.
     */
    int hour1 = 3, minute1 = 30, autoDismissTime1 = 10000, fadeInTime1 = 10000, hour2 = 4, minute2 = 30, autoDismissTime2 = 10000, fadeInTime2 = 10000, hour3 = 5, minute3 = 30, autoDismissTime3 = 10000, fadeInTime3 = 10000, vibrationPower = 0, vibration,
            autoDismissTime = 10000;
    /**
     * Checked means the alarm is scheduled; the listeners attached in onCreate turn each change
     * into setAlarmN or CancelAlarmN.
     */
    SwitchButton alarm1Switch, alarm2Switch, alarm3Switch;
    /**
     * One player serves all three test buttons; a new test stops and releases the old one first,
     * and stopPlaying sets this back to null.
     */
    MediaPlayer mp;
    /**
     * The play and stop icons of each row are swapped when its test starts and swapped back for
     * all rows by stopPlaying.
     */
    ImageView repeatImage, play1Image, play2Image, play3Image, stop1Image, stop2Image, stop3Image;
    /**
     * chosenAlarmTone is the tone URI as a string: "default" until checkPreferences resolves it,
     * or null after the picker returns no URI. chosenAlarmUri is its parsed form, also handed to
     * the picker as the current choice.
     */
    Uri chosenAlarmUri;
    String chosenAlarmTone = "default";
    /**
     * Read only by setAlarmN, and there only below API 23, to choose between a daily repeating
     * alarm and a single one.
     */
    Boolean AlarmRepeat = true;
    NotificationManager notificationManager;
    Vibrator vibrator;

    /**
     * Runs the auto-dismiss callback on the UI thread; stopPlaying clears every pending message on
     * it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a test until it is stopped; updateVolume only sets a volume while it
     * holds, and the fade timer ends itself once it is false.
     */
    Boolean AutoDismissRunning = false;

    //PICK ALARM TIME
    protected TimePickerDialog.OnTimeSetListener timePickerListener1 =
            new TimePickerDialog.OnTimeSetListener() {
                // Stores the picked 24-hour time, shows it as a 12-hour label and keeps both forms
                // in preferences. Example: 3 h 5 min gives "03:05", parsed with H:mm and shown as
                // "3:05 AM" in the default locale, and alarmTime1 becomes "03:05:00".
                @SuppressLint("SimpleDateFormat")
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minuteOfHour) {
                    hour1 = hourOfDay;
                    minute1 = minuteOfHour;
                    // Saved as plain decimal strings; checkPreferences reads them back with
                    // Integer.parseInt.
                    mEditor.putString("hour1", String.valueOf(hour1));
                    mEditor.putString("minute1", String.valueOf(minute1));
                    mEditor.commit();

                    //Convert Time (24 HOUR) to proper time (12HOUR with AM PM)
                    String set_hour1;
                    String set_min1;
                    // Zero padding gives alarmTime1 a fixed HH:mm width; the H:mm pattern below
                    // also accepts the padded hour.
                    if (hour1 < 10) {
                        set_hour1 = "0" + hour1;
                    } else {
                        set_hour1 = String.valueOf(hour1);
                    }
                    if (minute1 < 10) {
                        set_min1 = "0" + minute1;
                    } else {
                        set_min1 = String.valueOf(minute1);
                    }
                    alarmTime1 = set_hour1 + ":" + set_min1;
                    try {
                        // The parsed Date carries only the time of day; it exists so it can be
                        // formatted again with the AM/PM pattern.
                        Date dateObj1 = new SimpleDateFormat("H:mm").parse(alarmTime1);
                        System.out.println(dateObj1);
                        set_time1 = new SimpleDateFormat("h:mm a").format(dateObj1);
                        Log.d(TAG, "onTimeSet: dateObject = " + set_time1);
                        alarmTimePicker1.setText(set_time1);
                        mEditor.putString("settime1", set_time1);
                        mEditor.commit();
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                    // Seconds are appended only to the stored alarmTime1 string; scheduling itself
                    // uses hour1 and minute1.
                    alarmTime1 = (alarmTime1 + ":00");
                    Log.d(TAG, "onTimeSet: Alarm 1 time = " + alarmTime1);
                    mEditor.putString("alarmTime1", alarmTime1);
                    mEditor.commit();

                    // An alarm that is already on is rescheduled here for the new time; the switch
                    // is then left checked either way.
                    if (alarm1Switch.isChecked()) {
                        setAlarm1();
                    }
                    alarm1Switch.setChecked(true);
                }
            };
    /**
     * Same steps as timePickerListener1 for alarm 2, writing the hour2, minute2, settime2 and
     * alarmTime2 keys.
     */
    protected TimePickerDialog.OnTimeSetListener timePickerListener2 =
            new TimePickerDialog.OnTimeSetListener() {
                @SuppressLint("SimpleDateFormat")
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minuteOfHour) {
                    hour2 = hourOfDay;
                    minute2 = minuteOfHour;
                    mEditor.putString("hour2", String.valueOf(hour2));
                    mEditor.putString("minute2", String.valueOf(minute2));
                    mEditor.commit();

                    //Convert Time (24 HOUR) to proper time (12HOUR with AM PM)
                    String set_hour2;
                    String set_min2;


                    // Padding to two digits, as for alarm 1, so "H:mm" parses the string and
                    // alarmTime2 keeps a fixed width.
                    if (hour2 < 10) {
                        set_hour2 = "0" + hour2;
                    } else {
                        set_hour2 = String.valueOf(hour2);
                    }
                    if (minute2 < 10) {
                        set_min2 = "0" + minute2;
                    } else {
                        set_min2 = String.valueOf(minute2);
                    }
                    alarmTime2 = set_hour2 + ":" + set_min2;
                    try {
                        Date dateObj2 = new SimpleDateFormat("H:mm").parse(alarmTime2);
                        System.out.println(dateObj2);
                        set_time2 = new SimpleDateFormat("h:mm a").format(dateObj2);
                        Log.d(TAG, "onTimeSet: dateObject = " + set_time2);
                        alarmTimePicker2.setText(set_time2);
                        mEditor.putString("settime2", set_time2);
                        mEditor.commit();
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                    alarmTime2 = (alarmTime2 + ":00");
                    Log.d(TAG, "onTimeSet: Alarm 2 time = " + alarmTime2);
                    mEditor.putString("alarmTime2", alarmTime2);
                    mEditor.commit();
                    // Only an alarm 2 that is already on is rescheduled here for the new time.
                    if (alarm2Switch.isChecked()) {
                        setAlarm2();
                    }
                    alarm2Switch.setChecked(true);

                }
            };
    /**
     * Same steps as timePickerListener1 for alarm 3, writing the hour3, minute3, settime3 and
     * alarmTime3 keys.
     */
    protected TimePickerDialog.OnTimeSetListener timePickerListener3 =
            new TimePickerDialog.OnTimeSetListener() {
                @SuppressLint("SimpleDateFormat")
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minuteOfHour) {
                    hour3 = hourOfDay;
                    minute3 = minuteOfHour;
                    mEditor.putString("hour3", String.valueOf(hour3));
                    mEditor.putString("minute3", String.valueOf(minute3));
                    mEditor.commit();

                    //Convert Time (24 HOUR) to proper time (12HOUR with AM PM)
                    String set_hour3;
                    String set_min3;
                    if (hour3 < 10) {
                        set_hour3 = "0" + hour3;
                    } else {
                        set_hour3 = String.valueOf(hour3);
                    }
                    if (minute3 < 10) {
                        set_min3 = "0" + minute3;
                    } else {
                        set_min3 = String.valueOf(minute3);
                    }
                    alarmTime3 = set_hour3 + ":" + set_min3;
                    try {
                        Date dateObj3 = new SimpleDateFormat("H:mm").parse(alarmTime3);
                        System.out.println(dateObj3);
                        set_time3 = new SimpleDateFormat("h:mm a").format(dateObj3);
                        Log.d(TAG, "onTimeSet: dateObject = " + set_time3);
                        alarmTimePicker3.setText(set_time3);
                        mEditor.putString("settime3", set_time3);
                        mEditor.commit();

                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                    alarmTime3 = (alarmTime3 + ":00");
                    Log.d(TAG, "onTimeSet: Alarm 3 time = " + alarmTime3);
                    mEditor.putString("alarmTime3", alarmTime3);
                    mEditor.commit();
                    // Only an alarm 3 that is already on is rescheduled here for the new time.
                    if (alarm3Switch.isChecked()) {
                        setAlarm3();
                    }
                    alarm3Switch.setChecked(true);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are bound, saved settings are loaded, the switches are
        // restored, and only then are the listeners attached.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_wildalarm_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);

        getSupportActionBar().setTitle("WILD Alarms ");

        // Kept for setAlarmNotif, which posts the alarm notification through it.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        //Alarm Initiate
        settings1 = findViewById(R.id.settings1);
        testAlarm1 = findViewById(R.id.test_alarm1);
        play1Image = findViewById(R.id.play1_image);
        stop1Image = findViewById(R.id.stop1_image);
        alarm1Switch = findViewById(R.id.alarm1_switch);
        alarmTimePicker1 = findViewById(R.id.settime_alarm1);

        settings2 = findViewById(R.id.settings2);
        testAlarm2 = findViewById(R.id.test_alarm2);
        play2Image = findViewById(R.id.play2_image);
        stop2Image = findViewById(R.id.stop2_image);
        alarm2Switch = findViewById(R.id.alarm2_switch);
        alarmTimePicker2 = findViewById(R.id.settime_alarm2);

        settings3 = findViewById(R.id.settings3);
        testAlarm3 = findViewById(R.id.test_alarm3);
        play3Image = findViewById(R.id.play3_image);
        stop3Image = findViewById(R.id.stop3_image);
        alarm3Switch = findViewById(R.id.alarm3_switch);
        alarmTimePicker3 = findViewById(R.id.settime_alarm3);

        chooseSound = findViewById(R.id.selectAlarmSound);
        vibrationSetting = findViewById(R.id.vibrationsettings);
        alarmFrequency = findViewById(R.id.alarm_freq_btn);
        instructions = findViewById(R.id.instructions_dialog2);
        repeatImage = findViewById(R.id.repeatimage);


        // Must come before checkPreferences and before any listener, since all of them read or
        // write through these two fields.
        myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = myPreferences.edit();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //GETS THE INTENT DATA FROM PREVIOUS ACTIVITY
        luciddreamcount = getIntent().getStringExtra("lucidcount");

        //STYLES THE SHARE MENU ITEM TITLE
        Menu m = navigationView.getMenu();
        MenuItem mi = m.findItem(R.id.share);
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, so the share item is drawn in its
        // own text style.
        mNewTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, mNewTitle.length(), 0);
        mi.setTitle(mNewTitle);

        navigationView.setNavigationItemSelectedListener(this);

        //FIREBASE TO SEE IF THE USER HAS AN ACCOUNT ENTERED
        mAuth = FirebaseAuth.getInstance();

        // SETS TITLE TEXT IN NAV MENU
        levelnum = myPreferences.getString("levelnumber", "1");
        leveltitle = myPreferences.getString("leveltitle", " Dream Initiate");
        lucidcount = myPreferences.getString("lucidcount", "0");

        View hView = navigationView.getHeaderView(0);
        navText = hView.findViewById(R.id.nav_text);
        navText2 = hView.findViewById(R.id.nav_text2);
        navText3 = hView.findViewById(R.id.nav_text3);
        navText.setText(" Lucidity Level ");
        navText2.setText(" " + leveltitle);
        navText3.setText(levelnum);
        String showlevel = myPreferences.getString("showlevel", "on");
        // The level number is blanked when the showlevel preference is off; the two title lines
        // stay as set.
        if (showlevel.equalsIgnoreCase("off")) {
            navText3.setText("");
        }

        // PASSWORD BOOL, IF ON - THE JOURNAL OPENS THROUGH THE PINCODE SCREEN
        passwordBool = myPreferences.getString("journalPasswordBool", "off");

        // Has to run after the views above exist, because besides loading fields it sets the
        // repeat and vibration button labels.
        checkPreferences();
        alarmTimePicker1.setText(set_time1);
        alarmTimePicker2.setText(set_time2);
        alarmTimePicker3.setText(set_time3);
        // The switches are set before their listeners are attached below, so restoring the saved
        // state does not call setAlarm or CancelAlarm.
        if (alarmOnOrOff1.equalsIgnoreCase("on")) {
            alarm1Switch.setChecked(true);
        } else {
            alarm1Switch.setChecked(false);
        }

        if (alarmOnOrOff2.equalsIgnoreCase("on")) {
            alarm2Switch.setChecked(true);
        } else {
            alarm2Switch.setChecked(false);
        }
        if (alarmOnOrOff3.equalsIgnoreCase("on")) {
            alarm3Switch.setChecked(true);
        } else {
            alarm3Switch.setChecked(false);
        }

        // ALARM LISTENERS
        // INDIVIDUAL ALARMS
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        vibrationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the button from 40% to full opacity over one second as click feedback; a
                // repeat count of 0 plays it once, so the REVERSE mode does not come into play.
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                vibrationSetting.startAnimation(mAnimation);
                showDialogSettings();
            }
        });
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                instructions.startAnimation(mAnimation);
                showDialogInstruction();
            }
        });
        // Toggles the repeat setting by reading the button's own label, so the label text and the
        // stored alarmRepeatPref value have to stay in step.
        alarmFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.0f, 1.0f);
                mAnimation.setDuration(500);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                alarmFrequency.startAnimation(mAnimation);


                if (alarmFrequency.getText().equals("Repeat Alarms Daily")) {
                    // The new value affects only alarms scheduled after this; alarms already
                    // handed to AlarmManager keep the call they were made with.
                    AlarmRepeat = false;
                    mEditor.putString("alarmRepeatPref", "false");
                    mEditor.apply();
                    alarmFrequency.setText("Alarms Tonight Only");
                } else {
                    AlarmRepeat = true;
                    mEditor.putString("alarmRepeatPref", "true");
                    mEditor.apply();
                    alarmFrequency.setText("Repeat Alarms Daily");
                }
            }
        });
        alarmTimePicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                alarmTimePicker1.startAnimation(mAnimation);
                // Dialog id 1 makes onCreateDialog build the picker bound to timePickerListener1
                // and to the current hour1 and minute1.
                showDialog(DIALOG_ALARM1_TIME);
            }
        });
        alarmTimePicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                alarmTimePicker2.startAnimation(mAnimation);
                showDialog(DIALOG_ALARM2_TIME);
            }
        });
        alarmTimePicker3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                alarmTimePicker3.startAnimation(mAnimation);
                showDialog(DIALOG_ALARM3_TIME);
            }
        });

        // Checked schedules alarm 1 and stores alarm1switch as on; unchecked cancels its
        // broadcast, stores off and may remove the notification.
        alarm1Switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    setAlarm1();
                } else {
                    CancelAlarm1();
                }
            }
        });

        // Same pairing for alarm 2: checked schedules with request code 2, unchecked cancels it.
        alarm2Switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    setAlarm2();
                } else {
                    CancelAlarm2();
                }
            }
        });
        // Same pairing for alarm 3: checked schedules with request code 3, unchecked cancels it.
        alarm3Switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    setAlarm3();
                } else {
                    CancelAlarm3();
                }
            }
        });

        // Opens the system tone picker; the result comes back through onActivityResult with
        // request code 5.
        chooseSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                chooseSound.startAnimation(mAnimation);
                SelectAlarmTone();
            }
        });
        // Alarm settings buttons
        settings1.setText("Auto Dismiss: " + String.valueOf(autoDismissTime1 / 1000) + " sec\nFade In: " + String.valueOf(fadeInTime1 / 1000) + " sec");

        settings1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                settings1.startAnimation(mAnimation);
                showDialogSettings1();
            }
        });

        // Alarm 2's label is filled from the values checkPreferences loaded, in the same format as
        // alarm 1.
        settings2.setText("Auto Dismiss: " + String.valueOf(autoDismissTime2 / 1000) + " sec\nFade In: " + String.valueOf(fadeInTime2 / 1000) + " sec");
        settings2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                settings2.startAnimation(mAnimation);
                showDialogSettings2();
            }
        });

        // Alarm 3's label is filled from the values checkPreferences loaded, in the same format as
        // alarm 1.
        settings3.setText("Auto Dismiss: " + String.valueOf(autoDismissTime3 / 1000) + " sec\nFade In: " + String.valueOf(fadeInTime3 / 1000) + " sec");
        settings3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mAnimation = new AlphaAnimation(0.4f, 1.0f);
                mAnimation.setDuration(1000);
                mAnimation.setStartOffset(0);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setRepeatCount(0);
                settings3.startAnimation(mAnimation);
                showDialogSettings3();
            }
        });

        //Alarm buttons
        testAlarm1.setOnClickListener(new View.OnClickListener() {
            // A press while any test runs stops it; otherwise the chosen tone is loaded on the
            // alarm stream and played with alarm 1's fade and dismiss times. A null tone makes the
            // press do nothing, and an empty tone string skips playback.
            @Override
            public void onClick(View v) {
                if (chosenAlarmTone != null) {

                    Log.d(TAG, "onClick: testing alarm");
                    // AutoDismissRunning is shared by all three buttons, so pressing any of them
                    // stops whichever test is playing.
                    if (AutoDismissRunning) {
                        stopPlaying();
                    } else if (soundnotselected.equalsIgnoreCase("true")) {
                        SelectAlarmTone();
                    } else {
                        if (!chosenAlarmTone.isEmpty()) {
                            chosenAlarmUri = Uri.parse(chosenAlarmTone);
                            // Releases any player left over from an earlier test before a new one
                            // takes the mp field.
                            stopPlaying();
                            mp = new MediaPlayer();
                            // The test plays on the alarm stream, so the device's alarm volume
                            // setting applies to it.
                            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                            try {
                                mp.setDataSource(getApplicationContext(), chosenAlarmUri);
                                // Synchronous prepare; a tone URI that cannot be opened throws
                                // IOException here.
                                mp.prepare();
                            } catch (IOException e) {
                                // A tone that cannot be loaded leaves mp null, so the user is
                                // asked for another one below.
                                e.printStackTrace();
                                // The failed player is released before the field is cleared, so
                                // its native resources are not held.
                                mp.release();
                                mp = null;
                            }
                            if (mp != null) {
                                mp.setLooping(true);
                                // Set before play, because updateVolume applies a volume only
                                // while this is true and the fade timer stops itself once it is
                                // false.
                                AutoDismissRunning = true;
                                play(fadeInTime1);
                                Log.d(TAG, "onClick: fade in time = " + fadeInTime1);
                                // AutoDismiss reads this shared field, so it is copied from alarm
                                // 1 just before the dismiss is scheduled.
                                autoDismissTime = autoDismissTime1;
                                testAlarm1.setText("Stop");
                                play1Image.setVisibility(View.GONE);
                                stop1Image.setVisibility(View.VISIBLE);
                                // Vibration runs only for picker index 1 to 3; 0 means off.
                                if (vibration != 0) vibrations();
                                AutoDismiss();
                            } else {
                                // Reached when the tone could not be prepared; the picker opens so
                                // another tone can be chosen.
                                toastMessageInfo("Please select a valid alarm sound");
                                SelectAlarmTone();
                            }
                        }
                    }
                }
            }
        });
        // Same flow as testAlarm1, using alarm 2's fade and dismiss times and alarm 2's button and
        // icons.
        testAlarm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosenAlarmTone != null) {

                    if (AutoDismissRunning) {
                        stopPlaying();
                    } else if (soundnotselected.equalsIgnoreCase("true")) {
                        SelectAlarmTone();
                    } else {
                        if (!chosenAlarmTone.isEmpty()) {
                            chosenAlarmUri = Uri.parse(chosenAlarmTone);
                            stopPlaying();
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
                                play(fadeInTime2);
                                Log.d(TAG, "onClick: fade in time = " + fadeInTime2);
                                autoDismissTime = autoDismissTime2;
                                testAlarm2.setText("Stop");
                                play2Image.setVisibility(View.GONE);
                                stop2Image.setVisibility(View.VISIBLE);
                                if (vibration != 0) vibrations();
                                AutoDismiss();
                            } else {
                                toastMessageInfo("Please select a valid alarm sound");
                                SelectAlarmTone();
                            }
                        }
                    }
                }
            }
        });
        // Same flow as testAlarm1, using alarm 3's fade and dismiss times and alarm 3's button and
        // icons.
        testAlarm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chosenAlarmTone != null) {
                    if (AutoDismissRunning) {
                        stopPlaying();
                    } else if (soundnotselected.equalsIgnoreCase("true")) {
                        SelectAlarmTone();
                    } else {
                        if (!chosenAlarmTone.isEmpty()) {
                            chosenAlarmUri = Uri.parse(chosenAlarmTone);
                            stopPlaying();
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
                                play(fadeInTime3);
                                Log.d(TAG, "onClick: fade in time = " + fadeInTime3);
                                autoDismissTime = autoDismissTime3;
                                testAlarm3.setText("Stop");
                                play3Image.setVisibility(View.GONE);
                                stop3Image.setVisibility(View.VISIBLE);
                                if (vibration != 0) vibrations();
                                AutoDismiss();
                            } else {
                                toastMessageInfo("Please select a valid alarm sound");
                                SelectAlarmTone();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the picker index to a pulse length, 1 to 50 ms, 2 to 200 ms and 3 to 600 ms, then
     * starts a long pattern of 500 or 1000 ms pauses between pulses. For any other index
     * vibrationPower keeps the value it already had.
     */
    private void vibrations() {
        switch (vibration) {
            case 1 : vibrationPower = 50;
            Log.d(TAG, "vibrations: " + vibrationPower);
            break;
            case 2 : vibrationPower = 200;
            Log.d(TAG, "vibrations: " + vibrationPower);
            break;
            case 3 : vibrationPower = 600;
            Log.d(TAG, "vibrations: " + vibrationPower);
            break;
        }
        // Entries alternate pause length and pulse length in ms, starting with a 500 ms pause
        // before the first pulse.
        long[] pattern = { 500, vibrationPower, 500, vibrationPower,500,vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower,500, vibrationPower,
                1000, vibrationPower,500,vibrationPower
        };
        // The repeat index 3 makes the vibrator loop from the fourth entry onward until
        // vibrator.cancel() runs in stopPlaying.
        vibrator.vibrate(pattern, 3);
    }

    // the permission is requested at runtime from API 23 (M) on
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        // Returns true when the permission is already held or the release grants it at install
        // time; otherwise it starts a request with code 1 and returns false, and the answer
        // arrives later in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Opens the screen for the chosen drawer item, passing the stored lucidcount to most of
        // them; the drawer is closed after any item, and true is returned for every item.
        if (id == R.id.nav_cloud) {
            // A signed-in user goes straight to the cloud data screen; anyone else gets the login
            // screen first.
            if (mAuth.getCurrentUser() != null) {
                Intent intent = new Intent(this, CloudRetrieveData.class);
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, Login_cloud.class);
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            }

        } else if (id == R.id.nav_gettingStarted) {
            Intent intent = new Intent(this, GettingStarted.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.nav_notes) {
            Intent intent = new Intent(this, notes.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.nav_whatIsLucidDreaming) {
            Intent intent = new Intent(this, WhatIsLucidDreaming.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.todolist) {
            Intent intent = new Intent(this, todolist.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.nav_shareApp) {
            // The shared text is a store link built from this app's package name, offered through
            // the system chooser.
            String appPackageName = getApplicationContext().getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareText = "https://play.google.com/store/apps/details?id=" + appPackageName;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this Lucid Dreaming app called Lucidity Level ");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, "Share this app using"));

        } else if (id == R.id.nav_dreamsigns) {
            startActivity(new Intent(this, DreamSignsActivity.class));
        } else if (id == R.id.nav_mystats) {
            // This screen also receives the level number and title that the drawer header shows.
            Intent intent = new Intent(this, Mystats.class);
            intent.putExtra("lucidcount", lucidcount);
            intent.putExtra("level", levelnum);
            intent.putExtra("title", leveltitle);

            startActivity(intent);
        } else if (id == R.id.community) {
            CommunityDialog();
        } else if (id == R.id.openjournal) {
            // With the journal password on, the pincode screen opens instead and receives
            // "journal" as passwordResult.
            if (passwordBool.equalsIgnoreCase("on")) {
                Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                intent.putExtra("passwordResult", "journal");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            } else {
                Intent intent = new Intent(this, DreamJournal.class);
                intent.putExtra("scrollposition", "top");
                startActivity(intent);
            }

        } else if (id == R.id.openlucidtools) {
            Intent intent = new Intent(this, ToolsActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.openalarms) {
            // This is the current screen, so the drawer is only closed; the common close below
            // then runs as well.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.opentechniques) {
            Intent intent = new Intent(this, techniques_pick.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.openmildtrainer) {
            Intent intent = new Intent(this, MildTrainerActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.openwildanchor) {
            Intent intent = new Intent(this, WildAnchorActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        } else if (id == R.id.quests) {
            Intent intent = new Intent(this, QuestlineAcitivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void CommunityDialog() {
        // Asks before leaving the app: the positive button opens the community invite link with
        // whatever app handles ACTION_VIEW, and the negative button just closes the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder1.setMessage("Lucidity Level Discord Community\n\nA place to discuss lucid dreaming, learn with others & share your experiences");
        builder1.setCancelable(true);
        builder1.setNegativeButton(
                "No Thanks",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder1.setPositiveButton(
                "Take Me There!",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/invite"));
                        startActivity(myIntent);
                    }
                });
        builder1.create().show();
    }

    //PERMISSION STUFF FOR READ EXTERNAL - CUSTOM SOUND DATA ALARM PICKER
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1, the one checkPermissionREAD_EXTERNAL_STORAGE uses, is handled; a
        // refused request shows a warning and leaves the chosen tone as it is.
        switch (requestCode) {
            case 1:
            {// If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toastMessageAlert("Read External Permission Is Required For Custom Sounds :'(");
                }
            }

            break;
        }
    }

    private void toastMessageAlert(String message) {
        // Warning-style toast, used here when the storage permission is refused.
        Toasty.warning(this, message).show();
    }

    public void showDialog(String msg, Context context, final String permission) {
        // Explains why a permission is needed and, from the positive button, requests it with code
        // 123; the context is cast to Activity for the request, so it must be one.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg+" permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission},123);
            }
        });
        alertBuilder.create().show();
    }

    private void SelectAlarmTone() {
        // Offers alarm-type tones with the default entry shown and silence hidden, preselecting
        // the current tone; when chosenAlarmTone is null, the previous chosenAlarmUri is passed as
        // the existing choice.
        if (chosenAlarmTone != null) {
            chosenAlarmUri = Uri.parse(chosenAlarmTone);
        }
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Alarm Sound");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, chosenAlarmUri);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // Request code 5 is the one onActivityResult checks for.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled picker returns a result other than RESULT_OK, which leaves the tone and
        // flags unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A picked tone is stored and marks soundnotselected false, which lets the test
                // buttons play instead of reopening the picker.
                if (uri != null) {
                    Log.d(TAG, "onActivityResult: ringtone selected");
                    chosenAlarmTone = uri.toString();
                    mEditor.putString("chosenAlarmTone", chosenAlarmTone);
                    mEditor.putString("soundnotselected", "false");
                    mEditor.commit();
                    soundnotselected = "false";
                    Log.d(TAG, "onActivityResult: " + chosenAlarmTone);
                } else {
                    // A missing URI clears the field only in memory; the stored tone stays, and
                    // the test buttons do nothing until a tone is picked again or onCreate reads
                    // it back.
                    chosenAlarmTone = null;
                }
                // Tone URIs whose string contains "external" start the storage permission check.
                if (chosenAlarmTone != null && chosenAlarmTone.contains("external")) {
                    checkPermissionREAD_EXTERNAL_STORAGE(getApplicationContext());
                }
            }
        }
    }

    public void play(int playTime) {
        // Starts the current player at volume step 0 and fades it to full over playTime ms, or at
        // full volume when playTime is 0 or less. The caller must have created and prepared mp and
        // set AutoDismissRunning first.
        if (playTime > 0) {
            iVolume = INT_VOLUME_MIN;
        }
        else {
            iVolume = INT_VOLUME_MAX;
        }
        // With the flag already true this applies the starting level at once: step 0 maps to
        // volume 0.0, step 100 to 1.0.
        updateVolume(0);
        Log.d(TAG, "play: fade duration = " + playTime);
        // The error listener reacts only to error code -38, re-checking the storage permission,
        // and returns false, so the error is reported as not handled.
        if (!mp.isPlaying()) {
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    if (what == -38) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (checkPermissionREAD_EXTERNAL_STORAGE(WildAlarmActivity.this)) {
                                Log.d(TAG, "play: permission accessed");
                            } else {
                                Log.d(TAG, "play: permission denied");
                            }
                        }
                    }
                    return false;
                }
            });
        }

        // With sound off the player is released at once, so only vibration, if any, signals the
        // test; AutoDismiss still runs and resets the buttons later.
        if (sound.equalsIgnoreCase("on")) {
            mp.start();
        } else if (sound.equalsIgnoreCase("off")) {
            if (mp!= null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }

        if (sound.equalsIgnoreCase("on")) {
            if (playTime > 0) {
                // A daemon timer, so it does not keep the process alive; its task runs on the
                // timer's own thread, which is why updateVolume locks.
                Timer timer = new Timer(true);
                final TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick raises the level by one step and ends the timer at step 100,
                        // or ends it at once when the test has been stopped.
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
                // one volume step every hundredth of the fade time
                if (playTime / 100 == 0) {
                    playTime = 1;
                } else {
                    playTime = playTime / 100;
                }
                timer.schedule(timerTask, playTime, playTime);
            }
        }
    }

    private void AutoDismiss() {
        // Stops the test after autoDismissTime ms on the UI thread; stopping earlier runs
        // stopPlaying, which removes this pending callback while a test is running.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopPlaying();
                AutoDismissRunning = false;
            }
        }, autoDismissTime);
    }

    private void stopPlaying() {
        // All three rows are reset because a single player serves them all; with nothing playing
        // this still resets the buttons and cancels the vibrator.
        testAlarm1.setText("Test");
        play1Image.setVisibility(View.VISIBLE);
        stop1Image.setVisibility(View.GONE);
        testAlarm2.setText("Test");
        play2Image.setVisibility(View.VISIBLE);
        stop2Image.setVisibility(View.GONE);
        testAlarm3.setText("Test");
        play3Image.setVisibility(View.VISIBLE);
        stop3Image.setVisibility(View.GONE);
        vibrator.cancel();
        // removeCallbacksAndMessages(null) clears everything queued on handler, which in the shown
        // code is only the auto-dismiss runnable.
        if (AutoDismissRunning) {
            handler.removeCallbacksAndMessages(null);
        }
        // The flag is cleared under the lock updateVolume holds and before mp is released, so a
        // fade step either finishes its setVolume first or sees false and skips it.
        synchronized (this) {
            AutoDismissRunning = false;
        }
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends any test sound, vibration and pending dismiss.
        stopPlaying();
        super.onPause();
    }

    private void updateVolume(int change) {
        // increment or decrement depending on type of fade
        iVolume = iVolume + change;

        // ensure iVolume within boundaries
        if (iVolume < INT_VOLUME_MIN) {
            iVolume = INT_VOLUME_MIN;
        } else if (iVolume > INT_VOLUME_MAX) {
            iVolume = INT_VOLUME_MAX;
        }

        // convert to float value
        float fVolume = 1 - (float) Math.log(INT_VOLUME_MAX -iVolume) / (float) Math.log(INT_VOLUME_MAX);

        // ensure fVolume within boundaries
        if (fVolume < FLOAT_VOLUME_MIN) {
            fVolume = FLOAT_VOLUME_MIN;
        } else  if (fVolume > FLOAT_VOLUME_MAX) {
            fVolume = FLOAT_VOLUME_MAX;
        }

        // commit volume change
        // The fade timer calls this from its own thread: the lock keeps stopPlaying from
        // releasing mp between the check and the call.
        synchronized (this) {
            if (AutoDismissRunning) {
                mp.setVolume(fVolume,fVolume);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity calls this for ids 1 to 3 and keeps each dialog it creates, so the picker's
        // starting time comes from hourN and minuteN only when it is first built; false selects
        // the 12-hour picker, and any other id gets null.
        if (id == DIALOG_ALARM1_TIME)
            return new TimePickerDialog(this, timePickerListener1, hour1, minute1,
                    false);
        else if (id == DIALOG_ALARM2_TIME)
            return new TimePickerDialog(this, timePickerListener2, hour2, minute2,
                    false);
        else if(id ==DIALOG_ALARM3_TIME)
            return new TimePickerDialog(this, timePickerListener3, hour3, minute3,
                    false);
        else
            return null;
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity in place of the default back action; super is not called, so this
        // activity is not finished here.
        startActivity(new Intent(this, MainActivity.class));
    }

    private void setAlarm1() {
        // Records the switch as on, posts the ongoing notification and schedules an AlarmReceiver
        // broadcast for the next hour1:minute1, telling the user how long until it fires.
        mEditor.putString("alarm1switch", "on");
        mEditor.commit();
        setAlarmNotif();
        Intent intent1 = new Intent(getApplicationContext(), AlarmReceiver.class);
        // The extra tells the receiver which alarm fired; request code 1 keeps this PendingIntent
        // apart from alarms 2 and 3, and FLAG_UPDATE_CURRENT reuses and refreshes it on each
        // reschedule.
        intent1.putExtra("requestcode", "1");
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(), 1,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, hour1);
        calendar1.set(Calendar.MINUTE, minute1);
        // Seconds are set to zero; the milliseconds keep the current value.
        calendar1.set(Calendar.SECOND, 0);

        Calendar calendarComparison1 = Calendar.getInstance();
        int hourToCompare1 = calendarComparison1.get(Calendar.HOUR_OF_DAY);
        int minuteToCompare1 = calendarComparison1.get(Calendar.MINUTE);
        final Calendar calendarNow1 = Calendar.getInstance();
        int hourNow1 = calendarNow1.get(Calendar.HOUR_OF_DAY);
        int minuteNow1 = calendarNow1.get(Calendar.MINUTE);
        // Minutes until the alarm, wrapped to the next day when not positive. Example: alarm 3:30
        // (210) at 23:00 (1380) gives -1170, plus 1440 is 270, shown as 4 hours and 30 minutes;
        // the current minute gives 0 and becomes 24 hours.
        final int totalMinutes1 = (hour1 *60 + minute1) - (hourNow1 *60 + minuteNow1);
        final int alarmActualMinutes;
        if (totalMinutes1 <= 0) {
            alarmActualMinutes = (totalMinutes1 + 1440);
        } else {
            alarmActualMinutes = totalMinutes1;
        }
        final int hoursToAlarm1 = (alarmActualMinutes/60);
        final int minutesToAlarm1 = (alarmActualMinutes%60);
        String hourString1, minString1;
        // The singular word is used only for exactly 1, so 0 reads as "0 hours" or "0 minutes".
        if (hoursToAlarm1 == 1) {
            hourString1 = "hour";
        } else {
            hourString1 = "hours";
        }

        if (minutesToAlarm1 == 1) {
            minString1 = "minute";
        } else {
            minString1 = "minutes";
        }
        toastMessage("Alarm set for " + hoursToAlarm1 + " " + hourString1 + " and " + minutesToAlarm1 + " " + minString1 + " from now");
        Log.d(TAG, "setAlarm1time: hour1 and minute1= " + hour1 + ":" + minute1);
        Log.d(TAG, "setAlarm1time: time to compare= " + hourToCompare1 + ":" + minuteToCompare1);

        // Moves the trigger to tomorrow when the time has passed today or is this very minute.
        // Examples at 23:00: alarm 3:30 fails the first test (30 > 0) but 3 < 23 adds a day; alarm
        // 23:10 matches neither and stays today; alarm 23:00 meets the first test and moves to
        // tomorrow.
        if ((hour1 <= hourToCompare1) && (minute1 <= minuteToCompare1)) {
            Log.d(TAG, "setAlarm1: 24 hours has been added");
            calendar1.add(Calendar.HOUR, 24);
        } else if (hour1 < hourToCompare1) {
            Log.d(TAG, "setAlarm1: 24 hours has been added");
            calendar1.add(Calendar.HOUR, 24);
        } else {
            Log.d(TAG, "setAlarm1: no time has been added");
        }
        AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // From API 23 on, the exact one-shot call is used whatever AlarmRepeat holds; below it,
        // AlarmRepeat chooses a daily repeating alarm or a single one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP wakes the device at the wall-clock time, and the AllowWhileIdle form may
            // fire even while the device is idle.
            alarmManager1.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), pendingIntent1);
        } else if (AlarmRepeat) {
            alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent1);
        } else {
            alarmManager1.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), pendingIntent1);
        }
    }

    private void setAlarm2() {
        // Same steps as setAlarm1 for alarm 2, with request code 2 and the alarm2switch key.
        mEditor.putString("alarm2switch", "on");
        mEditor.commit();
        setAlarmNotif();
        Intent intent2 = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent2.putExtra("requestcode", "2");
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), 2,
                intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, hour2);
        calendar2.set(Calendar.MINUTE, minute2);
        calendar2.set(Calendar.SECOND, 0);

        Calendar calendarComparison2 = Calendar.getInstance();
        int hourToCompare2 = calendarComparison2.get(Calendar.HOUR_OF_DAY);
        int minuteToCompare2 = calendarComparison2.get(Calendar.MINUTE);
        final Calendar calendarNow2 = Calendar.getInstance();
        int hourNow2 = calendarNow2.get(Calendar.HOUR_OF_DAY);
        int minuteNow2 = calendarNow2.get(Calendar.MINUTE);
        // Same wrap as for alarm 1: a result of 0 or less has 1440 minutes added, so the toast
        // never shows a negative wait.
        final int totalMinutes2 = (hour2 *60 + minute2) - (hourNow2 *60 + minuteNow2);
        final int alarmActualMinutes2;
        if (totalMinutes2 <= 0) {
            alarmActualMinutes2 = (totalMinutes2 + 1440);
        } else {
            alarmActualMinutes2 = totalMinutes2;
        }
        final int hoursToAlarm2 = (alarmActualMinutes2/60);
        final int minutesToAlarm2 = (alarmActualMinutes2%60);
        String hourString2, minString2;
        if (hoursToAlarm2 == 1) {
            hourString2 = "hour";
        } else {
            hourString2 = "hours";
        }
        if (minutesToAlarm2 == 1) {
            minString2 = "minute";
        } else {
            minString2 = "minutes";
        }

        toastMessage("Alarm set for " + hoursToAlarm2 + " " + hourString2 + " and " + minutesToAlarm2 + " " + minString2 + " from now");
        Log.d(TAG, "setAlarm2time: hour2 and minute2= " + hour2 + ":" + minute2);
        Log.d(TAG, "setAlarm2time: time to compare= " + hourToCompare2 + ":" + minuteToCompare2);

        // Same tomorrow test as setAlarm1: an alarm at or before the current minute is moved 24
        // hours ahead.
        if ((hour2 <= hourToCompare2) && (minute2 <= minuteToCompare2)) {
            Log.d(TAG, "setAlarm2: 24 hours has been added");
            calendar2.add(Calendar.HOUR, 24);
        } else if (hour2 < hourToCompare2) {
            Log.d(TAG, "setAlarm2: 24 hours has been added");
            calendar2.add(Calendar.HOUR, 24);
        } else {
            Log.d(TAG, "setAlarm2: no time has been added");
        }
        AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), pendingIntent2);
        } else if (AlarmRepeat) {
            alarmManager2.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent2);
        } else {
            alarmManager2.set(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), pendingIntent2);
        }


    }

    private void setAlarm3() {
        // Same steps as setAlarm1 for alarm 3, with request code 3 and the alarm3switch key.
        mEditor.putString("alarm3switch", "on");
        mEditor.commit();
        setAlarmNotif();
        Intent intent3 = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent3.putExtra("requestcode", "3");
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(getApplicationContext(), 3,
                intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar3 = Calendar.getInstance();
        calendar3.set(Calendar.HOUR_OF_DAY, hour3);
        calendar3.set(Calendar.MINUTE, minute3);
        calendar3.set(Calendar.SECOND, 0);

        Calendar calendarComparison3 = Calendar.getInstance();
        int hourToCompare3 = calendarComparison3.get(Calendar.HOUR_OF_DAY);
        int minuteToCompare3 = calendarComparison3.get(Calendar.MINUTE);
        final Calendar calendarNow3 = Calendar.getInstance();
        int hourNow3 = calendarNow3.get(Calendar.HOUR_OF_DAY);
        int minuteNow3 = calendarNow3.get(Calendar.MINUTE);
        // Same wrap as for alarm 1: a result of 0 or less has 1440 minutes added before it is
        // split into hours and minutes.
        final int totalMinutes3 = (hour3 *60 + minute3) - (hourNow3 *60 + minuteNow3);
        final int alarmActualMinutes3;
        if (totalMinutes3 <= 0) {
            alarmActualMinutes3 = (totalMinutes3 + 1440);
        } else {
            alarmActualMinutes3 = totalMinutes3;
        }
        final int hoursToAlarm3 = (alarmActualMinutes3/60);
        final int minutesToAlarm3 = (alarmActualMinutes3%60);
        String hourString3, minString3;
        if (hoursToAlarm3 == 1) {
            hourString3 = "hour";
        } else {
            hourString3 = "hours";
        }
        if (minutesToAlarm3 == 1) {
            minString3 = "minute";
        } else {
            minString3 = "minutes";
        }
        toastMessage("Alarm set for " + hoursToAlarm3 + " " + hourString3 + " and " + minutesToAlarm3 + " " + minString3 + " from now");
        Log.d(TAG, "setAlarm3time: hour3 and minute3= " + hour3 + ":" + minute3);
        Log.d(TAG, "setAlarm3time: time to compare= " + hourToCompare3 + ":" + minuteToCompare3);

        // Same tomorrow test as setAlarm1: an alarm at or before the current minute is moved 24
        // hours ahead.
        if ((hour3 <= hourToCompare3) && (minute3 <= minuteToCompare3)) {
            Log.d(TAG, "setAlarm3: 24 hours has been added");
            calendar3.add(Calendar.HOUR, 24);
        } else if (hour3 < hourToCompare3) {
            Log.d(TAG, "setAlarm3: 24 hours has been added");
            calendar3.add(Calendar.HOUR, 24);
        } else {
            Log.d(TAG, "setAlarm3: no time has been added");
        }
        AlarmManager alarmManager3 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager3.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), pendingIntent3);
        } else if (AlarmRepeat) {
            alarmManager3.setRepeating(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent3);
        } else {
            alarmManager3.set(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), pendingIntent3);
        }
    }

    private void showDialogSettings1() {

        // Edits alarm 1's auto-dismiss and fade-in lengths with two sliders. Values change in
        // memory while dragging and are stored when a drag ends; Save only refreshes the settings1
        // label, so closing the dialog any other way keeps the new values under the old label.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_settings);
        SeekBar dismissSlider = dialog.findViewById(R.id.dismiss_slider);
        SeekBar fadeSlider = dialog.findViewById(R.id.fade_in_slider);
        Button save_btn = dialog.findViewById(R.id.save_btn);
        final TextView dismissTimeText = dialog.findViewById(R.id.dismiss_time_text);
        final TextView fadeInText = dialog.findViewById(R.id.fade_in_time_text);
        TextView alarmnumbertext = dialog.findViewById(R.id.alarm_number_text);
        alarmnumbertext.setText("Alarm 1");
        // The sliders are set before their listeners are attached, so showing the stored values
        // changes nothing.
        dismissSlider.setProgress(autoDismissTime1/1000);
        dismissTimeText.setText(String.valueOf(autoDismissTime1/1000 + " sec"));
        fadeSlider.setProgress(fadeInTime1/1000);
        fadeInText.setText(String.valueOf(fadeInTime1/1000 + " sec"));
        dismissSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress p maps to p + 1 seconds, except 20, which stays at 20 s. Example: 0
                // gives 1 s, 10 gives 11 s, and 19 and 20 both give 20 s.
                if (progress == 20) {
                    autoDismissTime1 = (progress*1000);
                } else {
                    autoDismissTime1 = ((progress+1)*1000);
                }
                dismissTimeText.setText(String.valueOf(autoDismissTime1/1000 + " sec"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stored only when a drag ends, in milliseconds as a string, for checkPreferences
                // to parse.
                mEditor.putString("autodismisstime1", String.valueOf(autoDismissTime1));
                mEditor.commit();
            }
        });
        fadeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Fade-in is p seconds; 0 makes play start at full volume with no fade.
                fadeInTime1 = (progress*1000);
                fadeInText.setText(String.valueOf(progress + " sec"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mEditor.putString("fadeintime1", String.valueOf(fadeInTime1));
                mEditor.commit();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the only part Save refreshes; the values were already taken from
                // the sliders.
                settings1.setText("Auto Dismiss: " + String.valueOf(autoDismissTime1/1000) + " sec\nFade In: " + String.valueOf(fadeInTime1/1000) + " sec");
                dialog.cancel();
            }
        });
        dialog.show();

    }
    private void showDialogSettings2() {

        // Same dialog for alarm 2, reading and writing autoDismissTime2, fadeInTime2 and their
        // preference keys.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_settings);
        SeekBar dismissSlider = dialog.findViewById(R.id.dismiss_slider);
        SeekBar fadeSlider = dialog.findViewById(R.id.fade_in_slider);
        Button save_btn = dialog.findViewById(R.id.save_btn);
        final TextView dismissTimeText = dialog.findViewById(R.id.dismiss_time_text);
        final TextView fadeInText = dialog.findViewById(R.id.fade_in_time_text);
        TextView alarmnumbertext = dialog.findViewById(R.id.alarm_number_text);
        alarmnumbertext.setText("Alarm 2");
        dismissSlider.setProgress(autoDismissTime2/1000);
        dismissTimeText.setText(String.valueOf(autoDismissTime2/1000 + " sec"));
        fadeSlider.setProgress(fadeInTime2/1000);
        fadeInText.setText(String.valueOf(fadeInTime2/1000 + " sec"));
        dismissSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same mapping as alarm 1: progress p gives p + 1 seconds, except 20, which gives
                // 20 s.
                if (progress == 20) {
                    autoDismissTime2 = (progress*1000);
                } else {
                    autoDismissTime2 = ((progress+1)*1000);
                }
                dismissTimeText.setText(String.valueOf(autoDismissTime2/1000 + " sec"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mEditor.putString("autodismisstime2", String.valueOf(autoDismissTime2));
                mEditor.commit();
            }
        });
        fadeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                fadeInTime2 = (progress*1000);
                fadeInText.setText(String.valueOf(progress + " sec"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mEditor.putString("fadeintime2", String.valueOf(fadeInTime2));
                mEditor.commit();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings2.setText("Auto Dismiss: " + String.valueOf(autoDismissTime2/1000) + " sec\nFade In: " + String.valueOf(fadeInTime2/1000) + " sec");
                dialog.cancel();
            }
        });
        dialog.show();

    }
    private void showDialogSettings3() {

        // Same dialog for alarm 3, reading and writing autoDismissTime3, fadeInTime3 and their
        // preference keys.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alarm_settings);
        SeekBar dismissSlider = dialog.findViewById(R.id.dismiss_slider);
        SeekBar fadeSlider = dialog.findViewById(R.id.fade_in_slider);
        Button save_btn = dialog.findViewById(R.id.save_btn);
        final TextView dismissTimeText = dialog.findViewById(R.id.dismiss_time_text);
        final TextView fadeInText = dialog.findViewById(R.id.fade_in_time_text);
        TextView alarmnumbertext = dialog.findViewById(R.id.alarm_number_text);
        alarmnumbertext.setText("Alarm 3");
        dismissSlider.setProgress(autoDismissTime3/1000);
        dismissTimeText.setText(String.valueOf(autoDismissTime3/1000 + " sec"));
        fadeSlider.setProgress(fadeInTime3/1000);
        fadeInText.setText(String.valueOf(fadeInTime3/1000 + " sec"));
        dismissSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same mapping as alarm 1: progress p gives p + 1 seconds, except 20, which gives
                // 20 s.
                if (progress == 20) {
                    autoDismissTime3 = (progress*1000);
                } else {
                    autoDismissTime3 = ((progress+1)*1000);
                }
                dismissTimeText.setText(String.valueOf(autoDismissTime3/1000 + " sec"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mEditor.putString("autodismisstime3", String.valueOf(autoDismissTime3));
                mEditor.commit();
            }
        });
        fadeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                fadeInTime3 = (progress*1000);
                fadeInText.setText(String.valueOf(progress + " sec"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mEditor.putString("fadeintime3", String.valueOf(fadeInTime3));
                mEditor.commit();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings3.setText("Auto Dismiss: " + String.valueOf(autoDismissTime3/1000) + " sec\nFade In: " + String.valueOf(fadeInTime3/1000) + " sec");
                dialog.cancel();
            }
        });
        dialog.show();

    }

    private void setAlarmNotif() {
        // Posts one silent ongoing notification under id 350, shared by all three alarms;
        // CancelAlarmNotif removes that same id.
        Log.d(TAG, "Alarm Notification: Alarm notif active");
        Notification.Builder builder;

        // The first build has no channel; on API 26 and later a channel id is set on the builder
        // further down and the notification is built again.
        builder = new Notification.Builder(getApplicationContext());
        Notification notification = builder.setContentTitle("WILD Alarm On")
                .setContentText("Lucidity awaits")
                .setTicker("Alarm Set")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .setSound(null)
                .build();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setting up the notif channel id
            if ((myPreferences.getString("deletechannel", "yes")).equalsIgnoreCase("yes")) {
                notificationManager.deleteNotificationChannel("Wild Alarm on");
            }
            mEditor.putString("deletechannel", "no");
            mEditor.apply();
            builder.setChannelId("Wild Alarm on");
            final String id = "Wild Alarm on";
            final NotificationChannel channel = new NotificationChannel(id, "Lucidity awaits", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            // rebuild so the notification carries the channel id
            notification = builder.build();
        }
        // Posting again with the same id replaces the notification already shown, so each alarm
        // switched on leaves just one entry.
        notificationManager.notify(350, notification);
    }

    private void CancelAlarm1() {
        // Marks alarm 1 off, cancels its pending broadcast and removes the notification if all
        // three alarms now read off.
        mEditor.putString("alarm1switch", "off");
        // apply updates the in-memory value at once, so CancelAlarmNotif reading alarm1switch
        // right after sees "off".
        mEditor.apply();
        Intent intent1 = new Intent(getApplicationContext(), AlarmReceiver.class);
        // Intent matching ignores extras, so this finds the PendingIntent made in setAlarm1 with
        // request code 1; once cancelled, the alarm holding it can no longer deliver.
        PendingIntent sender1 = PendingIntent.getBroadcast(getApplicationContext(), 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        sender1.cancel();
        CancelAlarmNotif();
    }
    private void CancelAlarm2() {
        // Same as CancelAlarm1 for alarm 2, matching request code 2.
        mEditor.putString("alarm2switch", "off");
        mEditor.apply();
        Intent intent2 = new Intent(getApplicationContext(), AlarmReceiver.class);
        PendingIntent sender2 = PendingIntent.getBroadcast(getApplicationContext(), 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        sender2.cancel();
        CancelAlarmNotif();
    }
    private void CancelAlarm3() {
        // Same as CancelAlarm1 for alarm 3, matching request code 3.
        mEditor.putString("alarm3switch", "off");
        mEditor.apply();
        Intent intent3 = new Intent(getApplicationContext(), AlarmReceiver.class);
        PendingIntent sender3 = PendingIntent.getBroadcast(getApplicationContext(), 3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        sender3.cancel();
        CancelAlarmNotif();
    }
    public static void CancelAlarmNotif() {
        // Static so it can run without this activity, using the application context from App; the
        // notification is removed only when all three switch keys read off, otherwise it stays.
        Context context = App.getAppContext();
        myPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String alarm1Pref = myPreferences.getString("alarm1switch", "off");
        String alarm2Pref = myPreferences.getString("alarm2switch", "off");
        String alarm3Pref = myPreferences.getString("alarm3switch", "off");
        if (alarm1Pref.equalsIgnoreCase("off") && alarm2Pref.equalsIgnoreCase("off") && alarm3Pref.equalsIgnoreCase("off")) {
            NotificationManager notificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager1.cancel(350);
        } else {
            Log.d(TAG, "CancelAlarmNotif: Atleast one alarm is still on");
        }
    }
    public static void CancelAllAlarms() {
        // Cancels the three alarm broadcasts by request codes 1 to 3 without changing the
        // alarmNswitch keys, so the CancelAlarmNotif call that follows removes the notification
        // only if those keys already read off.
        Context context = App.getAppContext();
        Intent intent1 = new Intent(context, AlarmReceiver.class);
        PendingIntent sender1 = PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        sender1.cancel();
        Intent intent2 = new Intent(context, AlarmReceiver.class);
        PendingIntent sender2 = PendingIntent.getBroadcast(context, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        sender2.cancel();
        Intent intent3 = new Intent(context, AlarmReceiver.class);
        PendingIntent sender3 = PendingIntent.getBroadcast(context, 3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        sender3.cancel();
        CancelAlarmNotif();
    }

    @Override
    protected void onResume() {
        // No settings are reloaded on resume; they are read only in onCreate.
        super.onResume();
    }

    private void showDialogInstruction() {

        // Shows the instruction layout without a title bar; its OK button only closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_instruction_alarm);
        Button ok_btn = dialog.findViewById(R.id.dialog_btn_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void showDialogSettings() {
        // Edits the shared vibration level and sound flag. The picker and toggle change vibration
        // and sound at once, so the change holds even if the dialog is closed without OK, while
        // preferences and the button label are written only on OK.
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.alarmsettings);
        final NumberPicker np = myDialog.findViewById(R.id.np);
        Button button = myDialog.findViewById(R.id.dialog_btn_ok2);
        final SwitchButton sound_toggle = myDialog.findViewById(R.id.sound_toggle);
        if (sound.equalsIgnoreCase("on")) {
            sound_toggle.setChecked(true);
        } else {
            sound_toggle.setChecked(false);
        }
        // Picker indices 0 to 3 are the values stored in vibrationpref and read by vibrations().
        String[] vibrationLevels = {"Off", "Low Vibration", "Medium Vibration", "High Vibration"};
        np.setMinValue(0);// restricted number to minimum value i.e 0
        np.setMaxValue(vibrationLevels.length - 1);// restricted number to maximum value i.e. length of array
        np.setDisplayedValues(vibrationLevels);
        np.setValue(vibration);
        // Wrapping lets the wheel move from High straight back to Off.
        np.setWrapSelectorWheel(true);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //Display the newly selected value from picker
                vibration = newVal;
                // Choosing Off forces the sound toggle on.
                if (newVal == 0) {
                    sound_toggle.setChecked(true);
                }
                Log.d(TAG, "onValueChange: oldVal = " + oldVal + "\nnewVal = " + newVal);
            }
        });
        sound_toggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    sound = "on";
                } else {
                    // Turning sound off is allowed here even with vibration off, with a warning;
                    // OK then sets sound back to "on".
                    if (vibration == 0) {
                        sound = "off";
                        toastMessageInfo("How will this wake you up?");
                    } else {
                        sound = "off";
                    }

                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No vibration and no sound is not kept: sound goes back to "on" before the
                // preferences are written, so the stored setting matches the label.
                if (vibration == 0 && sound.equalsIgnoreCase("off")) {
                    toastMessageInfo("Sound has been set back to 'on'");
                    sound = "on";
                }
                // Stored as the picker index string and as "on" or "off", the forms
                // checkPreferences reads back.
                mEditor.putString("vibrationpref", String.valueOf(vibration));
                mEditor.putString("alarmsound", sound);
                mEditor.apply();
                // The label is chosen from the eight vibration and sound pairs; after the reset
                // above, Off with Off no longer occurs here.
                if (vibration == 0 && sound.equalsIgnoreCase("on")) {
                    vibrationSetting.setText("Vibration: Off\nSound: On");
                }
                if (vibration == 1 && sound.equalsIgnoreCase("on")) {
                    vibrationSetting.setText("Vibration: Low\nSound: On");
                }
                if (vibration == 2 && sound.equalsIgnoreCase("on")) {
                    vibrationSetting.setText("Vibration: Medium\nSound: On");
                }
                if (vibration == 3 && sound.equalsIgnoreCase("on")) {
                    vibrationSetting.setText("Vibration: High\nSound: On");
                }
                if (vibration == 0 && sound.equalsIgnoreCase("off")) {
                    sound = "on";
                    vibrationSetting.setText("Vibration: Off\nSound: On");
                }
                if (vibration == 1 && sound.equalsIgnoreCase("off")) {
                    vibrationSetting.setText("Vibration: Low\nSound: Off");
                }
                if (vibration == 2 && sound.equalsIgnoreCase("off")) {
                    vibrationSetting.setText("Vibration: Medium\nSound: Off");
                }
                if (vibration == 3 && sound.equalsIgnoreCase("off")) {
                    vibrationSetting.setText("Vibration: High\nSound: Off");
                }
                myDialog.cancel();

            }
        });
        myDialog.show();
    }

    private void checkPreferences() {
        // Preferences
        fadeInTime1 = Integer.parseInt(myPreferences.getString("fadeintime1", "10000"));
        autoDismissTime1 = Integer.parseInt(myPreferences.getString("autodismisstime1", "10000"));
        alarmOnOrOff1 = myPreferences.getString("alarm1switch", "off");
        set_time1 = myPreferences.getString("settime1", "3:30 AM");
        // "03" parses to 3, since Integer.parseInt accepts the leading zero.
        hour1 = Integer.parseInt(myPreferences.getString("hour1", "03"));
        minute1 = Integer.parseInt(myPreferences.getString("minute1", "30"));

        fadeInTime2 = Integer.parseInt(myPreferences.getString("fadeintime2", "10000"));
        autoDismissTime2 = Integer.parseInt(myPreferences.getString("autodismisstime2", "10000"));
        alarmOnOrOff2 = myPreferences.getString("alarm2switch", "off");
        set_time2 = myPreferences.getString("settime2", "4:30 AM");
        hour2 = Integer.parseInt(myPreferences.getString("hour2", "04"));
        minute2 = Integer.parseInt(myPreferences.getString("minute2", "30"));

        fadeInTime3 = Integer.parseInt(myPreferences.getString("fadeintime3", "10000"));
        autoDismissTime3 = Integer.parseInt(myPreferences.getString("autodismisstime3", "10000"));
        alarmOnOrOff3 = myPreferences.getString("alarm3switch", "off");
        set_time3 = myPreferences.getString("settime3", "5:30 AM");
        hour3 = Integer.parseInt(myPreferences.getString("hour3", "05"));
        minute3 = Integer.parseInt(myPreferences.getString("minute3", "30"));
        chosenAlarmTone = myPreferences.getString("chosenAlarmTone", "default");
        AlarmRepeatPref = myPreferences.getString("alarmRepeatPref", "true");
        soundnotselected = myPreferences.getString("soundnotselected", "true");

        // Vibration is stored as the picker index string; the default "0" means off.
        vibration = Integer.parseInt(myPreferences.getString("vibrationpref", "0"));
        sound = myPreferences.getString("alarmsound", "on");


        // The placeholder "default" is replaced by the device's default ringtone URI, falling back
        // to the notification default and then the alarm default, and saved so later loads get a
        // real URI.
        if (chosenAlarmTone.equalsIgnoreCase("default")) {
            Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (alarm == null) {
                alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (alarm == null) {
                    alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                }
            }
            chosenAlarmTone = alarm.toString();
            mEditor.putString("chosenAlarmTone", chosenAlarmTone);
            mEditor.commit();
            Log.d(TAG, "checkPreferences: chosen Alarm = " + chosenAlarmTone);
        }
        // Any value other than "false" means repeat daily.
        if (AlarmRepeatPref.equalsIgnoreCase("false")) {
            alarmFrequency.setText("Alarms Tonight Only");
            AlarmRepeat = false;
        } else {
            alarmFrequency.setText("Repeat Alarms Daily");
            AlarmRepeat = true;
        }

        // Eight cases cover vibration 0 to 3 with sound on or off; any other combination leaves
        // the label as it was.
        if (vibration == 0 && sound.equalsIgnoreCase("on")) {
            vibrationSetting.setText("Vibration: Off\nSound: On");
        }
        if (vibration == 1 && sound.equalsIgnoreCase("on")) {
            vibrationSetting.setText("Vibration: Low\nSound: On");
        }
        if (vibration == 2 && sound.equalsIgnoreCase("on")) {
            vibrationSetting.setText("Vibration: Medium\nSound: On");
        }
        if (vibration == 3 && sound.equalsIgnoreCase("on")) {
            vibrationSetting.setText("Vibration: High\nSound: On");
        }

        if (vibration == 0 && sound.equalsIgnoreCase("off")) {
            vibrationSetting.setText("Vibration: Off\nSound: Off");
        }
        if (vibration == 1 && sound.equalsIgnoreCase("off")) {
            vibrationSetting.setText("Vibration: Low\nSound: Off");
        }
        if (vibration == 2 && sound.equalsIgnoreCase("off")) {
            vibrationSetting.setText("Vibration: Medium\nSound: Off");
        }
        if (vibration == 3 && sound.equalsIgnoreCase("off")) {
            vibrationSetting.setText("Vibration: High\nSound: Off");
        }

    }

    private void toastMessage(String message) {
        // Plain toast with the alarm icon, used for the time-until-alarm message.
        Toasty.normal(WildAlarmActivity.this, message, WildAlarmActivity.this.getDrawable(R.drawable.baseline_alarm_white_36dp)).show();
    }

    private void toastMessageInfo(String message) {
        // Short info toast with its icon shown, used for prompts such as an invalid tone or a
        // sound reset.
        Toasty.info(WildAlarmActivity.this, message, Toast.LENGTH_SHORT, true).show();

    }
}
