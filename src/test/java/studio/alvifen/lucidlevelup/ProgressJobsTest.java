/*
 * Drives the journal statistics, questline, challenge list, notes and information screens under
 * Robolectric. Each screen is opened with the intent that a drawer pick actually starts, so extras
 * such as the level travel as they do in use. Journal rows are seeded through DatabaseHelper and
 * progress through the default SharedPreferences, which the screens read on creation and write
 * back as the user ticks, clicks and answers dialogs. Several tests reopen a screen afterwards to
 * prove what was stored. The helpers idle the main looper after each input so that posted work and
 * toasts land before the assertions run.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import studio.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences and the journal
     * database start empty in every test; the empty-journal case depends on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** Picks a drawer item on a screen and returns the screen it starts, or null. */
    private static Intent fromDrawer(Activity activity, int item) {
        // Calls the screen's own item listener, as a tap would, instead of tapping the menu view.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Clearing first means the result is only what this pick started, not a start left over
        // from setup.
        shadowOf(activity).clearNextStartedActivities();
        ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(nav.getMenu().findItem(item));
        // Null when the pick starts nothing, as a notes pick on the notes screen does.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent fromMain(int item) {
        // A fresh MainActivity on each call, so a drawer pick never depends on an earlier screen's
        // state.
        return fromDrawer(Robolectric.setupActivity(MainActivity.class), item);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String header(Activity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer header is its own inflated view, so lookups go through header 0 rather than
        // the activity.
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    private static List<Float> values(Activity activity, int chart) {
        List<Float> values = new ArrayList<>();
        // Points come back in chart order, which the stats test checks is oldest dream first.
        for (ValueLinePoint point : ((ValueLineChart) activity.findViewById(chart)).getData()) {
            values.add(point.getValue());
        }
        return values;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as showing a dialog or a toast, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tick(Activity activity, boolean checked, int... ids) {
        for (int id : ids) {
            ((CompoundButton) activity.findViewById(id)).setChecked(checked);
        }
        // A single idle after all ticks lets every box's listener run, so cups and totals are
        // settled when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button on the most recent dialog, which is the confirmation a preceding click just
     * opened; BUTTON_POSITIVE confirms it.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void statsShowTheJournalFromTheDrawer() {
        DatabaseHelper db = new DatabaseHelper(context);
        String lucid = context.getString(R.string.lucidityachieved);
        StringBuilder longDream = new StringBuilder();
        // 120 repetitions of the 10-character phrase give a first dream 1200 characters long.
        for (int i = 0; i < 120; i++) {
            longDream.append("long dream");
        }
        // Only rows one and three carry the lucid string, so two of the three dreams are lucid;
        // the three numbers after the flag feed the three charts in turn.
        db.addData(longDream.toString(), "day 1", lucid, 1, 1, 1, 1, "", "", 100);
        db.addData("a long walk", "day 2", "", 4, 2, 2, 2, "", "", 200);
        db.addData("flying high", "day 3", lucid, 8, 6, 4, 2, "", "", 300);

        Mystats stats = Robolectric.buildActivity(Mystats.class, fromMain(R.id.nav_mystats)).setup().get();
        // Moves the clock 600 ms so that work the screen posts with a delay has run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("3", text(stats, R.id.totaldreamslogged));
        assertEquals("2", text(stats, R.id.totalluciddreams));
        assertEquals("3", text(stats, R.id.luciditylevel));
        assertEquals(" " + context.getString(R.string.leveltitle_dreaminitiate), text(stats, R.id.dream_title));
        // The averages take the two newest dreams.
        assertEquals("6/10", text(stats, R.id.claritynumtext));
        // Clarity 6 is the mean of 4 and 8 from the two newest rows; the bar holds that value
        // times 100, hence 600.
        assertEquals(600, ((ProgressBar) stats.findViewById(R.id.clarityProgressBar)).getProgress());
        // Awareness is (2 + 6) / 2 = 4 from the same two rows, scaled the same way on its bar.
        assertEquals("4/10", text(stats, R.id.awarenessnumtext));
        assertEquals(400, ((ProgressBar) stats.findViewById(R.id.awarenessProgressBar)).getProgress());
        // Control is (2 + 4) / 2 = 3.
        assertEquals("3/10", text(stats, R.id.controlnumtext));
        assertEquals(300, ((ProgressBar) stats.findViewById(R.id.controlProgressBar)).getProgress());
        assertEquals("MILD", text(stats, R.id.mostSuccessfulTechnique));
        assertEquals(context.getString(R.string.medium), text(stats, R.id.chanceOfNextLucid));
        // Every row is charted, oldest first.
        assertEquals(Arrays.asList(1f, 4f, 8f), values(stats, R.id.cubiclinechart));
        assertEquals(Arrays.asList(1f, 2f, 6f), values(stats, R.id.cubiclinechart2));
        assertEquals(Arrays.asList(1f, 2f, 4f), values(stats, R.id.cubiclinechart3));
        assertEquals(11, stats.dream1);
        // The newest row supplies date1.
        assertEquals("day 3", stats.date1);
        assertEquals(1000, stats.dream3);
        assertEquals(0, stats.dream4);
        // No toast appears, since the journal is not empty.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyJournalSaysSoAndASingleDreamIsCharted() {
        // With no rows the screen toasts that the journal is empty and falls back to defaults:
        // 1/10 clarity, an unknown technique and a low chance.
        Mystats empty = Robolectric.buildActivity(Mystats.class, fromMain(R.id.nav_mystats)).setup().get();
        assertEquals(context.getString(R.string.nodreams), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(empty, R.id.totaldreamslogged));
        assertEquals("1/10", text(empty, R.id.claritynumtext));
        assertEquals(context.getString(R.string.unknown), text(empty, R.id.mostSuccessfulTechnique));
        assertEquals(context.getString(R.string.low), text(empty, R.id.chanceOfNextLucid));

        new DatabaseHelper(context).addData("one dream", "day 1", "", 5, 7, 9, 3, "", "", 100);
        Mystats one = Robolectric.buildActivity(Mystats.class, fromMain(R.id.nav_mystats)).setup().get();
        // A single non-lucid row still yields one chart point, its second value 7.
        assertEquals(Arrays.asList(7f), values(one, R.id.cubiclinechart2));
        assertEquals("DILD", text(one, R.id.mostSuccessfulTechnique));
    }

    @Test
    public void techniqueTiesShowMultipleAndLucidStreaksRaiseTheChance() {
        DatabaseHelper db = new DatabaseHelper(context);
        String lucid = context.getString(R.string.lucidityachieved);
        // Three lucid rows, one for each technique value from 1 to 3, so no technique leads and
        // the screen reports a tie; with every dream lucid the chance reads very high.
        for (int technique = 1; technique <= 3; technique++) {
            db.addData("dream " + technique, "day", lucid, 5, 5, 5, technique, "", "", technique);
        }
        Mystats stats = Robolectric.buildActivity(Mystats.class, fromMain(R.id.nav_mystats)).setup().get();
        assertEquals(context.getString(R.string.multiple), text(stats, R.id.mostSuccessfulTechnique));
        assertEquals(context.getString(R.string.veryhigh), text(stats, R.id.chanceOfNextLucid));
    }

    @Test
    public void questlineSubmitsWaitsForTheLevelAndAcceptsTheNext() {
        QuestlineAcitivity quests = Robolectric.buildActivity(QuestlineAcitivity.class, fromMain(R.id.quests)).setup().get();
        assertEquals("Dream Initiate Questline", text(quests, R.id.textView41));
        assertEquals(View.GONE, visibility(quests, R.id.acceptquestbtn));
        // Two of three ticks keep the submit button hidden; it appears only once all three are
        // ticked.
        tick(quests, true, R.id.q1tick, R.id.q2tick);
        assertEquals(View.GONE, visibility(quests, R.id.completequestsbtn));
        tick(quests, true, R.id.q3tick);
        assertEquals(View.VISIBLE, visibility(quests, R.id.completequestsbtn));

        // Submitting with a task unticked says what is missing and keeps the questline.
        tick(quests, false, R.id.q2tick);
        click(quests, R.id.completequestsbtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The toast names the missing task and the title stays on the first questline.
        assertEquals("You need to complete all quests before submitting", ShadowToast.getTextOfLatestToast());
        assertEquals("Dream Initiate Questline", text(quests, R.id.textView41));

        tick(quests, true, R.id.q2tick);
        click(quests, R.id.completequestsbtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Well Done!", ShadowToast.getTextOfLatestToast());
        // After a good submit the quests hide and the title names the level required; the first
        // questline is gated at level 5.
        assertEquals("Level 5 required before continuing the questline", text(quests, R.id.textView41));
        assertEquals(View.GONE, visibility(quests, R.id.questone));
        assertEquals(View.GONE, visibility(quests, R.id.acceptquestbtn));
        // The tick state is reset in storage to the string "false", ready for the next questline.
        assertEquals("false", prefs.getString("oneticked", null));

        // Level 4 (30 bonus XP) still waits; level 5 (40) may accept the next questline.
        prefs.edit().putString("totalbonus", "30").commit();
        QuestlineAcitivity waiting = Robolectric.buildActivity(QuestlineAcitivity.class, fromMain(R.id.quests)).setup().get();
        assertEquals(View.GONE, visibility(waiting, R.id.acceptquestbtn));
        prefs.edit().putString("totalbonus", "40").commit();
        // The screen is reopened so that it reads the new bonus on creation.
        QuestlineAcitivity ready = Robolectric.buildActivity(QuestlineAcitivity.class, fromMain(R.id.quests)).setup().get();
        assertEquals(View.VISIBLE, visibility(ready, R.id.acceptquestbtn));
        click(ready, R.id.acceptquestbtn);
        assertEquals("Novice Dreamer Questline", text(ready, R.id.textView41));
        assertEquals(View.VISIBLE, visibility(ready, R.id.questone));
        assertEquals("novice dreamer", prefs.getString("currentquestline", null));
        // Accepting stores the next questline and its own level gate, 10.
        assertEquals("10", prefs.getString("levelRequiredForNewQuest", null));
    }

    @Test
    public void everyQuestlineLeadsToTheNextAndTheLastStoresProficient() {
        // 390 bonus XP is enough that no level gate below holds a questline back.
        prefs.edit().putString("totalbonus", "390").commit();
        QuestlineAcitivity quests = Robolectric.buildActivity(QuestlineAcitivity.class, fromMain(R.id.quests)).setup().get();
        String[] next = {"Novice Dreamer", "Dreamscape Explorer", "Oneironaut", "Dream Guide", "Lucid Guide",
                "Enlightened Dreamer", "Highest Awareness"};
        // Eight completions for seven follow-on questlines: each of the first seven is followed by
        // accepting the next, and the eighth completes the whole line.
        for (int i = 0; i <= next.length; i++) {
            tick(quests, true, R.id.q1tick, R.id.q2tick, R.id.q3tick);
            click(quests, R.id.completequestsbtn);
            answer(DialogInterface.BUTTON_POSITIVE);
            if (i < next.length) {
                click(quests, R.id.acceptquestbtn);
                assertEquals(next[i] + " Questline", text(quests, R.id.textView41));
                // The gate grows by 5 per questline and caps at 35: i = 0 gives 10, i = 5 gives
                // 35, and i = 6 would give 40 but stays at 35.
                assertEquals(String.valueOf(Math.min(10 + 5 * i, 35)), prefs.getString("levelRequiredForNewQuest", null));
            }
        }
        assertEquals("Amazing Work!", ShadowToast.getTextOfLatestToast());
        assertEquals("All Quests Completed\nYou have attained proficiency", text(quests, R.id.textView41));
        // Proficiency is stored as the string "true", and a reopened screen still shows the
        // finished state with the quests hidden.
        assertEquals("true", prefs.getString("proficient", null));
        QuestlineAcitivity again = Robolectric.buildActivity(QuestlineAcitivity.class, fromMain(R.id.quests)).setup().get();
        assertEquals("All Quests Completed\nYou have attained proficiency", text(again, R.id.textView41));
        assertEquals(View.GONE, visibility(again, R.id.questone));
    }

    @Test
    public void challengeTicksAwardAndRemoveTierXpAndNotesPersist() {
        // The controller is kept so the screen can be torn down later and its notes read back from
        // storage.
        ActivityController<todolist> controller = Robolectric.buildActivity(todolist.class, fromMain(R.id.todolist)).setup();
        todolist challenge = controller.get();
        // Three of the four novice boxes add progress but no XP; the cup needs the whole tier.
        tick(challenge, true, R.id.n1tick, R.id.n2tick, R.id.n3tick);
        assertEquals("Progress: 3/13", text(challenge, R.id.progress_text));
        assertEquals("0", prefs.getString("totalbonus", null));
        // The four novice tasks give 5 XP, the four intermediate ones 10 more (15), and the five
        // expert ones 20 more (35), covering all 13 tasks.
        tick(challenge, true, R.id.n4tick);
        assertEquals("Novice Cup Acquired! +5XP", ShadowToast.getTextOfLatestToast());
        assertEquals("5", prefs.getString("totalbonus", null));
        tick(challenge, true, R.id.i1tick, R.id.i2tick, R.id.i3tick, R.id.i4tick);
        assertEquals("15", prefs.getString("totalbonus", null));
        tick(challenge, true, R.id.e1tick, R.id.e2tick, R.id.e3tick, R.id.e4tick, R.id.e5tick);
        assertEquals("Progress: 13/13", text(challenge, R.id.progress_text));
        assertEquals("35", prefs.getString("totalbonus", null));
        // Unticking one novice task takes back that tier's 5 XP, so 35 drops to 30.
        tick(challenge, false, R.id.n2tick);
        assertEquals("Cup and XP removed! No cheating :P", ShadowToast.getTextOfLatestToast());
        assertEquals("30", prefs.getString("totalbonus", null));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // 30 bonus XP shows Level 4 on the main screen, matching the questline gate test.
        assertEquals("Level 4", text(main, R.id.main_level));

        ((EditText) challenge.findViewById(R.id.n1notes)).setText("did it on monday");
        // The notes are checked after a full teardown, so the reopened screen must get them and
        // the 12 stored ticks from storage.
        controller.pause().stop().destroy();
        todolist again = Robolectric.buildActivity(todolist.class, fromMain(R.id.todolist)).setup().get();
        assertEquals("did it on monday", text(again, R.id.n1notes));
        assertTrue(((CompoundButton) again.findViewById(R.id.n1tick)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.n2tick)).isChecked());
        assertEquals("Progress: 12/13", text(again, R.id.progress_text));
    }

    @Test
    public void monthlyChallengeCountsOncePerMonthAndResetsWithANewMonth() {
        // The stored month uses the same two-digit form, so setting it to the current month marks
        // the monthly box as belonging to this month.
        String month = new SimpleDateFormat("MM").format(Calendar.getInstance().getTime());
        prefs.edit().putString("date", month).putString("monthlyprogress", "2").commit();
        todolist challenge = Robolectric.buildActivity(todolist.class, fromMain(R.id.todolist)).setup().get();
        // Ticking adds one to the count (2 to 3), grants 10 XP and shows the monthly badge at full
        // opacity.
        tick(challenge, true, R.id.mtick);
        assertEquals("Monthly challenges completed: 3", text(challenge, R.id.progress_text2));
        assertEquals("3", prefs.getString("monthlyprogress", null));
        assertEquals("10", prefs.getString("totalbonus", null));
        assertEquals(1f, challenge.findViewById(R.id.monthlymasterimage).getAlpha(), 0f);

        // Reopened in the same month the tick is back and is not counted again.
        todolist same = Robolectric.buildActivity(todolist.class, fromMain(R.id.todolist)).setup().get();
        assertTrue(((CompoundButton) same.findViewById(R.id.mtick)).isChecked());
        assertEquals("Monthly challenges completed: 3", text(same, R.id.progress_text2));

        // In a new month the tick is cleared and the next one counts.
        prefs.edit().putString("date", month.equals("01") ? "02" : "01").commit();
        todolist next = Robolectric.buildActivity(todolist.class, fromMain(R.id.todolist)).setup().get();
        assertFalse(((CompoundButton) next.findViewById(R.id.mtick)).isChecked());
        // On creation with a stale month, the tick is cleared in storage and the month is
        // rewritten to the current one.
        assertEquals("false", prefs.getString("mtick", null));
        assertEquals(month, prefs.getString("date", null));
        tick(next, true, R.id.mtick);
        // The count carries on from 3 rather than starting over.
        assertEquals("4", prefs.getString("monthlyprogress", null));
    }

    @Test
    public void siblingDrawersStartTheStatsAndTheScrolledJournalOnce() {
        for (Class<? extends Activity> screen : Arrays.asList(WhatIsLucidDreaming.class, todolist.class, WildAnchorActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            assertEquals(Mystats.class.getName(), fromDrawer(activity, R.id.nav_mystats).getComponent().getClassName());
            // A second read coming back null proves that one pick started only one screen.
            assertNull(screen.getName(), shadowOf(activity).getNextStartedActivity());
            // Opening the journal from these drawers asks it to scroll to the top.
            assertEquals(screen.getName(), "top", fromDrawer(activity, R.id.openjournal).getStringExtra("scrollposition"));
            assertNull(screen.getName(), shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void infoPagesOpenFromTheDrawerFillTheHeaderAndTheirDrawersWork() {
        // 60 bonus XP shows level 7 in each drawer header, and the same level is passed to the
        // stats screen as the "level" extra.
        prefs.edit().putString("totalbonus", "60").commit();
        GettingStarted started = Robolectric.buildActivity(GettingStarted.class, fromMain(R.id.nav_gettingStarted)).setup().get();
        assertEquals("7", header(started, R.id.nav_text3));
        // The title is shown with two leading spaces.
        assertEquals("  " + context.getString(R.string.leveltitle_novicedreamer), header(started, R.id.nav_text2));
        assertEquals(DreamSignsActivity.class.getName(), fromDrawer(started, R.id.nav_dreamsigns).getComponent().getClassName());
        Intent stats = fromDrawer(started, R.id.nav_mystats);
        assertEquals(Mystats.class.getName(), stats.getComponent().getClassName());
        assertEquals("7", stats.getStringExtra("level"));

        WhatIsLucidDreaming what = Robolectric.buildActivity(WhatIsLucidDreaming.class, fromMain(R.id.nav_whatIsLucidDreaming)).setup().get();
        assertEquals("7", header(what, R.id.nav_text3));
        assertEquals(DreamSignsActivity.class.getName(), fromDrawer(what, R.id.nav_dreamsigns).getComponent().getClassName());
        assertEquals(Mystats.class.getName(), fromDrawer(what, R.id.nav_mystats).getComponent().getClassName());

        ActivityController<notes> pad = Robolectric.buildActivity(notes.class, fromMain(R.id.nav_notes)).setup();
        ((EditText) pad.get().findViewById(R.id.notepad)).setText("dreams at school, twice");
        // Notes typed before teardown come back on the next open.
        pad.pause().stop().destroy();
        notes notes = Robolectric.buildActivity(notes.class, fromMain(R.id.nav_notes)).setup().get();
        assertEquals("dreams at school, twice", text(notes, R.id.notepad));
        assertEquals(context.getString(R.string.notestoolbar), notes.getSupportActionBar().getTitle().toString());
        assertEquals("7", header(notes, R.id.nav_text3));
        // Picking the notes item while already on the notes page starts nothing.
        assertNull(fromDrawer(notes, R.id.nav_notes));
        assertEquals(GettingStarted.class.getName(), fromDrawer(notes, R.id.nav_gettingStarted).getComponent().getClassName());
    }
}
