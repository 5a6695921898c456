/*
 * Checks that MainActivity derives the level from the journal rows and the stored bonus, writes
 * the results to preferences, and passes them to the stats screen from the drawer. The rows and
 * totalbonus are stored before the activity is built, because it reads them on creation.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import studio.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheLevelFromTheJournalAndTheDrawerOpensAScreen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context);
        String lucid = context.getString(R.string.lucidityachieved);
        db.addData("flying over the sea", "Mon", lucid, 3, 2, 0, 4, "", "", 100);
        // The upper-cased lucid text still counts as lucid, while the empty marker on the next row
        // does not. That gives 3 lucid rows of the 4.
        db.addData("a lucid walk", "Tue", lucid.toUpperCase(), 3, 2, 0, 1, "", "", 200);
        db.addData("a plain dream", "Wed", "", 3, 2, 0, 4, "", "", 300);
        db.addData("lucid again", "Thu", lucid, 3, 2, 0, 2, "", "", 400);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("totalbonus", "25").commit();

        // 3 lucid dreams * 10 XP + 25 bonus XP = 55 XP: level 6, Novice Dreamer.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Level 6", ((TextView) activity.findViewById(R.id.main_level)).getText().toString());
        assertEquals("Novice Dreamer", ((TextView) activity.findViewById(R.id.main_leveltitle)).getText().toString());
        assertEquals("Lucid dreams: 3", ((TextView) activity.findViewById(R.id.main_lucidcount)).getText().toString());
        assertEquals("3", prefs.getString("lucidcount", null));
        assertEquals("6", prefs.getString("levelnumber", null));
        // The stored title starts with a space, while the on-screen title does not.
        assertEquals(" Novice Dreamer", prefs.getString("leveltitle", null));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("6", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_text3)).getText().toString());
        // Clears launches made during setup, so the next Intent read is the one from the drawer
        // selection.
        shadowOf(activity).clearNextStartedActivities();
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_mystats));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Mystats.class.getName(), started.getComponent().getClassName());
        // The stats screen receives the count, level and title as the same strings stored in
        // preferences above.
        assertEquals("3", started.getStringExtra("lucidcount"));
        assertEquals("6", started.getStringExtra("level"));
        assertEquals(" Novice Dreamer", started.getStringExtra("title"));
    }
}
