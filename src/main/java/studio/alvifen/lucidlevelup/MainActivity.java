/*
 * Wires up the home screen. onCreate finds the views, attaches the switch, quest, button and
 * drawer listeners, and starts the tour once. onResume recomputes the level and reloads every
 * switch from SharedPreferences. The fields lucidcount, levelnum, leveltitle and passwordBool are
 * the shared state: updateLevel and onResume refresh them, and the click and drawer handlers read
 * them when they build intents. The three plain setting switches write through the single editor
 * and call updateLevel, so the screen and drawer header follow the stored values at once.
 */
package studio.alvifen.lucidlevelup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import studio.DatabaseHelper;
import studio.alvifen.Login_cloud;

/**
 * The home screen and launcher. On every resume it works out the level from the journal: 10 XP
 * per lucid dream plus the challenge XP in "totalbonus", one level per 10 XP, and stores
 * "lucidcount", "levelnumber" and "leveltitle" for the other screens. It also holds the settings
 * that the other screens read, stored as "on"/"off".
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private SharedPreferences mPreferences;
    /**
     * One editor, made in onCreate and reused for every write here; each write ends with apply,
     * which saves asynchronously.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Used only at tap time in the drawer, to pick between the cloud screen and the login screen.
     */
    private FirebaseAuth mAuth;

    TextView levelText, levelTitleText, lucidCountText, questNotice, proficientText;
    TextView navText, navText2, navText3;
    SwitchCompat showLevelSwitch, advancedJournalSwitch, summariesSwitch, journalPasswordSwitch;

    /**
     * These are defaults until updateLevel runs in onResume. leveltitle keeps a leading space, the
     * same form that is stored under "leveltitle". passwordBool mirrors "journalPasswordBool" and
     * decides whether the journal opens behind the pincode screen.
     */
    String levelnum = "1", leveltitle = " Dream Initiate", lucidcount = "0", passwordBool = "off";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        // getSupportActionBar is not null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle(R.string.app_name);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        mAuth = FirebaseAuth.getInstance();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        MenuItem share = navigationView.getMenu().findItem(R.id.share);
        SpannableString s = new SpannableString(share.getTitle());
        // The span runs from 0 to the title's length, so the whole title of this one drawer item
        // gets the TextAppearance44 look.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        share.setTitle(s);

        // The three level fields live in the first drawer header, not in the activity layout, so
        // they are looked up on that header view.
        View headerView = navigationView.getHeaderView(0);
        navText = headerView.findViewById(R.id.nav_text);
        navText2 = headerView.findViewById(R.id.nav_text2);
        navText3 = headerView.findViewById(R.id.nav_text3);

        levelText = findViewById(R.id.main_level);
        levelTitleText = findViewById(R.id.main_leveltitle);
        lucidCountText = findViewById(R.id.main_lucidcount);
        questNotice = findViewById(R.id.main_questnotice);
        proficientText = findViewById(R.id.main_proficient);
        showLevelSwitch = findViewById(R.id.showlevel_switch);
        advancedJournalSwitch = findViewById(R.id.advancedjournal_switch);
        summariesSwitch = findViewById(R.id.summaries_switch);
        journalPasswordSwitch = findViewById(R.id.journalpassword_switch);

        questNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, QuestlineAcitivity.class);
                // The value is read at click time, so it comes from the last updateLevel rather
                // than from onCreate.
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            }
        });
        // Each of these stores "on" or "off" under its key. The password switch is wired
        // separately because turning it on needs a PIN first.
        setSwitchListener(showLevelSwitch, "showlevel");
        setSwitchListener(advancedJournalSwitch, "advancedjournal");
        setSwitchListener(summariesSwitch, "summaries");
        // "journalPasswordBool" turns "on" only once DreamPincode has stored a PIN.
        journalPasswordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already gives the state after the click. Turning on leaves the stored
                // flag as it is; if the user backs out of DreamPincode without a PIN, onResume
                // reads the stored flag and unchecks the switch again.
                if (journalPasswordSwitch.isChecked()) {
                    Intent intent = new Intent(MainActivity.this, DreamPincode.class);
                    intent.putExtra("setPincode", "true");
                    startActivity(intent);
                } else {
                    // Turning off takes effect at once: the field changes too, so the drawer opens
                    // the journal without the pincode screen even before the next onResume.
                    passwordBool = "off";
                    mEditor.putString("journalPasswordBool", "off");
                    mEditor.apply();
                }
            }
        });
        findViewById(R.id.about_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AboutPage.class));
            }
        });
        findViewById(R.id.resources_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OtherResources.class));
            }
        });

        // The flag is written before the tour starts, so a skipped tour does not come back.
        if (mPreferences.getString("tourshown", "false").equalsIgnoreCase("false")) {
            mEditor.putString("tourshown", "true");
            mEditor.apply();
            startActivity(new Intent(this, BeginTour.class));
        }
    }

    private void setSwitchListener(final SwitchCompat settingSwitch, final String key) {
        settingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.putString(key, settingSwitch.isChecked() ? "on" : "off");
                mEditor.apply();
                // Refreshes the screen straight away, so switching "showlevel" off clears the
                // level number in the drawer header without leaving the screen.
                updateLevel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so a lucid dream logged in the journal or bonus XP gained
        // elsewhere shows up here. It also refreshes the values that the click and drawer handlers
        // pass on.
        updateLevel();
        // Reloaded so that a PIN stored in DreamPincode since the last visit turns the password on
        // here.
        passwordBool = mPreferences.getString("journalPasswordBool", "off");
        // setChecked does not fire the OnClickListeners, so reloading the switches writes nothing
        // back. The defaults are: level display on, advanced journal off, summaries on.
        showLevelSwitch.setChecked(mPreferences.getString("showlevel", "on").equalsIgnoreCase("on"));
        advancedJournalSwitch.setChecked(mPreferences.getString("advancedjournal", "off").equalsIgnoreCase("on"));
        summariesSwitch.setChecked(mPreferences.getString("summaries", "on").equalsIgnoreCase("on"));
        journalPasswordSwitch.setChecked(passwordBool.equalsIgnoreCase("on"));
    }

    /**
     * Counts the lucid dreams, works out level and title, stores them and shows them here and in
     * the drawer header.
     */
    private void updateLevel() {
        int lucidDreams = 0;
        // A new helper and cursor are made on each call, and both are closed before the count is
        // used, so nothing stays open between calls.
        DatabaseHelper db = new DatabaseHelper(this);
        Cursor data = db.getData();
        while (data.moveToNext()) {
            // The resource string is the receiver, so a null in the fourth column (index 3) simply
            // does not count; the match ignores case.
            if (getString(R.string.lucidityachieved).equalsIgnoreCase(data.getString(3))) {
                lucidDreams++;
            }
        }
        data.close();
        db.close();
        // "totalbonus" is read as a string and must parse as an int. Example: 3 lucid dreams and a
        // "totalbonus" of 25 give xp 30 + 25 = 55.
        int xp = lucidDreams * 10 + Integer.parseInt(mPreferences.getString("totalbonus", "0"));
        // Integer division: xp 0 to 9 is level 1 and 10 to 19 is level 2, so xp 55 gives level 6.
        int level = 1 + xp / 10;
        lucidcount = String.valueOf(lucidDreams);
        levelnum = String.valueOf(level);
        // levelTitle returns a string resource id. The title is stored with a leading space, which
        // the main screen trims away and the drawer header keeps.
        leveltitle = " " + getString(levelTitle(level));
        mEditor.putString("lucidcount", lucidcount);
        mEditor.putString("levelnumber", levelnum);
        mEditor.putString("leveltitle", leveltitle);
        mEditor.apply();

        levelText.setText(getString(R.string.main_level, levelnum));
        levelTitleText.setText(leveltitle.trim());
        lucidCountText.setText(getString(R.string.main_lucidcount, lucidcount));
        navText.setText(getString(R.string.nav_luciditylevel));
        navText2.setText(" " + leveltitle);
        navText3.setText(levelnum);
        // Only the drawer header's number is blanked; the main screen still shows the level.
        if (mPreferences.getString("showlevel", "on").equalsIgnoreCase("off")) {
            navText3.setText("");
        }

        // QuestlineAcitivity sets "show quest notif" while the next questline waits for a level.
        boolean questWaiting = mPreferences.getString("show quest notif", "false").equalsIgnoreCase("true");
        // The default is 5 when no requirement has been stored. Example: level 4 with the default
        // hides the notice, while level 5 shows it if a quest is waiting.
        int levelRequired = Integer.parseInt(mPreferences.getString("levelRequiredForNewQuest", "5"));
        questNotice.setVisibility(questWaiting && level >= levelRequired ? View.VISIBLE : View.GONE);
        // "proficient" is only read here, to show or hide the label.
        proficientText.setVisibility(mPreferences.getString("proficient", "false").equalsIgnoreCase("true")
                ? View.VISIBLE : View.GONE);
    }

    /**
     * The questline names, one every five levels.
     */
    static int levelTitle(int level) {
        // Thresholds are checked from the highest down, so the first match wins. Level 12 fails
        // 35, 30, 25, 20 and 15 and gets dreamscape explorer at 10; every level below 5, including
        // 1, falls through to dream initiate.
        if (level >= 35) {
            return R.string.leveltitle_highestawareness;
        } else if (level >= 30) {
            return R.string.leveltitle_enlightened;
        } else if (level >= 25) {
            return R.string.leveltitle_lucidguide;
        } else if (level >= 20) {
            return R.string.leveltitle_dreamguide;
        } else if (level >= 15) {
            return R.string.leveltitle_oneironaut;
        } else if (level >= 10) {
            return R.string.leveltitle_dreamscapeexplorer;
        } else if (level >= 5) {
            return R.string.leveltitle_novicedreamer;
        }
        return R.string.leveltitle_dreaminitiate;
    }

    /**
     * Drawer routing, as on the other drawer screens: most targets get the lucid count.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Stays null for share, community, the journal and any unknown id, which start their own
        // activity, show a dialog or do nothing. Only a non-null intent gets "lucidcount" below.
        Intent intent = null;

        if (id == R.id.nav_cloud) {
            // The target is chosen at tap time from the signed-in user, so signing in or out
            // elsewhere changes it without restarting this screen.
            intent = new Intent(this, mAuth.getCurrentUser() != null ? CloudRetrieveData.class : Login_cloud.class);
        } else if (id == R.id.nav_gettingStarted) {
            intent = new Intent(this, GettingStarted.class);
        } else if (id == R.id.nav_notes) {
            intent = new Intent(this, notes.class);
        } else if (id == R.id.nav_whatIsLucidDreaming) {
            intent = new Intent(this, WhatIsLucidDreaming.class);
        } else if (id == R.id.todolist) {
            intent = new Intent(this, todolist.class);
        } else if (id == R.id.nav_shareApp) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareapplink));
            // The text is the store page address built from this app's package name, shared
            // through the system chooser.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareapplinktitle)));
        } else if (id == R.id.nav_dreamsigns) {
            intent = new Intent(this, DreamSignsActivity.class);
        } else if (id == R.id.nav_mystats) {
            intent = new Intent(this, Mystats.class);
            // Mystats gets the title with its leading space, plus the lucid count added below.
            intent.putExtra("level", levelnum);
            intent.putExtra("title", leveltitle);
        } else if (id == R.id.community) {
            CommunityDialog();
        } else if (id == R.id.openjournal) {
            // With the journal password on, the pincode screen opens first.
            if (passwordBool.equalsIgnoreCase("on")) {
                // Neither journal branch goes through the shared intent, so neither the pincode
                // screen nor DreamJournal gets "lucidcount".
                Intent pinIntent = new Intent(getApplicationContext(), DreamPincode.class);
                pinIntent.putExtra("passwordResult", "journal");
                startActivity(pinIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Intent scrollIntent = new Intent(this, DreamJournal.class);
                scrollIntent.putExtra("scrollposition", "top");
                startActivity(scrollIntent);
            }
        } else if (id == R.id.openlucidtools) {
            intent = new Intent(this, ToolsActivity.class);
        } else if (id == R.id.openalarms) {
            intent = new Intent(this, WildAlarmActivity.class);
        } else if (id == R.id.opentechniques) {
            intent = new Intent(this, techniques_pick.class);
        } else if (id == R.id.openmildtrainer) {
            intent = new Intent(this, MildTrainerActivity.class);
        } else if (id == R.id.openwildanchor) {
            intent = new Intent(this, WildAnchorActivity.class);
        } else if (id == R.id.quests) {
            intent = new Intent(this, QuestlineAcitivity.class);
        }
        if (intent != null) {
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed after every item, including share, community and unknown ids, and
        // true is returned for all of them.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void CommunityDialog() {
        // A cancelable dialog: the negative button or back dismisses it, and the positive button
        // opens the invite link through ACTION_VIEW.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(R.string.discorddialog);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.discordnothanks, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.discordyesplease, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/example-invite")));
            }
        });
        builder.create().show();
    }
}
