/*
 * Runs the reminder settings screen: reality-check notifications that repeat inside a daily
 * "From"/"To" window, a daily journal reminder, an ongoing all-day notification, and the tone,
 * sound, vibration and message settings used by those reminders. On creation every setting is read
 * from the default SharedPreferences into fields and widgets by checkSharedPreferences, and only
 * afterwards are the listeners attached. Each toggle, picker and dialog writes its result back to
 * preferences as a string, and scheduling goes through AlarmManager broadcasts to AlarmReceiver
 * with request code 100 for reality checks and 200 for the journal. onPause turns the picker
 * position into a repeat interval and reschedules only when the window or interval differs from
 * the snapshot taken at load. The navigation drawer opens the app's other screens, mostly passing
 * the saved lucid dream count along.
 */
package studio.alvifen.lucidlevelup;

import android.Manifest;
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
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;
import com.suke.widget.SwitchButton;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import studio.alvifen.Login_cloud;

public class ToolsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "ToolsActivity";
    /**
     * Tone passed to the system ringtone picker as the current selection; RingtonePicker fills it
     * from notificationSound just before launching the picker.
     */
    Uri chosenNotif;
    Button selectTone;
    Button journaltime;
    /**
     * Hours are 0-23 as delivered by TimePickerDialog; "after" is the window start, "before" the
     * window end, "journal" the journal reminder. checkSharedPreferences replaces these initial
     * values from the keys ahour/aminute, bhour/bminute and chour/cminute before any dialog can
     * open.
     */
    int afterHour = 8, afterMinute = 00, beforeHour = 20, beforeMinute = 00, journalHour = 5,
            journalMinute = 30;
    /**
     * Copies of timeBefore and timeAfter taken at the end of checkSharedPreferences and after each
     * reschedule in onPause; a difference between a copy and the live value is what makes onPause
     * call SendNotification.
     */
    String timeBeforeChange, timeAfterChange;
    TextView navText;
    TextView navText2;
    TextView navText3;
    /**
     * Ids passed to the activity's showDialog(int) and switched on in onCreateDialog.
     */
    static final int DIALOG_AFTER_ID = 0;
    static final int DIALOG_BEFORE_ID = 1;
    static final int DIALOG_JOURNAL_ID = 2;
    Button timePickerAfter, timePickerBefore;
    /**
     * numberPickerNum is the picker position 0-11; numberPickerNumChange is its snapshot, compared
     * in onPause in the same way as the time snapshots.
     */
    int numberPickerNum, numberPickerNumChange;
    String luciddreamcount = "0";
    /**
     * Picker position as text, saved under "numpicker" in onPause and parsed in onCreate to
     * restore the wheel; it changes only when the value-change listener fires, so it holds the
     * loaded value until the user scrolls.
     */
    String numPickerString;
    String soundBool, vibBool;
    ToggleButton vibToggle, soundToggle;
    private FirebaseAuth mAuth;
    NumberPicker np;
    /**
     * Read from preferences in onCreate, shown in the drawer header and passed to other screens as
     * extras.
     */
    String levelnum = "";
    String leveltitle = "";
    String lucidcount = "0";

    /**
     * When "on", opening the journal from the drawer goes through DreamPincode first.
     */
    String passwordBool = "off";

    /**
     * One editor is shared by every write in this class; each put is followed by apply, which
     * saves asynchronously.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Window bounds are kept as "HH:mm:ss" strings, for example "20:00:00", while the button texts
     * are kept separately as the labels shown on the two time buttons.
     */
    String timeBefore = "20:00:00";
    String buttonBefore = "To 8:00 PM";
    String timeAfter = "08:00:00";
    String buttonAfter = "From 8:00 AM";
    /**
     * Set by the journal time picker to "HH:mm" and then given ":00" seconds.
     */
    String journalTimePick = "06:00:00";
    /**
     * Either "default", null after the picker returns no tone, or a tone URI in string form;
     * checkSharedPreferences replaces "default" with the device's default notification URI.
     */
    String notificationSound = "default";
    /**
     * Text of the reality-check reminder, edited through editRC and saved under "rcmessage".
     */
    String rcText = "Are You Dreaming?";

    Button changeRcText;
    Button help;

    /**
     * Reality-check interval in milliseconds; 3600000 is one hour. It is derived from the picker
     * in onPause and again in SendNotification.
     */
    int rcRepeatTime = 3600000;

    String rcToggleBool = "off";

    /**
     * Used to post and cancel the all-day notification with id 999.
     */
    NotificationManager notificationManager;
    NotificationHelper helper;
    NotificationCompat.Builder notification;
    /**
     * Switches for reality checks, journal reminder and all-day notification; their listeners do
     * the scheduling, so setting them from code before the listeners exist only changes their
     * look.
     */
    SwitchButton rcToggle, journalToggle, adaToggle;

    /**
     * Request code used by the three-argument showDialog when it asks for a permission.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Builds the toolbar, drawer and header, loads saved settings into the widgets, then attaches
     * listeners. The order matters: restoring switch states before the listeners are attached
     * keeps that restore from scheduling alarms or showing toasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        getSupportActionBar().setTitle("Lucid Reminders");


        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        journalToggle = findViewById(R.id.journal_toggle);
        journaltime = findViewById(R.id.journaltime);
        vibToggle = findViewById(R.id.vibrateBtn);
        soundToggle = findViewById(R.id.soundBtn);
        selectTone = findViewById(R.id.tonebtn);
        rcToggle = findViewById(R.id.sound_toggle);
        adaToggle = findViewById(R.id.ada_toggle);
        timePickerAfter = findViewById(R.id.showtimepiker_after);
        timePickerBefore = findViewById(R.id.showtimepiker_before);
        changeRcText = findViewById(R.id.rc_message);
        help = findViewById(R.id.helpreminder);

        // Preferences
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();



        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // May be null when the launching intent carries no "lucidcount" extra; the drawer uses
        // lucidcount from preferences instead.
        luciddreamcount = getIntent().getStringExtra("lucidcount");

        Menu m = navigationView.getMenu();
        MenuItem mi = m.findItem(R.id.share);
        //modifying string
        SpannableString s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        mi.setTitle(s);

        // Initialize FirebaseAuth
        navigationView.setNavigationItemSelectedListener(this);
        // Its current user decides whether the cloud item opens CloudRetrieveData or Login_cloud.
        mAuth = FirebaseAuth.getInstance();
        // Defaults apply when nothing has been saved yet: level "1", title " Dream Initiate",
        // count "0".
        levelnum = mPreferences.getString("levelnumber", "1");
        leveltitle = mPreferences.getString("leveltitle", " Dream Initiate");
        lucidcount = mPreferences.getString("lucidcount", "0");

        View headerView = navigationView.getHeaderView(0);
        navText = headerView.findViewById(R.id.nav_text);
        navText2 = headerView.findViewById(R.id.nav_text2);
        navText3 = headerView.findViewById(R.id.nav_text3);
        navText.setText(getString(R.string.navmenu));
        navText2.setText(String.format(" %s", leveltitle));
        navText3.setText(levelnum);
        // A saved "off" blanks the level number in the header; any other value keeps it.
        String showlevel = mPreferences.getString("showlevel", "on");
        if (showlevel.equalsIgnoreCase("off")) {navText3.setText("");}

        passwordBool = mPreferences.getString("journalPasswordBool", "off");

        // Must follow the findViewById calls, since it sets widget state, and must precede the
        // listeners below. It also sets numPickerString, which the np.setValue call further down
        // parses; without it that string would be null and parsing would throw
        // NumberFormatException.
        checkSharedPreferences();




        // The buttons only open dialogs or pickers; saving happens inside those dialogs and their
        // callbacks.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogInstruction();
            }
        });

        selectTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtonePicker();
            }
        });

        changeRcText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRC();
            }
        });

        journaltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's managed-dialog call, which creates the dialog
                // through onCreateDialog the first time this id is shown.
                showDialog(DIALOG_JOURNAL_ID);
            }
        });

        timePickerAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_AFTER_ID);
            }
        });

        timePickerBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_BEFORE_ID);
            }
        });


        // notifications
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // only applicable to Oreo and higher
            helper = new NotificationHelper(this);
        }


        // Positions 0 to 11: 0 is half an hour, 1 to 10 are that many hours, 11 is random. onPause
        // and SendNotification use the same mapping.
        np = findViewById(R.id.numberpicker);
        np.setMinValue(0);
        np.setMaxValue(11);
        final String[] data = {"Every half hour",
                getString(R.string.everyhour),
                getString(R.string.everytwohours),
                getString(R.string.everythreehours),
                getString(R.string.everyfourhours),
                getString(R.string.everyfivehours),
                getString(R.string.everysixhours),
                getString(R.string.everysevenhours),
                getString(R.string.everyeighthours),
                getString(R.string.everyninehours),
                getString(R.string.everytenhours),
                "Random reminders"};
        // The labels must number max minus min plus one, here 12, one for each position; with
        // wrapping on, scrolling past "Random reminders" returns to "Every half hour".
        np.setDisplayedValues(data);
        np.setWrapSelectorWheel(true);
        // Only records the new position; nothing is rescheduled until the reality-check switch is
        // turned on or the screen pauses.
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                numberPickerNum = newVal;
                numPickerString = String.valueOf(numberPickerNum);
                Log.d(TAG, "onValueChange: " + newVal);
            }
        });


        // Notifications
        notification = new NotificationCompat.Builder(this, "9876");
        notification.setAutoCancel(true);


        // Restores the saved position; with nothing saved numPickerString is "1", which selects
        // every hour.
        np.setValue(Integer.parseInt(numPickerString));

        // On: schedules alarm 100 through SendNotification, then saves "rcbool" as "on". Off:
        // saves "off" and cancels alarm 100.
        rcToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    SendNotification();
                    mEditor.putString("rcbool", "on");
                    mEditor.apply();
                    toastMessage("Reality Checks On");
                }
                else{
                    mEditor.putString("rcbool", "off");
                    mEditor.apply();
                    CancelNotification();
                    toastMessage("Reality Checks Off");
                }
            }
        });

        // Saves "ada" and posts or removes the ongoing notification with id 999.
        adaToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mEditor.putString("ada", "on");
                    mEditor.apply();
                    adaNotificationOn();
                    toastMessage("ADA Reminders On");
                }
                else{
                    mEditor.putString("ada", "off");
                    mEditor.apply();
                    toastMessage("ADA Reminders Off");
                    adaNotificationCancel();
                }
            }
        });

        // Schedules or cancels alarm 200 and saves "notificationjournalbool";
        // setJournalNotification and CancelJournalNotification also save that key and show their
        // own toasts.
        journalToggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    setJournalNotification();
                    mEditor.putString("notificationjournalbool", "on");
                    mEditor.apply();
                }
                else{
                    CancelJournalNotification();
                    mEditor.putString("notificationjournalbool", "off");
                    mEditor.apply();
                }
            }
        });

        // Both branches call rcToggle.setChecked(true), so changing the vibration setting also
        // switches reality checks on; when on, a 50 ms buzz is given as feedback.
        vibToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toastMessage("Vibration On");
                    mEditor.putString("vibtoggle", "on");
                    mEditor.apply();
                    rcToggle.setChecked(true);
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // VibrationEffect exists from API 26; older versions use the duration-only
                        // overload.
                        v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(50); //deprecated in API 26
                    }
                }
                else{
                    mEditor.putString("vibtoggle", "off");
                    mEditor.apply();
                    toastMessage("Vibration Off");
                    rcToggle.setChecked(true);
                }
            }
        });

        // Like the vibration switch, both branches switch reality checks on.
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditor.putString("soundtoggle", "on");
                    mEditor.apply();
                    toastMessage("Sound On");
                    rcToggle.setChecked(true);
                }
                else{
                    mEditor.putString("soundtoggle", "off");
                    mEditor.apply();
                    toastMessage("Sound Off");
                    rcToggle.setChecked(true);
                }
            }
        });


        // Read after setValue, so it matches the restored position, for example 1 when nothing has
        // been saved.
        numberPickerNum = np.getValue();
        Log.d(TAG, "onCreate: numberpicker = " + numberPickerNum);
    }

    /**
     * Shows a small dialog for the reminder text, prefilled with rcText and with the cursor at the
     * end. OK saves and relabels; the second button only empties the field.
     */
    private void editRC() {
        final android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_target_mild);
        TextView title = dialog.findViewById(R.id.edit_target_title);
        Button okButton = dialog.findViewById(R.id.editdialog_btn_ok);
        Button clearButton = dialog.findViewById(R.id.editdialog_btn_ok2);
        final EditText messageInput = dialog.findViewById(R.id.targetText);

        title.setText(getString(R.string.setrcmessage));
        messageInput.setText(rcText);
        messageInput.setSelection(messageInput.getText().length());

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageInput.setText("");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "" + getText turns the Editable into a String. replace removes every "Message: "
                // in the text, not only a leading one: "Message: Look at hands" becomes "Look at
                // hands".
                String message = "" + messageInput.getText();
                message = message.replace("Message: ", ""); // removes the "Message: " prefix

                // An empty message falls back to the areyoudreaming string resource, so a blank
                // text is never saved.
                if (message.isEmpty()) {
                    message = getString(R.string.areyoudreaming);
                }

                mEditor.putString("rcmessage", message);
                mEditor.apply();
                // set buttons
                changeRcText.setText("Message: " + message);
                rcText = message;
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * nextInt(21600000) gives 0 to 21599999, so the interval runs from 180000 ms (3 minutes) up to
     * 21779999 ms, just under 6 hours and 3 minutes. A draw of 3600000 gives 3780000 ms, 63
     * minutes.
     */
    public void randomizeRepeatTime(){
        rcRepeatTime = new Random().nextInt(21600000) + 180000; //21600000 = 6hrs
        Log.d(TAG, "randomizeRepeatTime: milli sec = " + rcRepeatTime);
    }



    /**
     * Opens the system notification-tone picker, preselecting the current tone; the result arrives
     * in onActivityResult under request code 5. When notificationSound is null, chosenNotif keeps
     * whatever it held before.
     */
    private void RingtonePicker() {
        if(notificationSound != null){
            if(notificationSound.equalsIgnoreCase("default")){
                Log.d(TAG, "SelectTone: default active");
                chosenNotif = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }else {
                chosenNotif = Uri.parse(notificationSound);
            }
        }

        // Silent is hidden and the default-tone entry is shown, so the user can choose a real tone
        // or the system default.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Reality Check Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, chosenNotif);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        startActivityForResult(intent, 5);
    }

    /**
     * Handles only a successful result for request code 5. A picked tone is saved under
     * "notificationSound" and its title shown on the button; the user is also warned when sound is
     * turned off, since the chosen tone would not be heard.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && requestCode == 5) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if(uri != null) {
                Log.d(TAG, "onActivityResult: ringtone selected");
                notificationSound = uri.toString();
                mEditor.putString("notificationSound", notificationSound);
                mEditor.apply();
                Log.d(TAG, "onActivityResult: " + notificationSound);
            } else {
                // Only the field is cleared; the saved "notificationSound" keeps its previous
                // value.
                notificationSound = null;
            }
            String toggle = mPreferences.getString("soundtoggle", "on");
            if (toggle.equalsIgnoreCase("off")){
                toastMessage(getString(R.string.soundsoff));
            }
            Log.d(TAG, "onActivityResult: location= " + uri);
            // A tone URI that contains "external" points at shared storage, so read permission is
            // checked and requested if needed.
            if (notificationSound != null && notificationSound.contains("external")){
                checkPermissionREAD_EXTERNAL_STORAGE(this.getApplicationContext());
            }
            if (uri != null) {
                setToneTitle(uri);
            }
        }

    }
    /**
     * Looks up the tone's display title, saves it under "notificationTitle" for
     * checkSharedPreferences to restore, and shows it on the tone button.
     */
    private void setToneTitle(Uri uri){
        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
        String toneTitle = ringtone.getTitle(this);

        mEditor.putString("notificationTitle", toneTitle);
        mEditor.apply();

        selectTone.setText(toneTitle);
    }

    /**
     * Returns true when the permission is already held or the device is older than M; false means
     * a request is in progress and its answer comes later.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context)
    {
        // Asks from API 23 (M) on, where the permission is granted at run time. Request code 1
        // is the case handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    /**
     * Only request code 1 is handled. A grant needs no further step; a denial, or an empty result
     * array from a cancelled request, shows a warning toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    toastMessageAlert(getString(R.string.needpermission));
                }
            }
        }
    }

    /**
     * Explains why a permission may be needed and, on Yes, requests it with code 123. The context
     * is cast to Activity, so it must be one.
     */
    public void showDialog(final String msg, final Context context, final String permission)
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(R.string.permissionmaybenes);
        alertBuilder.setMessage(msg + getString(R.string.permssionexternal));
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[] {permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        alertBuilder.create().show();
    }


    /**
     * The home item opens MainActivity as a new start; all other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Each id maps to one hour and minute pair: the "From" window start, the "To" window end
        // and the journal time. The last argument false gives a 12-hour picker. Dialogs from
        // onCreateDialog are kept by the activity and reused, so the initial hour and minute are
        // taken only the first time each id is shown.
        switch (id) {
            case DIALOG_AFTER_ID:
                return new TimePickerDialog(this, afterTimePickerListener, afterHour, afterMinute, false);

            case DIALOG_BEFORE_ID:
                return new TimePickerDialog(this, beforeTimePickerListener, beforeHour, beforeMinute, false);

            case DIALOG_JOURNAL_ID:
                return new TimePickerDialog(this, journalTimePickerListener, journalHour, journalMinute, false);

        }
        // Any other id yields no dialog, and the managed-dialog call then shows nothing.
        return null;
    }

    /**
     * Sets the journal time, turns the journal switch on and schedules alarm 200. Hour 5 and
     * minute 7 give "05:07", parsed with "H:mm" and shown as "5:07 AM" in the default locale,
     * which is also saved under "journaltime".
     */
    protected TimePickerDialog.OnTimeSetListener journalTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int min) {

            journalHour = hour;
            journalMinute = min;

            // Zero-padding keeps the "HH:mm" shape, so 5 becomes "05" and 7 becomes "07".
            String curTime = journalHour < 10 ? "0"+journalHour : String.valueOf(journalHour);
            curTime += ":";
            curTime += journalMinute < 10 ? "0"+journalMinute : String.valueOf(journalMinute);

            journalTimePick = curTime;

            SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm a");
            Date _24HourDt = null;
            try {
                _24HourDt = _24HourSDF.parse(journalTimePick);
                System.out.println(_24HourDt);
                String dateObject = _12HourSDF.format(_24HourDt);
                Log.d(TAG, "journal time: dateObject = " + dateObject);
                journaltime.setText(dateObject);
                mEditor.putString("journaltime", dateObject);
                mEditor.apply();
                // setJournalNotification saves the new hour and minute under chour/cminute, which
                // checkSharedPreferences reads on the next load.
                journalToggle.setChecked(true);
                setJournalNotification();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Appended after formatting, so "05:07" becomes "05:07:00"; the parse above needs the
            // two-part form.
            journalTimePick+=":00"; // to add seconds
        }
    };

    /**
     * Sets the window start. Hour 21 and minute 5 give "21:05", labelled "From 9:05 PM", and
     * timeAfter is saved as "21:05:00" under "timeafter". ahour/aminute are saved later by
     * SendNotification.
     */
    protected TimePickerDialog.OnTimeSetListener afterTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int min) {

            afterHour = hour;
            afterMinute = min;

            String curTime = afterHour < 10 ? "0"+afterHour : String.valueOf(afterHour);
            curTime += ":";
            curTime += afterMinute < 10 ? "0"+afterMinute : String.valueOf(afterMinute);

            timeAfter = curTime;

            SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm a");
            Date _24HourDt = null;
            try {
                _24HourDt = _24HourSDF.parse(timeAfter);
                System.out.println(_24HourDt);
                String dateObject = _12HourSDF.format(_24HourDt);
                Log.d(TAG, "onTimeSet: dateObject = " + dateObject);
                timePickerAfter.setText("From " + dateObject);
                mEditor.putString("setTextTimeAfter", "From " + dateObject);
                mEditor.apply();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Runs even if parsing failed, so the time string is saved while only the label and
            // its saved text are skipped.
            timeAfter+=":00"; // to add seconds
            mEditor.putString("timeafter", timeAfter);
            mEditor.apply();
            // If reality checks were off, the switch listener schedules at once; if already on,
            // onPause sees timeAfter differ from its snapshot and reschedules.
            rcToggle.setChecked(true);
        }
    };

    /**
     * Same as the start-time listener for the window end: labels "To …", saves "setTextTimeBefore"
     * and "timebefore", and switches reality checks on.
     */
    protected TimePickerDialog.OnTimeSetListener beforeTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int min) {

            beforeHour = hour;
            beforeMinute = min;

            String curTime = beforeHour < 10 ? "0" + beforeHour : String.valueOf(beforeHour);
            curTime += ":";
            curTime += beforeMinute < 10 ? "0" + beforeMinute : String.valueOf(beforeMinute);

            timeBefore = curTime;

            SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mm a");
            Date _24HourDt = null;
            try {
                _24HourDt = _24HourSDF.parse(timeBefore);
                System.out.println(_24HourDt);
                String dateObject = _12HourSDF.format(_24HourDt);
                Log.d(TAG, "onTimeSet: dateObject = " + dateObject);
                timePickerBefore.setText("To " + dateObject);
                mEditor.putString("setTextTimeBefore", "To " + dateObject);
                mEditor.apply();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            timeBefore+=":00"; // to add seconds
            mEditor.putString("timebefore", timeBefore);
            mEditor.apply();
            rcToggle.setChecked(true);
        }
    };

    /**
     * Saves the picker position and the reality-check state, cancels alarm 100 when the switch is
     * off, and reschedules when the window or interval changed since load or the last reschedule.
     * super.onPause runs last.
     */
    @Override
    protected void onPause() {

        numberPickerNum = ((NumberPicker) findViewById(R.id.numberpicker)).getValue();

        // Position 0 gives 1800000 ms; 1 to 10 give n times 3600000, so 3 gives 10800000 ms (3
        // hours); 11 draws a random interval. SendNotification derives the interval again from the
        // picker.
        if (numberPickerNum == 0) {
            rcRepeatTime = 1800000; //30minutes
            Log.d(TAG, "onPause: number = 0");
        } else if (numberPickerNum > 10){
            Log.d(TAG, "onPause: number = 11, random repeat active");
            randomizeRepeatTime();
        }
        else{
            rcRepeatTime = numberPickerNum * 3600000;
            Log.d(TAG, "onPause: number between 1-10");
        }

        // Stores whether position 11 is chosen.
        setRandomBool();

        Log.d(TAG, "onPause: rc repeat time = " + rcRepeatTime);

        // Saves the switch state here too, since the switch can be set from code by the time,
        // sound and vibration handlers.
        if (rcToggle.isChecked()){
            mEditor.putString("rcbool", "on");
            mEditor.apply();
        }else{
            mEditor.putString("rcbool", "off");
            mEditor.apply();
            CancelNotification();
        }


        // Stores the last position the user scrolled to, or the loaded value if the wheel was not
        // touched.
        mEditor.putString("numpicker", numPickerString);
        mEditor.apply();

        Log.d(TAG, "onPause:\n" + "timeAfterChange = " + timeAfterChange + " timeAfter = "+ timeAfter +
                "\ntimeBeforeChange = " + timeBeforeChange + " timeBefore = "+ timeBefore +
                "\nnumberpickerchange = " + numberPickerNumChange + " numberPickerNum = "+ numberPickerNum);

        // Compared against the snapshot fields set at the end of checkSharedPreferences and
        // refreshed after each reschedule. Nothing is rescheduled while rcToggle is off.
        if ((rcToggle.isChecked() && !timeBeforeChange.equals(timeBefore)) || (rcToggle.isChecked() && !timeAfterChange.equals(timeAfter)) ||
                (rcToggle.isChecked() && numberPickerNumChange != numberPickerNum)) {
            SendNotification();
            // Refreshing the snapshots keeps a later pause without changes from scheduling the
            // same alarm again.
            timeAfterChange = timeAfter;
            timeBeforeChange = timeBefore;
            numberPickerNumChange = numberPickerNum;
        }

        super.onPause();
    }

    /**
     * The picker's maximum is 11, so == 11 here and > 10 elsewhere select the same position.
     */
    private void setRandomBool() {
        if (numberPickerNum == 11){
            mEditor.putString("randomize", "on");
            mEditor.apply();
        }else{
            mEditor.putString("randomize", "off");
            mEditor.apply();
        }
    }

    /**
     * Schedules reality-check alarm 100 and saves the settings that go with it: window bounds as
     * strings and as separate hour and minute values, the sound and vibration states, and the
     * interval under "repeatimepref".
     */
    private void SendNotification() {
        Log.d(TAG, "SendNotification: reminder notifications have been set to on, repeat time = " + rcRepeatTime);
        // Reads the wheel directly rather than the listener's field, so the position on screen is
        // used even if no change event has fired.
        numberPickerNum = np.getValue();

        if (numberPickerNum == 0) {
            rcRepeatTime = 1800000; //30minutes
        } else if (numberPickerNum > 10){
            Log.d(TAG, "onPause: number = 11, random repeat active");
            randomizeRepeatTime();
        }
        else{
            rcRepeatTime = numberPickerNum * 3600000;
            Log.d(TAG, "onPause: number between 1-10");
        }

        setRandomBool();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // The "requestcode" extra marks which reminder the broadcast is for; the journal alarm
        // sends "200".
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("requestcode", "100");

        // Saved under the keys "timeafterprefs" and "timebeforeprefs", separate from "timeafter"
        // and "timebefore", and under ahour/aminute and bhour/bminute, which
        // checkSharedPreferences parses as integers.
        mEditor.putString("notificationsbool", "on");
        mEditor.putString("timeafterprefs", timeAfter);
        mEditor.putString("timebeforeprefs", timeBefore);

        mEditor.putString("bminute", String.valueOf(beforeMinute));
        mEditor.putString("bhour", String.valueOf(beforeHour));
        mEditor.apply();

        Log.d(TAG, "test B minute = " + beforeMinute);
        Log.d(TAG, "test B hour = " + beforeHour);

        mEditor.putString("aminute", String.valueOf(afterMinute));
        mEditor.putString("ahour", String.valueOf(afterHour));
        mEditor.apply();

        Log.d(TAG, "test A minute = " + afterMinute);
        Log.d(TAG, "test A hour = " + afterHour);


        Log.d(TAG, "SendNotification: timeafter = " + timeAfter + " timebefore = " + timeBefore);

        // Copies the two toggle states into preferences so they match the screen at the moment of
        // scheduling.
        if (vibToggle.isChecked()){
            mEditor.putString("vibtoggle", "on");
            mEditor.apply();
        }else{
            mEditor.putString("vibtoggle", "off");
            mEditor.apply();
        }

        if (soundToggle.isChecked()){
            mEditor.putString("soundtoggle", "on");
            mEditor.apply();
        }else{
            mEditor.putString("soundtoggle", "off");
            mEditor.apply();
        }


        // Request code 100 together with the AlarmReceiver intent identifies this alarm;
        // scheduling again with an equal PendingIntent replaces the earlier alarm, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Calendar cal = Calendar.getInstance();
        Log.d(TAG, "SendNotification: repeat time = " + rcRepeatTime);
        final int delay = rcRepeatTime;
        Log.d(TAG, "SendNotification: delay = " + delay);

        // From API 23 a single alarm fires once at now plus the interval, even in idle mode; for
        // position 2 that is 7200000 ms, two hours from now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "SendNotification: Set & allow while idle triggered");
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + rcRepeatTime, pending);
        } else {
            // Below API 23 the first trigger is moved forward by the interval, then the alarm
            // repeats every rcRepeatTime ms.
            cal.add(Calendar.MILLISECOND, delay);
            Log.d(TAG, "SendNotification: Normal notification has triggered");
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), rcRepeatTime, pending);
        }

        mEditor.putString("repeatimepref", String.valueOf(rcRepeatTime));
        mEditor.apply();

        Log.d(TAG, "SendNotification: number picker = " + numberPickerNum);
        Log.d(TAG, "SendNotification: repeat time = " + rcRepeatTime);
    }


    /**
     * Schedules request code 200 at the next occurrence of journalHour:journalMinute and saves
     * that hour and minute.
     */
    private void setJournalNotification() {
        Log.d(TAG, "setJournalNotification: journal reminder is set");
        toastMessage("Journal Reminder On");

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("requestcode", "200");
        mEditor.putString("notificationjournalbool", "on");
        mEditor.apply();
        // Request code 200 differs from the reality-check code 100, so the two alarms coexist and
        // can be cancelled separately.
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Starts from the current instant and sets today's hour, minute and seconds to the chosen
        // time.
        Calendar journalCal = Calendar.getInstance();
        Log.d(TAG, "setJournalNotification: journalCal = " + journalCal);
        journalCal.set(Calendar.HOUR_OF_DAY, journalHour);
        journalCal.set(Calendar.MINUTE, journalMinute);
        journalCal.set(Calendar.SECOND, 00);
        // Saved so checkSharedPreferences restores this time on the next load.
        mEditor.putString("chour", String.valueOf(journalHour));
        mEditor.apply();
        mEditor.putString("cminute", String.valueOf(journalMinute));
        mEditor.apply();


        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);

        // Moves the alarm to tomorrow once today's time has passed. At 14:20 with 5:30: 30 <= 20
        // fails, but 5 < 14 holds, so tomorrow. At 5:40 with 5:30, and at exactly 5:30, the first
        // test holds, so tomorrow. At 5:10 with 5:30 both fail, so today.
        if (journalHour <= nowHour && journalMinute <= nowMinute) {
            //add 24 hrs to current time -> set date +1
            journalCal.add(Calendar.HOUR, 24);
            Log.d(TAG, "setJournalNotification: 24hrs has been added");
        }
        else if (journalHour < nowHour)
        {
            journalCal.add(Calendar.HOUR, 24);
            Log.d(TAG, "setJournalNotification: 24hrs has been added");
        }

        // From API 23 the alarm fires once even in idle mode; below it, it repeats every day from
        // the first trigger.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "Journal Notification: Set & allow while idle triggered");
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, journalCal.getTimeInMillis(), pending);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, journalCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
        }
    }

    /**
     * Saves "notificationsbool" as "off" and cancels reality-check alarm 100; the journal alarm is
     * untouched.
     */
    private void CancelNotification() {
        Log.d(TAG, "CancelNotification: Notifications have been cancelled");
        mEditor.putString("notificationsbool", "off");
        mEditor.apply();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        // The intent has no "requestcode" extra, yet still matches the scheduled one, because
        // extras are not part of PendingIntent matching while the class and request code are.
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pending);

    }
    /**
     * Saves the journal setting as "off", cancels alarm 200 and confirms with a toast.
     */
    private void CancelJournalNotification() {
        Log.d(TAG, "CancelJournalNotification: Journal notification has been cancelled");

        mEditor.putString("notificationjournalbool", "off");
        mEditor.apply();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        // Must match setJournalNotification's PendingIntent (AlarmReceiver, request code 200).
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pending);

        toastMessage("Journal Reminder Off");

    }

    /**
     * Loads every saved setting into fields and widgets, applying defaults when a key is absent.
     * All values are stored as strings; hours and minutes are parsed with Integer.parseInt, which
     * throws on non-numeric text. It ends by taking the snapshots onPause compares against.
     */
    private void checkSharedPreferences() {

        String journal = mPreferences.getString("notificationjournalbool", "off");
        Log.d(TAG, "checkSharedPreferences: journal = " + journal);

        // Runs before the switch listeners exist, so this only sets the switch's look and
        // schedules nothing.
        if (journal.equalsIgnoreCase("on")){
            Log.d(TAG, "checkSharedPreferences: journal on setting checked");
            journalToggle.setChecked(true);
        }
        else {
            Log.d(TAG, "checkSharedPreferences: journal off setting off");
            journalToggle.setChecked(false);
        }

        String jTime = mPreferences.getString("journaltime", "5:30 AM");
        journaltime.setText(jTime);

        // The defaults "05" and "30" match the default label "5:30 AM" shown above.
        String jhour = mPreferences.getString("chour", "05");
        String jminute = mPreferences.getString("cminute", "30");



        journalHour = Integer.parseInt(jhour);
        journalMinute = Integer.parseInt(jminute);
        Log.d(TAG, "check prefs: C min " + journalMinute + "C hour " + journalHour);

        String bhour = mPreferences.getString("bhour", "20");
        String bminute = mPreferences.getString("bminute", "00");

        beforeHour = Integer.parseInt(bhour);
        beforeMinute = Integer.parseInt(bminute);

        Log.d(TAG, "checkSharedPreferences: B hour = " + beforeHour + " B Min = " + beforeMinute);

        String ahour = mPreferences.getString("ahour", "08");
        String aminute = mPreferences.getString("aminute", "00");


        afterHour = Integer.parseInt(ahour);
        afterMinute = Integer.parseInt(aminute);

        Log.d(TAG, "checkSharedPreferences: A hour = " + afterHour + " A Min = " + afterMinute);

        // The strings used for change detection and the button labels are restored from separate
        // keys.
        timeBefore = mPreferences.getString("timebefore", "20:00:00");
        buttonBefore = mPreferences.getString("setTextTimeBefore", "To 8:00 PM");
        timePickerBefore.setText(buttonBefore);

        timeAfter = mPreferences.getString("timeafter", "08:00:00");
        buttonAfter = mPreferences.getString("setTextTimeAfter", "From 8:00 AM");
        timePickerAfter.setText(buttonAfter);

        // Defaults to "1", every hour, when nothing has been saved.
        numPickerString = mPreferences.getString("numpicker","1");

        soundBool = mPreferences.getString("soundtoggle", "on");
        if (soundBool.equalsIgnoreCase("on")){
            soundToggle.setChecked(true);
        }
        else{
            soundToggle.setChecked(false);
        }

        vibBool = mPreferences.getString("vibtoggle", "on");
        if (vibBool.equalsIgnoreCase("on")){
            vibToggle.setChecked(true);
        }
        else {
            vibToggle.setChecked(false);
        }

        // Restores the reality-check switch without scheduling; an alarm set in an earlier session
        // is not renewed here.
        rcToggleBool = mPreferences.getString("rcbool", "off");
        if (rcToggleBool.equalsIgnoreCase("on")){
            rcToggle.setChecked(true);
        }
        else{
            rcToggle.setChecked(false);
        }

        // Unlike the switches, the all-day notification is posted or cleared here directly, so
        // notification 999 matches the saved setting each time the screen is created.
        String adaBool = mPreferences.getString("ada", "off");
        if (adaBool.equalsIgnoreCase("on")){
            adaToggle.setChecked(true);
            adaNotificationOn();
        }
        else{
            adaToggle.setChecked(false);
            adaNotificationCancel();
        }

        // Turns the "default" marker into the device's actual default notification URI and saves
        // it, so later loads read a concrete URI.
        notificationSound = mPreferences.getString("notificationSound", "default");
        if (notificationSound.equalsIgnoreCase("default")){
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mEditor.putString("notificationSound", String.valueOf(notification));
            mEditor.apply();
            notificationSound = String.valueOf(notification);
        }

        // The default tone's title is used as the button text only when no title has been saved.
        Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        String toneTitle = ringtone.getTitle(this);

        String notificationTitle = mPreferences.getString("notificationTitle", toneTitle);
        selectTone.setText(notificationTitle);

        rcText = mPreferences.getString("rcmessage", "Are You Dreaming?");
        changeRcText.setText("Message: " + rcText);

        // Must come after timeAfter, timeBefore and numPickerString are loaded, since onPause
        // compares against these copies.
        timeAfterChange = timeAfter;
        timeBeforeChange = timeBefore;
        numberPickerNumChange = Integer.parseInt(numPickerString);

        Log.d(TAG, "checkSharedPreferences:\n" + "timeAfterChange =" + timeAfterChange + " timeAfter = "+ timeAfter +
                "\ntimeBeforeChange = " + timeBeforeChange + " timeBefore = "+ timeBefore+
                "\nnumberpickerchange = " + numberPickerNumChange + " numberPickerNum = "+ numberPickerNum);

    }

    /**
     * Opens the screen for the chosen drawer item, mostly passing lucidcount. The drawer is closed
     * for every item, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // A signed-in user goes straight to the cloud data screen; otherwise to the login screen.
        if (id == R.id.nav_cloud) {
            if (mAuth.getCurrentUser() != null){
                Intent intent = new Intent(this, CloudRetrieveData.class);
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            }
            else{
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
        }

        else if (id == R.id.todolist) {
            Intent intent = new Intent(this, todolist.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }

        else if (id == R.id.nav_shareApp) {

            // Shares a store-listing link built from this app's package name as plain text through
            // a chooser.
            String appPackageName = getApplicationContext().getPackageName();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
            String shareSub = getString(R.string.shareapplink);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(intent, getString(R.string.shareapplinktitle)));
        }

        else if (id == R.id.nav_dreamsigns) {
            Intent intent = new Intent(this, DreamSignsActivity.class);
            startActivity(intent);
        }

        else if (id == R.id.nav_mystats) {
            Intent intent = new Intent(this, Mystats.class);
            intent.putExtra("lucidcount", lucidcount);
            intent.putExtra("level", levelnum);
            intent.putExtra("title", leveltitle);
            startActivity(intent);
        }

        else if (id == R.id.community) {
            CommunityDialog();
        }

        else if (id == R.id.openjournal) {
            // With a journal password set, DreamPincode opens with "passwordResult" set to
            // "journal" and a fade transition; otherwise the journal opens scrolled to the top.
            if (passwordBool.equalsIgnoreCase("on")){
                Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                intent.putExtra("passwordResult", "journal");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
            else {
                Intent intent = new Intent(this, DreamJournal.class);
                intent.putExtra("scrollposition", "top");
                startActivity(intent);
            }
        }

        else if (id == R.id.openlucidtools) {
            // This item is the current screen, so it only closes the drawer.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }

        else if (id == R.id.openalarms) {
            Intent intent = new Intent(this, WildAlarmActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }

        else if (id == R.id.opentechniques) {
            Intent intent = new Intent(this, techniques_pick.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }

        else if (id == R.id.openmildtrainer) {
            Intent intent = new Intent(this, MildTrainerActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }

        else if (id == R.id.openwildanchor) {
            Intent intent = new Intent(this, WildAnchorActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }
        else if (id == R.id.quests) {
            Intent intent = new Intent(this, QuestlineAcitivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }
        // Closes the drawer after every branch, including ones that started another activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back opens MainActivity instead of calling super, so this activity is not finished by the
     * back key.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the reminder help layout in an untitled dialog; OK closes it.
     */
    private void showDialogInstruction() {
        final android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogreminders);
        Button okButton = dialog.findViewById(R.id.dialog_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dismiss once everything is OK.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Asks whether to join the community; Yes opens the invite link in a browser through
     * ACTION_VIEW, No closes the dialog.
     */
    private void CommunityDialog(){
        AlertDialog.Builder saveDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        saveDialog.setMessage(R.string.discorddialog);
        saveDialog.setCancelable(true);
        saveDialog.setNegativeButton(R.string.discordnothanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        saveDialog.setPositiveButton(R.string.discordyesplease, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/example"));
                startActivity(browserIntent);
            }
        });
        saveDialog.create().show();
    }


    /**
     * Posts an ongoing, silent notification with id 999 that the user cannot swipe away; posting
     * again with the same id replaces it rather than adding another. adaNotificationCancel removes
     * it by the same id.
     */
    private void adaNotificationOn() {
        Log.d(TAG, "Alarm Notification: Alarm notif active");

        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
                notificationBuilder.setContentTitle(getString(R.string.ada)).
                setContentText(getString(R.string.adanotif)).
                setTicker(getString(R.string.adaacro)).
                setSmallIcon(R.mipmap.ic_launcher).setOngoing(true).setSound(null);
        Notification notification= notificationBuilder.build();

        // On Oreo and later a low-importance channel without lights, vibration or sound, private
        // on the lock screen, is registered before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationBuilder.setChannelId("All Day Awareness");
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.ada),
                    (getString(R.string.adanotif)), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(999, notification);
        }

    /**
     * Cancelling an id that is not showing has no effect, so checkSharedPreferences can call this
     * on every load.
     */
    private void adaNotificationCancel() {
        notificationManager.cancel(999);
    }

    /**
     * Neutral-styled toast for confirmations.
     */
    private void toastMessage(String message){
        Toasty.normal(this, message).show();
    }
    /**
     * Warning-styled toast, used when storage permission is refused.
     */
    private void toastMessageAlert(String message){
        Toasty.warning(this, message).show();
    }

}
