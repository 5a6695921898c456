/*
 * Runs a tiered questline screen: eight tiers are shown one at a time, each with three quests the
 * user ticks off, and all progress is kept in default shared preferences as strings. onCreate
 * restores the ticks and calls setQuestState. That method either renders the current tier, shows a
 * pulsing accept button once the stored level threshold is met, or reports the level still needed,
 * and updateQuestUI then shows or hides the quest cards. Submitting through a confirmation dialog
 * clears the ticks and the questInAction flag. Accepting runs nextQuest, which stores the next
 * tier's name before setQuestState re-renders. Finishing the last tier marks the questline
 * complete.
 */
package studio.alvifen.lucidlevelup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;

import es.dmoral.toasty.Toasty;

import studio.alvifen.Login_cloud;

/**
 * Implements the drawer's item listener itself, so onNavigationItemSelected below receives each
 * drawer tap once onCreate registers this activity on the navigation view.
 */
public class QuestlineAcitivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Default shared preferences hold all questline progress; every value, including flags and
     * level numbers, is stored as a string and compared with equalsIgnoreCase.
     */
    private SharedPreferences mPreferences;
    /**
     * One editor is reused for every write; apply publishes the pending puts to the in-memory
     * preferences at once, so a getString right after it already sees the new value.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Level number as read from the "levelnumber" preference; isNextQuestAvail parses it with
     * Integer.parseInt, so it must hold a decimal integer string or that call throws
     * NumberFormatException.
     */
    String levelnum = "";
    String passwordBool = "off";
    String leveltitle = "";
    /**
     * Passed along as the "lucidcount" extra to most screens opened from the drawer.
     */
    String lucidcount = "0";
    /**
     * Holds one of four states set by setQuestState: "in progress", "user to start quests",
     * "higher level required" or "quests complete"; updateQuestUI maps each to a layout.
     */
    String questState = "in progress";

    /**
     * Threshold belonging to the tier currently displayed, mirrored in the
     * "levelRequiredForNewQuest" preference by setQuestState.
     */
    int levelRequiredForNewQuest = 0;
    /**
     * Threshold read back from preferences by isNextQuestAvail and shown in the "Level N required"
     * message.
     */
    int levelRequired = 5;
    int mylevel = 0;

    TextView navText;
    TextView navText2;
    TextView navText3;
    TextView qTitle1;
    TextView qTitle2;
    TextView qTitle3;
    TextView qTask1;
    TextView qTask2;
    TextView qTask3;
    TextView questline;
    TextView questlineNotes;

    ToggleButton qTick1;
    ToggleButton qTick2;
    ToggleButton qTick3;

    Button submit;
    Button acceptQuests;

    ImageView questPicture;

    Animation inslow;
    Animation slowAnim1;
    Animation slowAnim2;
    Animation slowAnim3;
    Animation slowAnim4;

    CardView card1;
    CardView card2;
    CardView card3;

    /**
     * Persisted tick states, read in onCreate to restore the three toggles.
     */
    String oneTicked = "false";
    String twoTicked = "false";
    String threeTicked = "false";

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questline_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        getSupportActionBar().setTitle("Questline");
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        // The drawer toggle ties the toolbar's navigation icon to opening and closing the drawer;
        // syncState matches the icon to the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        lucidcount = getIntent().getStringExtra("lucidcount");
        Menu menu = navigationView.getMenu();
        MenuItem share = menu.findItem(R.id.share);
        // Restyles the share item's title by wrapping it in a span that covers its whole length.
        SpannableString spanString = new SpannableString(share.getTitle());
        spanString.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, spanString.length(), 0);
        share.setTitle(spanString);


        navigationView.setNavigationItemSelectedListener(this);
        // Level and title fall back to "1" and the localized default title when nothing is stored
        // yet.
        levelnum = mPreferences.getString("levelnumber", "1");
        leveltitle = mPreferences.getString("leveltitle", " " + getString(R.string.default_level_title));
        // The stored count replaces the intent value read above, and this stored value is the one
        // later passed to other screens.
        lucidcount = mPreferences.getString("lucidcount", "0");

        View hView = navigationView.getHeaderView(0);
        navText = hView.findViewById(R.id.nav_text);
        navText2 = hView.findViewById(R.id.nav_text2);
        navText3 = hView.findViewById(R.id.nav_text3);

        submit = findViewById(R.id.completequestsbtn);
        qTitle1 = findViewById(R.id.q1title);
        qTitle2 = findViewById(R.id.quest2title);
        qTitle3 = findViewById(R.id.q3title);
        qTick1 = findViewById(R.id.q1tick);
        qTick2 = findViewById(R.id.q2tick);
        qTick3 = findViewById(R.id.q3tick);
        qTask1 = findViewById(R.id.q1task);
        qTask2 = findViewById(R.id.q2task);
        qTask3 = findViewById(R.id.q3task);
        questlineNotes = findViewById(R.id.textView49);
        questline = findViewById(R.id.textView41);
        questPicture = findViewById(R.id.questpic);
        card1 = findViewById(R.id.questone);
        card2 = findViewById(R.id.questtwo);
        card3 = findViewById(R.id.questthree);
        acceptQuests = findViewById(R.id.acceptquestbtn);

        // Ticks are restored before the change listeners below are attached, so restoring neither
        // rewrites the preferences nor re-runs showSubmit for each toggle.
        oneTicked = mPreferences.getString("oneticked", "false");
        twoTicked = mPreferences.getString("twoticked", "false");
        threeTicked = mPreferences.getString("threeticked", "false");

        if (oneTicked.equalsIgnoreCase("true")) {
            qTick1.setChecked(true);
        }
        if (twoTicked.equalsIgnoreCase("true")) {
            qTick2.setChecked(true);
        }
        if (threeTicked.equalsIgnoreCase("true")) {
            qTick3.setChecked(true);
        }

        // When all three restored toggles are checked, this brings the submit button back straight
        // away.
        showSubmit();

        navText.setText(" Lucidity Level ");
        navText2.setText(" " + leveltitle);
        navText3.setText(levelnum);

        // Each toggle listener first re-evaluates the submit button, since isChecked is already
        // updated when the listener runs and allTicked sees the new value, then persists that
        // tick. Unchecking any one of them hides submit again.
        qTick1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showSubmit();
                if (isChecked) {
                    mEditor.putString("oneticked", "true");
                    mEditor.apply();
                } else {
                    mEditor.putString("oneticked", "false");
                    mEditor.apply();
                }
            }
        });

        qTick2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showSubmit();
                if (isChecked) {
                    mEditor.putString("twoticked", "true");
                    mEditor.apply();
                } else {
                    mEditor.putString("twoticked", "false");
                    mEditor.apply();
                }
            }
        });

        qTick3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                showSubmit();
                if (isChecked) {
                    mEditor.putString("threeticked", "true");
                    mEditor.apply();
                } else {
                    mEditor.putString("threeticked", "false");
                    mEditor.apply();
                }
            }
        });

        // Accepting hides the button and advances to the next tier through nextQuest.
        acceptQuests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptQuests.setVisibility(View.GONE);
                nextQuest();
                // Must follow nextQuest: updateQuestUI inside nextQuest still sees the pre-accept
                // state and draws the accept layout, while this call reads the tier nextQuest just
                // stored, writes its level threshold and shows its cards.
                setQuestState();
                // Replays the staggered fade once setQuestState has made the cards visible.
                animateQuestBegin(true);
            }
        });

        // The "showlevel" setting blanks only the level number in the drawer header; the title
        // line stays.
        if (mPreferences.getString("showlevel", "on").equalsIgnoreCase("off")) {
            navText3.setText("");
        }

        // Read once here; decides in the drawer whether the journal opens directly or behind the
        // pin screen.
        passwordBool = mPreferences.getString("journalPasswordBool", "off");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitQuests();
            }
        });
        // Runs after every view and listener is set up, because it may show the accept button,
        // start animations and change the cards' visibility.
        setQuestState();
    }

    /**
     * Back starts the main activity instead of calling super, so this activity stays on the stack
     * beneath it.
     */
    public void onBackPressed() {
        Intent mainpage = new Intent(this, MainActivity.class);
        startActivity(mainpage);
    }

    /**
     * Routes each drawer item to its screen, most of them receiving the current lucidcount as an
     * extra. The drawer is closed after any item, and returning true marks the item as selected.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Cloud goes to the data screen when FirebaseAuth reports a signed-in user, otherwise to
        // the login screen first.
        if (id == R.id.nav_cloud) {
            if (mAuth.getCurrentUser() != null) {
                Intent transfer = new Intent(this, CloudRetrieveData.class);
                transfer.putExtra("lucidcount", lucidcount);
                startActivity(transfer);
            } else {
                Intent transfer = new Intent(this, Login_cloud.class);
                transfer.putExtra("lucidcount", lucidcount);
                startActivity(transfer);
            }
        } else if (id == R.id.nav_gettingStarted) {
            Intent transfer = new Intent(this, GettingStarted.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.nav_notes) {
            Intent transfer = new Intent(this, notes.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.nav_whatIsLucidDreaming) {
            Intent transfer = new Intent(this, WhatIsLucidDreaming.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.todolist) {
            Intent transfer = new Intent(this, todolist.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.nav_shareApp) {
            // Shares a plain-text store listing address built from this app's package name,
            // letting the user pick the target app through the system chooser.
            String appPackageName = getApplicationContext().getPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
            String shareSub = getString(R.string.shareapplink);
            share.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            share.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(share, getString(R.string.shareapplinktitle)));
        } else if (id == R.id.nav_dreamsigns) {
            Intent transfer = new Intent(this, DreamSignsActivity.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.nav_mystats) {
            // Stats also gets the level number and title loaded in onCreate.
            Intent transfer = new Intent(this, Mystats.class);
            transfer.putExtra("lucidcount", lucidcount);
            transfer.putExtra("level", levelnum);
            transfer.putExtra("title", leveltitle);
            startActivity(transfer);
        } else if (id == R.id.community) {
            CommunityDialog();
        } else if (id == R.id.openjournal) {
            // With the journal password on, the pin screen opens first and is told through
            // passwordResult that the journal is the target; otherwise the journal opens scrolled
            // to the top.
            if (passwordBool.equalsIgnoreCase("on")) {
                Intent transfer = new Intent(this.getApplicationContext(), DreamPincode.class);
                transfer.putExtra("passwordResult", "journal");
                startActivity(transfer);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Intent transfer = new Intent(this, DreamJournal.class);
                transfer.putExtra("scrollposition", "top");
                startActivity(transfer);
            }
        } else if (id == R.id.openlucidtools) {
            Intent transfer = new Intent(this, ToolsActivity.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.openalarms) {
            Intent transfer = new Intent(this, WildAlarmActivity.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.opentechniques) {
            Intent transfer = new Intent(this, techniques_pick.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.openmildtrainer) {
            Intent transfer = new Intent(this, MildTrainerActivity.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.openwildanchor) {
            Intent transfer = new Intent(this, WildAnchorActivity.class);
            transfer.putExtra("lucidcount", lucidcount);
            startActivity(transfer);
        } else if (id == R.id.quests) {
            // This item is the current screen, so it only closes the drawer.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        // Closes the drawer for every item, including those that just started another activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Cancelable dialog: the negative button just cancels it, and the positive one opens an
     * external link with ACTION_VIEW.
     */
    private void CommunityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(getString(R.string.discorddialog));
        builder.setCancelable(true);
        builder.setNegativeButton(
                getString(R.string.discordnothanks),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(
                getString(R.string.discordyesplease),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/YOUR_INVITE_CODE"));
                        startActivity(intent);
                    }
                });
        builder.create().show();
    }

    /**
     * Submission always goes through the confirmation dialog; no progress changes until its
     * positive button is pressed.
     */
    private void submitQuests() {
        AskSubmit().show();
    }

    /**
     * Outcome of a confirmed submission. With all three ticked on the last tier, the tier becomes
     * "quests complete" and the completion view is shown. On any other tier the ticks are cleared
     * and questInAction is set to "false", so setQuestState turns to the level check. If any tick
     * is missing, the tier stays active and a toast explains why.
     */
    private void questSubmission() {
        if (allTicked()) {
            // Same default tier as setQuestState uses, so a fresh install is treated as being on
            // the first tier.
            String currentQuest = mPreferences.getString("currentquestline", "dream initiate");
            if (currentQuest.equalsIgnoreCase("highest awareness")) {
                mEditor.putString("currentquestline", "quests complete");
                mEditor.apply();
                Toasty.normal(this, "Amazing Work!", getDrawable(R.drawable.ic_medal)).show();
                allQuestsAreCompleted();
            } else {
                Toasty.normal(this, "Well Done!", getDrawable(R.drawable.ic_medal)).show();
                mEditor.putString("quest status", "complete");
                //reset ticks
                mEditor.putString("oneticked", "false");
                mEditor.putString("twoticked", "false");
                mEditor.putString("threeticked", "false");
                mEditor.apply();
                // Unchecking fires the toggle listeners, which write "false" again and hide submit
                // through showSubmit.
                qTick1.setChecked(false);
                qTick2.setChecked(false);
                qTick3.setChecked(false);
                submit.setVisibility(View.GONE);
                // questInAction has to be "false" and applied before setQuestState, which reads it
                // to choose between redrawing quests and checking the level.
                mEditor.putString("questInAction", "false");
                mEditor.putString("quest status", "complete");
                mEditor.apply();
                // Example: after submitting "dream initiate" at level 3 the stored threshold is 5,
                // so this shows "Level 5 required"; at level 5 or above the accept button appears
                // instead.
                setQuestState();
            }
        } else {
            // An incomplete submission keeps the tier active with questInAction "true" and status
            // "in progress".
            mEditor.putString("questInAction", "true");
            mEditor.putString("quest status", "in progress");
            mEditor.apply();
            Toasty.normal(this, "You need to complete all quests before submitting", getDrawable(R.drawable.ic_sword)).show();
        }
    }

    /**
     * Built fresh on each submit tap; the positive button runs questSubmission and then dismisses,
     * and the negative one only dismisses.
     */
    private AlertDialog AskSubmit() {
        return new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("Submit Quests")
                .setMessage("You cannot go back, be honest, ensure you have completed the quests as the road to completion is a long one")
                .setIcon(R.drawable.ic_dreamcatchertwo)
                .setPositiveButton("Submit", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        questSubmission();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.diacancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
    }

    /**
     * Requires all three toggles to be checked; any unchecked one blocks submission and keeps the
     * submit button hidden.
     */
    private boolean allTicked() {
        return qTick1.isChecked() && qTick2.isChecked() && qTick3.isChecked();
    }

    /**
     * Compares the parsed level with the stored threshold, which defaults to 5 when none is
     * stored, and caches that threshold in levelRequired for the message in updateQuestUI.
     * Example: levelnum "12" against a stored "10" gives 12 >= 10, so it returns true, and a level
     * equal to the threshold also counts as eligible.
     */
    private boolean isNextQuestAvail() {
        mylevel = Integer.parseInt(levelnum);
        String earnedNextQuestVar = mPreferences.getString("completedCurrentQuests", "false");
        String storedLevelRequired = mPreferences.getString("levelRequiredForNewQuest", "5");
        this.levelRequired = Integer.parseInt(storedLevelRequired);
        if (mylevel >= this.levelRequired) {
            Log.d("quests", "isNextQuestAvail: Eligible for next quest");
            return true;
        } else {
            Log.d("quests", "isNextQuestAvail: You need a higher level");
            return false;
        }
    }

    /**
     * Defaults to "true" when unset, so a fresh install starts with the first tier's quests active
     * rather than at the accept step.
     */
    private boolean questsInProgress() {
        String currentQuestProgress = mPreferences.getString("questInAction", "true");
        return currentQuestProgress.equalsIgnoreCase("true");
    }

    /**
     * Derives questState from the stored tier and the questInAction flag, draws that state, then
     * hands off to updateQuestUI. While a tier is active it redraws that tier's quests and stores
     * the level needed to unlock the next one: 5 after dream initiate, rising by 5 per tier up to
     * 35 after enlightened.
     */
    private void setQuestState() {
        String currentquestline = mPreferences.getString("currentquestline", "dream initiate");
        // "quests complete" is terminal for this method: none of its branches writes a different
        // tier.
        if (!currentquestline.equalsIgnoreCase("quests complete")) {
            if (questsInProgress()) {
                questState = "in progress";
                // A tier name matching no case draws no quest text but still leaves questState as
                // "in progress".
                switch (currentquestline) {
                    case "dream initiate":
                        dreamInitiateQuestline();
                        mEditor.putString("quest status", "in progress");
                        mEditor.putString("levelRequiredForNewQuest", "5");
                        mEditor.apply();
                        levelRequiredForNewQuest = 5;
                        break;
                    case "novice dreamer":
                        noviceDreamerQuestline();
                        mEditor.putString("quest status", "in progress");
                        mEditor.putString("levelRequiredForNewQuest", "10");
                        mEditor.apply();
                        levelRequiredForNewQuest = 10;
                        break;
                    case "dreamscape explorer":
                        mEditor.putString("quest status", "in progress");
                        dreamscapeExplorerQuestline();
                        mEditor.putString("levelRequiredForNewQuest", "15");
                        mEditor.apply();
                        levelRequiredForNewQuest = 15;
                        break;
                    case "oneironaut":
                        mEditor.putString("quest status", "in progress");
                        mEditor.putString("levelRequiredForNewQuest", "20");
                        mEditor.apply();
                        oneironautQuestline();
                        levelRequiredForNewQuest = 20;
                        break;
                    case "dreamguide":
                        mEditor.putString("quest status", "in progress");
                        dreamGuideQuestline();
                        mEditor.putString("levelRequiredForNewQuest", "25");
                        mEditor.apply();
                        levelRequiredForNewQuest = 25;
                        break;
                    case "lucid guide":
                        mEditor.putString("quest status", "in progress");
                        lucidGuideQuestline();
                        mEditor.putString("levelRequiredForNewQuest", "30");
                        mEditor.apply();
                        levelRequiredForNewQuest = 30;
                        break;
                    case "enlightened":
                        mEditor.putString("quest status", "in progress");
                        enlightenedDreamerQuestline();
                        mEditor.putString("levelRequiredForNewQuest", "35");
                        mEditor.apply();
                        levelRequiredForNewQuest = 35;
                        break;
                    case "highest awareness":
                        // No threshold is written for the last tier: submitting it marks the
                        // questline complete instead of waiting on a level.
                        mEditor.putString("quest status", "in progress");
                        mEditor.apply();
                        highestAwarenessDreamerQuestline();
                        break;
                }
            } else {//Will only be executed once the user has clicked the 'submit quest' button
                // When eligible, the accept button fades in over 3 s and pulses between its
                // current scale and 1.1x every 2 s, with no end. When not eligible, it is hidden.
                if (isNextQuestAvail()) {
                    questState = "user to start quests";
                    acceptQuests.setVisibility(View.VISIBLE);
                    inslow = new AlphaAnimation(0.0f, 1.0f);
                    inslow.setDuration(3000);
                    acceptQuests.startAnimation(inslow);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                            acceptQuests, PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.1f));
                    animator.setDuration(2000);
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.setRepeatMode(ObjectAnimator.REVERSE);
                    animator.start();
                } else {
                    acceptQuests.setVisibility(View.GONE);
                    acceptQuests.clearAnimation();
                    questState = "higher level required";
                }
            }
        } else {
            questState = "quests complete";
        }
        // Called on every path through this method, including the terminal one, so the cards and
        // texts are laid out for the state just chosen.
        updateQuestUI();
        Log.d("Quest status", "setQuestState: " + questState);
    }

    /**
     * Maps questState to a number and lays out the screen for it: 0 accept prompt, 1 level
     * message, 2 active quest cards, 3 completion view. An unrecognised state keeps -1 and changes
     * nothing.
     */
    private void updateQuestUI() {
        int quest = -1;
        switch (questState) {
            case "in progress":
                quest = 2;
                break;
            case "user to start quests":
                quest = 0;
                break;
            case "higher level required":
                quest = 1;
                break;
            case "quests complete":
                quest = 3;
                break;
        }
        switch (quest) {
            // "show quest notif" becomes "true" only here, where a higher level is required; cases
            // 0 and 2 write "false", and case 3 leaves it as it is.
            case 0:
                mEditor.putString("show quest notif", "false");
                mEditor.apply();
                questline.setText("Next Quests are available! Press accept to begin");
                questlineNotes.setText("Continue on your journey to become a proficient lucid dreamer. Many have tried, few have succeeded. Do you have what it takes to gain proficiency?");
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.GONE);
                card3.setVisibility(View.GONE);
                questPicture.setImageDrawable(getDrawable(R.drawable.ic_scroll));
                break;
            case 1:
                mEditor.putString("show quest notif", "true");
                mEditor.apply();
                submit.setVisibility(View.GONE);
                // levelRequired holds the value isNextQuestAvail just read, since setQuestState
                // calls it before reaching this state.
                questline.setText("Level " + levelRequired + " required before continuing the questline");
                questlineNotes.setText("Keep your journal entries up to increase your level. Ensure to take your time with each quest as rushing through will not present results any faster.");
                questPicture.setImageDrawable(getDrawable(R.drawable.ic_bookquest));
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.GONE);
                card3.setVisibility(View.GONE);
                break;
            case 2:
                mEditor.putString("show quest notif", "false");
                mEditor.apply();
                // Brings submit back if the restored ticks are already complete.
                if (allTicked()) {
                    showSubmit();
                }
                card1.setVisibility(View.VISIBLE);
                card2.setVisibility(View.VISIBLE);
                card3.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Runs each time the screen opens after completion, redrawing the completion texts
                // and writing the proficient flag again.
                allQuestsAreCompleted();
                card1.setVisibility(View.GONE);
                card2.setVisibility(View.GONE);
                card3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fades in the three cards with staggered durations. With true (a tier starting), the picture
     * and notes fade in over 1 s and the cards over 2, 3 and 4 s, so card1 appears first. With
     * false, the card durations become 3, 2 and 1 s, so card3 settles first and the picture and
     * notes are left alone.
     */
    private void animateQuestBegin(Boolean questlineStart) {
        slowAnim1 = new AlphaAnimation(0.0f, 1.0f);
        slowAnim1.setDuration(1000);

        slowAnim2 = new AlphaAnimation(0.0f, 1.0f);
        slowAnim2.setDuration(2000);

        slowAnim3 = new AlphaAnimation(0.0f, 1.0f);
        slowAnim3.setDuration(3000);

        slowAnim4 = new AlphaAnimation(0.0f, 1.0f);
        slowAnim4.setDuration(4000);
        if (questlineStart) {
            questPicture.startAnimation(slowAnim1);
            questlineNotes.startAnimation(slowAnim1);
        } else {
            // The false branch replaces the three card animations built above with reversed
            // durations.
            slowAnim2 = new AlphaAnimation(0.0f, 1.0f);
            slowAnim2.setDuration(3000);

            slowAnim3 = new AlphaAnimation(0.0f, 1.0f);
            slowAnim3.setDuration(2000);

            slowAnim4 = new AlphaAnimation(0.0f, 1.0f);
            slowAnim4.setDuration(1000);
        }
        // The cards start after the branch, so both cases use whichever durations are current at
        // this point.
        card1.startAnimation(slowAnim2);
        card2.startAnimation(slowAnim3);
        card3.startAnimation(slowAnim4);
    }

    /**
     * Shows submit only while allTicked holds: a 3 s fade-in, a replay of the card fade via
     * animateQuestBegin(false) and an endless 2 s pulse to 1.1x scale and back. Otherwise it
     * clears the fade and hides the button.
     */
    private void showSubmit() {
        if (allTicked()) {
            submit.setVisibility(View.VISIBLE);
            inslow = new AlphaAnimation(0.0f, 1.0f);
            inslow.setDuration(3000);
            submit.startAnimation(inslow);
            animateQuestBegin(false);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                    submit, PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.1f));
            animator.setDuration(2000);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.start();
        } else {
            submit.clearAnimation();
            submit.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the view animations started with startAnimation on the two buttons, the notes, the
     * picture and the three cards.
     */
    private void clearAnimations() {
        submit.clearAnimation();
        acceptQuests.clearAnimation();
        questlineNotes.clearAnimation();
        questPicture.clearAnimation();
        card1.clearAnimation();
        card2.clearAnimation();
        card3.clearAnimation();
    }

    /**
     * Advances one tier. Each current tier maps to an index from 0 to 7, and index i calls the
     * method of the tier after it, which writes that next tier's name to "currentquestline"; for
     * example "novice dreamer" gives 1 and loads dreamscape explorer. From "highest awareness" it
     * shows the completion view.
     */
    private void nextQuest() {
        String questlinestate = mPreferences.getString("currentquestline", "dream initiate");
        int quest = -1;
        animateQuestBegin(true);
        submit.clearAnimation();
        acceptQuests.clearAnimation();
        // Setting questInAction to "true" here makes the setQuestState call that follows draw
        // quests instead of running the level check.
        mEditor.putString("questInAction", "true");
        mEditor.apply();
        switch (questlinestate) {
            case "dream initiate":
                quest = 0;
                break;
            case "novice dreamer":
                quest = 1;
                break;
            case "dreamscape explorer":
                quest = 2;
                break;
            case "oneironaut":
                quest = 3;
                break;
            case "dreamguide":
                quest = 4;
                break;
            case "lucid guide":
                quest = 5;
                break;
            case "enlightened":
                quest = 6;
                break;
            case "highest awareness":
                quest = 7;
                break;
        }
        switch (quest) {
            case 0:
                noviceDreamerQuestline();
                break;
            case 1:
                dreamscapeExplorerQuestline();
                break;
            case 2:
                oneironautQuestline();
                break;
            case 3:
                dreamGuideQuestline();
                break;
            case 4:
                lucidGuideQuestline();
                break;
            case 5:
                enlightenedDreamerQuestline();
                break;
            case 6:
                highestAwarenessDreamerQuestline();
                break;
            case 7:
                allQuestsAreCompleted();
                break;
        }
        updateQuestUI();
    }

    /**
     * First tier. Each tier method sets the picture, headings and the three quest texts, and
     * stores its own name as the current tier with completedCurrentQuests "false". setQuestState
     * calls it to redraw an active tier, and nextQuest calls the following tier's method to start
     * it.
     */
    private void dreamInitiateQuestline() {
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_treasure_map));
        questline.setText("Dream Initiate Questline");
        questlineNotes.setText("You have set out to discover and learn how to become a proficient lucid dreamer. This will not be an easy task, follow the questline as foretold. What awaits you upon completion?");
        mEditor.putString("currentquestline", "dream initiate");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("Recalling Lost Dreams");
        qTask1.setText("Write at least 4 dream entries into your dream journal.");
        qTitle2.setText("Discovering Dreamsigns");
        qTask2.setText("Visit the Dreamsign section, identify atleast one dreamsign.");
        qTitle3.setText("Pillars Of Lucidity");
        qTask3.setText("Visit the DILD section inside the technique library.");
    }

    /**
     * Second tier; while it is active setQuestState stores 10 as the level needed to unlock the
     * third.
     */
    private void noviceDreamerQuestline() {
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_dreamcatcherthree));
        questline.setText("Novice Dreamer Questline");
        mEditor.putString("currentquestline", "novice dreamer");
        questlineNotes.setText("After many visits to the dream world you are discovering just how often these trips are forgotten. You will need to focus your efforts.");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("Confirm Your Reality");
        qTask1.setText("Perform at least 10 reality checks during the day. If you need help go back to the DILD section and read about reality checks. Use the Lucid Reminders to remind you if required.");
        qTitle2.setText("MILD Lucidity");
        qTask2.setText("Visit the Mnemonic Inducted Lucid Dream section inside the technique library. After reading this prepare yourself for MILD using the MILD Trainer (found in the side tab).");
        qTitle3.setText("Tag and Release");
        qTask3.setText("Identify a theme, feeling or something you find worthy of noting each time you write in your dream journal this week, write this down as a 'tag' underneath the dream (pressing space will 'tag' what you have written).");
    }


    /**
     * Third tier; while it is active setQuestState stores a threshold of 15.
     */
    private void dreamscapeExplorerQuestline() {
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_moon));
        questline.setText("Dreamscape Explorer Questline");
        questlineNotes.setText("It's time to identify why you are not lucid more often. Firstly you will need to become familiar with your dreams and prove to yourself what this endeavour really means to you.");
        mEditor.putString("currentquestline", "dreamscape explorer");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("Take Note");
        qTask1.setText("Use your note pad (found in the side tab), write down the place/area where your last 5 dreams have taken place. If the place/area is unrecognisable - note this down. This is valuable information that can help you determine if you are dreaming or not.");
        qTitle2.setText("Become a Mantra Master");
        qTask2.setText("Mantras have proven to be an effective tool in helping cultivate lucid dreams. For at least one week perform mantras as you fall asleep. You can find more information on Mantras in the DILD techniques section.");
        qTitle3.setText("True Dedication");
        qTask3.setText("Prove to yourself how important lucid dreaming is to you by performing a Wake Back To Bed. Read through the instructions carefully (Found inside DILD techniques) and combine this with either MILD or simply a mantra. You may be surprised at your results.");
    }

    /**
     * Fourth tier; while it is active setQuestState stores a threshold of 20.
     */
    private void oneironautQuestline() {
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_blackhole));
        questline.setText("Oneironaut Questline");
        questlineNotes.setText("The first major hurdle in your journey has presented itself. You will need to become lucid to continue your dive down the rabbit hole.");
        mEditor.putString("currentquestline", "oneironaut");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("Awakening");
        qTask1.setText("Awaken from your slumber and become lucid at least two times. How ever you achieve this is up to you.");
        qTitle2.setText("Examine Your Creation");
        qTask2.setText("Once lucid, look around, take in the beauty and details. Interactions with the dream help stabilize the dream. Try rubbing your hands together or picking up objects and holding them to increase vividness and extend the dream length.");
        qTitle3.setText("Recall Your Progress");
        qTask3.setText("Read over your past dream entries, doing this is good practice to solidify recall and cultivate more lucid dreams.");
    }

    /**
     * Fifth tier, stored as "dreamguide" with no space, which is the exact string the switches in
     * setQuestState and nextQuest match; its threshold is 25.
     */
    private void dreamGuideQuestline() {
        questline.setText("Dream Guide Questline");
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_nightmare));
        questlineNotes.setText("Lucidity has proven to be an elusive state. There have been rumors of strange happenings, things that simply cannot be explained. Time to find out for yourself.");
        mEditor.putString("currentquestline", "dreamguide");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("First Hand Report");
        qTask1.setText("Most lucid dreamers report that their hands have gained extra fingers or are generally appearing out of shape. Visit your dreamworld and confirm if these reports are true.");
        qTitle2.setText("The Inner Observer");
        qTask2.setText("Some say there is an inner observer who watches and even responds to questions or requests while dreaming. Your job is to find out for yourself if this is true. Prompt the dream as if it were an individual in itself and ask questions to discover the true answer. Good luck!");
        qTitle3.setText("Hybrid Consciousness");
        qTask3.setText("Visit the Hybrid technique section and read about SSILD. Attempt this technique at least 10 times.");
    }

    /**
     * Sixth tier; while it is active setQuestState stores a threshold of 30.
     */
    private void lucidGuideQuestline() {
        questline.setText("Lucid Guide Questline");
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_owl));
        questlineNotes.setText("Becoming lucid is now only part of the problem, staying lucid and controlling the dream is now top priority if you wish to continue. From this point you will need all your determination, only the strong will continue from here.");
        mEditor.putString("currentquestline", "lucid guide");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("The Expectation Effect");
        qTask1.setText("Expectation plays a key role in dreaming, use this to your advantage and test this out for yourself. Next time while lucid expect to find a certain item in your pocket. Expand on this idea and gain more control over your dreams.");
        qTitle2.setText("High Velocity");
        qTask2.setText("There are many ways to control flight within a dream. You are tasked with testing how fast you can really go, to increase your speed try imagining yourself at the point you are flying to. This can sometimes take you to supersonic speeds.");
        qTitle3.setText("Vortex Travel");
        qTask3.setText("Some have said by spinning around fast enough you can actually completely change your dream scene. Next time you are lucid confirm whether this is true.");
    }

    /**
     * Seventh tier, stored as "enlightened"; its threshold of 35 gates the final tier.
     */
    private void enlightenedDreamerQuestline() {
        questline.setText("Enlightened Dreamer Questline");
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_dreaming));
        questlineNotes.setText("So far you have become an accomplished lucid dreamer, even so - you still have more tasks to complete before you can consider yourself proficient. Complete the below quests to prove you're worthy.");
        mEditor.putString("currentquestline", "enlightened");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("Dream Inhabitants");
        qTask1.setText("If the dream is an extension of your thoughts, what does this make the dream inhabitants? Investigate further, take some more time to talk the dream inhabitants. What information are they holding back from you, really try and test their intelligence.");
        qTitle2.setText("False Awakenings");
        qTask2.setText("Any experienced lucid dreamer knows you can be dreaming at any moment. That includes when you think you have just woken up. For the next week make sure to reality check each time you wake up to try and catch a false awakening.");
        qTitle3.setText("Dream Exit Induced Lucidity");
        qTask3.setText("Time to increase your lucid visits to the dreamworld. If you are waking up from a lucid dream lay completely still as if you are still asleep. Wait patiently until you are pulled directly back to the dreamworld with full lucidity.");
    }

    /**
     * Final tier; its submission takes the "highest awareness" branch of questSubmission, which
     * ends the questline instead of clearing ticks for a next tier.
     */
    private void highestAwarenessDreamerQuestline() {
        questline.setText("Highest Awareness Questline");
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_star));
        questlineNotes.setText("This is the final frontier, completing these last quests will not be easy but doing so you will attain proficiency.");
        mEditor.putString("currentquestline", "highest awareness");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTitle1.setText("Find King Yoshi");
        qTask1.setText("This will take some research, you will need to track down King Yoshi's WILD instructions. Attempt one of his versions of WILD at least 5 times, you may also learn a thing or two from this task. Here's a tip: He can often be found hanging around the website dreamviews.");
        qTitle2.setText("Body Swapper");
        qTask2.setText("Find a dream character or even an animal - you decide but you will need to jump into this being and become it. Use some creativity if you are struggling to succeed.");
        qTitle3.setText("Circle of Life");
        qTask3.setText("The old tale of dieing inside a dream and never waking from it. We know this cannot be true but what really happens? Your task is to experience death during a lucid dream, how you go about this is up to you but know this will not be an easy task.");
    }

    /**
     * Completion view: hides the cards and submit, fades the picture in over 1 s and the notes
     * over 2 s, and sets "proficient" to "true". It does not change "currentquestline", which
     * questSubmission sets to "quests complete" before calling it.
     */
    private void allQuestsAreCompleted() {
        questline.setText("All Quests Completed\nYou have attained proficiency");
        questPicture.setImageDrawable(getDrawable(R.drawable.ic_winner));
        questlineNotes.setText("Only a select few can prove their lucid dreaming proficiency to the level you have." +
                " Some of the tasks you have completed are very challenging even to experienced lucid dreamers. " +
                "Your proficiency will be displayed at the bottom of the main screen.");
        submit.clearAnimation();
        card1.setVisibility(View.GONE);
        card2.setVisibility(View.GONE);
        card3.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        slowAnim1 = new AlphaAnimation(0.0f, 1.0f);
        slowAnim1.setDuration(1000);
        slowAnim2 = new AlphaAnimation(0.0f, 1.0f);
        slowAnim2.setDuration(2000);
        questPicture.startAnimation(slowAnim1);
        questlineNotes.startAnimation(slowAnim2);
        mEditor.putString("proficient", "true");
        mEditor.apply();
    }

    /**
     * Returns every questline preference to a fresh start at dream initiate, with ticks cleared
     * and proficient "false". It then unchecks the toggles and re-renders, which draws the first
     * tier with its level 5 threshold.
     */
    private void resetQuestLine() {
        //reset ticks
        mEditor.putString("proficient", "false");
        mEditor.putString("oneticked", "false");
        mEditor.putString("twoticked", "false");
        mEditor.putString("threeticked", "false");
        mEditor.putString("questInAction", "true");
        mEditor.putString("quest status", "complete");
        mEditor.putString("quest status", "in progress");
        mEditor.putString("levelRequiredForNewQuest", "5");
        mEditor.putString("currentquestline", "dream initiate");
        mEditor.putString("completedCurrentQuests", "false");
        mEditor.apply();
        qTick1.setChecked(false);
        qTick2.setChecked(false);
        qTick3.setChecked(false);
        submit.setVisibility(View.GONE);
        setQuestState();
    }
}
