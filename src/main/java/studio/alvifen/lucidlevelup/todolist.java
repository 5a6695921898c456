/*
 * Shows a lucid-dreaming checklist screen of thirteen tick toggles in three tiers (four novice,
 * four intermediate, five expert), each with a note field, plus one toggle for the current month's
 * challenge, and keeps all of it in the default SharedPreferences. onCreate binds the views,
 * restores saved ticks and notes, wires the listeners and picks the month's challenge text. Each
 * tier toggle saves its key and calls setProgressText, which recounts every toggle, lights or dims
 * the trophies and saves the total bonus. The monthly toggle also steps a running counter through
 * monthlyProgress, and the runmonthly flag stops the restore of a saved tick from counting. The
 * navigation drawer routes to the app's other screens, and notes are saved when the activity
 * pauses.
 */
package studio.alvifen.lucidlevelup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import studio.alvifen.Login_cloud;

/**
 * Implements the drawer listener, so onNavigationItemSelected receives taps from the navigation
 * view registered in onCreate.
 */
public class todolist extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The default shared preferences hold every tick, note, toast flag, month and bonus for this
     * screen, all stored as strings, with "true" and "false" used for flags.
     */
    private SharedPreferences mPreferences;
    /**
     * One editor is created in onCreate and reused by every method. Each apply() saves all puts
     * still pending on it, so a put made just before another method's apply is saved by that call
     * too.
     */
    private SharedPreferences.Editor mEditor;

    TextView monthtitletext;
    TextView mtextview;
    TextView progressText;
    ToggleButton n1Toggle,n2Toggle,n3Toggle,n4Toggle,
    i1Toggle,i2Toggle,i3Toggle,i4Toggle,e1Toggle,e2Toggle,
    e3Toggle,e4Toggle,e5Toggle, mToggle;
    EditText n1Note,n2Note,n3Note,n4Note,i1Note,i2Note,i3Note,i4Note,e1Note
            ,e2Note,e3Note,e4Note,e5Note;

    TextView monthlymasterTextView,noviceTextView,intermediateTextView,expertTextView,mProgress;

    ImageView monthlyImage,noviceImage,intermediateImage,expertImage;

    /**
     * Recomputed from zero on every setProgressText call. It counts only the checked tier toggles,
     * so it ranges from 0 to 13 and never includes the monthly toggle.
     */
    int progressCount = 0;
    /**
     * Held in memory only. They start false on each creation and are set by setProgressText, which
     * reads them to decide whether to show a removal toast when a tier drops below its threshold.
     */
    Boolean noviceTrophyAcquired = false,intermediateTrophyAcquired = false,expertTrophyAcquired = false;

    /**
     * Gate for monthlyProgress. While it is false, a call does nothing except set it to true, so
     * the checked-change fired when setMonthlyChallenge restores a saved monthly tick is not
     * counted a second time.
     */
    Boolean runmonthly = false;
    /**
     * monthlyProgressCount is loaded from the "monthlyprogress" preference and moves by one each
     * time the monthly toggle changes. monthlyHistoryCount is only shown once by checkPrefs, and
     * setMonthlyChallenge then replaces that text.
     */
    int monthlyProgressCount = 0,monthlyHistoryCount = 0;
    /**
     * Direction of the next monthlyProgress step: true adds one and false subtracts one. The
     * monthly toggle listener sets it just before each call.
     */
    Boolean monthPointAvailable = true;
    TextView navText,navText2,navText3;
    String luciddreamcount = "0";
    String levelnum = "",passwordBool = "off",leveltitle = "";

    private FirebaseAuth mAuth;
    /**
     * Read from the "lucidcount" preference in onCreate and forwarded as an extra to most of the
     * screens opened from the drawer.
     */
    String lucidcount = "0";

    /**
     * The order of calls matters. findViews must run before anything touches a view. checkPrefs
     * restores the ticks before setListeners runs, so the restore writes nothing back.
     * setMonthlyChallenge runs after the listeners exist, so restoring the monthly tick does fire
     * its listener, and runmonthly then stops that call from counting. The lint suppression covers
     * the editor, which is kept in a field rather than committed here.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucidiychallenge_nav);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setTitle(R.string.luciditychallenge); // Set what is in R.string
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();

        findViews();
        checkPrefs();
        setListeners();
        setMonthlyChallenge();
        setProgressText();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle
                (this, drawer, toolbar, R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // syncState puts the toolbar's drawer indicator in step with whether the drawer is
        // currently open or closed.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // luciddreamcount takes the caller's "lucidcount" extra, which is null if the caller sent
        // none. The drawer forwards the preference value held in lucidcount instead.
        luciddreamcount = getIntent().getStringExtra("lucidcount");

        MenuItem item = navigationView.getMenu().findItem(R.id.share);
        SpannableString spanString = new SpannableString(item.getTitle());

        // making text appearance for the "share" section in nav bar

        spanString.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, spanString.length(), 0);
        item.setTitle(spanString);

        navigationView.setNavigationItemSelectedListener(this);

        mAuth = FirebaseAuth.getInstance();

        // These defaults apply before any level has been saved: level "1" and the initiate title.
        levelnum = mPreferences.getString("levelnumber","1");
        leveltitle = mPreferences.getString("leveltitle"," Dream Initiate");
        lucidcount = mPreferences.getString("lucidcount","0");


        // The header is child 0 of the navigation view. Its three text fields show the menu label,
        // the saved title and the level number.
        View headerView = navigationView.getHeaderView(0);
        navText = headerView.findViewById(R.id.nav_text);
        navText2 = headerView.findViewById(R.id.nav_text2);
        navText3 = headerView.findViewById(R.id.nav_text3);
        navText.setText(getString(R.string.navmenu));
        navText2.setText(String.format(" %s", leveltitle));
        navText3.setText(levelnum);

        // When the "showlevel" preference is "off" in any letter case, the level number set just
        // above is blanked. Any other value, including the default "on", keeps it.
        if(mPreferences.getString("showlevel", "on").equalsIgnoreCase("off")){
            navText3.setText("");
        }
        // Read only here, so a change to the journal password setting reaches this screen only the
        // next time it is created.
        passwordBool = mPreferences.getString("journalPasswordBool","off");



    }

    /**
     * Routes each drawer item to its screen, passing the saved lucid count to most of them. The
     * drawer is closed for every item, and returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // A signed-in user goes straight to the cloud data screen. With no current Firebase user,
        // the login screen opens instead, and both get the same count extra.
        if (id == R.id.nav_cloud) {

            if (mAuth.getCurrentUser() != null) {
                Intent intent = new Intent(this, CloudRetrieveData.class);
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, Login_cloud.class);
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            }

        }else if (id == R.id.nav_gettingStarted) {
            Intent intent = new Intent(this, GettingStarted.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        } else if (id == R.id.nav_notes) {
            Intent intent = new Intent(this, notes.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if (id == R.id.nav_whatIsLucidDreaming) {
            Intent intent = new Intent(this, WhatIsLucidDreaming.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if (id == R.id.todolist) {

            // Selecting this screen's own entry only closes the drawer. The close at the end of
            // the method then runs again with no further effect.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        }else if (id == R.id.nav_shareApp) {

            // The store link is built from the running package name, so it follows whatever
            // application id the build uses. The chooser lets the user pick the app that sends it.
            String appLink = getApplicationContext().getPackageName();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id="+appLink;

            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shareapplink));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareapplinktitle)));

        }else if (id == R.id.nav_dreamsigns) {
            Intent intent= new Intent(this, DreamSignsActivity.class);
            startActivity(intent);

        }else if (id == R.id.nav_mystats) {  // open mystats page
            Intent intent = new Intent(this, Mystats.class);
            intent.putExtra("lucidcount", lucidcount);
            intent.putExtra("level", levelnum);
            intent.putExtra("title", leveltitle);
            startActivity(intent);

        }else if (id == R.id.community) {
            CommunityDialog();

        } else if (id == R.id.openjournal) {

            // With the journal password on, the PIN screen opens with "journal" as its
            // passwordResult extra and a fade transition. Otherwise the journal opens directly
            // with a scroll position extra of "top".
            if(passwordBool.equalsIgnoreCase("on")){
                // passwordResult is sent to journal pincode

                Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                intent.putExtra("passwordResult", "journal");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }else{
                Intent scrollIntent = new Intent(this, DreamJournal.class);
                scrollIntent.putExtra("scrollposition","top");
                startActivity(scrollIntent);

            }



        }else if (id == R.id.openlucidtools) {  // open lucidtools
            Intent intent= new Intent(this, ToolsActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);


        }else if (id == R.id.openalarms) {
            Intent intent= new Intent(this, WildAlarmActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);


        }else if (id == R.id.opentechniques) {
            Intent intent= new Intent(this, techniques_pick.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);


        }else if (id == R.id.openmildtrainer) {
            Intent intent= new Intent(this, MildTrainerActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if (id == R.id.openwildanchor) {
            Intent intent= new Intent(this, WildAnchorActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if (id == R.id.quests) {  // open quests
            Intent intent= new Intent(this, QuestlineAcitivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a cancellable two-button dialog. The negative button only cancels it, and the
     * positive one sends a VIEW intent for the community invite. startActivity throws
     * ActivityNotFoundException if no installed app can handle that intent.
     */
    private void CommunityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AlertDialogCustom);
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


                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/example-invite"));
                        startActivity(browserIntent);

                    }
                });

        builder.create().show();
    }

    /**
     * Does not call super, so a back press never finishes this activity by itself. It starts the
     * main screen instead.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Binds every view field, and must run before checkPrefs and the listeners, which dereference
     * them. Each trophy image and caption starts at 0.4 alpha, so it looks locked until progress
     * raises it to full alpha.
     */
    private void findViews(){
        monthtitletext = findViewById(R.id.realitychecktext7);
        progressText = findViewById(R.id.progress_text);
        monthlyImage = findViewById(R.id.monthlymasterimage);
        monthlymasterTextView = findViewById(R.id.monthlymastertext);
        monthlyImage.setAlpha(0.4f);
        monthlymasterTextView.setAlpha(0.4f);

        noviceImage = findViewById(R.id.novicecupimage);
        noviceTextView = findViewById(R.id.novicecuptext);
        noviceImage.setAlpha(0.4f);
        noviceTextView.setAlpha(0.4f);

        intermediateImage = findViewById(R.id.intermediatemedalimage);
        intermediateTextView = findViewById(R.id.intermediatetext);
        intermediateImage.setAlpha(0.4f);
        intermediateTextView.setAlpha(0.4f);

        expertImage = findViewById(R.id.expertmedalimage);
        expertTextView = findViewById(R.id.experttext);
        expertImage.setAlpha(0.4f);
        expertTextView.setAlpha(0.4f);

        mProgress = findViewById(R.id.progress_text2);
        mtextview = findViewById(R.id.mtext);
        mToggle = findViewById(R.id.mtick);

        n1Toggle = findViewById(R.id.n1tick);
        n2Toggle = findViewById(R.id.n2tick);
        n3Toggle = findViewById(R.id.n3tick);
        n4Toggle = findViewById(R.id.n4tick);

        n1Note = findViewById(R.id.n1notes);
        n2Note = findViewById(R.id.n2notes);
        n3Note = findViewById(R.id.n3notes);
        n4Note = findViewById(R.id.n4notes);

        i1Toggle = findViewById(R.id.i1tick);
        i2Toggle = findViewById(R.id.i2tick);
        i3Toggle = findViewById(R.id.i3tick);
        i4Toggle = findViewById(R.id.i4tick);

        i1Note = findViewById(R.id.i1notes);
        i2Note = findViewById(R.id.i2notes);
        i3Note = findViewById(R.id.i3notes);
        i4Note = findViewById(R.id.i4notes);

        e1Toggle = findViewById(R.id.e1tick);
        e2Toggle = findViewById(R.id.e2tick);
        e3Toggle = findViewById(R.id.e3tick);
        e4Toggle = findViewById(R.id.e4tick);
        e5Toggle = findViewById(R.id.e5tick);

        e1Note = findViewById(R.id.e1notes);
        e2Note = findViewById(R.id.e2notes);
        e3Note = findViewById(R.id.e3notes);
        e4Note = findViewById(R.id.e4notes);
        e5Note = findViewById(R.id.e5notes);

    }

    /**
     * A long press on any trophy shows a toast with its requirement. Returning false leaves the
     * long press unconsumed.
     */
    private void setListeners(){

        monthlyImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                toastMessage(getString(R.string.complete3challenges));
                return false;
            }
        });

        noviceImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                toastMessage(getString(R.string.completenovice));
                return false;
            }
        });

        expertImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                toastMessage(getString(R.string.completeexpert));
                return false;
            }
        });

        intermediateImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                toastMessage(getString(R.string.completeinter));
                return false;
            }
        });

        /// check all listeners for tick boxes

        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the monthly tick and sets the step direction, then updates the counter
                // before recounting. This order lets setProgressText see the new
                // monthlyProgressCount when it adds the monthly bonus.
                if(isChecked){
                    mEditor.putString("mtick","true");
                    mEditor.apply();
                    monthPointAvailable = true;
                    monthlyProgress();
                    setProgressText();
                }else{
                    mEditor.putString("mtick","false");
                    mEditor.apply();
                    monthPointAvailable = false;
                    monthlyProgress();
                    setProgressText();
                }
            }
        });

        // Each tier toggle saves its own key (n1tick, i3tick, e5tick and so on) as "true" or
        // "false" and then recounts. The thirteen listeners differ only in their key and their
        // view.
        n1Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("n1tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("n1tick","false");
                    mEditor.apply();
                    setProgressText();

                }
            }
        });

        n2Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("n2tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("n2tick","false");
                    mEditor.apply();
                    setProgressText();

                }
            }
        });

        n3Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("n3tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("n3tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        n4Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("n4tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("n4tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        i1Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("i1tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("i1tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        i2Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("i2tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("i2tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        i3Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("i3tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("i3tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        i4Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("i4tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("i4tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        e1Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("e1tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("e1tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        e2Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("e2tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("e2tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        e3Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("e3tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("e3tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        e4Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("e4tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("e4tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        e5Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mEditor.putString("e5tick","true");
                    mEditor.apply();
                    setProgressText();

                }else{
                    mEditor.putString("e5tick","false");
                    mEditor.apply();
                    setProgressText();
                }
            }
        });

        // end of listeners
    }

    /**
     * Empty override, so pointer capture changes are ignored on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Steps the monthly counter up or down by one according to monthPointAvailable. It then lights
     * or dims the monthly trophy, stores "mbonus" as "20" at three or more and "0" below, and
     * saves the count. Example: a count of 2 plus a tick gives 3, which lights the trophy;
     * unticking then gives 2 and dims it again.
     */
    private void monthlyProgress(){
        // monthlyProgress Count is a counter that is used to hold the count for when the monthly challenge is completed
        // monthlyHistoryCount is used to display the current monthly count for this device.

        if(runmonthly){
            // No lower bound is applied, so starting from a count of 0, an untick makes it -1.
            if(monthPointAvailable){
                monthlyProgressCount += 1;
            }else{
                monthlyProgressCount -= 1;
            }
            Log.d("monthly", "monthlyProgress= "+monthlyProgressCount);

            if(monthlyProgressCount >= 3){
                monthlymasterTextView.setAlpha(1f);
                monthlyImage.setAlpha(1f);
                mEditor.putString("mbonus","20");
                mEditor.apply();
            }else{
                monthlymasterTextView.setAlpha(0.4f);
                monthlyImage.setAlpha(0.4f);
                mEditor.putString("mbonus","0");
                mEditor.apply();
            }

            // saves the count even if it is bringing it back below 3
            mEditor.putString("monthlyprogress", String.valueOf(monthlyProgressCount));
            mEditor.apply();
            mProgress.setText(String.format(getString(R.string.mothlychallengestotal), monthlyProgressCount));

        }
        // Only the first call after creation reaches this line with runmonthly still false. From
        // then on every monthly toggle change counts.
        runmonthly = true;

    }

    /**
     * Notes are saved only here, not as the user types, and this is what lets text survive leaving
     * the screen. The ticks were already saved by their listeners.
     */
    @Override
    protected void onPause() {


        mEditor.putString("n1notes", String.valueOf(n1Note.getText()));
        mEditor.putString("n2notes", String.valueOf(n2Note.getText()));
        mEditor.putString("n3notes", String.valueOf(n3Note.getText()));
        mEditor.putString("n4notes", String.valueOf(n4Note.getText()));

        mEditor.putString("i1notes", String.valueOf(i1Note.getText()));
        mEditor.putString("i2notes", String.valueOf(i2Note.getText()));
        mEditor.putString("i3notes", String.valueOf(i3Note.getText()));
        mEditor.putString("i4notes", String.valueOf(i4Note.getText()));

        mEditor.putString("e1notes", String.valueOf(e1Note.getText()));
        mEditor.putString("e2notes", String.valueOf(e2Note.getText()));
        mEditor.putString("e3notes", String.valueOf(e3Note.getText()));
        mEditor.putString("e4notes", String.valueOf(e4Note.getText()));
        mEditor.putString("e5notes", String.valueOf(e5Note.getText()));
        mEditor.apply();
        super.onPause();
    }

    /**
     * Recounts all thirteen tier toggles from their current state instead of tracking changes, so
     * repeat calls give the same result apart from toasts. The tiers unlock at four novice, four
     * intermediate and all five expert ticks and add 5, 10 and 20 to the bonus. A further 10 is
     * added when the monthly count is three or more, and the total is saved as "totalbonus".
     * Example: four novice, two intermediate and five expert ticks give 11/13 and a bonus of 25,
     * or 35 with the monthly trophy.
     */
    private void setProgressText(){
        Log.d("ProgressCounter", "setProgressText: Progress has run");
        progressCount = 0;
        int bonus = 0, novice = 0, intermediate = 0,expert = 0;


        if(n1Toggle.isChecked()){progressCount += 1;novice += 1;}
        if(n2Toggle.isChecked()){progressCount += 1;novice += 1;}
        if(n3Toggle.isChecked()){progressCount += 1;novice += 1;}
        if(n4Toggle.isChecked()){progressCount += 1;novice += 1;}

        if(i1Toggle.isChecked()){progressCount += 1;intermediate += 1;}
        if(i2Toggle.isChecked()){progressCount += 1;intermediate += 1;}
        if(i3Toggle.isChecked()){progressCount += 1;intermediate += 1;}
        if(i4Toggle.isChecked()){progressCount += 1;intermediate += 1;}

        if(e1Toggle.isChecked()){progressCount += 1;expert += 1;}
        if(e2Toggle.isChecked()){progressCount += 1;expert += 1;}
        if(e3Toggle.isChecked()){progressCount += 1;expert += 1;}
        if(e4Toggle.isChecked()){progressCount += 1;expert += 1;}
        if(e5Toggle.isChecked()){progressCount += 1;expert += 1;}

        if(novice >= 4) {
            noviceImage.setAlpha(1f);
            noviceTextView.setAlpha(1f);
            noviceTrophyAcquired = true;
            // The award toast shows once per unlock. The saved "ntoast" flag suppresses it on
            // later recounts and after restarts, and it is reset to "false" when the tier drops
            // below four. The other two tiers do the same with "itoast" and "etoast".
            if(mPreferences.getString("ntoast","false").equalsIgnoreCase("false")){
            toastMessageAward("Novice Cup Acquired! +5XP");}

            mEditor.putString("ntoast","true");
            mEditor.apply();
            bonus += 5;

        }else{
            // The removal toast needs the in-memory flag. That flag is true only if the tier was
            // complete earlier in this activity instance, which includes the recount checkPrefs
            // runs at start-up.
            if(noviceTrophyAcquired){
                    toastMessageAwardRemoved("Cup and XP removed! No cheating :P");}
                noviceTrophyAcquired = false;
                noviceImage.setAlpha(0.4f);
                noviceTextView.setAlpha(0.4f);
                mEditor.putString("ntoast","false");
                mEditor.apply();
            }

        if(intermediate >= 4) {
            intermediateImage.setAlpha(1f);
            intermediateTextView.setAlpha(1f);
            intermediateTrophyAcquired = true;
            if(mPreferences.getString("itoast","false").equalsIgnoreCase("false")){
            toastMessageAward("Intermediate Medal Awarded! +10XP");}
            mEditor.putString("itoast","true");
            mEditor.apply();
            bonus += 10;

        }else{

            if(intermediateTrophyAcquired){
                    toastMessageAwardRemoved("Medal and XP removed! No cheating :P");}
                intermediateTrophyAcquired = false;
                intermediateImage.setAlpha(0.4f);
                intermediateTextView.setAlpha(0.4f);
                mEditor.putString("itoast","false");
                mEditor.apply();
            }

        if(expert >= 5) {
            expertImage.setAlpha(1f);
            expertTextView.setAlpha(1f);
            expertTrophyAcquired = true;

            if(mPreferences.getString("etoast","false").equalsIgnoreCase("false")){
            toastMessageAward("Expert Medal Awarded! +20XP");}

            mEditor.putString("etoast","true");
            mEditor.apply();
            bonus += 20;

        }else{
            if(expertTrophyAcquired){
                    toastMessageAwardRemoved("Medal and XP removed! No cheating :P");}
                expertTrophyAcquired = false;
                expertImage.setAlpha(0.4f);
                expertTextView.setAlpha(0.4f);
                mEditor.putString("etoast","false");
                mEditor.apply();
            }



        // This 10 becomes part of "totalbonus". monthlyProgress keeps its own value under the
        // separate "mbonus" key.
        if(monthlyProgressCount >= 3){
            bonus += 10;
        }

        Log.d("bonus", "setProgressText: total bonus = "+bonus);
        mEditor.putString("totalbonus", String.valueOf(bonus));
        mEditor.apply();
        // Moving focus to the root layout takes it off whichever note field held it after a toggle
        // change.
        clearAllFocus();

        // The format uses the default locale, and the 13 is fixed to the number of tier toggles.
        progressText.setText(String.format("Progress: %d/13", progressCount));

    }

    /**
     * Focus moves only if the root layout can take it. Otherwise requestFocus returns false and
     * focus stays where it was.
     */
    private void clearAllFocus(){
        ConstraintLayout constraintLayout = findViewById(R.id.constraintlayouttodo);
        constraintLayout.requestFocus();

    }


    /**
     * Runs before the listeners exist, so setChecked here saves nothing and triggers no recount;
     * setProgressText is called at the end instead. Only "true" ticks are applied, so a toggle
     * whose key is false or missing keeps its layout default state.
     */
    private void checkPrefs(){

        if(mPreferences.getString("n1tick","false").equalsIgnoreCase("true")){n1Toggle.setChecked(true);}
        if(mPreferences.getString("n2tick","false").equalsIgnoreCase("true")){n2Toggle.setChecked(true);}
        if(mPreferences.getString("n3tick","false").equalsIgnoreCase("true")){n3Toggle.setChecked(true);}
        if(mPreferences.getString("n4tick","false").equalsIgnoreCase("true")){n4Toggle.setChecked(true);}

        if(mPreferences.getString("i1tick","false").equalsIgnoreCase("true")){i1Toggle.setChecked(true);}
        if(mPreferences.getString("i2tick","false").equalsIgnoreCase("true")){i2Toggle.setChecked(true);}
        if(mPreferences.getString("i3tick","false").equalsIgnoreCase("true")){i3Toggle.setChecked(true);}
        if(mPreferences.getString("i4tick","false").equalsIgnoreCase("true")){i4Toggle.setChecked(true);}

        if(mPreferences.getString("e1tick","false").equalsIgnoreCase("true")){e1Toggle.setChecked(true);}
        if(mPreferences.getString("e2tick","false").equalsIgnoreCase("true")){e2Toggle.setChecked(true);}
        if(mPreferences.getString("e3tick","false").equalsIgnoreCase("true")){e3Toggle.setChecked(true);}
        if(mPreferences.getString("e4tick","false").equalsIgnoreCase("true")){e4Toggle.setChecked(true);}
        if(mPreferences.getString("e5tick","false").equalsIgnoreCase("true")){e5Toggle.setChecked(true);}

        // A note whose key is missing is restored as empty text.
        n1Note.setText(mPreferences.getString("n1notes",""));
        n2Note.setText(mPreferences.getString("n2notes",""));
        n3Note.setText(mPreferences.getString("n3notes",""));
        n4Note.setText(mPreferences.getString("n4notes",""));

        i1Note.setText(mPreferences.getString("i1notes",""));
        i2Note.setText(mPreferences.getString("i2notes",""));
        i3Note.setText(mPreferences.getString("i3notes",""));
        i4Note.setText(mPreferences.getString("i4notes",""));

        e1Note.setText(mPreferences.getString("e1notes",""));
        e2Note.setText(mPreferences.getString("e2notes",""));
        e3Note.setText(mPreferences.getString("e3notes",""));
        e4Note.setText(mPreferences.getString("e4notes",""));
        e5Note.setText(mPreferences.getString("e5notes",""));

        // load monthly counter
        int monthlyCount = Integer.parseInt(mPreferences.getString("monthlyprogress","0"));

        // The saved count is only ever written as String.valueOf of an int, so parseInt receives a
        // number. At three or more, the trophy is lit and its award toast is shown once, guarded
        // by the "mtoast" flag.
        if(monthlyCount >= 3){
            monthlymasterTextView.setAlpha(1f);
            monthlyImage.setAlpha(1f);
            if(mPreferences.getString("mtoast","false").equalsIgnoreCase("false")){
            toastMessageAward(getString(R.string.monthlymaster));}
            mEditor.putString("mtoast","true");
            mEditor.apply();
        }

        // Copied into the field so that monthlyProgress and setProgressText continue from the
        // saved value.
        monthlyProgressCount = monthlyCount;

        // This text is replaced later in onCreate, when setMonthlyChallenge writes
        // monthlyProgressCount.
        mProgress.setText(String.format(getString(R.string.mothlychallengestotal), monthlyHistoryCount));
        // The recount runs with all restored ticks, so the trophies and award toasts reflect the
        // saved state and the in-memory trophy flags are set.
        setProgressText();

    }

    /**
     * Compares today's two-digit month with the saved "date" key. A new month clears the saved
     * monthly tick so its challenge starts unticked, and the same month restores a saved tick. It
     * then shows the current month's title and text and refreshes the monthly counter text and
     * trophy.
     */
    private void setMonthlyChallenge(){

        Date c = Calendar.getInstance().getTime();
        // MM gives a zero-padded month from 01 to 12, which matches the switch cases below.
        SimpleDateFormat df = new SimpleDateFormat("MM"); // MM indicates month

        String currentMonth = df.format(c);

        Log.d("Monthly", "setMonthlyChallenge: "+currentMonth);

        boolean sameMonth = true;
        // With no saved month the default is "03". A first run in March therefore counts as the
        // same month, and a first run in any other month counts as a new one.
        String storedMonth = mPreferences.getString("date","03");

        // Example: a saved "03" with today in April gives "04", so mtick is reset to "false" and
        // "04" is saved.
        if(storedMonth.equalsIgnoreCase(currentMonth)){

            Log.d("monthly", "setMonthlyChallenge: same month");

        }else{
            Log.d("monthly", "setMonthlyChallenge: new month");
            mEditor.putString("date",currentMonth);
            mEditor.putString("mtick","false");
            mEditor.apply();
            sameMonth = false;
            runmonthly = true;

        }

        // Checking the toggle here fires its listener, which rewrites mtick as "true" and calls
        // monthlyProgress. runmonthly is still false at that point, so that call is skipped. When
        // the tick is not saved, runmonthly is set directly so the first real tap counts.
        if(sameMonth) {

            if (mPreferences.getString("mtick", "false").equalsIgnoreCase("true")) {
                mToggle.setChecked(true);
            } else {
                runmonthly = true;
            }
        }
            // Saves the month in both branches. For a new month this repeats the write made above.
            mEditor.putString("date",currentMonth);
            mEditor.apply();

            // Challenges are here

        switch (currentMonth) {
            case "01":
                monthtitletext.setText(getString(R.string.monthlychallengejan));
                mtextview.setText(getString(R.string.flytosun));
                break;
            case "02":
                monthtitletext.setText(getString(R.string.monthlyfeb));
                mtextview.setText(getString(R.string.shrinkdown));

                break;

            case "03":
                monthtitletext.setText(getString(R.string.march2020));
                mtextview.setText("Split yourself into two - experience dual consciousness.");
                break;

            case "04":
                monthtitletext.setText(getString(R.string.april2020));
                mtextview.setText(getString(R.string.flushdownsink));

                break;

            case "05":
                monthtitletext.setText(getString(R.string.may2020));
                mtextview.setText(getString(R.string.createportal));

                break;

            case "06":
                monthtitletext.setText("Monthly Challenge June 2020");
                mtextview.setText("Look for the nearest TV, turn it on if it is off and dive into the TV.");

                break;

            case "07":
                monthtitletext.setText("Monthly Challenge July 2020");
                mtextview.setText("Ask a dream character to teach you a new skill you can use while lucid. " +
                        "If the dream character is unhelpful look for another one until they agree to the task." );

                break;

            case "08":
                monthtitletext.setText("Monthly Challenge August 2020");
                mtextview.setText("Find a rock or another inedible object. Pick this up examining the detail, now take a bite and see how it tastes!");

                break;

            case "09":
                monthtitletext.setText("Monthly Challenge September 2020");
                mtextview.setText("Time to come to the realisation that the dream body is no more real than the dream. Can you figure out how to take off a limb?");

                break;

            case "10":
                monthtitletext.setText("Monthly Challenge October 2020");
                mtextview.setText("Time to test your ability of control, can you create a storm or change the weather? " +
                        "As a bonus try and create a tornado and watch how the dream characters react.");

                break;

            case "11":
                monthtitletext.setText("Monthly Challenge November 2020");
                mtextview.setText("Find a way to visit the sun, feel the heat and energy radiating from it up close and personal.");

                break;

            case "12":
                monthtitletext.setText("Monthly Challenge December 2020");
                mtextview.setText("Are you able to transform into a bird? If you are struggling try and find a bird and jump into it taking over it's body." +
                        " How does it feel to have wings?.");

                break;

        }
        // Shows the count carried over from checkPrefs. The trophy is only lit here, never dimmed,
        // because findViews already set it to 0.4 alpha.
        mProgress.setText(String.format(getString(R.string.mothlychallengestotal), monthlyProgressCount));
        if (monthlyProgressCount >= 3) {
            monthlyImage.setAlpha(1f);
            monthlymasterTextView.setAlpha(1f);
        }
    }

    /**
     * A short info-style toast with its icon, used for the trophy requirement hints.
     */
    private void toastMessage(String message) {

        Toasty.info(this, message, Toast.LENGTH_SHORT, true).show();
    }

    /**
     * An award toast with the prize drawable. getDrawable(int) on the activity needs API 21 or
     * later.
     */
    private void toastMessageAward(String message) {

        Toasty.normal(this, message, getDrawable(R.drawable.icons8_prize_48)).show();
    }
    /**
     * The same toast style with the removal icon, shown when a tier that was complete drops below
     * its threshold.
     */
    private void toastMessageAwardRemoved(String message) {

        Toasty.normal(this, message, getDrawable(R.drawable.ic_remove)).show();
    }
}
