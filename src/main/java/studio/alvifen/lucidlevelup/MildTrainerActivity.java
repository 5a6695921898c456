/*
 * Runs a seven-day practice screen: the user keeps five short target phrases on buttons, records
 * each day how many of them were hit through a radio group, and sees the seven daily counts as a
 * bar chart. All state lives in the default SharedPreferences. Keys target1–target5 hold the
 * phrases, day1–day7 hold the counts as numeric strings, and daycount names the next day slot to
 * fill. onCreate wires the views and the navigation drawer, then buildChart reloads every stored
 * value into fields and the chart before the listeners are attached. Each saving or wiping action
 * goes through a confirm dialog whose positive button writes preferences and, where counts change,
 * rebuilds the chart.
 */
package studio.alvifen.lucidlevelup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.hadiidbouk.charts.BarData;
import com.hadiidbouk.charts.ChartProgressBar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Random;

import studio.alvifen.Login_cloud;

/**
 * Activity that is also the drawer's item listener, so onNavigationItemSelected below handles menu
 * taps. Its fields cache view references and values loaded from preferences. The day counts and
 * dayCounter held in fields are refreshed from storage only by checkSharedPreferences, so code
 * that changes preferences must call buildChart to bring the fields and the chart back in step.
 */
public class MildTrainerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MildTrainerActivity";
    /**
     * Looked up in onCreate. target1–target5 show the stored phrases and open the edit dialog;
     * each of the other buttons opens one confirm or info dialog.
     */
    Button target1, target2, target3, target4, target5, clearlist, instructions, submitTargetsHit, clearProgress, populateList;
    /**
     * At most one of rbtn0–rbtn5 is checked. The listener in setOnClickListeners copies the choice
     * into targetsHit as 0–5, and submitDay refuses to save while none is checked.
     */
    RadioGroup RadioGrouptargets;
    RadioButton rbtn0, rbtn1, rbtn2, rbtn3, rbtn4, rbtn5;

    /**
     * One editor is created in onCreate and reused by every write. Each write block ends with
     * apply(), which updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * populateListCounter only tells autoPopulate whether this is its first run for this activity
     * instance; whichList keeps the last chosen list number so later runs step on from it.
     */
    int targetsHit = 0, populateListCounter = 0, whichList = 1; //0 of out 5 are the starting values when opening the activity

    /**
     * dayCounter mirrors the daycount key, and starget1–5 and day1–7 are the raw strings last read
     * or written. lucidcount, levelnum and leveltitle come from preferences and are passed on by
     * the drawer; passwordBool decides whether the journal opens through the pincode screen.
     */
    String dayCounter="1", starget1, starget2, starget3, starget4, starget5, day1, day2, day3, day4, day5, day6, day7, luciddreamcount = "0", levelnum = "", passwordBool = "off", leveltitle = "", lucidcount = "0";

    int targetsHitDay1, targetsHitDay2, targetsHitDay3, targetsHitDay4, targetsHitDay5, targetsHitDay6, targetsHitDay7; //Get the int value of the targetsHitDay string

    /**
     * Used only to check whether a user is signed in, which decides the target screen of the cloud
     * menu item.
     */
    private FirebaseAuth mAuth;

    /**
     * Drawer header texts: the menu label, the level title and the level number, which is blanked
     * when the showlevel preference is off.
     */
    TextView navText, navText2, navText3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_mildtrainer_nav);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what lets getSupportActionBar below return
        // it so the title can be set.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        getSupportActionBar().setTitle(R.string.mildtrainertoolbar);

        //Main buttons and related views.
        target1 = findViewById(R.id.target1);
        target2 = findViewById(R.id.target2);
        target3 = findViewById(R.id.target3);
        target4 = findViewById(R.id.target4);
        target5 = findViewById(R.id.target5);
        instructions = findViewById(R.id.instructions_dia);
        submitTargetsHit = findViewById(R.id.submitbtn);
        clearlist = findViewById(R.id.clearlistbtn);
        clearProgress =findViewById(R.id.clearprogress);
        populateList =findViewById(R.id.populatelist);

        //Radiobutton group and individual buttons
        RadioGrouptargets = findViewById(R.id.radio_group_targets);
        rbtn0 = findViewById(R.id.radio0);
        rbtn1 = findViewById(R.id.radio1);
        rbtn2 = findViewById(R.id.radio2);
        rbtn3 = findViewById(R.id.radio3);
        rbtn4 = findViewById(R.id.radio4);
        rbtn5 = findViewById(R.id.radio5);



        //SharedPreferences instance
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The app-wide default preferences file, so this screen reads level, title, count and
        // password keys that it never writes itself.
        mEditor = mPreferences.edit();

        //NAV Drawer stuff
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Get lucid count passed in the intent
        luciddreamcount = getIntent().getStringExtra("lucidcount");

        //Nav Menu
        MenuItem item = navigationView.getMenu().findItem(R.id.share);
        // Wraps the whole title of the share item in a style span and puts the styled copy back on
        // the item; only this one item is restyled.
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        item.setTitle(s);

        //another listener
        navigationView.setNavigationItemSelectedListener(this);

        // Get mAuth instance
        mAuth = FirebaseAuth.getInstance();

        // Get level data from sharedPrefs
        levelnum = mPreferences.getString("levelnumber", "1");
        // Fallbacks on first run are level "1", a leading space plus the starting title, and a
        // count of "0". These values feed the header and the extras the drawer passes on.
        leveltitle = mPreferences.getString("leveltitle", " " + getString(R.string.dreaminitate));
        lucidcount = mPreferences.getString("lucidcount", "0");

        //nav texts
        View headerView = navigationView.getHeaderView(0);
        // Header texts are found inside the first header view, not the activity layout, so they
        // need the header view as the lookup root.
        navText = headerView.findViewById(R.id.nav_text);
        navText2 = headerView.findViewById(R.id.nav_text2);
        navText3 = headerView.findViewById(R.id.nav_text3);

        navText.setText(getString(R.string.navmenu));
        navText2.setText( " " + leveltitle);
        navText3.setText(levelnum);

        // Any value other than "off", ignoring case, keeps the level number visible; "on" is the
        // default when the key is missing.
        String showLevel = mPreferences.getString("showlevel", "on");
        if(showLevel.equalsIgnoreCase("off")){
            navText3.setText("");
        }

        //Journal password bool
        passwordBool = mPreferences.getString("journalPasswordBool", "off");

        // buildChart also loads dayCounter and the target texts through checkSharedPreferences, so
        // the buttons show the stored phrases and a later submit knows which day slot to fill.
        buildChart();
        setOnClickListeners();
    }

    /**
     * Attaches every click and check listener. Each dialog-returning method builds a new dialog
     * per tap, so no dialog object is kept between taps.
     */
    private void setOnClickListeners() {

        populateList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populate().show();
            }
        });

        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instructions();
            }
        });

        clearProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearChart().show();
            }
        });

        submitTargetsHit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDay().show();
            }
        });

        clearlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClearList().show();
            }
        });

        // Each target button passes its current text, turned into a String by the concatenation,
        // and its number 1–5; editTarget uses the number to pick the preference key and the button
        // to update.
        target1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "" + target1.getText();
                editTarget(s,1);
            }
        });

        target2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "" + target2.getText();
                editTarget(s,2);
            }
        });

        target3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "" + target3.getText();
                editTarget(s,3);
            }
        });

        target4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "" + target4.getText();
                editTarget(s,4);
            }
        });

        target5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = "" + target5.getText();
                editTarget(s,5);
            }
        });

        // Keeps targetsHit in step with the radio group, so a later submit reads the last choice.
        // The switch fixes the id-to-count mapping; an id outside it leaves targetsHit unchanged.
        // Neither targetsHit nor the checked button is reset after a submit.
        RadioGrouptargets.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRB = group.findViewById(checkedId);
                if (checkedRB.isChecked()) {
                    Log.d(TAG, "onCheckedChanged:" + checkedRB + " is checked");

                    switch (checkedId) {
                        case R.id.radio0: //0
                            targetsHit = 0;
                            break;
                        case R.id.radio1: //1
                            targetsHit = 1;
                            break;
                        case R.id.radio2: //2
                            targetsHit = 2;
                            break;
                        case R.id.radio3: //3
                            targetsHit = 3;
                            break;
                        case R.id.radio4: //4
                            targetsHit = 4;
                            break;
                        case R.id.radio5: //5
                            targetsHit = 5;
                            break;

                    }

                }
            }


        });



    }

    /**
     * Reloads all stored values through checkSharedPreferences, then gives the chart seven bars in
     * day order. Each bar's name is the localized day word plus the day number, and its value and
     * text label are both the count. For example, day3 stored as "4" becomes the third bar with
     * value 4 and label "4". build() redraws from the new list, so calling this after any write
     * shows current data.
     */
    private void buildChart() {
        // Load the stored targets and day values
        checkSharedPreferences();

        String day = getString(R.string.day);

        ArrayList<BarData> dataList = new ArrayList<>();

        Integer number = targetsHitDay1;
        //name, value, label shown on the ChartProgressBar
        dataList.add(new BarData(day + "1", number, String.valueOf(number)));

        number = targetsHitDay2;
        dataList.add(new BarData(day + "2", number, String.valueOf(number)));

        number = targetsHitDay3;
        dataList.add(new BarData(day + "3", number, String.valueOf(number)));

        number = targetsHitDay4;
        dataList.add(new BarData(day + "4", number, String.valueOf(number)));

        number = targetsHitDay5;
        dataList.add(new BarData(day + "5", number, String.valueOf(number)));

        number = targetsHitDay6;
        dataList.add(new BarData(day + "6", number, String.valueOf(number)));

        number = targetsHitDay7;
        dataList.add(new BarData(day + "7", number, String.valueOf(number)));

        ChartProgressBar mChart = findViewById(R.id.ChartProgressBar);
        mChart.setDataList(dataList);
        mChart.build();

    }

    /**
     * Opens a title-less dialog prefilled with the button's current text, cursor at the end. OK
     * saves the field under the key for targetNum and shows it on the matching button. Clear only
     * empties the field and saves nothing, and closing the dialog any other way saves nothing
     * either. A targetNum outside 1–5 matches no case and the dialog just closes.
     */
    private void editTarget(String s, final int targetNum) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_target_mild);

        Button okButton = dialog.findViewById(R.id.editdialog_btn_ok);
        Button clearButton = dialog.findViewById(R.id.editdialog_btn_ok2);
        final EditText target = dialog.findViewById(R.id.targetText);
        target.setText(s);
        // Puts the cursor after the last character; for an empty text this is position 0.
        target.setSelection(target.getText().length());

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setText("");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is stored as an empty string, so the button goes blank and later
                // loads return that empty value instead of a default phrase.
                switch (targetNum) {
                    case 1:
                        String s = "" + target.getText();
                        mEditor.putString("target1", s);
                        mEditor.apply();
                        target1.setText(s);
                        break;
                    case 2:
                        s = "" + target.getText();
                        mEditor.putString("target2", s);
                        mEditor.apply();
                        target2.setText(s);
                        break;
                    case 3:
                        s = "" + target.getText();
                        mEditor.putString("target3", s);
                        mEditor.apply();
                        target3.setText(s);
                        break;
                    case 4:
                        s = "" + target.getText();
                        mEditor.putString("target4", s);
                        mEditor.apply();
                        target4.setText(s);
                        break;
                    case 5:
                        s = "" + target.getText();
                        mEditor.putString("target5", s);
                        mEditor.apply();
                        target5.setText(s);
                        break;
                }
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Shows the instructions layout in a title-less dialog; its only button closes it and nothing
     * is stored.
     */
    private void instructions() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.instructions_mildtrainer);

        Button okButton = dialog.findViewById(R.id.editdialog_btn_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Picks one of the built-in phrase lists and writes its five phrases to preferences and to the
     * buttons, overwriting any edited targets. On the first run for this activity instance the
     * list is drawn at random and then moved on if target1 already shows that list's first phrase.
     * Every later run steps to the next list number.
     */
    private void autoPopulate() {

        if (populateListCounter == 0) {

            // Only target1's text is compared. The ifs run in order, so a bump made by one check
            // is what the next check tests; for example, a draw of 2 with target1 showing the
            // advert phrase becomes 3.
            String holder = (String) target1.getText();

            Random rnd = new Random();
            // nextInt(5) gives 0–4, so the draw is 1–5; lists 6 and 7 come only from a bump below
            // or from stepping on later runs.
            whichList = rnd.nextInt(5)+1;

            // If target1 already shows the first phrase of the drawn list, take the next list
            // number so the same list is not applied again; the last check sends 7 back to 1.
            if (holder.equalsIgnoreCase((getString(R.string.seeanimal))) && (whichList == 1)) {
                whichList = 2;
            }
            if (holder.equalsIgnoreCase((getString(R.string.seeadvert))) && (whichList == 2)) {
                whichList = 3;
            }
            if (holder.equalsIgnoreCase((getString(R.string.checkphone))) && (whichList == 3)) {
                whichList = 4;
            }
            if (holder.equalsIgnoreCase((getString(R.string.seeapetrolstation))) && (whichList == 4)) {
                whichList = 5;
            }
            if (holder.equalsIgnoreCase((getString(R.string.hearphoneringing))) && (whichList == 5)) {
                whichList = 6;
            }
            if (holder.equalsIgnoreCase((getString(R.string.seethenews))) && (whichList == 6)) {
                whichList = 7;
            }
            if (holder.equalsIgnoreCase((getString(R.string.feelpain))) && (whichList == 7)) {
                whichList = 1;
            }
            // After the first run every call takes the stepping branch below.
            populateListCounter ++;
        } else {

            // Steps to the next list; past 7 it becomes 0, which the switch sends to the default
            // list, and the next run gives 1. For example, runs starting from 6 give lists 7,
            // default, 1, 2.
            whichList++;

            if (whichList > 7) {
                whichList = 0;
            }

        }

        // Each case sets the five starget fields, stores them under target1–target5 with one
        // apply, then shows them on the buttons in the same order.
        switch (whichList) {
            case 1:
                //animal, birds, get into a car, have a drink, handle some money
                starget1 = getString(R.string.seeanimal);
                starget2 = getString(R.string.hearbirds);
                starget3 = getString(R.string.getintocar);
                starget4 = getString(R.string.haveadrink);
                starget5 = getString(R.string.handlemoney);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
                break;

            case 2:
                //advert, check the time, see a family member, go to work, walking into your home
                starget1 = getString(R.string.seeadvert);
                starget2 = getString(R.string.checkthetime);
                starget3 = getString(R.string.seeafamilymember);
                starget4 = getString(R.string.gotowork);
                starget5 = getString(R.string.walkintohome);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
                break;

            case 3:
                //phone, bike, turning on a light, pick up a cup to drink, eat some food
                starget1 = getString(R.string.checkphone);
                starget2 = getString(R.string.seeabicycle);
                starget3 = getString(R.string.turnonlight);
                starget4 = getString(R.string.pickupacup);
                starget5 = getString(R.string.eatfood);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
                break;

            case 4:
                //petrol station, lunch, open a closed door, traffic lights, loud car
                starget1 = getString(R.string.seeapetrolstation);
                starget2 = getString(R.string.havelunch);
                starget3 = getString(R.string.openacloseddoor);
                starget4 = getString(R.string.seetrafficlight);
                starget5 = getString(R.string.hearloudcar);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
                break;

            case 5:
                //hear phone ring, see a street sign, put a key into a lock, see myself in the mirror, next time I laugh
                starget1 = getString(R.string.hearphoneringing);
                starget2 = getString(R.string.seeastreetsign);
                starget3 = getString(R.string.putkeyintolock);
                starget4 = getString(R.string.seemyselfinmirror);
                starget5 = getString(R.string.nexttimeilaugh);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
                break;

            case 6:
                //see the news, hear a horn honk, see someone running, brush my teeth, see a tv
                starget1 = getString(R.string.seethenews);
                starget2 = getString(R.string.hearahornhonk);
                starget3 = getString(R.string.seesomeonerunning);
                starget4 = getString(R.string.brushmyteeth);
                starget5 = getString(R.string.seeatv);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
                break;

            case 7:
                //feel a pain, see a child, notice myself daydreaming, see a vegetable, hear someone say my name
                starget1 = getString(R.string.feelpain);
                starget2 = getString(R.string.seeakid);
                starget3 = getString(R.string.noticemyselfdaydream);
                starget4 = getString(R.string.seeavegetable);
                starget5 = getString(R.string.hearsomeonesname);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
                break;

            // Reached when whichList is 0. These are the same phrases checkSharedPreferences falls
            // back to when the target keys are missing.
            default:
                starget1 = getString(R.string.redcar);
                starget2 = getString(R.string.hearname);
                starget3 = getString(R.string.eatfood);
                starget4 = getString(R.string.hearmusic);
                starget5 = getString(R.string.someonesayshi);

                // Add the string values of string target above to shared prefs
                mEditor.putString("target1", starget1);
                mEditor.putString("target2", starget2);
                mEditor.putString("target3", starget3);
                mEditor.putString("target4", starget4);
                mEditor.putString("target5", starget5);
                mEditor.apply();

                // Show the targets on the buttons
                target1.setText(starget1);
                target2.setText(starget2);
                target3.setText(starget3);
                target4.setText(starget4);
                target5.setText(starget5);
        }
    }

    /**
     * Builds, but does not show, a confirm dialog; the caller shows it. Confirming blanks all five
     * buttons and stores empty strings under every target key, which keeps the default phrases
     * from coming back on the next load. Cancel only dismisses.
     */
    private AlertDialog ClearList() {

        return new AlertDialog.Builder(MildTrainerActivity.this, R.style.AlertDialogCustom)

                .setTitle(R.string.clearlist)
                .setMessage(R.string.clearall5)

                // Positive Button
                .setPositiveButton(R.string.posclear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        target1.setText("");
                        target2.setText("");
                        target3.setText("");
                        target4.setText("");
                        target5.setText("");

                        mEditor.putString("target1", "");
                        mEditor.putString("target2", "");
                        mEditor.putString("target3", "");
                        mEditor.putString("target4", "");
                        mEditor.putString("target5", "");
                        mEditor.apply();
                        dialogInterface.dismiss();

                    }
                })
                // Negative Button
                .setNegativeButton(getString(R.string.diacancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                            }
                        }).create();
    }

    /**
     * Confirm dialog around autoPopulate; the target list is replaced only when the positive
     * button is pressed.
     */
    private AlertDialog populate() {

        return new AlertDialog.Builder(MildTrainerActivity.this, R.style.AlertDialogCustom)

                .setTitle(R.string.createlist)
                .setMessage(R.string.populatetargets)

                // Positive Button
                .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // autoPopulate both stores and displays the new phrases, and the day
                        // counts are untouched, so no chart rebuild is needed.
                        autoPopulate();

                        dialogInterface.dismiss();

                    }
                })
                // Negative Button
                .setNegativeButton(getString(R.string.diacancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        }).create();
    }

    /**
     * Confirm dialog for saving today's count. The positive button shows a toast and writes
     * nothing while no radio button is checked; otherwise it stores targetsHit in the current day
     * slot and rebuilds the chart.
     */
    private AlertDialog submitDay() {

        return new AlertDialog.Builder(MildTrainerActivity.this, R.style.AlertDialogCustom)

                .setTitle(R.string.submitresults)
                .setMessage(R.string.submittochart)

                // Positive Button
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        //Did they enter a target on the radio button?
                        if (RadioGrouptargets.getCheckedRadioButtonId() == -1)
                        {
                            // no radio buttons are checked
                            toastMessage(getString(R.string.selecthowmany));
                        }
                        else
                        {
                            // one of the radio buttons is checked
                            storeTargetsHitForDay();
                            // The rebuild rereads preferences, including the daycount just
                            // written. apply() updates the in-memory values at once, so the new
                            // count shows here without waiting for the disk write.
                            buildChart();
                            dialogInterface.dismiss();
                        }
                    }
                })
                // Negative Button
                .setNegativeButton(getString(R.string.diacancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                            }
                        }).create();
    }

    /**
     * Confirm dialog for wiping all seven daily counts through clearTheChart; cancel keeps them.
     */
    private AlertDialog clearChart() {

        return new AlertDialog.Builder(MildTrainerActivity.this, R.style.AlertDialogCustom)
                .setTitle(R.string.cleartargets)
                .setMessage(R.string.clearchart)

                // Positive Button
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        clearTheChart();
                        dialogInterface.dismiss();

                    }
                })
                // Negative Button
                .setNegativeButton(getString(R.string.diacancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        }).create();
    }

    /**
     * Resets every day slot to "0" and the counter to "1" so the next submit fills day 1 again,
     * then redraws. Target phrases are not touched.
     */
    private void clearTheChart() {

        dayCounter = "1";

        //Update the shared preferences
        mEditor.putString("day1", "0");
        mEditor.putString("day2", "0");
        mEditor.putString("day3", "0");
        mEditor.putString("day4", "0");
        mEditor.putString("day5", "0");
        mEditor.putString("day6", "0");
        mEditor.putString("day7", "0");
        // The counter must go back to "1" with the slots; otherwise the next submit would resume
        // at the old slot while the chart shows all zeros.
        mEditor.putString("daycount", dayCounter);
        mEditor.apply();

        // update the chart and reload
        buildChart();
    }

    /**
     * Writes targetsHit as a string into the slot named by dayCounter, advances the counter, and
     * stores both with one apply. For example, dayCounter "3" with targetsHit 4 gives day3 = "4"
     * and daycount = "4". A dayCounter outside "1"–"7" matches no case and nothing is saved. The
     * chart shows the change only after buildChart runs, as submitDay does next.
     */
    private void storeTargetsHitForDay() {

        switch (dayCounter) {
            case "1":
                //sharedpreference number of targets hit for this day
                dayCounter = "2"; //pick up here next
                //Update the shared preference
                //Add day total to shared prefs day 1
                mEditor.putString("day1", String.valueOf(targetsHit));
                //Update the daycount shared preference
                mEditor.putString("daycount", dayCounter);
                mEditor.apply();
                break;
            case "2":
                //sharedpreference number of targets hit
                dayCounter = "3";
                //Update the shared preference
                mEditor.putString("day2", String.valueOf(targetsHit));
                //Update the daycount shared preference
                mEditor.putString("daycount", dayCounter);
                mEditor.apply();
                break;
            case "3":
                //sharedpreference number of targets hit
                dayCounter = "4";
                //Update the shared preference
                mEditor.putString("day3", String.valueOf(targetsHit));
                //Update the daycount shared preference
                mEditor.putString("daycount", dayCounter);
                mEditor.apply();
                break;
            case "4":
                //sharedpreference number of targets hit
                dayCounter = "5";
                //Update the shared preference
                mEditor.putString("day4", String.valueOf(targetsHit));
                //Update the daycount shared preference
                mEditor.putString("daycount", dayCounter);
                mEditor.apply();
                break;
            case "5":
                //sharedpreference number of targets hit
                dayCounter = "6";
                //Update the shared preference
                mEditor.putString("day5", String.valueOf(targetsHit));
                //Update the daycount shared preference
                mEditor.putString("daycount", dayCounter);
                mEditor.apply();
                break;
            case "6":
                //sharedpreference number of targets hit
                dayCounter = "7";
                //Update the shared preference
                mEditor.putString("day6", String.valueOf(targetsHit));
                //Update the daycount shared preference
                mEditor.putString("daycount", dayCounter);
                mEditor.apply();
                break;
            // Wrap-around: the counter returns to "1", so the eighth submit overwrites day 1 while
            // days 2–7 keep their earlier values until they are overwritten or cleared.
            case "7":
                //sharedpreference number of targets hit
                dayCounter = "1";
                //Update the shared preference
                mEditor.putString("day7", String.valueOf(targetsHit));
                //Update the daycount shared preference
                mEditor.putString("daycount", dayCounter);
                mEditor.apply();
                break;
        }

    }

    /**
     * dayCounter must be loaded here before any submit, since storeTargetsHitForDay picks the slot
     * from it; onCreate reaches this through buildChart. The target defaults apply only while a
     * key is absent. Clearing the list stores empty strings, so after a clear these defaults do
     * not come back.
     */
    private void checkSharedPreferences() {

        // Day number
        dayCounter = mPreferences.getString("daycount", "1");

        //Get the target strings
        starget1 = mPreferences.getString("target1", getString(R.string.redcar));
        starget2  = mPreferences.getString("target2", getString(R.string.hearname));
        starget3 = mPreferences.getString("target3", getString(R.string.eatfood));
        starget4 = mPreferences.getString("target4", getString(R.string.hearmusic));
        starget5 = mPreferences.getString("target5", getString(R.string.someonesayshi));

        // Number of hits for each day
        day1 = mPreferences.getString("day1", "0");
        day2 = mPreferences.getString("day2", "0");
        day3 = mPreferences.getString("day3", "0");
        day4 = mPreferences.getString("day4", "0");
        day5 = mPreferences.getString("day5", "0");
        day6 = mPreferences.getString("day6", "0");
        day7 = mPreferences.getString("day7", "0");

        // Set the text of each target button
        target1.setText(starget1);
        target2.setText(starget2);
        target3.setText(starget3);
        target4.setText(starget4);
        target5.setText(starget5);

        // Get the int of each days value
        targetsHitDay1 = Integer.parseInt(day1);
        // Each day string, starting with day1 above, is parsed into the int field that buildChart
        // reads. This class only ever stores "0" or a radio count from 0 to 5, while a non-numeric
        // stored string would make parseInt throw NumberFormatException.
        targetsHitDay2 = Integer.parseInt(day2);
        targetsHitDay3 = Integer.parseInt(day3);
        targetsHitDay4 = Integer.parseInt(day4);
        targetsHitDay5 = Integer.parseInt(day5);
        targetsHitDay6 = Integer.parseInt(day6);
        targetsHitDay7 = Integer.parseInt(day7);



    }

    /**
     * Drawer handler: most items start another activity and pass lucidcount from preferences as
     * the lucidcount extra. Whatever was tapped, the drawer is closed afterwards and true is
     * returned so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_cloud) {

            // A signed-in user goes straight to the cloud data screen; otherwise the login screen
            // opens. Both get the same extra.
            if (mAuth.getCurrentUser() != null) {
                // Already signed in
                Intent mainIntent = new Intent(MildTrainerActivity.this, CloudRetrieveData.class);
                mainIntent.putExtra("lucidcount", lucidcount);
                startActivity(mainIntent);

            } else {
                // Need to Sign In First
                Intent mainIntent = new Intent(MildTrainerActivity.this, Login_cloud.class);
                mainIntent.putExtra("lucidcount", lucidcount);
                startActivity(mainIntent);

            }

        } else if (id == R.id.nav_gettingStarted) {

            Intent mainIntent = new Intent(MildTrainerActivity.this, GettingStarted.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        } else if (id == R.id.nav_notes) {
            Intent mainIntent = new Intent(MildTrainerActivity.this, notes.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        } else if (id == R.id.nav_whatIsLucidDreaming) {

            Intent mainIntent = new Intent(MildTrainerActivity.this, WhatIsLucidDreaming.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        } else if (id == R.id.todolist) {

            Intent mainIntent = new Intent(MildTrainerActivity.this, todolist.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        } else if (id == R.id.nav_shareApp) {

            // Share app link so others can join too
            String appPackageName = getApplicationContext().getPackageName();
            // Sends plain text through the system chooser: a store page link built from this app's
            // package name, with a localized subject line.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareapplink));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareapplinktitle)));

        }  else if (id == R.id.nav_dreamsigns) {

            // This item passes no extras.
            Intent mainIntent = new Intent(this, DreamSignsActivity.class);
            startActivity(mainIntent);

        } else if (id == R.id.nav_mystats) {

            // The stats screen also gets the level number and title, under the keys level and
            // title.
            Intent mainIntent = new Intent(MildTrainerActivity.this, Mystats.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            mainIntent.putExtra("level", levelnum);
            mainIntent.putExtra("title", leveltitle);
            startActivity(mainIntent);

        } else if (id == R.id.community) {

            CommunityDialog();

        } else if (id == R.id.openjournal) {

            // With the journal password preference on, ignoring case, the pincode screen opens
            // with passwordResult set to "journal" and a fade transition; otherwise the journal
            // opens directly with scrollposition set to "top".
            if(passwordBool.equalsIgnoreCase("on")){
                Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                intent.putExtra("passwordResult", "journal");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            } else {
                Intent intent = new Intent(this, DreamJournal.class);
                intent.putExtra("scrollposition", "top");
                startActivity(intent);
            }


        } else if (id == R.id.openlucidtools) {

            Intent mainIntent = new Intent(this, ToolsActivity.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        } else if (id == R.id.openalarms) {

            Intent mainIntent = new Intent(this, WildAlarmActivity.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);
            
        } else if (id == R.id.opentechniques) {

            Intent mainIntent = new Intent(this, techniques_pick.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        } else if (id == R.id.openmildtrainer) {

            // Close drawer as we are 'here'
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // This screen is already showing, so the item only closes the drawer; the common close
            // after the chain then runs as well.
            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.openwildanchor) {

            Intent mainIntent = new Intent(this, WildAnchorActivity.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        } else if (id == R.id.quests) {

            Intent mainIntent = new Intent(this, QuestlineAcitivity.class);
            mainIntent.putExtra("lucidcount", lucidcount);
            startActivity(mainIntent);

        }

        // Runs after every branch, including those that started an activity, so the drawer is
        // closed when the user comes back.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back starts MainActivity with a new intent instead of the default behavior, because super is
     * not called; this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent mainIntent = new Intent(MildTrainerActivity.this, MainActivity.class);
        startActivity(mainIntent);
    }

    /**
     * Asks whether to open the community invite. Yes opens the invite address with ACTION_VIEW in
     * whatever app handles it; no, or tapping outside the dialog, cancels it because it is
     * cancelable.
     */
    private void CommunityDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(MildTrainerActivity.this, R.style.AlertDialogCustom);
        builder.setMessage(getString(R.string.discorddialog));
        builder.setCancelable(true);

        // Negative button
        builder.setNegativeButton(
                getString(R.string.discordnothanks),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

        // positive choice
        builder.setPositiveButton(
                getString(R.string.discordyesplease),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/EXAMPLE"));
                        startActivity(intent);
                    }
                });

        builder.create().show();
    }

    // Show an info toast
    private void toastMessage(String message) {
        // Short info-style toast from the Toasty library; shown when a submit is tried with no
        // radio choice.
        Toasty.info(this, message, Toast.LENGTH_SHORT, true).show();
    }

}
