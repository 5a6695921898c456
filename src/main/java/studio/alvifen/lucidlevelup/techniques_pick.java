/*
 * Shows a library of lucid-dreaming techniques. Four cards and four tab images each open one
 * technique activity with a fade, and a button shows or hides five note views. A navigation drawer
 * routes to the app's other screens. onCreate reads the level number, level title, lucid count and
 * journal-password flag from default shared preferences, and the drawer handler reuses them,
 * forwarding the lucid count to most destinations. Back and the Home button both start
 * MainActivity and finish this screen. A favourites reset runs in onCreate and again on every
 * onResume, but a stored flag limits its writes to a single run.
 */
package studio.alvifen.lucidlevelup;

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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import es.dmoral.toasty.Toasty;

import studio.alvifen.Login_cloud;

/**
 * The activity handles drawer item clicks itself, so the navigation view's listener is set to this
 * instance.
 */
public class techniques_pick extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TextView navText;
    TextView navText2;
    TextView navText3;
    CardView mildCard;
    CardView wildCard;
    CardView hybridCard;
    CardView dildCard;
    Button reveal;
    TextView notes_1;
    TextView notes_2;
    TextView notes_3;
    TextView notes_4;
    TextView notes_5;
    ImageView dildtab;
    ImageView mildtab;
    ImageView wildtab;
    /**
     * Starts true so the first tap on the reveal button shows the notes. Each tap flips it, so the
     * visibility of the five note views follows its value.
     */
    Boolean notesHidden = true;
    Boolean revelfavs = true;
    /**
     * onCreate replaces this with the intent's "lucidcount" extra, which is null when the starting
     * intent carries no such extra.
     */
    String luciddreamcount = "0";
    /**
     * Assigned in onCreate before sortOutPrefs first runs. The editor created there is reused by
     * every later sortOutPrefs call from onResume.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    String levelnum = "";
    /**
     * Only the text "on", in any letter case, sends the journal drawer item through the pin
     * screen. Any other value opens the journal directly.
     */
    String passwordBool = "off";
    TextView notesfaq;
    ImageView hybridtab;
    TextView revealFavText;
    String leveltitle = "";
    /**
     * Read from preferences rather than the intent. This is the value the drawer handler puts into
     * the "lucidcount" extra of outgoing intents.
     */
    String lucidcount = "0";
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the toolbar, drawer, navigation view, cards, notes and tab images
        // looked up below, since each lookup result is used without a null check.
        setContentView(R.layout.techniques_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        // getSupportActionBar returns the toolbar set just above, so setting the title here does
        // not fail on a missing action bar.
        getSupportActionBar().setTitle(R.string.techniquelibtoolbar);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();

        mildCard = findViewById(R.id.cardview3);
        wildCard = findViewById(R.id.cardview4);
        dildCard = findViewById(R.id.cardview2);
        hybridCard = findViewById(R.id.cardview8);
        notes_1 = findViewById(R.id.notes1);
        notes_2 = findViewById(R.id.notes2);
        notes_3 = findViewById(R.id.notes3);
        notes_4 = findViewById(R.id.notes4);
        notes_5 = findViewById(R.id.notes5);
        reveal = findViewById(R.id.reveal_notes);
        dildtab = findViewById(R.id.imageView12);
        mildtab = findViewById(R.id.imageView24);
        wildtab = findViewById(R.id.imageView25);
        hybridtab = findViewById(R.id.imageView7);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. Calling syncState after adding
        // the listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        luciddreamcount = getIntent().getStringExtra("lucidcount");

        MenuItem share = navigationView.getMenu().findItem(R.id.share);
        SpannableString s = new SpannableString(share.getTitle());
        // The span covers the whole title, from 0 to its length, so the entire share item text
        // takes the custom appearance.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        share.setTitle(s);

        navigationView.setNavigationItemSelectedListener(this);
        mAuth = FirebaseAuth.getInstance();
        // Defaults apply when a key has never been written: level "1", a title with a leading
        // space, and a count of "0".
        levelnum = mPreferences.getString("levelnumber", "1");
        leveltitle = mPreferences.getString("leveltitle", " Dream Initiate");
        lucidcount = mPreferences.getString("lucidcount", "0");
        // Index 0 is the single header of the drawer. The three header text views are looked up
        // inside it rather than in the activity layout.
        View headerView = navigationView.getHeaderView(0); //header of the navigationView
        navText = headerView.findViewById(R.id.nav_text);
        navText2 = headerView.findViewById(R.id.nav_text2);
        navText3 = headerView.findViewById(R.id.nav_text3);

        navText.setText(getString(R.string.navmenu));
        // The format adds another space before the title, so the default title " Dream Initiate"
        // appears with two leading spaces.
        navText2.setText(String.format(" %s", leveltitle));
        navText3.setText(levelnum);
        // The level number is written first and then blanked, so the header shows the level unless
        // the "showlevel" preference equals "off" in any letter case.
        if (mPreferences.getString("showlevel", "on").equalsIgnoreCase("off")){
            //If option to not show lucidlevel is selected, hide it from nav menu
            navText3.setText("");
        }
        passwordBool = mPreferences.getString("journalPasswordBool", "off");

        notesfaq = findViewById(R.id.notes_faq);

        // Each card and its matching tab image call the same helper, so either one opens the same
        // technique screen.
        mildCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mildActivity();
            }
        });

        wildCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wildActivity();
            }
        });

        dildCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dildActivity();
            }
        });

        hybridCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hybridActivity();
            }
        });

        reveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches build the same fade from 40% to full opacity over one second. With
                // a repeat count of zero it plays once, so the reverse repeat mode never takes
                // effect.
                if (notesHidden) {
                    notesHidden = false;
                    Animation anim = new AlphaAnimation(0.4f, 1.0f);
                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                    anim.setStartOffset(0);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(0);
                    notesfaq.startAnimation(anim);
                    reveal.startAnimation(anim);
                    notes_1.setVisibility(View.VISIBLE);
                    notes_2.setVisibility(View.VISIBLE);
                    notes_3.setVisibility(View.VISIBLE);
                    notes_4.setVisibility(View.VISIBLE);
                    notes_5.setVisibility(View.VISIBLE);
                } else {
                    notesHidden = true;
                    Animation anim = new AlphaAnimation(0.4f, 1.0f);
                    anim.setDuration(1000); //You can manage the blinking time with this parameter
                    anim.setStartOffset(0);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(0);
                    reveal.startAnimation(anim);
                    notesfaq.startAnimation(anim);
                    // GONE removes the notes from layout, so the space they took collapses instead
                    // of staying blank as it would with INVISIBLE.
                    notes_1.setVisibility(View.GONE);
                    notes_2.setVisibility(View.GONE);
                    notes_3.setVisibility(View.GONE);
                    notes_4.setVisibility(View.GONE);
                    notes_5.setVisibility(View.GONE);
                }
            }
        });
        hybridtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hybridActivity();
            }
        });
        dildtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dildActivity();
            }
        });
        mildtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mildActivity();
            }
        });
        wildtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wildActivity();
            }
        });

       // Runs the favourites reset at creation. onResume also calls it, so the stored flag is what
       // stops the defaults being written twice.
       sortOutPrefs();
    }

    /**
     * Each technique helper starts its activity without finishing this one, so back from a
     * technique returns here. The fade replaces the default transition.
     */
    private void hybridActivity(){
        Intent hybridall = new Intent(techniques_pick.this, HybridActivity.class);
        startActivity(hybridall);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    private void dildActivity(){
        Intent dildall = new Intent(techniques_pick.this, DildActivity.class);
        startActivity(dildall);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    private void wildActivity(){
        Intent wildall = new Intent(techniques_pick.this, WildActivity.class);
        startActivity(wildall);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    private void mildActivity(){
        Intent mildall = new Intent(techniques_pick.this, MildActivity.class);
        startActivity(mildall);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * Every branch falls through to close the drawer and return true, which marks the chosen item
     * as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
            int id = item.getItemId();
            if (id == R.id.nav_cloud) {
                // A signed-in Firebase user goes to the cloud data screen and anyone else goes to
                // the login screen. Both receive the same lucid count extra.
                if(mAuth.getCurrentUser() != null) {
                    Intent cloudSave = new Intent(techniques_pick.this, CloudRetrieveData.class);
                    cloudSave.putExtra("lucidcount", lucidcount);
                    startActivity(cloudSave);
                } else {
                    Intent cloudSave = new Intent(techniques_pick.this, Login_cloud.class);
                    cloudSave.putExtra("lucidcount", lucidcount);
                    startActivity(cloudSave);
                }
            } else if (id == R.id.nav_gettingStarted) {
                Intent getstarted = new Intent(techniques_pick.this, GettingStarted.class);
                getstarted.putExtra("lucidcount", lucidcount);
                startActivity(getstarted);
            } else if (id == R.id.nav_notes) {
                Intent notes = new Intent(techniques_pick.this, notes.class);
                notes.putExtra("lucidcount", lucidcount);
                startActivity(notes);
            } else if (id == R.id.nav_whatIsLucidDreaming) {
                Intent whatislucid = new Intent(techniques_pick.this, WhatIsLucidDreaming.class);
                whatislucid.putExtra("lucidcount", lucidcount);
                startActivity(whatislucid);
            } else if (id == R.id.todolist) {
                Intent todo = new Intent(techniques_pick.this, todolist.class);
                todo.putExtra("lucidcount", lucidcount);
                startActivity(todo);
            } else if (id == R.id.nav_shareApp) {
                // Shares plain text through the system chooser. The link is built from this app's
                // package name, so it follows the installed application id.
                final String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shareapplink));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent,getString(R.string.shareapplinktitle)));
            } else if (id == R.id.nav_dreamsigns) {
                Intent dreamsigns = new Intent(techniques_pick.this, DreamSignsActivity.class);
                dreamsigns.putExtra("lucidcount", lucidcount);
                startActivity(dreamsigns);
            } else if (id == R.id.nav_mystats) {
                // The stats screen is the only destination that also gets the level number and
                // title read from preferences in onCreate.
                Intent mystats = new Intent(techniques_pick.this, Mystats.class);
                mystats.putExtra("lucidcount", lucidcount);
                mystats.putExtra("level", levelnum);
                mystats.putExtra("title", leveltitle);
                startActivity(mystats);
            } else if (id == R.id.community) {
                CommunityDialog();
            } else if (id == R.id.openjournal) {
                // The pin screen receives "journal" under "passwordResult", which names where to
                // go after the pin. The direct route instead asks the journal to open scrolled to
                // the top.
                if (passwordBool.equalsIgnoreCase("on")) {
                    Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                    intent.putExtra("passwordResult", "journal");
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Intent dreamJournal = new Intent(techniques_pick.this, DreamJournal.class);
                    dreamJournal.putExtra("scrollposition", "top");
                    startActivity(dreamJournal);
                }
            } else if (id == R.id.openlucidtools) {
                Intent lucidtools = new Intent(techniques_pick.this, ToolsActivity.class);
                lucidtools.putExtra("lucidcount", lucidcount);
                startActivity(lucidtools);
            } else if (id == R.id.openalarms) {
                Intent lucidalarms = new Intent(techniques_pick.this, WildAlarmActivity.class);
                lucidalarms.putExtra("lucidcount", lucidcount);
                startActivity(lucidalarms);
            } else if (id == R.id.opentechniques) { //current activity
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            } else if (id == R.id.openmildtrainer) {
                Intent mildtrainer = new Intent(techniques_pick.this, MildTrainerActivity.class);
                mildtrainer.putExtra("lucidcount", lucidcount);
                startActivity(mildtrainer);
            } else if (id == R.id.openwildanchor) {
                Intent anchor = new Intent(techniques_pick.this, WildAnchorActivity.class);
                anchor.putExtra("lucidcount", lucidcount);
                startActivity(anchor);
            } else if (id == R.id.quests) {
                Intent quests = new Intent(techniques_pick.this, QuestlineAcitivity.class);
                quests.putExtra("lucidcount", lucidcount);
                startActivity(quests);
            }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onBackPressed() {
        // Back returns to MainActivity and closes this screen instead of popping the task stack.
        Intent mainActivity = new Intent(techniques_pick.this, MainActivity.class);
        startActivity(mainActivity);
        finish();
    }
    /**
     * The dialog can be dismissed with back or an outside tap. The negative button just cancels
     * it, and the positive button hands the community invite link to whatever app handles
     * ACTION_VIEW.
     */
    private void CommunityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(R.string.discorddialog);
        builder.setCancelable(true);
        builder.setNegativeButton(
                R.string.discordnothanks,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(
                R.string.discordyesplease,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/INVITE_CODE"));
                        startActivity(browserIntent);
                    }
                });

        builder.create().show();
    }
    /**
     * Plays the same single one-second fade from 40% to full opacity used by the reveal button, on
     * one view.
     */
    private void animateFavs(View view) {
        Animation anim = new AlphaAnimation(0.4f, 1.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setStartOffset(0); //no delay
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(0); //I don't want it to keep blinking
        view.startAnimation(anim);
    }
    /**
     * One Animation instance is started on all five views, so they share its timing and fade
     * together.
     */
    private void animateButton(View one, View two, View three, View four, View five) {
        Animation anim = new AlphaAnimation(0.4f, 1.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setStartOffset(0); //no delay
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(0); //I don't want it to keep blinking
        one.startAnimation(anim);
        two.startAnimation(anim);
        three.startAnimation(anim);
        five.startAnimation(anim);
        four.startAnimation(anim);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The Home/Up button
        // goes back to the main screen.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home behaves like back: it starts MainActivity and closes this activity.
            Intent mainActivity = new Intent(techniques_pick.this, MainActivity.class);
            startActivity(mainActivity);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs the reset check every time the screen returns to the foreground. After the first run
     * the stored flag is "no", so these calls write nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sortOutPrefs();
    }
    /**
     * Runs the one-time favourites reset.
     */
    private void sortOutPrefs(){
        // On first run, reset all favourites to their defaults
        String resetPrefs = mPreferences.getString("resetprefs", "yes");
        // A missing key reads as "yes", so a fresh install resets the favourites. The flag becomes
        // "no" in the same edit, so later calls skip the block unless preferences are cleared.
        if (resetPrefs.equalsIgnoreCase("yes")) {
            mEditor.putString("resetprefs", "no");
            // The general favourite and the mild, wild and hybrid favourites all get the same
            // placeholder text.
            mEditor.putString("favourite", "No favourite selected");
            mEditor.putString("favouritemild", "No favourite selected");
            mEditor.putString("favouritewild", "No favourite selected");
            mEditor.putString("favouritehybrid", "No favourite selected");
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so an immediate later call already reads "no".
            mEditor.apply();
        }
    }
    private void toastMessage(String message){
        // Shows a short Toasty info toast, and the final true turns on its icon.
        Toasty.info(this,message, Toast.LENGTH_SHORT, true).show();
    }
}
