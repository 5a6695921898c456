/*
 * Robolectric tests of the home screen and the screens reached from it. They cover levels and
 * titles derived from journal rows plus the totalbonus preference, the drawer header each drawer
 * screen shows, and the settings switches. They also cover the first-start tour, the quiz hidden
 * behind the about page and the drawer's destinations. Most tests prime preferences or the
 * database, start MainActivity through startMain, and read the intents it starts from the shadow
 * activity. Confirmation dialogs are answered with clickYes, which idles the main looper so the
 * resulting intent is queued before it is read, and signOut after each test clears any
 * FirebaseAuth user so the cloud item's target does not carry over.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import studio.DatabaseHelper;
import studio.alvifen.Login_cloud;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private MainActivity startMain() {
        // Without this, MainActivity opens BeginTour on start, as the first-start test checks.
        prefs.edit().putString("tourshown", "true").commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String header(Activity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Reads from the navigation view's first header; trim removes surrounding whitespace so
        // only the value is compared.
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString().trim();
    }

    private static Intent next(Activity activity) {
        // Returns null when nothing was started, which tests use to show that a dialog must be
        // answered before a screen opens.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler finish and queue any screen it starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelReachesTheLastTitleAndEveryDrawerHeaderShowsIt() {
        DatabaseHelper db = new DatabaseHelper(context);
        String lucid = context.getString(R.string.lucidityachieved);
        // Two rows carry the lucidityachieved string as their lucid field and count as lucid; the
        // third, with an empty field, does not.
        db.addData("a lucid flight", "Mon", lucid, 3, 2, 0, 4, "", "", 100);
        db.addData("a lucid swim", "Tue", lucid, 3, 2, 0, 2, "", "", 200);
        db.addData("a plain dream", "Wed", "", 3, 2, 0, 4, "", "", 300);
        prefs.edit().putString("totalbonus", "330").commit();

        // 2 lucid dreams * 10 + 330 bonus = 350 XP: level 36.
        MainActivity main = startMain();
        // The top band of levelTitle starts at 35, so level 36 carries the last title.
        assertEquals("Level 36", text(main, R.id.main_level));
        assertEquals("Highest Awareness", text(main, R.id.main_leveltitle));
        assertEquals("2", prefs.getString("lucidcount", null));

        // Each screen is started directly with the lucidcount extra and must show the same title
        // and level in its own drawer header.
        Class<?>[] drawerScreens = {GettingStarted.class, WhatIsLucidDreaming.class, todolist.class,
                techniques_pick.class, Mystats.class, QuestlineAcitivity.class,
                WildAnchorActivity.class, WildAlarmActivity.class, MildTrainerActivity.class,
                DreamSignsActivity.class};
        for (Class<?> screen : drawerScreens) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen, new Intent(context, screen).putExtra("lucidcount", "2"));
            assertEquals(screen.getName(), "Highest Awareness", header(activity, R.id.nav_text2));
            assertEquals(screen.getName(), "36", header(activity, R.id.nav_text3));
        }

        // With showlevel off the header keeps the title but shows an empty level.
        prefs.edit().putString("showlevel", "off").commit();
        Activity hidden = start(GettingStarted.class, new Intent(context, GettingStarted.class));
        assertEquals("Highest Awareness", header(hidden, R.id.nav_text2));
        assertEquals("", header(hidden, R.id.nav_text3));
    }

    @Test
    public void levelTitlesChangeEveryFiveLevels() {
        // Both ends of every band are checked: level 1 and 4 for the first, 30 and 34 for the
        // seventh, and 35 and 99 for the last, where the end is one below the next band's start.
        int[] firstLevels = {1, 5, 10, 15, 20, 25, 30, 35};
        String[] titles = {"Dream Initiate", "Novice Dreamer", "Dreamscape Explorer", "Oneironaut",
                "Dreamguide", "Lucid Guide", "Enlightened", "Highest Awareness"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], context.getString(MainActivity.levelTitle(firstLevels[i])));
            int lastLevel = i + 1 < titles.length ? firstLevels[i + 1] - 1 : 99;
            assertEquals(titles[i], context.getString(MainActivity.levelTitle(lastLevel)));
        }
    }

    @Test
    public void questNoticeShowsOnceTheLevelIsReachedAndOpensTheQuests() {
        // The quest notice needs the flag, the required level and enough bonus XP.
        prefs.edit().putString("show quest notif", "true").putString("levelRequiredForNewQuest", "2")
                .putString("totalbonus", "5").commit();
        // A bonus of 5 stays below level 2, so the notice is hidden; the proficient view is hidden
        // while its preference is unset.
        MainActivity below = startMain();
        assertEquals(View.GONE, below.findViewById(R.id.main_questnotice).getVisibility());
        assertEquals(View.GONE, below.findViewById(R.id.main_proficient).getVisibility());

        // A bonus of 10 reaches level 2, so the notice now shows.
        prefs.edit().putString("totalbonus", "10").putString("proficient", "true").commit();
        MainActivity reached = startMain();
        View notice = reached.findViewById(R.id.main_questnotice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.VISIBLE, reached.findViewById(R.id.main_proficient).getVisibility());
        shadowOf(reached).clearNextStartedActivities();
        notice.performClick();
        Intent quests = next(reached);
        assertEquals(QuestlineAcitivity.class.getName(), target(quests));
        // Clicking the notice opens the quests with lucidcount "0", matching a journal with no
        // lucid rows.
        assertEquals("0", quests.getStringExtra("lucidcount"));
    }

    @Test
    public void settingsSwitchesStoreTheirPreferencesAndTheScreensFollow() {
        MainActivity main = startMain();
        // Each switch click flips the state and stores "on" or "off".
        main.findViewById(R.id.showlevel_switch).performClick();
        assertEquals("off", prefs.getString("showlevel", null));
        // The main screen's own header blanks the level at once.
        assertEquals("", header(main, R.id.nav_text3));

        main.findViewById(R.id.advancedjournal_switch).performClick();
        assertEquals("on", prefs.getString("advancedjournal", null));
        // With the advanced journal on, opening the journal shows no dialog; with it off, one
        // appears.
        Robolectric.setupActivity(DreamJournal.class);
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.advancedjournal_switch).performClick();
        assertEquals("off", prefs.getString("advancedjournal", null));
        Robolectric.setupActivity(DreamJournal.class);
        assertNotNull(ShadowDialog.getLatestDialog());
        // A third click leaves the advanced journal on again for the rest of the test.
        main.findViewById(R.id.advancedjournal_switch).performClick();

        // The extras EditJournalEntry reads to show one existing entry.
        Intent entry = new Intent(context, EditJournalEntry.class).putExtra("id", 1).putExtra("name", "a dream")
                .putExtra("dt", "Mon").putExtra("lucid", "").putExtra("tags", "").putExtra("title", "")
                .putExtra("clarity", 3).putExtra("awareness", 2).putExtra("control", 1).putExtra("technique", 2);
        assertEquals(View.VISIBLE, start(EditJournalEntry.class, entry).findViewById(R.id.dreamsummary).getVisibility());
        main.findViewById(R.id.summaries_switch).performClick();
        assertEquals("off", prefs.getString("summaries", null));
        EditJournalEntry noSummary = start(EditJournalEntry.class, entry);
        // Turning summaries off hides the summary but keeps the quality section.
        assertEquals(View.GONE, noSummary.findViewById(R.id.dreamsummary).getVisibility());
        assertEquals(View.VISIBLE, noSummary.findViewById(R.id.dreamquality).getVisibility());

        shadowOf(main).clearNextStartedActivities();
        // Turning the password on stores nothing yet; it opens DreamPincode with setPincode
        // "true".
        main.findViewById(R.id.journalpassword_switch).performClick();
        Intent setPin = next(main);
        assertEquals("true", setPin.getStringExtra("setPincode"));
        DreamPincode pincode = start(DreamPincode.class, setPin);
        // The same PIN entered twice, as entry and confirmation, turns the flag on.
        for (int i = 0; i < 2; i++) {
            ((EditText) pincode.findViewById(R.id.pincode_input)).setText("2580");
            pincode.findViewById(R.id.pincode_confirm).performClick();
        }
        assertEquals("on", prefs.getString("journalPasswordBool", null));
        // Turning the password off needs no PIN.
        main.findViewById(R.id.journalpassword_switch).performClick();
        assertEquals("off", prefs.getString("journalPasswordBool", null));
    }

    @Test
    public void firstStartOpensTheTourWhoseChoiceShapesTheAdvice() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        assertEquals(BeginTour.class.getName(), target(next(first)));
        // The first start records that the tour was shown, so a second start opens nothing.
        assertNull(next(Robolectric.setupActivity(MainActivity.class)));

        BeginTour tour = Robolectric.setupActivity(BeginTour.class);
        // Moves the clock four seconds ahead so the delayed reveal of the answer buttons runs.
        shadowOf(Looper.getMainLooper()).idleFor(4000, TimeUnit.MILLISECONDS);
        View some = tour.findViewById(R.id.knowledge2btn);
        assertEquals(View.VISIBLE, some.getVisibility());
        some.performClick();
        // The chosen experience is stored as the button's number.
        assertEquals("2", prefs.getString("experience", null));
        tour.findViewById(R.id.beginjourney).performClick();
        Intent advice = next(tour);
        assertEquals(GettingStartedTour.class.getName(), target(advice));
        GettingStartedTour started = start(GettingStartedTour.class, advice);
        assertTrue(text(started, R.id.wheretostart).startsWith("You may have heard of lucid dreaming before"));

        // The tour screen stays usable after beginjourney; choosing 4 hides the how-to section on
        // a freshly opened advice screen.
        tour.findViewById(R.id.knowledge4btn).performClick();
        assertEquals("4", prefs.getString("experience", null));
        GettingStartedTour expert = Robolectric.setupActivity(GettingStartedTour.class);
        assertEquals(View.GONE, expert.findViewById(R.id.howtogetlucid).getVisibility());

        // Skipping asks first and only opens MainActivity once confirmed.
        tour.findViewById(R.id.skipbtn).performClick();
        assertNull(next(tour));
        clickYes();
        assertEquals(MainActivity.class.getName(), target(next(tour)));
    }

    @Test
    public void fiveTapsOnAboutOpenTheVoidWhoseAnswersBuildTheResult() {
        MainActivity main = startMain();
        main.findViewById(R.id.resources_btn).performClick();
        assertEquals(OtherResources.class.getName(), target(next(main)));
        main.findViewById(R.id.about_btn).performClick();
        AboutPage about = start(AboutPage.class, next(main));
        // Four taps open nothing; the fifth shows the confirmation that leads to the quiz.
        for (int tap = 0; tap < 4; tap++) {
            about.findViewById(R.id.imageView21).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        about.findViewById(R.id.imageView21).performClick();
        clickYes();
        TheVoidActivity theVoid = start(TheVoidActivity.class, next(about));

        // Question 1 answered "I run away" (fear), every other question with the third answer.
        for (int question = 0; question <= 10; question++) {
            // Eleven questions, 0 to 10, each moved on by a single answer click.
            theVoid.findViewById(question == 1 ? R.id.answer4 : R.id.answer3).performClick();
        }
        // The question is hidden once the last answer is given and the result takes its place.
        assertEquals(View.GONE, theVoid.findViewById(R.id.question_text).getVisibility());
        assertEquals("The Void has analyzed your answers and now judges your lucid mindset:\n\n"
                + "You have a little experience with lucid dreaming it seems."
                + " Somethings still do appear to scare you about lucid dreaming. Remember - there is nothing to fear but fear itself, do not let fear hold you back."
                + " You take a calculated approach, are mindful of your decisions and think clearly while lucid. I hope you can appreciate this will allow you some amazing experiences while lucid."
                + " You like adventure although are not out looking for it. Lucid dreams can hold the greatest of adventures."
                + " I like that you do not take everything too seriously. Great attitude to waking life and dream life."
                + "\n\nPress back to exit the void", text(theVoid, R.id.result_text));

        // Back asks first, then returns to MainActivity.
        theVoid.onBackPressed();
        assertNull(next(theVoid));
        clickYes();
        assertEquals(MainActivity.class.getName(), target(next(theVoid)));
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTheSiblingsExtras() {
        MainActivity main = startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The two arrays pair by index, and each item must start its screen with the lucidcount
        // extra, 0 for this empty journal.
        int[] items = {R.id.nav_cloud, R.id.nav_gettingStarted, R.id.nav_notes, R.id.nav_whatIsLucidDreaming,
                R.id.todolist, R.id.nav_dreamsigns, R.id.openlucidtools, R.id.openalarms, R.id.opentechniques,
                R.id.openmildtrainer, R.id.openwildanchor, R.id.quests};
        Class<?>[] screens = {Login_cloud.class, GettingStarted.class, notes.class, WhatIsLucidDreaming.class,
                todolist.class, DreamSignsActivity.class, ToolsActivity.class, WildAlarmActivity.class,
                techniques_pick.class, MildTrainerActivity.class, WildAnchorActivity.class, QuestlineAcitivity.class};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            Intent intent = next(main);
            assertEquals(screens[i].getName(), target(intent));
            assertEquals(screens[i].getName(), "0", intent.getStringExtra("lucidcount"));
        }

        // The journal item opens the journal at the top, or DreamPincode with passwordResult
        // "journal" once the journal password is on.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.openjournal));
        Intent journal = next(main);
        assertEquals(DreamJournal.class.getName(), target(journal));
        assertEquals("top", journal.getStringExtra("scrollposition"));
        prefs.edit().putString("journalPasswordBool", "on").commit();
        // A new MainActivity is started so it reads the password preference just stored.
        main = startMain();
        nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.openjournal));
        Intent locked = next(main);
        assertEquals(DreamPincode.class.getName(), target(locked));
        assertEquals("journal", locked.getStringExtra("passwordResult"));

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("home@example.com", "secret1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("home@example.com", "secret1");
        // After signing in, the cloud item opens CloudRetrieveData instead of the login screen.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_cloud));
        assertEquals(CloudRetrieveData.class.getName(), target(next(main)));

        // Sharing wraps an ACTION_SEND intent in a chooser; its text is the app's store page,
        // built from the package name.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_shareApp));
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The community item asks first; confirming starts an ACTION_VIEW intent.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.community));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickYes();
        assertEquals(Intent.ACTION_VIEW, next(main).getAction());
    }
}
