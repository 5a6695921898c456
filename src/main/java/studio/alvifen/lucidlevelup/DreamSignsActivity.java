/*
 * Runs the dream-sign search screen. It shows the last saved dream-sign and tag lists from shared
 * preferences, and on a button press it reads every journal row from the database, counts words
 * and tags in a background task, and opens a results screen. analyzeDreams joins column 1 and
 * column 8 of every row into two lowercase strings kept in fields. fetchDreamSigns splits those
 * strings, drops a fixed stop-word list and the user's exclusions, keeps words seen at least three
 * times and tags seen at least twice, and writes them into 22 numbered word and time slot fields.
 * onPostExecute saves the shuffled result strings to preferences and starts either
 * DisplayDreamsigns with the slots or the nodreamsigns screen. The flags searching, textchange and
 * backpressed are shared by the UI callbacks, the background task and a label-cycling thread, and
 * they tie a running search to the activity lifecycle.
 */
package studio.alvifen.lucidlevelup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import studio.DatabaseHelper;
import studio.alvifen.Login_cloud;

/**
 * Acts as its own navigation listener, so every drawer item is handled in
 * onNavigationItemSelected, and it owns the background search task as an inner class that writes
 * straight into these fields.
 */
public class DreamSignsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * A new helper is created on each search in analyzeDreams and closed there once the cursor has
     * been read, in both the empty and the non-empty branch.
     */
    DatabaseHelper myDB;
    /**
     * dream and tags hold one row's column values while the cursor loop runs. dreamlist and
     * tagslist hold the joined, lowercased text of all rows, which fetchDreamSigns reads from
     * these fields and splits, so they must be set before the task starts.
     */
    String dream = " ";
    String  tags = " ";
    String dreamlist = "";
    String tagslist = "";
    private static final String TAG = "Dreamsigns Activity";
    /**
     * Bound once in onCreate. analyzeDreams and the task switch the two progress bars and the two
     * list views in opposite directions, and hideProgressBars and onCancelled switch them back.
     */
    Button searchbtn;
    Button manageExclusionBtn;
    ProgressBar progressBar;
    ProgressBar progressBar_2;
    TextView titledreamsigns;
    TextView dreamsignsexplanation;
    TextView recentlydiscovered;
    TextView dreamsignlist;
    TextView tagslisttext;
    /**
     * Guards the search button so a second press is ignored while a search runs. It is set in
     * analyzeDreams and cleared when the search ends: in onPostExecute, in onCancelled, or in
     * analyzeDreams itself when there are no dreams.
     */
    Boolean searching = false;
    /**
     * Created by pulseAnimation in onCreate. stopPulseAnimation and onPostExecute call cancel on
     * it, so pulseAnimation must have run before either of them.
     */
    ObjectAnimator objAnim;
    /**
     * Replaced in onCreate by the starting intent's lucidcount extra, which is null when the
     * intent carries none.
     */
    String luciddreamcount = "0";
    /**
     * One entry per qualifying word, formatted as the word, its count in brackets and two spaces,
     * e.g. "cat(3)  ". It is cleared at the start of each counting pass, then shuffled, and its
     * first 40 entries are joined into dreamsignsStr.
     */
    ArrayList<String> wordCounts = new ArrayList<>();
    /**
     * Same format as wordCounts but for tags, e.g. "beach(2)  ". It is cleared with wordCounts,
     * and its first 40 entries after shuffling go into tagsStr.
     */
    ArrayList<String> tagCounts = new ArrayList<>();
    /**
     * Filled from the JSON list stored under exclusions. The word loop lowercases its entries in
     * place before comparing, because the dream text has already been lowercased.
     */
    ArrayList<String> exclusionList = new ArrayList<>();
    /**
     * Twenty-two display slots, each holding a word or a tag with a # prefix, sent to
     * DisplayDreamsigns as wordAllocated1 to wordAllocated22. Each stays null until some search
     * draws its slot.
     */
    String wordAllocated1, wordAllocated2,wordAllocated3,wordAllocated4,wordAllocated5,
        wordAllocated6,wordAllocated7,wordAllocated8,wordAllocated9,wordAllocated10,
        wordAllocated11,wordAllocated12,wordAllocated13,wordAllocated14,wordAllocated15,
        wordAllocated16,wordAllocated17,wordAllocated18,wordAllocated19,wordAllocated20,
        wordAllocated21,wordAllocated22;

    /**
     * Each value pairs with the slot of the same number. It is set to a random value from 1 to
     * 19000 whenever its slot is filled and is sent as animTime1 to animTime22.
     */
    int animTime1, animTime2, animTime3,animTime4,animTime5,animTime6,animTime7,animTime8,animTime9,animTime10,
        animTime11,animTime12,animTime13,animTime14,animTime15,animTime16,animTime17,
        animTime18,animTime19,animTime20,animTime21,animTime22;
    /**
     * The editor is created once in onCreate and reused for every save. Each put is followed by
     * apply, which commits to memory at once and writes to disk in the background.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    // nav drawer design variables
    TextView navText;
    /**
     * The second and third header lines show the stored level title and the level number. The
     * number is blanked when the showlevel preference is off.
     */
    TextView navText2;
    TextView navText3;
    private FirebaseAuth mAuth;
    /**
     * Read from preferences in onCreate. lucidcount, not luciddreamcount, is what the drawer
     * passes to other screens. passwordBool decides whether the journal opens through the pin
     * screen, and the two level fields go to the stats screen.
     */
    String levelnum = "";
    String passwordBool = "off";
    String leveltitle = "";
    String lucidcount = "0";
    StringBuilder allDreamsignsStr;
    /**
     * dreamsignsStr and tagsStr are rebuilt by each search in doInBackground and read in
     * onPostExecute. That callback runs on the UI thread after doInBackground returns, so it sees
     * the finished builders.
     */
    StringBuilder dreamsignsStr;
    StringBuilder tagsStr;

    /**
     * Set to false by the tag loop only when a non-empty tag reaches two occurrences. Together
     * with nodiscoverabledreams, it selects one of the three outcomes in onPostExecute.
     */
    Boolean nodiscoverabletags =  true;
    /**
     * Both flags start true and are reset to true at the start of each search. The word loop sets
     * nodiscoverabledreams to false when a word qualifies.
     */
    Boolean nodiscoverabledreams =  true;
    /**
     * Raised when the user leaves through back, the exclusion button or any pause, and cleared in
     * onResume. The background loops cancel the task when they see it true, and onPostExecute then
     * skips saving and navigation.
     */
    Boolean backpressed = false;
    /**
     * Keeps the label-cycling thread running. It is set by the search button and cleared on
     * leaving, in onResume, and by onPostExecute when neither words nor tags are found.
     */
    Boolean textchange = false;


    /**
     * Binds the views, the drawer and the stored level info, shows the last saved lists, wires
     * both buttons, plays one pulse of the search button and loads the user's exclusions. The
     * CommitPrefEdits lint check is suppressed because the editor is kept in a field and applied
     * later.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dreamsigns_nav);
        // create custom toolbar to use in place of actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this,R.style.dreamJournal);
        // requireNonNull throws at once if no action bar was installed, instead of failing on a
        // null further on.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.search_dreams);
        searchbtn = findViewById(R.id.searchbutton);
        manageExclusionBtn = findViewById(R.id.exlcusiondialog);
        progressBar = findViewById(R.id.progressBar);
        progressBar_2 = findViewById(R.id.progressBar2);
        titledreamsigns = findViewById(R.id.titledreamsigns);
        dreamsignsexplanation = findViewById(R.id.dreamsignsexplanation);
        recentlydiscovered = findViewById(R.id.recentlydiscoverd);
        dreamsignlist = findViewById(R.id.dreamsignlist);
        tagslisttext = findViewById(R.id.tagslist);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
         // This editor is reused by analyzeDreams and onPostExecute for every result they save.
         mEditor = mPreferences.edit();
        // code for the navigation drawer: all of the below is needed to link the navigation for this specific layout
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home icon to the drawer. syncState sets the icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // get info from other activities
        // getStringExtra returns null when the starting intent carries no "lucidcount".
        luciddreamcount = getIntent().getStringExtra("lucidcount"); // get the temp variable to calculate the amount of lucid dreams in string to send to activity
        // The share item's title is wrapped in a span so the TextAppearance44 style covers its
        // full length, from 0 to the title's length.
        MenuItem share = navigationView.getMenu().findItem(R.id.share);
        SpannableString sTitle3 = new SpannableString(share.getTitle());
        sTitle3.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, sTitle3.length(), 0);
        share.setTitle(sTitle3);
        navigationView.setNavigationItemSelectedListener(this);

        // Used only to check whether a user is signed in when the cloud item is chosen.
        mAuth = FirebaseAuth.getInstance();
        // retrieving info from SharedPreferences for level info and journal lock bool
        levelnum = mPreferences.getString("levelnumber",getString(R.string.default_level));
        leveltitle = mPreferences.getString("leveltitle",(" "+getString(R.string.default_level_title)));
        lucidcount = mPreferences.getString("lucidcount",getString(R.string.lucid_count));
        View header = navigationView.getHeaderView(0);
        navText = header.findViewById(R.id.nav_text); // the heardings in the side drawer which display the users level information
        navText2 = header.findViewById(R.id.nav_text2);
        navText3 = header.findViewById(R.id.nav_text3);
        navText.setText((" "+getString(R.string.nav_luciditylevel)+" "));
        navText2.setText((" "+leveltitle));
        navText3.setText(levelnum);  // set to nothing if the value in levels is off
        // Compared case-insensitively, so OFF also hides the number. Any other stored value, or
        // none, keeps it shown.
        if(mPreferences.getString("showlevel","on").equalsIgnoreCase("off")){
            navText3.setText("");
        }
        // Only the text on, in any case, routes the journal item through the pin screen. A missing
        // value counts as off.
        passwordBool = mPreferences.getString("journalPasswordBool","off");
        // Shows the lists saved by the last search, or the defaults when no search has run yet.
        String allDreamSigns = mPreferences.getString("recentdreamsigns",getString(R.string.no_dreamsigns));
        dreamsignlist.setText(allDreamSigns);
        String alltagsDiscovered = mPreferences.getString("tagsdiscovered","No tags discovered. Add tags to dreams to help discover patterns and similar elements.");
        tagslisttext.setText(alltagsDiscovered);
        // A stored empty string would leave the view blank, so it is replaced with the resource
        // text.
        if(String.valueOf(tagslisttext.getText()).isEmpty()){
            tagslisttext.setText(getString(R.string.no_tags_discovered));
        }


        // The label thread and the task both rely on textchange being true before analyzeDreams
        // starts them. Stopping the pulse first keeps the scaling from running while the label
        // begins to change.
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While searching is true a press does nothing, so only one task and one label
                // thread run per search. The flag is cleared when the search ends.
                if(!searching) {  // This is to stop users from 2x button pressing, wait until analysis is done!
                    textchange = true;
                    stopPulseAnimation();
                    analyzeDreams();
                    Log.d(TAG, "onClick: pressed");

                }
            }
        });
        manageExclusionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising backpressed before leaving makes a running search cancel itself and skip
                // its results, and clearing textchange stops the label thread. onResume clears
                // backpressed when the user comes back.
                backpressed = true;
                textchange = false;
                Intent intent = new Intent(DreamSignsActivity.this, ExclusionListActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // Must run before any search can start, because stopPulseAnimation and onPostExecute call
        // cancel on the animator it creates.
        pulseAnimation();
        // Called only here, so exclusionList holds the stored exclusions as they were when this
        // activity was created.
        createCustomExclusions();
    }

    /**
     * Parses the stored JSON array of strings with Gson and appends the result to exclusionList.
     * An empty or missing value leaves the list unchanged.
     */
    private void createCustomExclusions() {
        final Gson gson = new Gson();
        String json = mPreferences.getString("exclusions", "");
        if(!json.isEmpty()){
            // The anonymous TypeToken subclass keeps the generic type List<String>, so Gson builds
            // a list of strings rather than of untyped objects.
            List<String> exclusions = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
            exclusionList.addAll(exclusions);
        }
    }

    /**
     * Leaving the screen for any reason raises backpressed, so a running search cancels at its
     * next check and opens no results screen. Clearing textchange ends the label thread at its
     * next loop check.
     */
    @Override
    protected void onPause() {
        backpressed = true;
        textchange = false;
        super.onPause();
    }

    /**
     * Starts the screen for the chosen item, most of them with the stored lucidcount as an extra,
     * then closes the drawer and returns true so the item is shown as selected. Items that match
     * no branch only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Goes to the cloud data screen when a user is signed in and to the login screen
        // otherwise. Both routes carry the same extra.
        if (id == R.id.nav_cloud) { // if they are clicked the specific page ID is launched
            if(mAuth.getCurrentUser() != null) {
                Intent intent = new Intent(DreamSignsActivity.this, CloudRetrieveData.class); // added the lucid count integer to pass between activities.
                intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
                startActivity(intent);
            } else {
                Intent intent = new Intent(DreamSignsActivity.this, Login_cloud.class); // added the lucid count integer to pass between activities.
                intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
                startActivity(intent);
            }
        } else if (id == R.id.nav_gettingStarted) {
            Intent intent = new Intent(DreamSignsActivity.this, GettingStarted.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.nav_notes) {
            Intent intent = new Intent(DreamSignsActivity.this, notes.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.nav_whatIsLucidDreaming) {
            Intent intent = new Intent(DreamSignsActivity.this, WhatIsLucidDreaming.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.todolist) {
            Intent intent = new Intent(DreamSignsActivity.this, todolist.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.nav_shareApp) {
            // Shares a plain-text store link, built from this app's package name, through the
            // system chooser with a subject line from resources.
            final String appPackageName = getApplicationContext().getPackageName();// getPackageName() from Context or Activity object
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareMessage= "https://play.google.com/store/apps/details?id=" + appPackageName;
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareapplink));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sendIntent,getString(R.string.shareapplinktitle)));
        } else if (id == R.id.nav_dreamsigns) {
            // already on this screen, just close the drawer
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }else if (id == R.id.nav_mystats) {
            // The stats screen also receives the stored level number and title, which were read in
            // onCreate.
            Intent intent = new Intent(DreamSignsActivity.this, Mystats.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            intent.putExtra("level", levelnum);
            intent.putExtra("title", leveltitle);
            startActivity(intent);
        } else if (id == R.id.community) {
            CommunityDialog();
        } else if (id == R.id.openjournal) {
            // With the journal lock on, the pin screen opens with passwordResult set to journal.
            // Otherwise the journal opens with scrollposition set to top.
            if(passwordBool.equalsIgnoreCase("on")){
                Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                intent.putExtra("passwordResult", "journal");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Intent intent = new Intent(DreamSignsActivity.this, DreamJournal.class);
                intent.putExtra("scrollposition", "top");
                startActivity(intent);
            }

        } else if (id == R.id.openlucidtools) {
            Intent intent = new Intent(DreamSignsActivity.this, ToolsActivity.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.openalarms) {
            Intent intent = new Intent(DreamSignsActivity.this, WildAlarmActivity.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.opentechniques) {
            Intent intent = new Intent(DreamSignsActivity.this, techniques_pick.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.openmildtrainer) {
            Intent intent = new Intent(DreamSignsActivity.this, MildTrainerActivity.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        } else if (id == R.id.openwildanchor) {
            Intent intent = new Intent(DreamSignsActivity.this, WildAnchorActivity.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        }  else if (id == R.id.quests) {
            Intent intent = new Intent(DreamSignsActivity.this, QuestlineAcitivity.class); // added the lucid count integer to pass between activities.
            intent.putExtra("lucidcount", lucidcount); // pass trhough the existing amount, don't create a new DB not needed
            startActivity(intent);
        }

        // Runs after every branch, so the dream-signs item, which already closed the drawer,
        // closes it a second time with no further effect.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);// after user clicks on a nave item
        drawer.closeDrawer(GravityCompat.START);               // closes the drawer
        return true;
    }


    /**
     * Builds a cancelable dialog. The negative button only cancels it, and the positive button
     * opens the invite link in whatever app handles ACTION_VIEW for that URI.
     */
    private void CommunityDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        alertDialogBuilder.setMessage(R.string.dicord_dia);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(R.string.dicord_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.discord_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/invite"));  // community invite link
                startActivity(intent);

            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void searchingText(){
        // The first searching text appears 200 ms after the press. The thread below then swaps it
        // at random intervals while textchange holds, until the search ends or the screen pauses.
        final Handler handler = new Handler();
        // The Handler is bound to the UI thread's looper, since this runs from the button click,
        // so the first label change runs on the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeSearchText(3);
            }
        }, 200);
        // A plain thread that is not tied to the activity. It ends only when textchange is false
        // at its loop check, so a sleep already in progress still finishes after the search ends.
        // The posted update checks textchange again so it skips a stale label.
        Thread changeSearchText = new Thread() {
            @Override
            public void run() {
                while (!isInterrupted() && textchange) {
                    try {
                        // Waits from 1000 to 8000 ms, because nextInt(7001) returns 0 to 7000.
                        Thread.sleep(new Random().nextInt(7001) + 1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Picks 1 to 12. The value 12 falls through to the default case in
                                // changeSearchText.
                                int whichtext = new Random().nextInt(12) + 1;
                                if (textchange) {
                                    changeSearchText(whichtext);
                                }

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        changeSearchText.start();
    }

    /**
     * Sets the search button label to one of twelve strings. The values 1 to 11 map to the
     * matching resource, and any other value, such as 12, maps to searchingtext12. Both callers
     * run it on the UI thread, which the view requires.
     */
    private void changeSearchText(int whichtext) {
        Log.d(TAG, "changeSearchText: which text = " + whichtext);
        switch (whichtext) {
            case 1:
                searchbtn.setText(getString(R.string.searchingtext1));
                break;
            case 2:
                searchbtn.setText(getString(R.string.searchingtext2));
                break;
            case 3:
                searchbtn.setText(getString(R.string.searchingtext3));
                break;
            case 4:
                searchbtn.setText(getString(R.string.searchingtext4));
                break;
            case 5:
                searchbtn.setText(getString(R.string.searchingtext5));
                break;
            case 6:
                searchbtn.setText(getString(R.string.searchingtext6));
                break;
            case 7:
                searchbtn.setText(getString(R.string.searchingtext7));
                break;
            case 8:
                searchbtn.setText(getString(R.string.searchingtext8));
                break;
            case 9:
                searchbtn.setText(getString(R.string.searchingtext9));
                break;
            case 10:
                searchbtn.setText(getString(R.string.searchingtext10));
                break;
            case 11:
                searchbtn.setText(getString(R.string.searchingtext11));
                break;
            default:
                searchbtn.setText(getString(R.string.searchingtext12));
                break;
        }
    }

    /**
     * Scales the button from its current size to 1.05 on both axes over 500 ms, then plays once in
     * reverse, so it grows and shrinks back in about one second and stops.
     */
    private void pulseAnimation(){
          objAnim = ObjectAnimator.ofPropertyValuesHolder(searchbtn,
                PropertyValuesHolder.ofFloat("scaleX", 1.05f),
                PropertyValuesHolder.ofFloat("scaleY", 1.05f));

        objAnim.setDuration(500);// 500ms
        objAnim.setRepeatCount(1);
        objAnim.setRepeatMode(ValueAnimator.REVERSE);
        objAnim.start();
    }
    /**
     * Called from the search button before analyzeDreams so the pulse does not overlap the
     * changing label.
     */
    private void stopPulseAnimation(){
        objAnim.cancel();
    }


    @Override
    protected void onResume() {
        // Reloaded on every return, so lists saved by a search show up. The tags fallback is the
        // same text onCreate uses.
        String allDreamSigns = mPreferences.getString("recentdreamsigns",getString(R.string.no_dreamsigns));
        dreamsignlist.setText(allDreamSigns);
        String alltagsDiscovered = mPreferences.getString("tagsdiscovered",getString(R.string.no_tags_discovered));
        tagslisttext.setText(alltagsDiscovered);
        // Clearing backpressed lets the next search deliver results. Resetting the label and
        // textchange stops a label thread left over from an earlier search at its next check.
        backpressed = false;
        searchbtn.setText(getString(R.string.pressto_search));
        textchange = false;
        super.onResume();
    }

    /**
     * The value none, in any case, means an empty result and opens the no-dreamsigns screen. Any
     * other value sends all 22 slot pairs to DisplayDreamsigns, including slots that are still
     * null or that hold entries from an earlier search in this activity.
     */
    private void showDreamSigns(String resultsCheck){
        if(resultsCheck.equalsIgnoreCase("none")){
            Log.d(TAG, "showDreamSigns: no dreamsigns");
            noDreamSigns();
        } else {
            Intent intent = new Intent(DreamSignsActivity.this, DisplayDreamsigns.class);
            intent.putExtra("wordAllocated1", wordAllocated1);
            intent.putExtra("animTime1", animTime1);
            intent.putExtra("wordAllocated2", wordAllocated2);
            intent.putExtra("animTime2", animTime2);
            intent.putExtra("wordAllocated3", wordAllocated3);
            intent.putExtra("animTime3", animTime3);
            intent.putExtra("wordAllocated4", wordAllocated4);
            intent.putExtra("animTime4", animTime4);
            intent.putExtra("wordAllocated5", wordAllocated5);
            intent.putExtra("animTime5", animTime5);
            intent.putExtra("wordAllocated6", wordAllocated6);
            intent.putExtra("animTime6", animTime6);
            intent.putExtra("wordAllocated7", wordAllocated7);
            intent.putExtra("animTime7", animTime7);
            intent.putExtra("wordAllocated8", wordAllocated8);
            intent.putExtra("animTime8", animTime8);
            intent.putExtra("wordAllocated9", wordAllocated9);
            intent.putExtra("animTime9", animTime9);
            intent.putExtra("wordAllocated10", wordAllocated10);
            intent.putExtra("animTime10", animTime10);
            intent.putExtra("wordAllocated11", wordAllocated11);
            intent.putExtra("animTime11", animTime11);
            intent.putExtra("wordAllocated12", wordAllocated12);
            intent.putExtra("animTime12", animTime12);
            intent.putExtra("wordAllocated13", wordAllocated13);
            intent.putExtra("animTime13", animTime13);
            intent.putExtra("wordAllocated14", wordAllocated14);
            intent.putExtra("animTime14", animTime14);
            intent.putExtra("wordAllocated15", wordAllocated15);
            intent.putExtra("animTime15", animTime15);
            intent.putExtra("wordAllocated16", wordAllocated16);
            intent.putExtra("animTime16", animTime16);
            intent.putExtra("wordAllocated17", wordAllocated17);
            intent.putExtra("animTime17", animTime17);
            intent.putExtra("wordAllocated18", wordAllocated18);
            intent.putExtra("animTime18", animTime18);
            intent.putExtra("wordAllocated19", wordAllocated19);
            intent.putExtra("animTime19", animTime19);
            intent.putExtra("wordAllocated20", wordAllocated20);
            intent.putExtra("animTime20", animTime20);
            intent.putExtra("wordAllocated21", wordAllocated21);
            intent.putExtra("animTime21", animTime21);
            intent.putExtra("wordAllocated22", wordAllocated22);
            intent.putExtra("animTime22", animTime22);

            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // The bars are hidden after the new screen has been started, so the list views are
            // visible again when the user returns.
            hideProgressBars();
        }
    }


    /**
     * Starts a search on the UI thread. It shows the progress bars, reads every row, and either
     * ends at once for an empty table or joins the text and hands off to fetchDreamSigns, which
     * finishes the search in its callbacks.
     */
    private void analyzeDreams(){
          searching = true;
        progressBar.setVisibility(View.VISIBLE);
        dreamsignlist.setVisibility(View.GONE);
        tagslisttext.setVisibility(View.GONE);
        progressBar_2.setVisibility(View.VISIBLE);
       // The initial capacities only reserve space up front. Both builders still grow past them if
       // the joined text is longer.
       StringBuilder stringBuilder = new StringBuilder(2500000);  // this will store each word
       StringBuilder stringBuilderTags = new StringBuilder(20000);
       // A new helper is opened on each search. Both the cursor and the helper are closed in each
       // branch below before the work continues.
       myDB = new DatabaseHelper(this);
       Cursor data = myDB.getData();
       // With no rows the background task is never started, so onPostExecute does not run for this
       // search. The search ends here: the empty result is saved and the no-dreamsigns screen opens
       // straight away.
       if(data.getCount() == 0){
           data.close();
           myDB.close();
           searching = false;
           hideProgressBars();
           // Opens the no-dreamsigns screen through noDreamSigns. The empty result is then saved
           // and shown, so the list reads as empty when the user returns.
           showDreamSigns("none");
           mEditor.putString("recentdreamsigns",getString(R.string.no_dreamsigns));
           mEditor.apply();
           dreamsignlist.setText(getString(R.string.no_dreamsigns));
       } else{
           // Columns are read by index: column 1 gives the dream text and column 8 the tags for
           // each row.
           while(data.moveToNext()){
               dream = data.getString(1);
               tags = data.getString(8);
               // Cursor.getString returns null for a null column, and append then writes the text
               // "null", which the tag cleanup strips later. The trailing space keeps one row's
               // last tag apart from the next row's first.
               stringBuilderTags.append(tags).append(" ");
               // Each dream gets a trailing space so the last word of one row and the first word
               // of the next stay apart when the text is split.
               stringBuilder.append(dream+ " ");
           }
           data.close();
           myDB.close();
           dreamlist = stringBuilder.toString();
           tagslist = stringBuilderTags.toString();
           // Lowercasing makes counting case-insensitive. For example, Cat in one dream and cat in
           // two others count as cat(3).
           dreamlist = dreamlist.toLowerCase();
           tagslist = tagslist.toLowerCase();
          // A capacity above the initial 2,500,000 means the builder had to grow. This branch only
          // logs that and changes nothing.
          if(stringBuilder.capacity() > 2500000){
              Log.i(TAG, "writeFile: capacity of file overflows, the total capacity of file = " + stringBuilder.capacity());
              Log.d(TAG, "writeFile: capacity = " + 2500000);
          }
           // The task reads dreamlist and tagslist from the fields, so they are set before execute
           // is called. The label thread starts afterwards, while textchange is already true from
           // the button press.
           new fetchDreamSigns().execute();
           searchingText();
       }
    }

    /**
     * Does not call super. It raises backpressed so a running search cancels, stops the label
     * thread and starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        backpressed = true;
        textchange = false;
        startActivity(new Intent(this,MainActivity.class));
    }

    /**
     * Counts words and tags off the UI thread. It fills the slot fields, wordCounts, tagCounts and
     * the two result builders, all activity fields that onPostExecute reads afterwards on the UI
     * thread. Once backpressed is raised the task cancels itself, and AsyncTask then runs
     * onCancelled instead of onPostExecute.
     */
    private class fetchDreamSigns extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // show progress bar whilst data is calculated
           String hasDreamsbeenCreated = mPreferences.getString("recentdreamsigns",getString(R.string.no_dreamsigns));
           if(!hasDreamsbeenCreated.equalsIgnoreCase("No recent dreamsigns have been discovered.")) {
               progressBar.setVisibility(View.VISIBLE);
               dreamsignlist.setVisibility(View.GONE);
               tagslisttext.setVisibility(View.GONE);
               progressBar_2.setVisibility(View.VISIBLE);
           }
        }

        /**
         * Ends a cancelled search. It clears searching so the button works again and shows the
         * lists instead of the bars, leaving the slot fields and the saved preferences as they
         * were.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            searching = false;
            progressBar.setVisibility(View.GONE);
            tagslisttext.setVisibility(View.VISIBLE);
            dreamsignlist.setVisibility(View.VISIBLE);
            progressBar_2.setVisibility(View.GONE);
            Log.d(TAG, "onCancelled: async task was cancelled!");
        }

        /**
         * Runs on a worker thread. It builds the token arrays and distinct sets, filters them,
         * counts each distinct token in the full array, fills slots and counts, then builds the
         * capped result strings.
         */
        protected Void doInBackground(Void... voids) {
           Log.d(TAG, "doInBackground task: creating word & tag arrays");
           // Reset for each search. They turn false once a non-empty tag or a word not excluded
           // reaches its threshold.
           nodiscoverabletags = true;
           nodiscoverabledreams = true;
            // Splits on runs of whitespace, then strips every non-word character. For example,
            // don't becomes dont, and a token made only of punctuation becomes an empty string.
            String[] words = dreamlist.split("\\s+");
            for (int i = 0; i < words.length; i++) {
                    words[i] = words[i].replaceAll("[^\\w]", ""); // remove any special characters that might have snuck in
            }
            String tagwords[] = tagslist.split("\\s+");
            for (int i = 0; i < tagwords.length; i++) {
                // Tag tokens go through the same stripping. The text null, which a row with a null
                // tag column leaves in the joined text, is also removed, as are any spaces.
                tagwords[i] = tagwords[i].replaceAll("[^\\w]", ""); // remove any special characters that might have snuck in
                tagwords[i] = tagwords[i].replaceAll("null", "");
                tagwords[i] = tagwords[i].replaceAll(" ", "");
            }
            // The sets hold each distinct token once, while the counts below still come from the
            // full arrays. For example, words [cat, dog, cat, cat] give wordSet {cat, dog} and a
            // count of 3 for cat.
            Set<String> tagset = new HashSet<>(Arrays.asList(tagwords));
            Set<String> wordSet = new HashSet<>(Arrays.asList(words));
            // remove stop words such as i the a and, would or that's so it doesn't take in this result
            Iterator<String> itr = wordSet.iterator();
            Iterator<String> itrTags = tagset.iterator();
            Log.d(TAG, "doInBackground task: removing hastags");
            // Drops tag tokens that are only markers or blanks. After the cleanup above, most such
            // tokens are already empty strings, which stay in the set and are skipped by the
            // isEmpty checks later.
            while (itrTags.hasNext()) {
                String s = itrTags.next();
                if (s.equalsIgnoreCase("#") || s.equalsIgnoreCase(";")||s.equalsIgnoreCase("null")||s.equalsIgnoreCase("  ")||s.equalsIgnoreCase("\n")) {
                    itrTags.remove();
                }
            }
            Log.d(TAG, "doInBackground task: removing preset dream exclusions");

            // Removes fixed common words from the distinct-word set. Matching is case-insensitive,
            // and entries repeated in the list change nothing. Because the tokens were stripped of
            // non-word characters, only list entries made entirely of letters, digits and
            // underscores can match.
            while (itr.hasNext()) {
                String s = itr.next();
                if (s.equalsIgnoreCase("i")
                        || s.equalsIgnoreCase("am")
                        || s.equalsIgnoreCase("went")
                        || s.equalsIgnoreCase("to")
                        || s.equalsIgnoreCase("be")
                        || s.equalsIgnoreCase("the")
                        || s.equalsIgnoreCase("they")
                        || s.equalsIgnoreCase("their")
                        || s.equalsIgnoreCase("there")
                        || s.equalsIgnoreCase("they're")
                        || s.equalsIgnoreCase("look")
                        || s.equalsIgnoreCase("up")
                        || s.equalsIgnoreCase("down")
                        || s.equalsIgnoreCase("side")
                        || s.equalsIgnoreCase("right")
                        || s.equalsIgnoreCase("wrong")
                        || s.equalsIgnoreCase("and")
                        || s.equalsIgnoreCase("a")
                        || s.equalsIgnoreCase("it")
                        || s.equalsIgnoreCase("i'm")
                        || s.equalsIgnoreCase("of")
                        || s.equalsIgnoreCase("then")
                        || s.equalsIgnoreCase("me")
                        || s.equalsIgnoreCase("we")
                        || s.equalsIgnoreCase("from")
                        || s.equalsIgnoreCase("nice")
                        || s.equalsIgnoreCase("his")
                        || s.equalsIgnoreCase("him")
                        || s.equalsIgnoreCase("her")
                        || s.equalsIgnoreCase("talk")
                        || s.equalsIgnoreCase("come")
                        || s.equalsIgnoreCase("comes")
                        || s.equalsIgnoreCase("take")
                        || s.equalsIgnoreCase("soon")
                        || s.equalsIgnoreCase("current")
                        || s.equalsIgnoreCase("currently")
                        || s.equalsIgnoreCase("ask")
                        || s.equalsIgnoreCase("yes")
                        || s.equalsIgnoreCase("no")
                        || s.equalsIgnoreCase("because")
                        || s.equalsIgnoreCase("u")
                        || s.equalsIgnoreCase("y")
                        || s.equalsIgnoreCase("s")
                        || s.equalsIgnoreCase("would")
                        || s.equalsIgnoreCase("tell")
                        || s.equalsIgnoreCase("telling")
                        || s.equalsIgnoreCase("would")
                        || s.equalsIgnoreCase("after")
                        || s.equalsIgnoreCase("good")
                        || s.equalsIgnoreCase("bad")
                        || s.equalsIgnoreCase("too")
                        || s.equalsIgnoreCase("were")
                        || s.equalsIgnoreCase("we're")
                        || s.equalsIgnoreCase("have")
                        || s.equalsIgnoreCase("try")
                        || s.equalsIgnoreCase("says")
                        || s.equalsIgnoreCase("say")
                        || s.equalsIgnoreCase("says")
                        || s.equalsIgnoreCase("start")
                        || s.equalsIgnoreCase("saying")
                        || s.equalsIgnoreCase("think")
                        || s.equalsIgnoreCase("i")
                        || s.equalsIgnoreCase("could")
                        || s.equalsIgnoreCase("both")
                        || s.equalsIgnoreCase("are")
                        || s.equalsIgnoreCase("both")
                        || s.equalsIgnoreCase("how")
                        || s.equalsIgnoreCase("getting")
                        || s.equalsIgnoreCase("bit")
                        || s.equalsIgnoreCase("but")
                        || s.equalsIgnoreCase("theres")
                        || s.equalsIgnoreCase("there's")
                        || s.equalsIgnoreCase("doing")
                        || s.equalsIgnoreCase("goes")
                        || s.equalsIgnoreCase("really")
                        || s.equalsIgnoreCase("can")
                        || s.equalsIgnoreCase("only")
                        || s.equalsIgnoreCase("behind")
                        || s.equalsIgnoreCase("different")
                        || s.equalsIgnoreCase("big")
                        || s.equalsIgnoreCase("small")
                        || s.equalsIgnoreCase("little")
                        || s.equalsIgnoreCase("she")
                        || s.equalsIgnoreCase("she's")
                        || s.equalsIgnoreCase("kind")
                        || s.equalsIgnoreCase("saw")
                        || s.equalsIgnoreCase("looked")
                        || s.equalsIgnoreCase("all")
                        || s.equalsIgnoreCase("other")
                        || s.equalsIgnoreCase("real")
                        || s.equalsIgnoreCase("wants")
                        || s.equalsIgnoreCase("on")
                        || s.equalsIgnoreCase("so")
                        || s.equalsIgnoreCase("this")
                        || s.equalsIgnoreCase("us")
                        || s.equalsIgnoreCase("my")
                        || s.equalsIgnoreCase("that")
                        || s.equalsIgnoreCase("pretty")
                        || s.equalsIgnoreCase("is")
                        || s.equalsIgnoreCase("off")
                        || s.equalsIgnoreCase("in")
                        || s.equalsIgnoreCase("if")
                        || s.equalsIgnoreCase("he")
                        || s.equalsIgnoreCase("go")
                        || s.equalsIgnoreCase("for")
                        || s.equalsIgnoreCase("do")
                        || s.equalsIgnoreCase("by")
                        || s.equalsIgnoreCase("looking")
                        || s.equalsIgnoreCase("at")
                        || s.equalsIgnoreCase("along")
                        || s.equalsIgnoreCase("keep")
                        || s.equalsIgnoreCase("way")
                        || s.equalsIgnoreCase("not")
                        || s.equalsIgnoreCase("next")
                        || s.equalsIgnoreCase("around")
                        || s.equalsIgnoreCase("im")
                        || s.equalsIgnoreCase("i'm")
                        || s.equalsIgnoreCase("min")
                        || s.equalsIgnoreCase("about")
                        || s.equalsIgnoreCase("back")
                        || s.equalsIgnoreCase("dont")
                        || s.equalsIgnoreCase("don't")
                        || s.equalsIgnoreCase("thats")
                        || s.equalsIgnoreCase("that's")
                        || s.equalsIgnoreCase("well")
                        || s.equalsIgnoreCase("into")
                        || s.equalsIgnoreCase("stop")
                        || s.equalsIgnoreCase("go")
                        || s.equalsIgnoreCase("going")
                        || s.equalsIgnoreCase("check")
                        || s.equalsIgnoreCase("thing")
                        || s.equalsIgnoreCase("full")
                        || s.equalsIgnoreCase("who")
                        || s.equalsIgnoreCase("fit")
                        || s.equalsIgnoreCase("out")
                        || s.equalsIgnoreCase("like")
                        || s.equalsIgnoreCase("these")
                        || s.equalsIgnoreCase("with")
                        || s.equalsIgnoreCase("even")
                        || s.equalsIgnoreCase("walk")
                        || s.equalsIgnoreCase("had")
                        || s.equalsIgnoreCase("want")
                        || s.equalsIgnoreCase("you")
                        || s.equalsIgnoreCase("happen")
                        || s.equalsIgnoreCase("its")
                        || s.equalsIgnoreCase("shes")
                        || s.equalsIgnoreCase("gets")
                        || s.equalsIgnoreCase("over")
                        || s.equalsIgnoreCase("thru")
                        || s.equalsIgnoreCase("through")
                        || s.equalsIgnoreCase("time")
                        || s.equalsIgnoreCase("has")
                        || s.equalsIgnoreCase("put")
                        || s.equalsIgnoreCase("guy")
                        || s.equalsIgnoreCase("as")
                        || s.equalsIgnoreCase("fit")
                        || s.equalsIgnoreCase("end")
                        || s.equalsIgnoreCase("was")
                        || s.equalsIgnoreCase("an")
                        || s.equalsIgnoreCase("see")
                        || s.equalsIgnoreCase("cant")
                        || s.equalsIgnoreCase("were")
                        || s.equalsIgnoreCase("where")
                        || s.equalsIgnoreCase("we're")
                        || s.equalsIgnoreCase("reason")
                        || s.equalsIgnoreCase("again")
                        || s.equalsIgnoreCase("inside")
                        || s.equalsIgnoreCase("find")
                        || s.equalsIgnoreCase("just")
                        || s.equalsIgnoreCase("wall")
                        || s.equalsIgnoreCase("get")
                        || s.equalsIgnoreCase("one")
                        || s.equalsIgnoreCase("them")
                        || s.equalsIgnoreCase("which")
                        || s.equalsIgnoreCase("an")
                        || s.equalsIgnoreCase("looks")
                        || s.equalsIgnoreCase("stuff")
                        || s.equalsIgnoreCase("was")
                        || s.equalsIgnoreCase("end")
                        || s.equalsIgnoreCase("girl")
                        || s.equalsIgnoreCase("boy")
                        || s.equalsIgnoreCase("when")
                        || s.equalsIgnoreCase("cool")
                        || s.equalsIgnoreCase("hope")
                        || s.equalsIgnoreCase("bout")
                        || s.equalsIgnoreCase("about")
                        || s.equalsIgnoreCase("easy")
                        || s.equalsIgnoreCase("hard")
                        || s.equalsIgnoreCase("many")
                        || s.equalsIgnoreCase("heaps")
                        || s.equalsIgnoreCase("wtf")
                        || s.equalsIgnoreCase("stops")
                        || s.equalsIgnoreCase("b")
                        || s.equalsIgnoreCase("once")
                        || s.equalsIgnoreCase("i'll")
                        || s.equalsIgnoreCase("last")
                        || s.equalsIgnoreCase("atlast")
                        || s.equalsIgnoreCase("at")
                        || s.equalsIgnoreCase("takes")
                        || s.equalsIgnoreCase("lucid")
                        || s.equalsIgnoreCase("dream")
                        || s.equalsIgnoreCase("dreaming")
                        || s.equalsIgnoreCase("lucidity")
                        || s.equalsIgnoreCase("lucidly")
                        || s.equalsIgnoreCase("aware")
                        || s.equalsIgnoreCase("here")
                        || s.equalsIgnoreCase("lol")
                        || s.equalsIgnoreCase("asks")
                        || s.equalsIgnoreCase("ask")
                        || s.equalsIgnoreCase("ok")
                        || s.equalsIgnoreCase("too")
                        || s.equalsIgnoreCase("few")
                        || s.equalsIgnoreCase("by")
                        || s.equalsIgnoreCase("who")
                        || s.equalsIgnoreCase("try")
                        || s.equalsIgnoreCase("over")
                        || s.equalsIgnoreCase("under")
                        || s.equalsIgnoreCase("house")
                        || s.equalsIgnoreCase("your")
                        || s.equalsIgnoreCase("some")
                        || s.equalsIgnoreCase("thing")
                        || s.equalsIgnoreCase("things")
                        || s.equalsIgnoreCase("place")
                        || s.equalsIgnoreCase("people")
                        || s.equalsIgnoreCase("walking")
                        || s.equalsIgnoreCase("while")
                        || s.equalsIgnoreCase("trying")
                        || s.equalsIgnoreCase("sat")
                        || s.equalsIgnoreCase("sit")
                        || s.equalsIgnoreCase("stand")
                        || s.equalsIgnoreCase("standing")
                        || s.equalsIgnoreCase("parts")
                        || s.equalsIgnoreCase("begun")
                        || s.equalsIgnoreCase("began")
                        || s.equalsIgnoreCase("staring")
                        || s.equalsIgnoreCase("started")
                        || s.equalsIgnoreCase("starting")
                        || s.equalsIgnoreCase("make")
                        || s.equalsIgnoreCase("making")
                        || s.equalsIgnoreCase("top")
                        || s.equalsIgnoreCase("down")
                        || s.equalsIgnoreCase("it'll")
                        || s.equalsIgnoreCase("itll")
                        || s.equalsIgnoreCase("can't")
                        || s.equalsIgnoreCase("tried")
                        || s.equalsIgnoreCase("give")
                        || s.equalsIgnoreCase("most")
                        || s.equalsIgnoreCase("go")
                        || s.equalsIgnoreCase("know")
                        || s.equalsIgnoreCase("only")
                        || s.equalsIgnoreCase("also")
                        || s.equalsIgnoreCase("able")
                        || s.equalsIgnoreCase("same")
                        || s.equalsIgnoreCase("leave")
                        || s.equalsIgnoreCase("feel")
                        || s.equalsIgnoreCase("use")
                        || s.equalsIgnoreCase("do")
                        || s.equalsIgnoreCase("small")
                        || s.equalsIgnoreCase("large")
                        || s.equalsIgnoreCase("different")
                        || s.equalsIgnoreCase("own")
                        || s.equalsIgnoreCase("shit")
                        || s.equalsIgnoreCase("fuck")
                        || s.equalsIgnoreCase("what")
                        || s.equalsIgnoreCase("man")
                        || s.equalsIgnoreCase("woman")
                        || s.equalsIgnoreCase("girl")
                        || s.equalsIgnoreCase("boy")
                        || s.equalsIgnoreCase("doesnt")
                        || s.equalsIgnoreCase("does")
                        || s.equalsIgnoreCase("doesn't")
                        || s.equalsIgnoreCase("our")
                        || s.equalsIgnoreCase("think")
                        || s.equalsIgnoreCase("thinking")
                        || s.equalsIgnoreCase("hes")
                        || s.equalsIgnoreCase("corner")
                        || s.equalsIgnoreCase("notice")
                        || s.equalsIgnoreCase("myself")
                        || s.equalsIgnoreCase("another")
                        || s.equalsIgnoreCase("past")
                        || s.equalsIgnoreCase("will")
                        || s.equalsIgnoreCase("need")
                        || s.equalsIgnoreCase("decide")
                        || s.equalsIgnoreCase("deciding")
                        || s.equalsIgnoreCase("realise")
                        || s.equalsIgnoreCase("realize")
                        || s.equalsIgnoreCase("actually")
                        || s.equalsIgnoreCase("asking")
                        || s.equalsIgnoreCase("animal")
                        || s.equalsIgnoreCase("part")
                        || s.equalsIgnoreCase("coming")
                        || s.equalsIgnoreCase("come")
                        || s.equalsIgnoreCase("sure")
                        || s.equalsIgnoreCase("minute")
                        || s.equalsIgnoreCase("day")
                        || s.equalsIgnoreCase("feeling")
                        || s.equalsIgnoreCase("feelings")
                        || s.equalsIgnoreCase("saying")
                        || s.equalsIgnoreCase("theyre")
                        || s.equalsIgnoreCase("clothes")
                        || s.equalsIgnoreCase("road")
                        || s.equalsIgnoreCase("channel")
                        || s.equalsIgnoreCase("tells")
                        || s.equalsIgnoreCase("ride")
                        || s.equalsIgnoreCase("high")
                        || s.equalsIgnoreCase("point")
                        || s.equalsIgnoreCase("weird")
                        || s.equalsIgnoreCase("one")
                        || s.equalsIgnoreCase("two")
                        || s.equalsIgnoreCase("three")
                        || s.equalsIgnoreCase("away")
                        || s.equalsIgnoreCase("road")
                        || s.equalsIgnoreCase("someone")
                        || s.equalsIgnoreCase("everyone")
                        || s.equalsIgnoreCase("outside")
                        || s.equalsIgnoreCase("runs")
                        || s.equalsIgnoreCase("group")
                        || s.equalsIgnoreCase("watching")
                        || s.equalsIgnoreCase("towards")
                        || s.equalsIgnoreCase("car")
                        || s.equalsIgnoreCase("break")
                        || s.equalsIgnoreCase("got")
                        || s.equalsIgnoreCase("girls")
                        || s.equalsIgnoreCase("lady")
                        || s.equalsIgnoreCase("boy")
                        || s.equalsIgnoreCase("jump")
                        || s.equalsIgnoreCase("massive")
                        || s.equalsIgnoreCase("type")
                        || s.equalsIgnoreCase("late")
                        || s.equalsIgnoreCase("sky")
                        || s.equalsIgnoreCase("something")
                        || s.equalsIgnoreCase("mate")
                        || s.equalsIgnoreCase("friends")
                        || s.equalsIgnoreCase("knowing")
                        || s.equalsIgnoreCase("know")
                        || s.equalsIgnoreCase("drive")
                        || s.equalsIgnoreCase("land")
                        || s.equalsIgnoreCase("yo")
                        || s.equalsIgnoreCase("bro")
                        || s.equalsIgnoreCase("saw")
                        || s.equalsIgnoreCase("kid")
                        || s.equalsIgnoreCase("kids")
                        || s.equalsIgnoreCase("or")
                        || s.equalsIgnoreCase("did")
                        || s.equalsIgnoreCase("times")
                        || s.equalsIgnoreCase("area")
                        || s.equalsIgnoreCase("n")
                        || s.equalsIgnoreCase("1")
                        || s.equalsIgnoreCase("2")
                        || s.equalsIgnoreCase("3")
                        || s.equalsIgnoreCase("4")
                        || s.equalsIgnoreCase("5")
                        || s.equalsIgnoreCase("starts")
                        || s.equalsIgnoreCase("move")
                        || s.equalsIgnoreCase("grab")
                        || s.equalsIgnoreCase("said")
                        || s.equalsIgnoreCase("hear")
                        || s.equalsIgnoreCase("keeps")
                        || s.equalsIgnoreCase("hops")
                        || s.equalsIgnoreCase("line")
                        || s.equalsIgnoreCase("track")
                        || s.equalsIgnoreCase("middle")
                        || s.equalsIgnoreCase("koz")
                        || s.equalsIgnoreCase("worry")
                        || s.equalsIgnoreCase("across")
                        || s.equalsIgnoreCase("set")
                        || s.equalsIgnoreCase("more")
                        || s.equalsIgnoreCase("waiting")
                        || s.equalsIgnoreCase("first")
                        || s.equalsIgnoreCase("now")
                        || s.equalsIgnoreCase("tries")
                        || s.equalsIgnoreCase("everyones")
                        || s.equalsIgnoreCase("anything")
                        || s.equalsIgnoreCase("mates")
                        || s.equalsIgnoreCase("taking")
                        || s.equalsIgnoreCase("giant")
                        || s.equalsIgnoreCase("close")
                        || s.equalsIgnoreCase("left")
                        || s.equalsIgnoreCase("open")
                        || s.equalsIgnoreCase("onto")
                        || s.equalsIgnoreCase("open")
                        || s.equalsIgnoreCase("whole")
                        || s.equalsIgnoreCase("ones")
                        || s.equalsIgnoreCase("flash")
                        || s.equalsIgnoreCase("ages")
                        || s.equalsIgnoreCase("age")
                        || s.equalsIgnoreCase("noise")
                        || s.equalsIgnoreCase("cross")
                        || s.equalsIgnoreCase("kept")
                        || s.equalsIgnoreCase("fun")
                        || s.equalsIgnoreCase("old")
                        || s.equalsIgnoreCase("sent")
                        || s.equalsIgnoreCase("cut")
                        || s.equalsIgnoreCase("nah")
                        || s.equalsIgnoreCase("still")
                        || s.equalsIgnoreCase("told")
                        || s.equalsIgnoreCase("guys")
                        || s.equalsIgnoreCase("show")
                        || s.equalsIgnoreCase("showed")
                        || s.equalsIgnoreCase("shown")
                        || s.equalsIgnoreCase("ahead")
                        || s.equalsIgnoreCase("head")
                        || s.equalsIgnoreCase("headed")
                        || s.equalsIgnoreCase("staying")
                        || s.equalsIgnoreCase("been")
                        || s.equalsIgnoreCase("much")
                        || s.equalsIgnoreCase("pick")
                        || s.equalsIgnoreCase("chick")
                        || s.equalsIgnoreCase("e")
                        || s.equalsIgnoreCase("b")
                        || s.equalsIgnoreCase("gone")
                        || s.equalsIgnoreCase("why")
                        || s.equalsIgnoreCase("loud")
                        || s.equalsIgnoreCase("lve")
                        || s.equalsIgnoreCase("ive")
                        || s.equalsIgnoreCase("yuck")
                        || s.equalsIgnoreCase("kick")
                        || s.equalsIgnoreCase("already")
                        || s.equalsIgnoreCase("fast")
                        || s.equalsIgnoreCase("slow")
                        || s.equalsIgnoreCase("room")
                        || s.equalsIgnoreCase("together")
                        || s.equalsIgnoreCase("follow")
                        || s.equalsIgnoreCase("turns")
                        || s.equalsIgnoreCase("jk")
                        || s.equalsIgnoreCase("g")
                        || s.equalsIgnoreCase("h")
                        || s.equalsIgnoreCase("f")
                        || s.equalsIgnoreCase("couple")
                        || s.equalsIgnoreCase("quite")
                        || s.equalsIgnoreCase("front")
                        || s.equalsIgnoreCase("new")
                        || s.equalsIgnoreCase("almost")
                        || s.equalsIgnoreCase("ready")
                        || s.equalsIgnoreCase("person")
                        || s.equalsIgnoreCase("let")
                        || s.equalsIgnoreCase("foot")
                        || s.equalsIgnoreCase("isnt")
                        || s.equalsIgnoreCase("following")
                        || s.equalsIgnoreCase("taken")
                        || s.equalsIgnoreCase("should")
                        || s.equalsIgnoreCase("whose")
                        || s.equalsIgnoreCase("stopping")
                        || s.equalsIgnoreCase("every")
                        || s.equalsIgnoreCase("shouldnt")
                        || s.equalsIgnoreCase("couple")
                        || s.equalsIgnoreCase("lots")
                        || s.equalsIgnoreCase("felt")
                        || s.equalsIgnoreCase("either")
                        || s.equalsIgnoreCase("sorts")
                        || s.equalsIgnoreCase("yet")
                        || s.equalsIgnoreCase("larger")
                        || s.equalsIgnoreCase("somehow")
                        || s.equalsIgnoreCase("lot")
                        || s.equalsIgnoreCase("never")
                        || s.equalsIgnoreCase("seemed")
                        || s.equalsIgnoreCase("eventually")
                        || s.equalsIgnoreCase("smaller")
                        || s.equalsIgnoreCase("everywhere")
                        || s.equalsIgnoreCase("hold")
                        || s.equalsIgnoreCase("very")
                        || s.equalsIgnoreCase("hit")
                        || s.equalsIgnoreCase("asked")
                        || s.equalsIgnoreCase("hey")
                        || s.equalsIgnoreCase("hi")
                        || s.equalsIgnoreCase("hello")
                        || s.equalsIgnoreCase("long")
                        || s.equalsIgnoreCase("pull")
                        || s.equalsIgnoreCase("click")
                        || s.equalsIgnoreCase("asked")
                        || s.equalsIgnoreCase("air")
                        || s.equalsIgnoreCase("talking")
                        || s.equalsIgnoreCase("talk")
                        || s.equalsIgnoreCase("watch")
                        || s.equalsIgnoreCase("walked")
                        || s.equalsIgnoreCase("buy")
                        || s.equalsIgnoreCase("dark")
                        || s.equalsIgnoreCase("light")
                        || s.equalsIgnoreCase("moving")
                        || s.equalsIgnoreCase("move")
                        || s.equalsIgnoreCase("cars")
                        || s.equalsIgnoreCase("car")
                        || s.equalsIgnoreCase("clarity")
                        || s.equalsIgnoreCase("turn")
                        || s.equalsIgnoreCase("falls")
                        || s.equalsIgnoreCase("whos")
                        || s.equalsIgnoreCase("who's")
                        || s.equalsIgnoreCase("street")
                        || s.equalsIgnoreCase("ill")
                        || s.equalsIgnoreCase("door")
                        || s.equalsIgnoreCase("wet")) {

                    // Removing through the iterator is what allows the set to change during this
                    // loop. Calling remove on the set itself here would throw
                    // ConcurrentModificationException on the next step.
                    itr.remove();
                }
                // cancel(true) marks the task as cancelled and interrupts its thread, but this
                // loop and the later ones keep running to their ends. The effect is that
                // onCancelled runs in place of onPostExecute.
                if (backpressed){
                    cancel(true);
                }
            }
            // Cleared here rather than in analyzeDreams, so the previous search's entries are
            // dropped just before the new ones are added.
            wordCounts.clear();
            tagCounts.clear();
            Log.d(TAG, "doInBackground task: setting word allocation variables");

            // The iterator is created once. The lowercasing pass below walks the whole list the
            // first time a word reaches the threshold. For later words the iterator is already
            // exhausted, and by then every entry is lowercase.
            ListIterator<String> iterator = exclusionList.listIterator();
            for (String word : wordSet) {
                // Counts the word in the full token array on each pass, so the cost grows with
                // distinct words times total words. For example, a word that appears once in each
                // of three dreams gives 3 and passes, while one that appears in two gives 2 and is
                // skipped.
                int frequency = Collections.frequency(Arrays.asList(words), word); // frequency of word across all dreams
                  if(frequency >= 3) { // if the word occurs three or more time proceed, otherwise go back to loop
                      while (iterator.hasNext()) {
                          iterator.set(iterator.next().toLowerCase());
                      }
                      Log.d(TAG, "doInBackground: list = " + exclusionList);
                      // contains compares exactly, so only an exclusion equal to the lowercased,
                      // stripped word hides it. For example, the entry Don't lowercases to don't
                      // and does not match the token dont.
                      if(exclusionList.contains(word)){
                           Log.d(TAG, "doInBackground: contains " + word);
                      } else {
                          nodiscoverabledreams = false;
                          Random random = new Random();
                          // A slot from 1 to 22 is drawn at random for each word, so two words can
                          // land in the same slot and the later one wins. With more than 22
                          // qualifying words some never reach the display screen, although all of
                          // them still go into wordCounts. The slot fields are not cleared before a
                          // search, so a slot not drawn this time keeps its word from an earlier
                          // search in this activity, or stays null.
                          int whichWord = random.nextInt(22) + 1;
                          // A value from 1 to 19000, stored with the chosen slot and sent as that
                          // slot's animTime extra.
                          int switchAnimTime = random.nextInt(19000) + 1;
                          // Every qualifying word is listed here with its count, e.g. "cat(3)  ",
                          // whether or not it keeps its slot.
                          wordCounts.add(word + "(" + frequency + ")  ");
                          switch (whichWord) { // add the words to all the assigned textviews on the layout
                              case 1:
                                  wordAllocated1 = word;
                                  animTime1 = switchAnimTime;
                                  break;
                              case 2:
                                  wordAllocated2 = word;
                                  animTime2 = switchAnimTime;
                                  break;
                              case 3:
                                  wordAllocated3 = word;
                                  animTime3 = switchAnimTime;
                                  break;
                              case 4:
                                  wordAllocated4 = word;
                                  animTime4 = switchAnimTime;
                                  break;
                              case 5:
                                  wordAllocated5 = word;
                                  animTime5 = switchAnimTime;
                                  break;
                              case 6:
                                  wordAllocated6 = word;
                                  animTime6 = switchAnimTime;
                                  break;
                              case 7:
                                  wordAllocated7 = word;
                                  animTime7 = switchAnimTime;
                                  break;
                              case 8:
                                  wordAllocated8 = word;
                                  animTime8 = switchAnimTime;
                                  break;
                              case 9:
                                  wordAllocated9= word;
                                  animTime9 = switchAnimTime;
                                  break;
                              case 10:
                                  wordAllocated10 = word;
                                  animTime10 = switchAnimTime;
                                  break;
                              case 11:
                                  wordAllocated11 = word;
                                  animTime11 = switchAnimTime;
                                  break;
                              case 12:
                                  wordAllocated12 = word;
                                  animTime12 = switchAnimTime;
                                  break;
                              case 13:
                                  wordAllocated13 = word;
                                  animTime13 = switchAnimTime;
                                  break;
                              case 14:
                                  wordAllocated14 = word;
                                  animTime14 = switchAnimTime;
                                  break;
                              case 15:
                                  wordAllocated15 = word;
                                  animTime15 = switchAnimTime;
                                  break;
                              case 16:
                                  wordAllocated16 = word;
                                  animTime16 = switchAnimTime;
                                  break;
                              case 17:
                                  wordAllocated17 = word;
                                  animTime17 = switchAnimTime;
                                  break;
                              case 18:
                                  wordAllocated18 = word;
                                  animTime18 = switchAnimTime;
                                  break;
                              case 19:
                                  wordAllocated19 = word;
                                  animTime19 = switchAnimTime;
                                  break;
                              case 20:
                                  wordAllocated20 = word;
                                  animTime20 = switchAnimTime;
                                  break;
                              case 21:
                                  wordAllocated21 = word;
                                  animTime21 = switchAnimTime;
                                  break;
                              case 22:
                                  wordAllocated22 = word;
                                  animTime22 = switchAnimTime;
                                  break;
                              // nextInt(22) + 1 yields only 1 to 22, so this case is not reached.
                              default:
                                  wordAllocated22 = word;
                                  animTime22 = switchAnimTime;
                                  break;
                          }
                      }
                  }
                if (backpressed){
                    cancel(true);
                }
            }
            Log.d(TAG, "doInBackground task: setting tag word allocation variables");

            // Runs after the word loop, so a tag drawn into a slot overwrites any word this search
            // placed there. For example, a word in slot 5 is replaced when a tag draws tagNum 3.
            for (String word : tagset) {
               int frequency = Collections.frequency(Arrays.asList(tagwords), word); // frequency of tag across all dreams
               // Tags need only two uses. For example, beach tagged on two dreams gives "beach(2)
               // ".
               if(frequency >= 2) { // if the tag occurs two or more times proceed, otherwise go back to loop
                   // The empty token left by the tag cleanup can pass the count, but it is kept
                   // out of tagCounts and out of the slots.
                   if(!word.isEmpty()) {
                       tagCounts.add(word + "(" + frequency + ")  ");
                       nodiscoverabletags = false;
                   }
                   Random random = new Random();
                   int switchAnimTime = random.nextInt(19000) + 1;
                   // Draws 1 to 8 and maps it onto eight fixed slots: 1, 3, 5, 8, 13, 19 and 21,
                   // with 9 for a draw of 8. The # prefix marks the entry as a tag on the display
                   // screen.
                   int tagNum = random.nextInt(8) + 1;
                   if (!word.isEmpty()) {
                       switch (tagNum) { // add the words to all the assigned textviews on the layout
                           case 1:
                               wordAllocated1 = "#" + word;
                               animTime1 = switchAnimTime;
                               break;
                           case 2:
                               wordAllocated3 = "#" + word;
                               animTime3 = switchAnimTime;
                               break;
                           case 3:
                               wordAllocated5 = "#" + word;
                               animTime5 = switchAnimTime;
                               break;
                           case 4:
                               wordAllocated8 = "#" + word;
                               animTime8 = switchAnimTime;
                               break;
                           case 5:
                               wordAllocated13 = "#" + word;
                               animTime13 = switchAnimTime;
                               break;
                           case 6:
                               wordAllocated19 = "#" + word;
                               animTime19 = switchAnimTime;
                               break;
                           case 7:
                               wordAllocated21 = "#" + word;
                               animTime21 = switchAnimTime;
                               break;

                           // Only a draw of 8 reaches this case.
                           default:
                               wordAllocated9 = "#" + word;
                               animTime9 = switchAnimTime;
                               break;
                       }
                   }
               }
                if (backpressed){
                    cancel(true);
                }
            }
            // Shuffling decides which entries make the 40-entry cut below and in what order they
            // are saved. A second shuffle of an already random order leaves it random.
            Collections.shuffle(wordCounts);
            Collections.shuffle(wordCounts);
            Collections.shuffle(tagCounts);
            Collections.shuffle(tagCounts);
            Log.d(TAG, "doInBackground task: building strings");
            dreamsignsStr = new StringBuilder(2000);
            // i <= 39 keeps the first 40 entries. For example, with 55 qualifying words, 40 are
            // saved and the other 15 are left out of the saved text, though they may still hold
            // slots.
            for(int i = 0; i < wordCounts.size() ; i++){
                if (i <= 39) {
                    dreamsignsStr.append(wordCounts.get(i));
                } else {
                    break;
                }
            }
            // The same 40-entry cap applies to tags, for example 12 qualifying tags are all kept.
            tagsStr = new StringBuilder(2000);
            for(int i = 0; i < tagCounts.size() ; i++){
                if (i <= 39) {
                    tagsStr.append(tagCounts.get(i));
                } else {
                    break;
                }
            }
            Log.d(TAG, "doInBackground: all dreamsigns = " + allDreamsignsStr);
            Log.d(TAG, "doInBackground task: finished!!!?");
            return null;
        }

        /**
         * Runs on the UI thread only when the task was not cancelled. Words found: both lists are
         * saved and the display opens. No words but tags: the empty word text and the tags are
         * saved and the display still opens, with only the tag slots new. Neither: both empty
         * texts are saved and the no-dreamsigns screen opens.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Cleared first, so the button works again whichever branch follows, including when
            // the user has already left.
            searching = false;
            // Stops the pulse in case it is still running, which needs the animator from onCreate.
            objAnim.cancel();
            // Covers a leave that came after the task's last cancel check. In that case nothing is
            // saved and no screen opens.
            if(!backpressed){
                if(nodiscoverabledreams) {
                    hideProgressBars();
                    // Clearing textchange stops the label thread here. In the words-found branch
                    // it stays true until onPause or onResume clears it.
                    textchange = false;
                    searchbtn.setText(getString(R.string.pressto_search));
                    mEditor.putString("recentdreamsigns",getString(R.string.no_dreamsigns));
                    mEditor.apply();
                    dreamsignlist.setText(getString(R.string.no_dreamsigns));
                    // The two tag checks test the same flag, so exactly one of them runs.
                    if(nodiscoverabletags){
                        mEditor.putString("tagsdiscovered", "No tags discovered. Add tags to dreams to help discover patterns and similar elements.");
                        mEditor.apply();
                        tagslisttext.setText(getString(R.string.notags));
                    }
                    if (!nodiscoverabletags) {
                        mEditor.putString("tagsdiscovered", String.valueOf(tagsStr));
                        mEditor.apply();
                        showDreamSigns("dreams");
                    } else {
                        noDreamSigns();
                        searchbtn.setText(getString(R.string.pressto_search));
                    }
                } else {
                    // String.valueOf gives the builder's text, for example "cat(3)  dog(4)  ",
                    // which the list view shows after onResume reloads it.
                    mEditor.putString("recentdreamsigns", String.valueOf(dreamsignsStr));
                    mEditor.apply();
                    // The tag text is saved in this branch even though no tag entry changes the
                    // screen chosen, since the display opens either way.
                    if (!nodiscoverabletags) {
                        mEditor.putString("tagsdiscovered", String.valueOf(tagsStr));
                        mEditor.apply();
                    } else {
                        mEditor.putString("tagsdiscovered", "No tags discovered. Add tags to dreams to help discover patterns and similar elements.");
                        mEditor.apply();
                    }
                    showDreamSigns("dreams");
                }
            }
        }

    }
  /**
   * Reverses the visibility that analyzeDreams sets: both bars are hidden and both lists are
   * shown.
   */
  private void hideProgressBars() {
      progressBar.setVisibility(View.GONE);
      dreamsignlist.setVisibility(View.VISIBLE);
      tagslisttext.setVisibility(View.VISIBLE);
      progressBar_2.setVisibility(View.GONE);
  }
  /**
   * Opens the no-dreamsigns screen with a fade. It is called both for an empty table and for a
   * search that found neither words nor tags.
   */
  private void noDreamSigns(){
        startActivity(new Intent(DreamSignsActivity.this, nodreamsigns.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }




}
