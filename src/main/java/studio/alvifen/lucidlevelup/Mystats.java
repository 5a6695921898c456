/*
 * Builds the statistics screen from the dream rows returned by DatabaseHelper.getData. onCreate
 * sets up the toolbar and navigation drawer and reads level and lucid counts from the launching
 * intent and from default shared preferences. It then calls getAllData, fillLineCharts and
 * SetProgressBars in that order, picks a most-used technique and a chance label, and finally calls
 * buildChart. getAllData is the one pass that fills the lists, dream lengths, dates and
 * luciditychance that the later steps read, so it must run first. The drawer listener passes the
 * preference lucid count on to most of the screens it opens.
 */
package studio.alvifen.lucidlevelup;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.hadiidbouk.charts.BarData;
import com.hadiidbouk.charts.ChartProgressBar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;

import studio.DatabaseHelper;
import studio.alvifen.Login_cloud;

/**
 * Stats page
 * Retrieves the dreams from the database and displays them through various means.
 * 3 line charts are used for clarity, awareness and control,
 * a bar chart shows the length of the latest dreams.
 * The chance for the next lucid dream and the most successful technique are worked out here.
 */

public class Mystats extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag for this activity's debug output.
     */
    private static final String TAG = "myStats";

    /**
     * Used by the drawer's cloud item to choose between the data screen and the login screen,
     * depending on whether a user is signed in.
     */
    private FirebaseAuth mAuth;
    TextView mostsuccessfultechnique,chanceOfBecomingLucid,dreamtitle;
    TextView totaldreams,luciditylevel,awareNum,controlNum,clarityNum,totalluciddreams;
    TextView navText,navText2,navText3;

    //nav drawer variables for storing user xp levels
    String levelnum = "";
    /**
     * Read from the journalPasswordBool preference; a value of "on", in any case, sends the
     * journal item through the pincode screen.
     */
    String passwordBool = "off";
    String leveltitle = "";
    /**
     * Lucid count from preferences, which the drawer items pass on as the "lucidcount" extra; it
     * is separate from luciddreamcount, which comes from the intent and is what the lucid total
     * view shows.
     */
    String lucidcount = "0";
    /**
     * Twice the number of lucid dreams among the first seven rows that getAllData reads, so it is
     * always even; the switch in onCreate maps it to a chance label.
     */
    int luciditychance = 0;
    /**
     * onCreate overwrites these defaults with the intent extras "level", "title" and "lucidcount";
     * an absent extra gives null.
     */
    String luciditylevelinfo = "1";
    String dreamtitletext = "Dream Initiate";
    String luciddreamcount = "0";

    /**
     * Source of the dream rows; getAllData and fillLineCharts each query it with getData.
     */
    DatabaseHelper myDB;
    /**
     * Rebuilt by each read pass; fillLineCharts clears it last and refills it in reverse row
     * order, so that is the order it holds after onCreate.
     */
    ArrayList<User> userList;
    User user;

    /**
     * Filled in findViews and animated by SetProgressBars.
     */
    ProgressBar clarityProgress,awarenessProgress,controlProgress;

    /**
     * Hold only the first two rows read in getAllData; their averages drive the progress bars and
     * the fallback used when no recent lucid dream is counted.
     */
    ArrayList<Integer> clarityList, awarenessList, controlList;
    /**
     * Each entry is the technique code itself; only the list sizes are used, as counts per
     * technique.
     */
    ArrayList<Integer> wildCount, mildCount, dildCount;
    /**
     * Character lengths of the first six rows' dream text, capped at 1000, paired with the date
     * strings below; rows after the sixth are ignored, and missing rows leave 0 and null.
     */
    int dream1, dream2, dream3, dream4, dream5, dream6;
    String date1, date2, date3, date4, date5, date6;

    ValueLineChart awarenessChart,clarityChart,controlChart;
    /**
     * Bar chart of dream lengths, looked up and filled in buildChart.
     */
    private ChartProgressBar mChart;

    /**
     * Default shared preferences holding the level number and title, the lucid count, the
     * showlevel switch and the journal password switch.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats_nav);

        findViews(); //find views for later use
        myDB = new DatabaseHelper(this); //open database helper
        userList = new ArrayList<>();
        clarityList = new ArrayList<>();
        awarenessList = new ArrayList<>();
        controlList = new ArrayList<>();
        wildCount = new ArrayList<>(); //counter for techniques
        mildCount = new ArrayList<>();
        dildCount = new ArrayList<>();

        //custom toolbar nav stuff
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        getSupportActionBar().setTitle(R.string.statisticstoolbar);
        //navigation drawer stuff
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //nav drawer method
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Intent intent = getIntent();
        // luciddreamcount is the value getAllData shows as the lucid total.
        luciddreamcount = intent.getStringExtra("lucidcount");
        luciditylevelinfo = intent.getStringExtra("level");
        dreamtitletext = intent.getStringExtra("title");

        MenuItem share = navigationView.getMenu().findItem(R.id.share);
        SpannableString s = new SpannableString(share.getTitle());
        // The span covers the whole title, from 0 to its length.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0); //text appearance
        share.setTitle(s);

        //nav drawer method again
        navigationView.setNavigationItemSelectedListener(this);
        mAuth = FirebaseAuth.getInstance();

        //lucidity level stuff
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        // Defaults apply when nothing is saved: level "1", the default title string with a leading
        // space, and count "0".
        levelnum = mPreferences.getString("levelnumber","1");
        leveltitle = mPreferences.getString("leveltitle"," " + getString(R.string.default_level_title));
        lucidcount = mPreferences.getString("lucidcount","0");
        //set nav bar header, first grabs the navigationView then the row layout then the individual text views by id
        View hView =  navigationView.getHeaderView(0);
        navText  = hView.findViewById(R.id.nav_text);
        navText2  = hView.findViewById(R.id.nav_text2);
        navText3  = hView.findViewById(R.id.nav_text3);

        awareNum = findViewById(R.id.awarenessnumtext);
        controlNum = findViewById(R.id.controlnumtext);
        clarityNum = findViewById(R.id.claritynumtext);

        navText.setText(" Lucidity Level ");
        navText2.setText(" " + leveltitle);
        navText3.setText(levelnum);
        // A showlevel value of "off", in any case, hides the level number but keeps the title.
        if(mPreferences.getString("showlevel","on").equalsIgnoreCase("off")){
            navText3.setText("");
        }

        passwordBool = mPreferences.getString("journalPasswordBool","off");

        // findViews has already set these views; setting text on them before it runs would throw a
        // NullPointerException.
        luciditylevel.setText(luciditylevelinfo);
        dreamtitle.setText(dreamtitletext);

        // The chart views must be found before fillLineCharts adds series to them.
        awarenessChart = findViewById(R.id.cubiclinechart2);
        clarityChart = findViewById(R.id.cubiclinechart);
        controlChart = findViewById(R.id.cubiclinechart3);

        // getAllData must run first, because SetProgressBars, the technique and chance checks and
        // buildChart all read the fields it fills; fillLineCharts queries the database on its own.
        getAllData(); //main on create calls to get the necessary data for the dream app
        fillLineCharts();
        SetProgressBars();

        //technique best divulgence check
        int wildCountSize = wildCount.size();
        int mildCountSize = mildCount.size();
        int dildCountSize = dildCount.size();

        // A technique is named only when its count is strictly above both of the others.
        if(wildCountSize > mildCountSize && wildCountSize > dildCountSize){
            mostsuccessfultechnique.setText("WILD");

        }else if(mildCountSize > wildCountSize && mildCountSize > dildCountSize){
            mostsuccessfultechnique.setText("MILD");

        }else if(dildCountSize > mildCountSize && dildCountSize > wildCountSize){
            mostsuccessfultechnique.setText("DILD");
        }else{
            // This branch is reached on a tie for the highest count. Any zero count gives the
            // unknown label first, e.g. WILD 3, MILD 3, DILD 0; with all counts nonzero the tie
            // means two counts are equal, so the multiple label shows, e.g. 2, 2, 1.
            if(dildCountSize == 0 || mildCountSize == 0 || wildCountSize == 0){
                mostsuccessfultechnique.setText(getString(R.string.unknown));
            }else if(dildCountSize == mildCountSize || dildCountSize == wildCountSize || mildCountSize == wildCountSize){
                mostsuccessfultechnique.setText(getString(R.string.multiple));
            }

        }

        //chance of enxt lucid dream caluclations, uses awareness as a base
        switch (luciditychance){
            case 0:
                // With no recent lucid dream, the truncated average awareness of the first two
                // rows picks the label: 0 to 2 is low, 3 to 4 is low2, 5 and up is low3; e.g. 4
                // and 5 average 4.5, truncate to 4 and give low2.
                int awarenessAverage  =  (int) calculateAverage(awarenessList);
                if(awarenessAverage <=2){
                    chanceOfBecomingLucid.setText(getString(R.string.low));
                }else if(awarenessAverage < 5){
                    chanceOfBecomingLucid.setText(getString(R.string.low2));
                }else {
                    chanceOfBecomingLucid.setText(getString(R.string.low3));
                }
                break;
            case 1:
                chanceOfBecomingLucid.setText(getString(R.string.low2));
                break;
            case 2:
                chanceOfBecomingLucid.setText(getString(R.string.low2));
                break;
            case 3:
                chanceOfBecomingLucid.setText(getString(R.string.medium));
                break;
            case 4:
                chanceOfBecomingLucid.setText(getString(R.string.medium));
                break;
            case 5:
                chanceOfBecomingLucid.setText(getString(R.string.high));
                break;
            case 6:
                chanceOfBecomingLucid.setText(getString(R.string.veryhigh));
                break;
            case 7:
                chanceOfBecomingLucid.setText(getString(R.string.veryhigh));
                break;
            case 8:
                chanceOfBecomingLucid.setText(getString(R.string.extremehigh));
                break;
            case 9:
                chanceOfBecomingLucid.setText(getString(R.string.extremehigh2));
                break;
            case 10:
                chanceOfBecomingLucid.setText(getString(R.string.extremehigh2));
                break;
            default:
                chanceOfBecomingLucid.setText(getString(R.string.extremehigh3));
                break;
        }

        // Logs the clarity average of the first two rows, both truncated and raw.
        Log.d(TAG, "onCreate: average int is " + (int) calculateAverage(clarityList) + " the list is " + clarityList);
        Log.d(TAG, "onCreate: average is " + calculateAverage(clarityList));

        //call the chart construction
        buildChart();

    }

    /**
     * Opens the screen for the chosen drawer item, most of them with the preference lucid count as
     * "lucidcount", then closes the drawer and returns true so the item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_cloud) {
            // A signed-in user goes straight to the cloud data screen; anyone else goes to the
            // login screen.
            if (mAuth.getCurrentUser() != null) {
                //user is signed in
                Intent cloud = new Intent(this,CloudRetrieveData.class);
                cloud.putExtra("lucidcount",lucidcount);
                startActivity(cloud);
            }else {
                //user is not signed in
                Intent cloud2 = new Intent(this,Login_cloud.class);
                cloud2.putExtra("lucidcount",lucidcount);
                startActivity(cloud2);
            }
        }
        else if (id == R.id.nav_gettingStarted) {
            Intent gettingstarted = new Intent(this, GettingStarted.class);
            gettingstarted.putExtra("lucidcount",lucidcount);
            startActivity(gettingstarted);
        }
        else if (id == R.id.nav_notes) {
            Intent notes = new Intent(this, notes.class);
            notes.putExtra("lucidcount",lucidcount);
            startActivity(notes);
        }
        else if (id == R.id.nav_whatIsLucidDreaming) {
            Intent whatisld = new Intent(this, WhatIsLucidDreaming.class);
            whatisld.putExtra("lucidcount",lucidcount);
            startActivity(whatisld);
        }
        else if (id == R.id.todolist) {
            Intent todolist = new Intent(this, todolist.class);
            todolist.putExtra("lucidcount",lucidcount);
            startActivity(todolist);
        }
        else if (id == R.id.nav_shareApp) {
            //share app
            String packageName = getApplicationContext().getPackageName();
            // Shares, as plain text, the store page for this app's own package name, offered
            // through a chooser with a localized title.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String body = "https://play.google.com/store/apps/details?id=" + packageName;
            String sub = getString(R.string.shareapplink);
            share.putExtra(Intent.EXTRA_SUBJECT, sub);
            share.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(share, getString(R.string.shareapplinktitle)));
        }else if(id == R.id.nav_dreamsigns) {
            Intent dreamsignstop = new Intent(this, DreamSignsActivity.class);
            dreamsignstop.putExtra("lucidcount",lucidcount);
            startActivity(dreamsignstop);
        }
        else if (id == R.id.nav_mystats) {
            // Already on this screen, so only the drawer closes.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        }else if (id == R.id.community) {
            CommunityDialog();
        }
        else if (id == R.id.openjournal) {
            // With the journal password on, the pincode screen opens with "journal" as its target
            // and a fade transition; otherwise the journal opens scrolled to the top.
            if (passwordBool.equalsIgnoreCase("on")) {
                Intent dreamintent = new Intent(getApplicationContext(), DreamPincode.class);
                dreamintent.putExtra("passwordResult", "journal");
                startActivity(dreamintent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Intent intent = new Intent(this, DreamJournal.class);
                intent.putExtra("scrollposition","top");
                startActivity(intent);
            }
        }
        else if (id == R.id.openlucidtools) {
            Intent toolsactivity = new Intent(this, ToolsActivity.class);
            toolsactivity.putExtra("lucidcount",lucidcount);
            startActivity(toolsactivity);
        }
        else if (id == R.id.openalarms) {
            Intent intent  = new Intent(this, WildAlarmActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);

        }
        else if (id == R.id.opentechniques) {
            Intent intent  = new Intent(this, techniques_pick.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);
        }
        else if (id == R.id.openmildtrainer) {
            Intent intent = new Intent(this, MildTrainerActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);
        }
        else if (id == R.id.openwildanchor) {
            Intent intent = new Intent(this, WildAnchorActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);
        }
        else if (id == R.id.quests) {
            Intent intent = new Intent(this, QuestlineAcitivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);
        }
        // Runs for every item, including ids that match no branch.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //dialog pop up for the button
    private void CommunityDialog(){
        // Cancelable dialog: the negative button only cancels, and the positive one opens the
        // community invite link with ACTION_VIEW.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        builder.setMessage(getString(R.string.discorddialog));
        builder.setCancelable(true);
        builder.setNegativeButton(
                getString(R.string.discordnothanks),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(
                getString(R.string.discordyesplease),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/EXAMPLE"));
                        startActivity(intent);
                    }
                });

        builder.create().show();
    }

    /**
     * One forward pass over the rows from getData. It shows the row count and the intent's lucid
     * total, then builds a User per row. By position i it feeds the first two rows into the
     * average lists, counts lucid dreams in the first seven, tallies technique codes for every row
     * and records length and date for the first six. Lists other than userList are not cleared, so
     * it expects to run once per instance, as onCreate does.
     */
    private void getAllData() {
        Cursor data = myDB.getData();
        int numRows = data.getCount(); //counts how many entries there are in the database
        userList.clear();

        // Reset before counting; each lucid row below adds 2.
        luciditychance = 0; //lucidity percent calculation
        totaldreams.setText(String.valueOf(numRows)); //displays text views
        totalluciddreams.setText(String.valueOf(luciddreamcount));

        // With no rows only a toast is shown; the lists stay empty and every average falls back to
        // 0.
        if (numRows == 0) {
            //if no dreams have been input
            toastMessage(getString(R.string.nodreams));
        } else {
            int i = 0;
            while (data.moveToNext()) {
                // Columns 0 to 10 are passed in order; column 7 is read again below as the
                // technique code.
                user = new User(data.getInt(0), data.getString(1), data.getString(2), data.getString(3), data.getInt(4), data.getInt(5), data.getInt(6), data.getInt(7), data.getString(8), data.getString(9), data.getInt(10));
                // After the clear, i equals the list size, so this appends.
                userList.add(i, user);
                int tempClarity = user.getClarity();
                Log.d(TAG, "getAllData: clarity = " + tempClarity);
                int tempAware = user.getAwareness();
                int tempControl = user.getControl();
                String tempDreamString = user.getDream();

                Log.d(TAG, "getAllData: i = " + i);
                // Only rows 0 and 1 feed the clarity, awareness and control averages.
                if (i < 2) {
                    Log.d(TAG, "triggered: clarity = " + tempClarity);
                    clarityList.add(tempClarity);
                    awarenessList.add(tempAware);
                    controlList.add(tempControl);
                }
                // Rows 0 to 6 are checked; a match with the localized lucidity-achieved string, in
                // any case, adds 2, so lucid rows 0 and 3 give 4.
                if (i < 7) {
                    String returnedLucidString = user.getLucidBool();
                    if (returnedLucidString.equalsIgnoreCase(getString(R.string.lucidityachieved))) {
                        luciditychance++;
                        luciditychance++;
                    }
                }
                int techniqueInt = data.getInt(7);
                Log.d(TAG, "getAllData: technique = " + techniqueInt);
                // Codes 1, 2 and 3 are counted as WILD, MILD and DILD, matching the labels in
                // onCreate; other codes are not counted.
                switch (techniqueInt) {
                    case 1:
                        wildCount.add(techniqueInt);
                        break;
                    case 2:
                        mildCount.add(techniqueInt);
                        break;
                    case 3:
                        dildCount.add(techniqueInt);
                        break;
                }
                // Rows 0 to 5 fill dream1 to dream6 with the text length capped at 1000, plus the
                // row's date; e.g. a 2500-character dream stores 1000.
                switch (i) {
                    case 0:
                        dream1 = tempDreamString.length();
                        if (dream1 > 1000) {
                            dream1 = 1000;
                        }
                        date1 = user.getDateTime();
                        break;
                    case 1:
                        dream2 = tempDreamString.length();
                        if (dream2 > 1000) {
                            dream2 = 1000;
                        }
                        date2 = user.getDateTime();
                        break;
                    case 2:
                        dream3 = tempDreamString.length();
                        if (dream3 > 1000) {
                            dream3 = 1000;
                        }
                        date3 = user.getDateTime();
                        break;
                    case 3:
                        dream4 = tempDreamString.length();
                        if (dream4 > 1000) {
                            dream4 = 1000;
                        }
                        date4 = user.getDateTime();
                        break;
                    case 4:
                        dream5 = tempDreamString.length();
                        if (dream5 > 1000) {
                            dream5 = 1000;
                        }
                        date5 = user.getDateTime();
                        break;
                    case 5:
                        dream6 = tempDreamString.length();
                        if (dream6 > 1000) {
                            dream6 = 1000;
                        }
                        date6 = user.getDateTime();
                        break;
                }
                i++;
            }
        }
        data.close();
    }

    //Retrieves the numbers for the awareness control and clarity per dream
    private void fillLineCharts() {
        // Runs its own query instead of reusing getAllData's lists, because those hold only two
        // rows; each chart gets one point for every row.
        Cursor data = myDB.getData();
        int numRows = data.getCount(); //counts how many entries there are in the database
        userList.clear();

        if (numRows == 0) {
            Log.d(TAG, "fillLineCharts: empty");
        } else {

            ValueLineSeries awarenessSeries = new ValueLineSeries();
            awarenessSeries.setColor(0xFF56B7F1);
            ValueLineSeries claritySeries = new ValueLineSeries();
            claritySeries.setColor(0xFF56B7F1);
            ValueLineSeries controlSeries = new ValueLineSeries();
            controlSeries.setColor(0xFF56B7F1);

            // Positions after the last row so the loop below reads every row, walking toward the
            // first.
            data.moveToPosition(numRows);

            // Point labels count up from "0" at the last row, so they follow reverse row order.
            int i = 0;
            while (data.moveToPrevious()) {

                user = new User(data.getInt(0), data.getString(1), data.getString(2), data.getString(3), data.getInt(4), data.getInt(5), data.getInt(6),data.getInt(7), data.getString(8), data.getString(9), data.getInt(10));

                userList.add(i, user);
                int tempAware = user.getAwareness();
                awarenessSeries.addPoint(new ValueLinePoint(String.valueOf(i),tempAware));
                int tempClarity = user.getClarity();
                claritySeries.addPoint(new ValueLinePoint(String.valueOf(i),tempClarity));
                int tempControl = user.getControl();
                controlSeries.addPoint(new ValueLinePoint(String.valueOf(i),tempControl));
                i++;
            }
            // Series are added only when rows exist; with none, the charts get no series.
            awarenessChart.addSeries(awarenessSeries);
            awarenessChart.startAnimation();
            clarityChart.addSeries(claritySeries);
            clarityChart.startAnimation();
            controlChart.addSeries(controlSeries);
            controlChart.startAnimation();

        }
        data.close();
    }

    //sets the progres bar and text number indicator
    private void SetProgressBars() {
        // The cast binds before the multiplication, so the average is truncated to a whole number
        // and then scaled by 100: 7 and 8 give 7.5, then 7, then 700, shown as "7/10". Values
        // below 100, such as 0 from an empty list, are raised to 100 and shown as "1/10".
        int numClarity = (int) calculateAverage(clarityList) * 100;
        if (numClarity < 100) {
            numClarity = 100;
        }

        int numAwareness = (int) calculateAverage(awarenessList) * 100;
        if (numAwareness < 100) {
            numAwareness = 100;
        }

        int numControl = (int) calculateAverage(controlList) * 100;
        if (numControl < 100) {
            numControl = 100;
        }

        // Each bar animates from its current progress to the scaled value over 500 ms, slowing
        // toward the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(clarityProgress, "progress", numClarity);
        animation.setDuration(500); //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        // Dividing by 100 recovers the whole-number average for the label.
        clarityNum.setText(String.valueOf(numClarity/ 100) + "/10");

        ObjectAnimator animation2 = ObjectAnimator.ofInt(awarenessProgress, "progress", numAwareness);
        animation2.setDuration(500); //in milliseconds
        animation2.setInterpolator(new DecelerateInterpolator());
        animation2.start();
        awareNum.setText(String.valueOf(numAwareness/ 100) + "/10");

        ObjectAnimator animation3 = ObjectAnimator.ofInt(controlProgress, "progress", numControl);
        animation3.setDuration(500); //in milliseconds
        animation3.setInterpolator(new DecelerateInterpolator());
        animation3.start();
        controlNum.setText(String.valueOf(numControl/ 100) + "/10");
    }

    //calculates average of the list
    private double calculateAverage(List<Integer> marks) {
        // Returns 0.0 for a null or empty list, otherwise the unrounded mean as a double, e.g. [3,
        // 4] gives 3.5.
        Double sum = 0.0;
        if (marks == null || marks.isEmpty()) {
            Log.d(TAG, "calculateAverage: list is emptey");
            return sum;
        }
        for (Integer mark : marks) {
            sum += mark;
        }
        return sum / marks.size();
    }

    //find views from layout
    private void findViews() {
        // Finds the views used by onCreate and the helper methods; the chart views and number
        // views are found separately in onCreate.
        luciditylevel = findViewById(R.id.luciditylevel);
        totaldreams = findViewById(R.id.totaldreamslogged);
        totalluciddreams = findViewById(R.id.totalluciddreams);
        mostsuccessfultechnique = findViewById(R.id.mostSuccessfulTechnique);
        chanceOfBecomingLucid = findViewById(R.id.chanceOfNextLucid);

        clarityProgress  = findViewById(R.id.clarityProgressBar);
        awarenessProgress  = findViewById(R.id.awarenessProgressBar);
        controlProgress  = findViewById(R.id.controlProgressBar);

        dreamtitle = findViewById(R.id.dream_title);
    }

    //bar chart of the dream lengths
    private void buildChart() {
        //Set your progressbar data with fill
        ArrayList<BarData> rating = new ArrayList<>();
        // Bars are added from the sixth row read down to the first, so row 0 is the last bar; with
        // fewer than six rows, the remaining entries carry length 0 and a null date.
        rating.add(new BarData(date6, dream6, ""));
        rating.add(new BarData(date5, dream5, ""));
        rating.add(new BarData(date4, dream4, ""));
        rating.add(new BarData(date3, dream3, ""));
        rating.add(new BarData(date2, dream2, ""));
        rating.add(new BarData(date1, dream1, ""));

        mChart = findViewById(R.id.ChartProgressBar);
        mChart.setDataList(rating);
        //This method for construct chart
        mChart.build();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this activity is not finished; pressing back starts a new
        // MainActivity on top of it.
        Intent back  = new Intent(this, MainActivity.class);
        startActivity(back);
    }

    private void toastMessage(String message){
        // Short info-style Toasty toast with its icon shown.
        Toasty.info(this, message, Toast.LENGTH_SHORT, true).show();
    }
}
