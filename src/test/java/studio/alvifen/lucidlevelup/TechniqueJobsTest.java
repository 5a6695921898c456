/*
 * Robolectric tests that drive the app's screens from the outside and check the shared preferences
 * and started intents they leave behind. They cover the technique library opened from the main
 * drawer, four technique pages that store and scroll to a favourite, and the trainer's target list
 * and daily chart. The helpers open a screen through the drawer, take the next started activity,
 * read a TextView, press a dialog's positive button and read the chart's bar values. Each test
 * reads and writes the same default preferences store that the screens use.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hadiidbouk.charts.BarData;
import com.hadiidbouk.charts.ChartProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TechniqueJobsTest {
    /**
     * The application's default preferences, the same store the screens read and write, so
     * assertions on it check what a screen saved.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Starts the screen the way the main drawer does. */
    private static <T extends Activity> ActivityController<T> fromDrawer(int item, Class<T> screen) {
        // Selecting the drawer item makes MainActivity record an intent; the screen is then built
        // from that same intent, so any extras the drawer adds reach it.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    private static String next(Activity a) {
        // Each call takes one entry off the shadow's queue of started activities, so every
        // expected start needs its own call; names in the app package come back with a leading
        // dot.
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the dialog's click posted, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The values the trainer handed the chart, one digit a day. */
    private static String bars(Activity a) throws Exception {
        // Reads the chart's private bar list and each bar's value by reflection; every value is
        // cast to int and appended, so values 3,0,0,0,0,0,0 give "3000000" and a value of 10 or
        // more would take two characters.
        Field built = ChartProgressBar.class.getDeclaredField("built");
        Field value = BarData.class.getDeclaredField("value");
        built.setAccessible(true);
        value.setAccessible(true);
        StringBuilder s = new StringBuilder();
        for (Object bar : (List<?>) built.get(a.findViewById(R.id.ChartProgressBar))) {
            s.append((int) value.getFloat(bar));
        }
        return s.toString();
    }

    @Test
    public void libraryOpensEachPageTogglesTheNotesAndResetsTheFavouritesOnce() {
        // A favourite stored before the library opens is still expected to come back as "No
        // favourite selected" for all four keys.
        prefs.edit().putString("favouritemild", "MILD Technique").commit();
        ActivityController<techniques_pick> controller = fromDrawer(R.id.opentechniques, techniques_pick.class);
        techniques_pick a = controller.get();
        for (String key : new String[]{"favourite", "favouritemild", "favouritewild", "favouritehybrid"}) {
            assertEquals("No favourite selected", prefs.getString(key, null));
        }
        prefs.edit().putString("favouritewild", "IMP Technique").commit();
        // A pause and resume leaves the newly stored favourite alone, so the reset happens only
        // when the library opens.
        controller.pause().resume();
        assertEquals("IMP Technique", prefs.getString("favouritewild", null));

        int[] opens = {R.id.cardview3, R.id.imageView24, R.id.cardview4, R.id.imageView25,
                R.id.cardview2, R.id.imageView12, R.id.cardview8, R.id.imageView7};
        String[] pages = {".MildActivity", ".WildActivity", ".DildActivity", ".HybridActivity"};
        // Two views open each page, so i / 2 picks it: indices 0 and 1 give MildActivity, 2 and 3
        // give WildActivity, and so on.
        for (int i = 0; i < opens.length; i++) {
            a.findViewById(opens[i]).performClick();
            assertEquals(pages[i / 2], next(a));
        }

        // The same button shows the notes and then hides them again, as GONE rather than
        // INVISIBLE.
        a.findViewById(R.id.reveal_notes).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.notes3).getVisibility());
        a.findViewById(R.id.reveal_notes).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.notes3).getVisibility());

        // Back and Up both return to the main screen and close the library.
        a.onBackPressed();
        assertEquals(".MainActivity", next(a));
        assertTrue(a.isFinishing());
        // A second library, opened without the drawer, checks that Up leaves the same way Back
        // does.
        techniques_pick up = Robolectric.setupActivity(techniques_pick.class);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(".MainActivity", next(up));
        assertTrue(up.isFinishing());
    }

    /**
     * A 100dp-tall screen keeps each title out of view, so the scroll really has to move for
     * scrollY to equal the title's top.
     */
    @Test
    @Config(qualifiers = "h100dp")
    public void eachPageStoresShowsAndScrollsToItsFavouriteAndUpGoesHome() {
        // WILD's Reverse Blinking and MILD's mild_title are the long presses that assign another
        // button to "favourite"; the scroll re-reads the stored favourite, so it still lands right.
        Object[][] pages = {
                {MildActivity.class, R.id.mild_title, "favouritemild", R.id.mynestedscrollview},
                {WildActivity.class, R.id.reverse_blink_title, "favouritewild", R.id.mynestedscrollview},
                {DildActivity.class, R.id.mantra_title, "favourite", R.id.myscrollview},
                {HybridActivity.class, R.id.fild_title, "favouritehybrid", R.id.mynestedscrollview}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.setupActivity((Class<? extends Activity>) page[0]);
            View title = a.findViewById((Integer) page[1]);
            ScrollView scroll = a.findViewById((Integer) page[3]);
            // Before any favourite exists, the label shows the placeholder and the scroll button
            // only shows a toast.
            assertEquals("No favourite selected", text(a, R.id.favouriteEqualsText));
            a.findViewById(R.id.scrollTofavouriteBtn).performClick();
            assertEquals("No favourite has been selected", ShadowToast.getTextOfLatestToast());

            // A long press stores the title's own text under the page's key and shows it in the
            // label.
            title.performLongClick();
            String name = ((TextView) title).getText().toString();
            assertEquals(name, prefs.getString((String) page[2], null));
            assertEquals(name, text(a, R.id.favouriteEqualsText));
            a.findViewById(R.id.favouriteEqualsText).performClick();
            // The scroll is posted, so the looper is idled first; the favourite's name is the
            // failure message.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(title.getTop() > 0);
            assertEquals(name, title.getTop(), scroll.getScrollY());

            // From the top again, the button must land on the same title, because it re-reads the
            // stored favourite.
            scroll.scrollTo(0, 0);
            a.findViewById(R.id.scrollTofavouriteBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name, title.getTop(), scroll.getScrollY());

            shadowOf(a).clickMenuItem(android.R.id.home);
            assertEquals(".MainActivity", next(a));
        }
    }

    @Test
    public void trainerTargetsAreEditedClearedAndFilledFromTheNextList() {
        MildTrainerActivity a = fromDrawer(R.id.openmildtrainer, MildTrainerActivity.class).get();
        // Tapping a target opens an edit dialog; OK writes the text both to the view and to its
        // "targetN" key.
        a.findViewById(R.id.target2).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.targetText)).setText("see a cat");
        edit.findViewById(R.id.editdialog_btn_ok).performClick();
        assertEquals("see a cat", text(a, R.id.target2));
        assertEquals("see a cat", prefs.getString("target2", null));

        int[] targets = {R.id.target1, R.id.target2, R.id.target3, R.id.target4, R.id.target5};
        // Clearing leaves all five views and all five keys as empty strings, not absent.
        a.findViewById(R.id.clearlistbtn).performClick();
        confirm();
        for (int i = 0; i < 5; i++) {
            assertEquals("", text(a, targets[i]));
            assertEquals("", prefs.getString("target" + (i + 1), null));
        }

        // The lists' first targets, lists 1 to 7 and then the default list.
        int[] firsts = {R.string.seeanimal, R.string.seeadvert, R.string.checkphone, R.string.seeapetrolstation,
                R.string.hearphoneringing, R.string.seethenews, R.string.feelpain, R.string.redcar};
        // The list shown is found by matching target1 against each list's first string; if two
        // lists shared one, the later index wins.
        int list = -1;
        for (int press = 0; press < 3; press++) {
            a.findViewById(R.id.populatelist).performClick();
            confirm();
            int shown = -1;
            for (int i = 0; i < firsts.length; i++) {
                if (a.getString(firsts[i]).equals(text(a, R.id.target1))) shown = i;
            }
            // The first fill may show any of lists 1 to 5; each later fill shows the next list,
            // with the default list, index 7, wrapping to 0, so after 4 come 5 and then 6.
            assertTrue(press == 0 ? shown >= 0 && shown < 5 : shown == (list + 1) % 8);
            list = shown;
            for (int i = 0; i < 5; i++) {
                // Every filled target is non-empty and saved under its own key.
                assertFalse(text(a, targets[i]).isEmpty());
                assertEquals(text(a, targets[i]), prefs.getString("target" + (i + 1), null));
            }
        }
    }

    @Test
    public void trainerStoresTheDaysHitRefusesNoChoiceAndClearsTheChart() throws Exception {
        MildTrainerActivity a = Robolectric.setupActivity(MildTrainerActivity.class);
        // Submitting with no radio button checked shows a toast and stores neither day1 nor
        // daycount.
        a.findViewById(R.id.submitbtn).performClick();
        confirm();
        assertEquals(a.getString(R.string.selecthowmany), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("day1") || prefs.contains("daycount"));

        ((RadioButton) a.findViewById(R.id.radio3)).setChecked(true);
        a.findViewById(R.id.submitbtn).performClick();
        confirm();
        // Checking 3 on a fresh start writes day1 = "3" and moves daycount to "2", so the chart
        // reads 3 followed by six zeros.
        assertEquals("3", prefs.getString("day1", null));
        assertEquals("2", prefs.getString("daycount", null));
        assertEquals("3000000", bars(a));

        // Clearing zeroes the day, resets the count to "1" and redraws every bar as 0.
        a.findViewById(R.id.clearprogress).performClick();
        confirm();
        assertEquals("0", prefs.getString("day1", null));
        assertEquals("1", prefs.getString("daycount", null));
        assertEquals("0000000", bars(a));
    }

    @Test
    public void trainerChartShowsTheStoredWeekAndTheSeventhDayWrapsToTheFirst() throws Exception {
        SharedPreferences.Editor e = prefs.edit();
        // day % 5 for days 1 to 6 stores 1,2,3,4,0,1; day7 is left unset and reads as 0, giving
        // "1234010".
        for (int day = 1; day <= 6; day++) e.putString("day" + day, String.valueOf(day % 5));
        // A daycount of "7" makes the next submit write day 7.
        e.putString("daycount", "7").commit();
        MildTrainerActivity a = Robolectric.setupActivity(MildTrainerActivity.class);
        assertEquals("1234010", bars(a));

        ((RadioButton) a.findViewById(R.id.radio5)).setChecked(true);
        a.findViewById(R.id.submitbtn).performClick();
        confirm();
        // Five lands on day 7, and the count wraps from 7 back to "1".
        assertEquals("1234015", bars(a));
        assertEquals("1", prefs.getString("daycount", null));
        // With radio5 still checked, the next submit overwrites day 1, giving "5234015" and a
        // count of "2".
        a.findViewById(R.id.submitbtn).performClick();
        confirm();
        assertEquals("5234015", bars(a));
        assertEquals("2", prefs.getString("daycount", null));
    }
}
