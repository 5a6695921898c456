/*
 * Runs a timed vibration session. Seekbars and unit toggles set the pulse length, the gap between
 * pulses, a start delay and an off timer, and the start button turns these into one vibrator
 * pattern. A start press reads the unit labels to convert the raw seekbar counts to milliseconds.
 * It then starts the pattern, posts an off-timer callback on the main handler and runs a countdown
 * shown in the progress text, and a second press stops everything through StopAll. The session
 * state these paths share is timerRunning, the countdown, the handler queue, the vibrator and a
 * partial wake lock, while a navigation drawer reads level data from default preferences and opens
 * other screens.
 */
package studio.alvifen.lucidlevelup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import es.dmoral.toasty.Toasty;

import java.util.Locale;

import studio.alvifen.Login_cloud;

public class WildAnchorActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    //Journal Preferences
    private SharedPreferences mPreferences;

    /**
     * Overwritten in onCreate by the launching intent's "lucidcount" extra, so it is null when
     * that extra is absent.
     */
    String luciddreamcount= "0";
    String levelnum= "";
    /**
     * When this reads "on", the journal menu entry goes through the pincode screen instead of
     * opening the journal directly.
     */
    String passwordBool="off";
    String leveltitle= "";
    /**
     * Read from preferences and passed as the "lucidcount" extra to most screens opened from the
     * drawer.
     */
    String lucidcount= "0";
    TextView navText;
    TextView navText2;
    TextView navText3;

    private FirebaseAuth mAuth;

    Vibrator vibrator;
    PowerManager.WakeLock wakeLock;

    Button testVib;
    SeekBar vibPowerSeekBar;
    /**
     * Despite its name, this is the pulse length in milliseconds, passed as the duration to every
     * vibrate call; the default is 100 ms.
     */
    int vibpower = 100;

    Button timeToggle;
    TextView numberSetInterval;
    SeekBar intervalSeekBar;
    TextView minTimeVibInterval;
    TextView maxTimeVibInterval;

    Button selectNumber;


        //Total Vibrations interval
        TextView offTimerTimeTextView;
        SeekBar offTimerSeekBar;
        /**
         * After an interval seekbar move and until the next start press, this holds the raw count
         * (1 to 60), not milliseconds. The start press converts it. The default 60000 is one
         * minute.
         */
        int intervaltime = 60000;
        /**
         * Off-timer length in milliseconds; the default 2400000 is 40 minutes, and the off-timer
         * seekbar always stores minutes times 60000 here.
         */
        int offTimerTime = 2400000;

    //Timer
    TextView progressTime;
    /**
     * True from a start press until StopAll runs; it decides whether the start button starts or
     * stops a session.
     */
    boolean timerRunning=false;
    private CountDownTimer countDownTimer;

    //Instructions
    Button instructionsBtn;

    //Start Delay
    Button delaySecOrMin;
    TextView startDelayTime;
    SeekBar startDelaySeekBar;
    TextView minDelay;
    TextView maxDelay;
    /**
     * Start delay in milliseconds; the default 300000 is 5 minutes, consistent with
     * delayTimeSelected 5 read as minutes.
     */
    int delayTime=300000;
    int delayTimeSelected=5;
    /**
     * Interval count from the seekbar, 1 to 60, in whichever unit the interval labels show at
     * start time.
     */
    int vibrationIntervalSelected =1;

    //START
    Button startWild;
    Button touchBlock;
    ImageView intervalIcon;
    ImageView offTimerIcon;
    ImageView testIcon;
    /**
     * Total countdown length: the start delay plus the off timer, so the displayed time covers
     * both phases.
     */
    int countDownTimerTime;

    /**
     * Set by seekbar moves; intervalchanged appears only in the start log, and startDelayChange is
     * cleared on each start press.
     */
    boolean intervalchanged=false;
    boolean startDelayChange=false;

    private static final String TAG = "WildAnchorActivity";

    /**
     * Bound to the main looper so the off-timer runnable can touch views; StopAll clears every
     * pending callback on it.
     */
    final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wildanchor_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String lock_tag="lucid:vibration";
        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so the pattern and the
        // timers continue.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, lock_tag);
        // The start button acquires on every press, StopAll releases once
        wakeLock.setReferenceCounted(false);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        getSupportActionBar().setTitle("WILD Anchor");
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        testVib = findViewById(R.id.test_vibration);
        vibPowerSeekBar=findViewById(R.id.vibration_power_slider);

        timeToggle = findViewById(R.id.time_toggle);
        numberSetInterval =findViewById(R.id.number_set_int);
        intervalSeekBar = findViewById(R.id.time_interval_slider);
        minTimeVibInterval=findViewById(R.id.min_interval);
        maxTimeVibInterval=findViewById(R.id.max_interval);

        selectNumber=findViewById(R.id.vibration_times);

        offTimerTimeTextView = findViewById(R.id.total_vib_num);
        offTimerSeekBar=findViewById(R.id.total_vibrations_slider);



        delaySecOrMin =findViewById(R.id.time_toggle_delay);
        startDelayTime=findViewById(R.id.start_delay_num);
        startDelaySeekBar=findViewById(R.id.start_delay_slider);
        minDelay=findViewById(R.id.min_delaytext);
        maxDelay=findViewById(R.id.max_delaytext);

        instructionsBtn=findViewById(R.id.instructions_dialog);

        startWild=findViewById(R.id.start);
        touchBlock=findViewById(R.id.touchblocker);
        intervalIcon=findViewById(R.id.btn2);
        offTimerIcon=findViewById(R.id.btn3);
        testIcon=findViewById(R.id.testbtn);

        // Default shared preferences supply the level number, title, count, level visibility and
        // journal password setting.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);




        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        luciddreamcount = getIntent().getStringExtra("lucidcount");


        MenuItem shareItem= navigationView.getMenu().findItem(R.id.share);
        // Restyles the share menu title with a span over its whole length, from 0 to s.length().
        SpannableString s = new SpannableString(shareItem.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        shareItem.setTitle(s);


        navigationView.setNavigationItemSelectedListener(WildAnchorActivity.this);

        mAuth = FirebaseAuth.getInstance();
        // Fallbacks apply on first run: level "1", its title, and a count of "0".
        levelnum = mPreferences.getString("levelnumber", "1");
        leveltitle = mPreferences.getString("leveltitle", " Dream Initiate");
        lucidcount = mPreferences.getString("lucidcount", "0");


        View hView = navigationView.getHeaderView(0);
        //Sets nav drawer menu level number
        navText = hView.findViewById(R.id.nav_text);
        navText2 = hView.findViewById(R.id.nav_text2);
        navText3 =  hView.findViewById(R.id.nav_text3);
        navText.setText(" Lucidity Level ");
        navText2.setText(" " + leveltitle);
        navText3.setText(levelnum);

        String showlevel= mPreferences.getString("showlevel", "on");
        // When the "showlevel" setting is "off", the level number is blanked while the title
        // stays.
        if(showlevel.equalsIgnoreCase("off")){
            navText3.setText("");
        }

        //Password stuffz
        passwordBool = mPreferences.getString("journalPasswordBool", "off");


        instructionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });



        progressTime=findViewById(R.id.progress_indicator);

        Log.d(TAG, "onCreate: beginning delay time is: "+delayTime);


        // The pulse length is progress + 1 ms: progress 0 gives 1 ms and 99 gives 100 ms. Progress
        // 500 leaves vibpower unchanged, so it stays 500 only when reached from 499.
        vibPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress!=500){
                    vibpower=progress+1;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Maps progress 0..59 to 1..60 and leaves 60 as 60, so both 59 and 60 yield 60 and
                // zero is never stored.
                if(progress!=60){
                    progress++;
                }
                vibrationIntervalSelected =progress;
                intervaltime=progress;
                numberSetInterval.setText(String.valueOf(progress));
                intervalchanged=true;

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The unit decision at start reads the min label text, not this button's text, so the two
        // must be switched together as done here.
        timeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(timeToggle.getText().toString().equalsIgnoreCase("min")){
                    timeToggle.setText("Sec");
                    minTimeVibInterval.setText("1sec");
                    maxTimeVibInterval.setText("60sec");
                }
                else{
                    timeToggle.setText("Min");
                    minTimeVibInterval.setText("1min");
                    maxTimeVibInterval.setText("60min");
                }
            }
        });



        offTimerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same offset as the interval bar, capped at 120 minutes: progress 39 becomes 40
                // minutes, which is 2400000 ms, equal to the default.
                if(progress!=120){
                    progress++;
                }
                offTimerTimeTextView.setText(String.valueOf(progress));//progress plus offset
                offTimerTime=progress*60000;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        startDelaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is used without an offset, so 0 is allowed and means the pulses begin
                // with no wait.
                startDelayTime.setText(String.valueOf(progress));
                delayTimeSelected=progress;
                startDelayChange=true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        delaySecOrMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The min label is the state here; "0sec" switches to minutes, and any other text
                // switches back to seconds.
                if(minDelay.getText().toString().equalsIgnoreCase("0sec")){
                    delaySecOrMin.setText("Min");
                    minDelay.setText("0min");
                    maxDelay.setText("60min");
                }
                else{
                    delaySecOrMin.setText("Sec");
                    minDelay.setText("0sec");
                    maxDelay.setText("60sec");
                }
            }
        });

        testVib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API 26 and up requires a VibrationEffect; older versions use the plain duration
                // overload, and both play one pulse of vibpower ms.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(vibpower, VibrationEffect.DEFAULT_AMPLITUDE));
                }
                else{
                    vibrator.vibrate(vibpower);
                }
            }
        });

        startWild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock is acquired before the running check, so a stop press also acquires it.
                // StopAll then releases it, and because the lock is not reference counted, that
                // single release clears it.
                wakeLock.acquire();
                touchBlock.setVisibility(View.VISIBLE);
                // The dimming happens on every press; on a stop press, StopAll right after
                // restores full alpha.
                intervalIcon.setAlpha(.5f);
                offTimerIcon.setAlpha(.5f);
                testIcon.setAlpha(.5f);
                instructionsBtn.setAlpha(.2f);
                intervalSeekBar.setAlpha(.5f);
                vibPowerSeekBar.setAlpha(.5f);
                startDelaySeekBar.setAlpha(.5f);
                offTimerSeekBar.setAlpha(.5f);
                //Start button turns into "Stop" button and disables seekbars
                if (timerRunning) {
                    Stop();
                    return;
                }



                // The "0min" label means minutes. Example: 5 gives 300000 ms in minutes or 5000 ms
                // in seconds.
                if(minDelay.getText().toString().equalsIgnoreCase("0min")){
                    delayTime=delayTimeSelected*60000;
                }
                else{
                    delayTime=delayTimeSelected*1000;
                }

                Log.d(TAG, "Start Delay has been set: delaytime= "+delayTime+" milliseconds "+ intervalchanged);

                Log.d(TAG, "onClick: interval time in millisec=(before check) "+intervaltime);

                // The "1min" label means minutes. Example: 1 gives 60000 ms, while 30 in seconds
                // gives 30000 ms.
                if(minTimeVibInterval.getText().toString().equalsIgnoreCase("1min")){
                    intervaltime=vibrationIntervalSelected*60000;
                }
                else{
                    intervaltime=vibrationIntervalSelected*1000;
                }

                Log.d(TAG, "onClick: interval time in millisec= "+intervaltime);






                // The displayed delay number is used only to pick singular or plural for the log
                // message built below.
                String time = String.valueOf(startDelayTime.getText());

                String delayUnit;
                if(minDelay.getText().toString().equalsIgnoreCase("0min")) {
                    Log.d(TAG, "onClick: start time is "+time);
                    if(time.equalsIgnoreCase("1")){
                        delayUnit="minute";
                    }
                    else{
                        delayUnit="minutes";
                    }

                    // This recomputes the same delayTime as above from the same label, so the
                    // value does not change.
                    delayTime=delayTimeSelected*60000;//how many min
                    startDelayChange=false;
                }
                else{
                    if(time.equalsIgnoreCase("1")){
                        delayUnit="second";
                    }
                    else{
                        delayUnit="seconds";
                    }
                    delayTime=delayTimeSelected*1000;
                    startDelayChange=false;
                }


                Log.d(TAG, "onClick: delay time has been sorted:"+delayTime);
                Log.d(TAG, "onClick: total delay time = "+(delayTime+offTimerTime));

                String starttime ="Vibrations start in "+startDelayTime.getText()+" "+delayUnit;
                Log.d(TAG, starttime);

                // Example with the defaults in minutes: 300000 + 2400000 = 2700000 ms, shown first
                // as 45:00 or just under.
                countDownTimerTime=delayTime+offTimerTime;


                // Start launches the pattern and stopTimer posts the off-timer. The countdown then
                // starts, and the flag is set last. The posted runnable runs later on this same
                // main thread, so it sees timerRunning as true.
                Start();
                stopTimer();
                    countDownTimer = new CountDownTimer(countDownTimerTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: 2699000 ms gives 2699 s, which is 44 min 59 s and is shown
                            // as "Time Left 44:59".
                            int totalSeconds = (int) (millisUntilFinished / 1000);
                            int minutes = totalSeconds / 60;
                            int seconds = totalSeconds % 60;

                            Log.d(TAG, "onTick: millisUntilFinished = "+millisUntilFinished);

                            String timerformat = String.format(Locale.getDefault(),"%02d:%02d",
                                minutes, seconds);
                            progressTime.setText("Time Left "+timerformat);
                        }

                        // Nothing happens here; the end of the session comes from the runnable
                        // posted by stopTimer after the same total time.
                        @Override
                        public void onFinish() {
                        }
                    }.start();
                    timerRunning = true;
                }

        });

        Log.d(TAG, "onCreate: End of oncreate delay time is: "+delayTime);
    }

    /**
     * Tears the session down only when one is running, but always resets the progress text.
     */
    private void Stop(){

        if(timerRunning){
            StopAll();
            Log.d(TAG, "Stopping Vibrations");
        }

        progressTime.setText("Ready");


    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        int id = item.getItemId();

        if (id == R.id.nav_cloud) {
            // A signed-in Firebase user goes straight to cloud data; otherwise the login screen
            // opens first. Both get the count extra.
            if(mAuth.getCurrentUser()!=null){
                Intent j = new Intent(this, CloudRetrieveData.class);
                j.putExtra("lucidcount", lucidcount);
                startActivity(j);
            }
            else{
                Intent j = new Intent(this, Login_cloud.class);
                j.putExtra("lucidcount", lucidcount);
                startActivity(j);
            }
        }
        else if (id == R.id.nav_gettingStarted) {
            Intent j = new Intent(this, GettingStarted.class);
            j.putExtra("lucidcount", lucidcount);
            startActivity(j);
        }  else if (id == R.id.nav_notes) {
            Intent j = new Intent(this, notes.class);
            j.putExtra("lucidcount", lucidcount);
            startActivity(j);

        } else if (id == R.id.nav_whatIsLucidDreaming) {
            Intent j = new Intent(this, WhatIsLucidDreaming.class);
            j.putExtra("lucidcount", lucidcount);
            startActivity(j);
        }
        else if (id == R.id.todolist) {
            Intent j = new Intent(this, todolist.class);
            j.putExtra("lucidcount", lucidcount);
            startActivity(j);
        }
        else if (id == R.id.nav_shareApp) {
            // Shares plain text holding a store listing link built from this app's package name,
            // through a chooser.
            String appPackageName = getApplicationContext().getPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String shareSub="https://play.google.com/store/apps/details?id=" + appPackageName;
            share.putExtra(Intent.EXTRA_SUBJECT,"Check out this Lucid Dreaming app called Lucidity Level ");
            share.putExtra(Intent.EXTRA_TEXT,  shareSub);
            startActivity(Intent.createChooser(share, "Share this app using"));
        }
        else if (id == R.id.nav_dreamsigns) {
            // Unlike most entries, this one passes no count extra.
            Intent j = new Intent(this, DreamSignsActivity.class);
            startActivity(j);
        }
        else if(id == R.id.nav_mystats) {
            // Passes level number and title as well as the count.
            Intent j = new Intent(this, Mystats.class);
            j.putExtra("lucidcount", lucidcount);
            j.putExtra("level", levelnum);
            j.putExtra("title", leveltitle);
            startActivity(j);
        }else if (id == R.id.community) {
            CommunityDialog();
        }
        else if (id == R.id.openjournal) {
            // With the password setting "on", the pincode screen opens with "journal" as the
            // target and a fade transition; otherwise the journal opens scrolled to the top.
            if(passwordBool.equalsIgnoreCase("on")){

                Intent j;
                j = new Intent(getApplicationContext(),DreamPincode.class);
                j.putExtra("passwordResult","journal"); //Optional parameters
                startActivity(j);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
            else {
                Intent openJournal = new Intent(this, DreamJournal.class);
                openJournal.putExtra("scrollposition", "top");
                startActivity(openJournal);
            }
        }
        else if (id == R.id.openlucidtools) {
            Intent k = new Intent(this, ToolsActivity.class);
            k.putExtra("lucidcount", lucidcount);
            startActivity(k);

        }else if (id == R.id.openalarms) {
            Intent k = new Intent(this, WildAlarmActivity.class);
            k.putExtra("lucidcount", lucidcount);
            startActivity(k);
        }   else if (id == R.id.opentechniques) {
            Intent t = new Intent(this, techniques_pick.class);
            t.putExtra("lucidcount", lucidcount);
            startActivity(t);
        }else if (id == R.id.openmildtrainer) {
            Intent k = new Intent(this, MildTrainerActivity.class);
            k.putExtra("lucidcount", lucidcount);
            startActivity(k);
        }
        else if (id == R.id.openwildanchor) {
            // This entry is the current screen, so it only closes the drawer.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        }else if (id == R.id.quests) {
            Intent k = new Intent(this, QuestlineAcitivity.class);
            k.putExtra("lucidcount", lucidcount);
            startActivity(k);
        }

        // Reached for every menu item, so the drawer closes after any navigation.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Without a call to super, back does not finish this activity; it starts MainActivity on top
     * instead.
     */
    @Override
    public void onBackPressed() {
        //Opens MainActivity
        Intent myintent = new Intent(this, MainActivity.class);

        startActivity(myintent);
    }

    /**
     * Cancelable dialog; the positive button opens the community invite link in a viewer, and the
     * negative button just cancels.
     */
    private void CommunityDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage("Lucidity Level Discord Community\n\nA place to discuss lucid dreaming, learn with others & share your experiences");

        builder.setCancelable(true);
        builder.setNegativeButton("No Thanks",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton("Take Me There!",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/invite-example"));
                        startActivity(intent);
                    }
                });
        builder.create().show();
    }

    private void Start(){
        startWild.setText("Stop");
        Log.d(TAG, "TestingVib Interval time in milisec = "+intervaltime);
        Log.d(TAG, "TestingVib vibpower = "+vibpower);
        // Start delay, then 1050 pulses of vibpower ms each followed by intervaltime ms of silence
        long[] pattern = new long[2101];
        pattern[0] = delayTime;
        // i runs over odd indices 1 to 2099, so i + 1 reaches at most 2100, the last index of the
        // 2101-long array.
        for (int i = 1; i < pattern.length; i += 2) {
            pattern[i] = vibpower;
            pattern[i + 1] = intervaltime;
        }

        // Repeats from index 3 until cancelled
        vibrator.vibrate(pattern,3);
    }

    /**
     * Shows the instructions layout in a dialog without a title bar; its single button dismisses
     * it.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_design);

        Button button = dialog.findViewById(R.id.dialog_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void stopTimer(){
        // Recomputes the same total as countDownTimerTime, so the off-timer fires when the
        // countdown reaches zero.
        int delay = delayTime+offTimerTime;
        handler.postDelayed(new Runnable() {
            public void run() {
                // The flag check makes the callback do nothing if the session has already ended.
                if(timerRunning){
                    StopAll();
                    Toasty.normal(WildAnchorActivity.this, "Stopped via Off timer").show();
                    progressTime.setText("Ready");
                    startWild.setText("Start Anchor Session");
                }
            }
        }, delay);

    }

    @Override
    protected void onPause() {
        // Only on API 26 and up does leaving the screen end the session; on older versions,
        // vibrations continue while paused.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StopAll();
            Log.d(TAG, "onPause: Oreo has killed the vibrations :(");
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends any running session and releases the wake lock before the activity goes away.
        StopAll();
        super.onDestroy();
    }

    /**
     * Restores the controls and ends the session. It also runs when no session exists, from
     * onPause and onDestroy. The countdown is only touched while timerRunning is true, since it is
     * null before the first start.
     */
    private void StopAll(){
        startWild.setText("Start Anchor Session");
        touchBlock.setVisibility(View.GONE);
        intervalIcon.setAlpha(1.0f);
        offTimerIcon.setAlpha(1.0f);
        testIcon.setAlpha(1.0f);
        instructionsBtn.setAlpha(.3f);
        intervalSeekBar.setAlpha(1.0f);
        vibPowerSeekBar.setAlpha(1.0f);
        startDelaySeekBar.setAlpha(1.0f);
        offTimerSeekBar.setAlpha(1.0f);

        if (timerRunning) {
            countDownTimer.cancel();
            // Passing null removes every pending callback on the handler, including the posted
            // off-timer.
            handler.removeCallbacksAndMessages(null);
        }
        timerRunning = false;
        vibrator.cancel();
        // Release happens only while the lock is held, because this runs on pause and destroy even
        // when start was never pressed.
        if(wakeLock.isHeld()){
            wakeLock.release();
        }
        progressTime.setText("Ready");
    }

}
