/*
 * Robolectric tests that drive the dream signs screen end to end, from journal rows to the screen
 * a search opens and the lists shown on return. Each test seeds rows through DatabaseHelper, opens
 * the screen through MainActivity's drawer item and presses search, then checks which screen was
 * started, what was stored under recentdreamsigns and tagsdiscovered, and what the screen shows
 * once resumed. setUp makes the search's AsyncTask run inline, and search() idles the main looper
 * before reading the started intent and then pauses the screen. A test must therefore resume the
 * controller before reading results or searching again. One test queues the task instead and runs
 * it on its own thread while the screen is paused.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import studio.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DreamSignsJobsTest {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Writes rows into the database the activity reads. The tests expect it to start empty: with
     * no rows a search reports no dream signs.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        db = new DatabaseHelper(context);
        // The search's AsyncTask runs in place; its onPostExecute still goes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the dream signs screen the way the app does: MainActivity's drawer item. */
    private ActivityController<DreamSignsActivity> openFromDrawer() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Drops any screen MainActivity started by itself, such as the tour on a first start, so
        // next() returns the one the drawer item opened.
        shadowOf(main).clearNextStartedActivities();
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_dreamsigns));
        // Built from the drawer's own intent, so the screen gets whatever extras MainActivity
        // passes.
        return Robolectric.buildActivity(DreamSignsActivity.class, next(main)).setup();
    }

    /**
     * Each call takes one intent off the shadow's queue and fails the test instead of returning
     * null when nothing was started.
     */
    private static Intent next(android.app.Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue("no screen started", started != null);
        return started;
    }

    /** Presses search and returns the screen it opens, which pauses the dream signs screen. */
    private static Intent search(ActivityController<DreamSignsActivity> controller) {
        controller.get().findViewById(R.id.searchbutton).performClick();
        // onPostExecute is posted to the main looper even with the inline executor, so idling is
        // what lets the result screen be started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = next(controller.get());
        // Stands in for the real move to the started screen; callers resume the controller to come
        // back.
        controller.pause();
        return started;
    }

    private static Set<Thread> searchTextThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Nested and anonymous classes carry the outer name plus '$', which is how threads
            // started by the activity are picked out.
            if (thread.getClass().getName().startsWith(DreamSignsActivity.class.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void answerYes() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addDream(String dream, String tags, int date) {
        // Only the dream text, tags and last argument vary between calls; every other column gets
        // the same fixed value.
        db.addData(dream, "Mon", "", 3, 3, 3, 1, tags, "title", date);
    }

    @Test
    public void searchWithResultsOpensTheDisplayAndIsShownOnReturn() throws InterruptedException {
        // castle: three times once case and punctuation go; dark: twice only; the: a stop word.
        addDream("The dark Castle.", "#water", 300);
        addDream("castle, in the clouds", "#flying", 200);
        addDream("the dark castle again", "#water #flying #sun", 100);
        // Taken before the screen opens, so only threads this search starts are joined further
        // down.
        Set<Thread> earlierThreads = searchTextThreads();
        ActivityController<DreamSignsActivity> controller = openFromDrawer();
        DreamSignsActivity activity = controller.get();
        assertEquals(context.getString(R.string.no_dreamsigns), text(activity, R.id.dreamsignlist));
        assertEquals(context.getString(R.string.no_tags_discovered), text(activity, R.id.tagslist));

        Intent display = search(controller);
        assertEquals(DisplayDreamsigns.class.getName(), display.getComponent().getClassName());
        // Only castle is listed; dark, found twice, is not, so a word needs more than two
        // occurrences. Each entry is word(count) followed by two spaces.
        assertEquals("castle(3)  ", prefs.getString("recentdreamsigns", null));
        // One row's last tag and the next row's first stay apart: water and flying, twice each.
        String tags = prefs.getString("tagsdiscovered", "");
        assertTrue(tags, tags.contains("water(2)  ") && tags.contains("flying(2)  "));
        // The exact length also rules out sun, tagged once, and any merged entry built from
        // '#water#flying'.
        assertEquals("water(2)  flying(2)  ".length(), tags.length());

        DisplayDreamsigns shown = Robolectric.buildActivity(DisplayDreamsigns.class, display).setup().get();
        Set<String> words = new HashSet<>();
        // The display has slots dreamText1 to dreamText22, looked up by resource name; slots left
        // empty are skipped.
        for (int i = 1; i <= 22; i++) {
            String word = text(shown, context.getResources().getIdentifier("dreamText" + i, "id", context.getPackageName()));
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        // Words and tags draw random slots, and a later one may take an earlier one's slot.
        assertFalse(words.isEmpty());
        assertTrue(words.toString(), new HashSet<>(Arrays.asList("castle", "#water", "#flying")).containsAll(words));

        // Resuming reloads the stored results into both lists.
        controller.resume();
        assertEquals("castle(3)  ", text(activity, R.id.dreamsignlist));
        assertEquals(tags, text(activity, R.id.tagslist));
        // The thread that swaps the searching texts ends with the search, and leaves the label be.
        Set<Thread> threads = searchTextThreads();
        threads.removeAll(earlierThreads);
        for (Thread thread : threads) {
            // A bounded wait, so a thread that never ends fails the assertion below instead of
            // hanging the test.
            thread.join(9000);
            assertFalse(thread.isAlive());
        }
        // Runs anything the thread posted before the button label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.pressto_search), text(activity, R.id.searchbutton));
    }

    @Test
    public void noResultsOpenNodreamsignsWhoseBackReturns() {
        // With no rows the search finds nothing and stores the no_dreamsigns string itself as the
        // result.
        assertEquals(nodreamsigns.class.getName(), search(openFromDrawer()).getComponent().getClassName());
        assertEquals(context.getString(R.string.no_dreamsigns), prefs.getString("recentdreamsigns", null));

        addDream("a red door", "#door", 200);
        addDream("the blue lake", "#lake", 100);
        // Every word and tag occurs once, too few to count as a dream sign or a discovered tag.
        Intent none = search(openFromDrawer());
        assertEquals(nodreamsigns.class.getName(), none.getComponent().getClassName());
        assertEquals(context.getString(R.string.notags), prefs.getString("tagsdiscovered", null));

        nodreamsigns screen = Robolectric.buildActivity(nodreamsigns.class, none).setup().get();
        screen.onBackPressed();
        Intent back = next(screen);
        assertEquals(DreamSignsActivity.class.getName(), back.getComponent().getClassName());
        // It leaves, back to the dream signs screen below, rather than stacking another.
        assertTrue(screen.isFinishing() && (back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void everyWayASearchEndsLeavesTheScreenReadyForTheNext() throws InterruptedException {
        ActivityController<DreamSignsActivity> signs = openFromDrawer();
        assertEquals(nodreamsigns.class.getName(), search(signs).getComponent().getClassName());
        // After a search with no results the progress bar is hidden again when the screen returns.
        signs.resume();
        assertEquals(View.GONE, signs.get().findViewById(R.id.progressBar).getVisibility());

        // Left mid-search: the search is dropped, and a press after the return searches again.
        addDream("castle", "", 300);
        addDream("castle", "", 200);
        addDream("castle", "", 100);
        List<Runnable> tasks = new ArrayList<>();
        // Queues the task instead of running it, so the screen can be paused while the search is
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        signs.get().findViewById(R.id.searchbutton).performClick();
        signs.pause();
        // Runs the queued search off the main thread after the pause; idling then delivers its
        // result to a screen that is not resumed.
        Thread task = new Thread(tasks.get(0));
        task.start();
        task.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The late result starts nothing.
        assertNull(shadowOf(signs.get()).getNextStartedActivity());
        signs.resume();
        // Inline execution again, so search() below completes in one call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals(DisplayDreamsigns.class.getName(), search(signs).getComponent().getClassName());

        // Words found before do not count for a later search that finds none.
        db.deleteAll();
        addDream("a red door", "", 100);
        // search() left the screen paused, so it is resumed before the next press.
        signs.resume();
        assertEquals(nodreamsigns.class.getName(), search(signs).getComponent().getClassName());
        assertEquals(context.getString(R.string.no_dreamsigns), prefs.getString("recentdreamsigns", null));
    }

    @Test
    public void tagsAloneStillOpenTheDisplay() {
        addDream("a red door", "#door", 200);
        // Both rows carry #door while no word repeats, so only a tag reaches a count.
        addDream("the blue lake", "#door", 100);
        Intent display = search(openFromDrawer());
        assertEquals(DisplayDreamsigns.class.getName(), display.getComponent().getClassName());
        assertEquals(context.getString(R.string.no_dreamsigns), prefs.getString("recentdreamsigns", null));
        assertEquals("door(2)  ", prefs.getString("tagsdiscovered", null));
    }

    @Test
    public void exclusionsLoadSaveSortedAndKeepWordsOutOfTheSearch() {
        // Stored as a JSON array of strings; the capital C checks that exclusions match regardless
        // of case.
        prefs.edit().putString("exclusions", "[\"tower\",\"Castle\"]").commit();
        DreamSignsActivity signs = openFromDrawer().get();
        signs.findViewById(R.id.exlcusiondialog).performClick();
        Intent exclusionsIntent = next(signs);
        ExclusionListActivity exclusions = Robolectric.buildActivity(ExclusionListActivity.class, exclusionsIntent).setup().get();
        EditText field = exclusions.findViewById(R.id.nacho_text_view);
        // The field lists the stored words in stored order, each followed by a space.
        assertEquals("tower Castle ", field.getText().toString());

        field.setText("tower Castle dragon tower");
        exclusions.findViewById(R.id.dialog_btn_export).performClick();
        // Saving splits on spaces, drops the second tower and sorts by string order, which puts
        // the capitalised Castle before dragon.
        assertEquals("[\"Castle\",\"dragon\",\"tower\"]", prefs.getString("exclusions", null));
        // Saving returns to the dream signs screen and finishes this one.
        assertEquals(DreamSignsActivity.class.getName(), next(exclusions).getComponent().getClassName());
        assertTrue(exclusions.isFinishing());

        // Clear and Back ask first, and neither stores anything.
        ExclusionListActivity again = Robolectric.buildActivity(ExclusionListActivity.class, exclusionsIntent).setup().get();
        again.findViewById(R.id.clearall).performClick();
        answerYes();
        // Clearing empties only the field.
        assertEquals("", ((EditText) again.findViewById(R.id.nacho_text_view)).getText().toString());
        again.onBackPressed();
        // Back shows a confirmation first and leaves the screen open until it is answered.
        assertFalse(again.isFinishing());
        answerYes();
        assertEquals(DreamSignsActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
        // Neither the cleared field nor the confirmed back reached the preference.
        assertEquals("[\"Castle\",\"dragon\",\"tower\"]", prefs.getString("exclusions", null));

        addDream("castle dragon forest", "", 300);
        addDream("castle dragon forest", "", 200);
        addDream("castle dragon forest", "", 100);
        search(openFromDrawer());
        // Castle keeps lowercase castle out and dragon is excluded, so forest is the only word
        // left with three occurrences.
        assertEquals("forest(3)  ", prefs.getString("recentdreamsigns", null));
    }
}
