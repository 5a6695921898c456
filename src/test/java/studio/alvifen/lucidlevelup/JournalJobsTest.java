/*
 * Robolectric tests that drive the dream journal screens end to end: the list, search, new entry,
 * view, edit, delete and the PIN and fingerprint lock. Each test seeds rows with
 * DatabaseHelper.addData or sets preferences, then opens the journal the way a user does, through
 * the home drawer. It follows each launched Intent with start or next, so every screen is built
 * from the Intent the screen before it started. The signed-in user is cleared before and after
 * each test, and the Users tree is removed afterwards. Rows are checked by cursor column index, so
 * the tests depend on the column order of dreams_table.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.Arrays;

import studio.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class JournalJobsTest {

    private Context context;
    private DatabaseHelper db;
    private SharedPreferences prefs;
    /**
     * The localized text the app stores in a row's lucid column (column 3) for a lucid dream.
     * Tests pass it to addData and compare stored rows against it.
     */
    private String lucid;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Written before any activity is built so the screens read it when created. commit is
        // synchronous, so the value is in place when the next line runs.
        prefs.edit().putString("tourshown", "true").commit();
        lucid = context.getString(R.string.lucidityachieved);
        // Every test starts signed out, and tests that need a user call signIn themselves.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        // Drops every cloud copy written under Users, so cloud reads in the next test start from
        // an empty tree.
        FirebaseDatabase.getInstance().getReference("Users").removeValue();
    }

    // ---- helpers ----

    private String signIn() {
        // A nanoTime-based address gives each call its own account, so repeated sign-ins never
        // reuse an email. The next line reads the current user at once, so the create call must
        // have signed the new user in by then.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("j" + System.nanoTime() + "@x.org", "secret1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Reads the value at path once as a Dreams object, or returns null when nothing is stored
     * there or no callback arrived. The one-element array lets the anonymous listener write a
     * result that the method returns. Idling the main looper delivers pending callbacks before the
     * value is read, and removing the listener stops it firing during later steps.
     */
    private Object cloud(String path) {
        final Object[] value = {null};
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference(path);
        ValueEventListener listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Dreams.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        reference.removeEventListener(listener);
        return value[0];
    }

    /**
     * Opens the journal as a user does: builds MainActivity, selects the drawer's journal item and
     * returns the Intent that selection started. That Intent targets DreamJournal, or DreamPincode
     * when the lock is on.
     */
    private Intent drawerOpensJournal() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.openjournal));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Checks that the Intent targets type before building, so a wrong launch fails here instead of
     * building another screen. setup takes the activity through its lifecycle to resumed and
     * visible.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes the next queued Intent the activity started and checks its target. Each call consumes
     * one Intent, and if nothing was started the Intent is null and the check throws.
     */
    private Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The cast throws if the view with this id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /**
     * Simulates a tap on the row at position: the row view comes from the adapter, position is
     * passed both as position and as id, and the EditJournalEntry Intent it starts is returned.
     */
    private Intent clickRow(DreamJournal journal, int position) {
        ListView list = journal.findViewById(R.id.lucidity_title);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return next(journal, EditJournalEntry.class);
    }

    /**
     * Collects the dream text of every row in adapter order, which is the order the sort and
     * search assertions compare.
     */
    private String[] rowDreams(DreamJournal journal) {
        ListView list = journal.findViewById(R.id.lucidity_title);
        String[] dreams = new String[list.getAdapter().getCount()];
        for (int i = 0; i < dreams.length; i++) {
            dreams[i] = text(list.getAdapter().getView(i, null, list), R.id.editble_text);
        }
        return dreams;
    }

    /**
     * Returns a cursor on the dreams_table row with this ID. If no row matches, getCount is 0,
     * which the delete test relies on.
     */
    private Cursor row(int id) {
        Cursor data = db.getReadableDatabase().rawQuery("SELECT * FROM dreams_table WHERE ID = ?",
                new String[]{String.valueOf(id)});
        data.moveToFirst();
        return data;
    }

    // ---- 1. List ----

    @Test
    public void listShowsEntriesNewestFirstAndBackAndUpGoHome() {
        // The assertions below show the addData order: dream text, date text, lucid marker, four
        // ratings, tags, title, and a time value in column 10 that sets the list order.
        db.addData("an old dream", "Mon 1 Jan", "", 3, 2, 0, 4, "", "", 100);
        db.addData("a new dream", "Tue 2 Jan", lucid, 3, 2, 0, 4, "sea", "The sea", 200);
        DreamJournal journal = start(DreamJournal.class, drawerOpensJournal());

        ListView list = journal.findViewById(R.id.lucidity_title);
        // The time values give newest first: 200 outranks 100, so the row added second sits at
        // position 0.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("a new dream", text(first, R.id.editble_text));
        assertEquals("The sea", text(first, R.id.editble_text2));
        assertEquals("Tue 2 Jan", text(first, R.id.datetime));
        assertEquals(lucid, text(first, R.id.lucidornot));
        assertEquals("sea", text(first, R.id.tagsid));
        assertEquals(View.VISIBLE, visibility(first, R.id.editble_text2));
        assertEquals(View.VISIBLE, visibility(first, R.id.tagsid));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("an old dream", text(second, R.id.editble_text));
        // An empty title and empty tags hide those two fields instead of showing blanks.
        assertEquals(View.GONE, visibility(second, R.id.editble_text2));
        assertEquals(View.GONE, visibility(second, R.id.tagsid));
        // textView50 is visible when the journal is empty (see the new-entry test) and gone once
        // rows exist.
        assertEquals(View.GONE, visibility(journal.getWindow().getDecorView(), R.id.textView50));

        Toolbar toolbar = journal.findViewById(R.id.toolbar2);
        // Clicks the toolbar's first child view, its up control, which must start MainActivity.
        toolbar.getChildAt(0).performClick();
        next(journal, MainActivity.class);
        // A real Back key press (down, then up) goes home once.
        journal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        journal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        next(journal, MainActivity.class);
        // After the one launch consumed above, no second launch is queued, and the journal is
        // finishing.
        assertNull(shadowOf(journal).getNextStartedActivity());
        assertTrue(journal.isFinishing());

        // Dates far apart still sort newest first.
        db.deleteAll();
        // The two time values lie far apart on opposite sides of zero, and the list must still put
        // the larger one first.
        db.addData("an ancient dream", "1938", "", 3, 2, 0, 4, "", "", -1_000_000_000);
        db.addData("a recent dream", "2023", "", 3, 2, 0, 4, "", "", 1_700_000_000);
        // A newly started journal is used so its list is built from the replaced rows.
        assertEquals("[a recent dream, an ancient dream]",
                Arrays.toString(rowDreams(start(DreamJournal.class, drawerOpensJournal()))));
    }

    // ---- 2. Search ----

    @Test
    public void searchFiltersByTextDateAndTagsAsTheUserTypes() {
        // The three rows differ in text, date and tags, so each query below reaches a row through
        // one field.
        db.addData("flying over the sea", "Mon 3 Jun 2024", "", 3, 2, 0, 4, "", "", 100);
        db.addData("a walk in the park", "Tue 4 Jun 2024", "", 3, 2, 0, 4, "june", "", 200);
        db.addData("a dark forest", "Wed 5 Jul 2024", "", 3, 2, 0, 4, "trees", "", 300);
        DreamJournal journal = start(DreamJournal.class, drawerOpensJournal());
        Toolbar toolbar = journal.findViewById(R.id.toolbar2);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        // setQuery with submit false filters on the text change alone. Upper-case FLYING still
        // matches, so matching ignores case.
        search.setQuery("FLYING", false);
        assertEquals("[flying over the sea]", Arrays.toString(rowDreams(journal)));
        search.setQuery("jul", false);
        assertEquals("[a dark forest]", Arrays.toString(rowDreams(journal)));
        // tree is part of the tag trees, so tags match on part of their text.
        search.setQuery("tree", false);
        assertEquals("[a dark forest]", Arrays.toString(rowDreams(journal)));
        // Date and tags both match: each entry once.
        search.setQuery("jun", false);
        // jun matches the park row by both its date and its tag june, yet that row appears once.
        // The filtered rows keep newest-first order: 200 before 100.
        assertEquals("[a walk in the park, flying over the sea]", Arrays.toString(rowDreams(journal)));
        // Position 1 of the filtered list is the flying row, while position 1 of the full list
        // (times 300, 200, 100) is the park row. The click must therefore open the filtered row.
        assertEquals("flying over the sea", clickRow(journal, 1).getStringExtra("name"));
    }

    // ---- 3. New entry ----

    @Test
    public void newEntryFromTheMenuSavesABasicEntry() {
        // A user is signed in only to show that no cloud copy is written while cloudAutoSync is
        // unset.
        String uid = signIn();
        DreamJournal journal = start(DreamJournal.class, drawerOpensJournal());
        // With no rows, the empty-state views textView50 and imageView14 are both visible.
        assertEquals(View.VISIBLE, visibility(journal.getWindow().getDecorView(), R.id.textView50));
        assertEquals(View.VISIBLE, visibility(journal.getWindow().getDecorView(), R.id.imageView14));
        shadowOf(journal).clickMenuItem(R.id.newEntry);
        JournalEntry entry = start(JournalEntry.class, next(journal, JournalEntry.class));

        ((EditText) entry.findViewById(R.id.entry_dream)).setText("  a quiet lake ");
        ((EditText) entry.findViewById(R.id.entry_title)).setText("Lake");
        ((ToggleButton) entry.findViewById(R.id.entry_lucid)).setChecked(true);
        entry.findViewById(R.id.entry_save).performClick();

        Cursor data = db.getData();
        assertEquals(1, data.getCount());
        data.moveToFirst();
        // The spaces around the typed text are trimmed before it is stored.
        assertEquals("a quiet lake", data.getString(1));
        assertEquals(lucid, data.getString(3));
        // Without advanced mode the entry stores clarity 3 and technique 4, the same values the
        // seeded rows use.
        assertEquals(3, data.getInt(4));
        assertEquals(4, data.getInt(7));
        assertEquals("Lake", data.getString(9));
        // Column 10 holds seconds, not milliseconds: currentTimeMillis divided by 1000 must be
        // within a minute of it.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - data.getInt(10)) < 60);
        // Auto-sync is off: no cloud copy although a user is signed in.
        assertNull(cloud("Users/" + uid + "/" + data.getInt(0)));
        // Saving returns to the journal with scrollposition top, where the new row sits because it
        // has the latest time.
        assertEquals("top", next(entry, DreamJournal.class).getStringExtra("scrollposition"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void advancedEntryKeepsRatingsAndSyncsToCloudAndEmptyDreamIsRefused() {
        // advancedjournal shows the rating controls, and cloudAutoSync makes each save also write
        // Users/uid/id.
        prefs.edit().putString("advancedjournal", "on").putString("cloudAutoSync", "on").commit();
        String uid = signIn();
        // Built directly rather than from the journal. backAllowed is passed as the string true.
        Intent intent = new Intent(context, JournalEntry.class).putExtra("backAllowed", "true");
        JournalEntry entry = Robolectric.buildActivity(JournalEntry.class, intent).setup().get();
        assertEquals(View.VISIBLE, visibility(entry.getWindow().getDecorView(), R.id.entry_advanced));

        // Saving with an empty dream stores no row, launches nothing and leaves the form open.
        entry.findViewById(R.id.entry_save).performClick();
        assertEquals(0, db.getData().getCount());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());

        ((EditText) entry.findViewById(R.id.entry_dream)).setText("a castle");
        ((SeekBar) entry.findViewById(R.id.entry_clarity)).setProgress(7);
        ((SeekBar) entry.findViewById(R.id.entry_awareness)).setProgress(5);
        ((SeekBar) entry.findViewById(R.id.entry_control)).setProgress(1);
        ((Spinner) entry.findViewById(R.id.entry_technique)).setSelection(2);
        entry.findViewById(R.id.entry_save).performClick();

        Cursor data = db.getData();
        data.moveToFirst();
        // The row id becomes both the cloud key and the dreamID field, as a string.
        int id = data.getInt(0);
        assertEquals(7, data.getInt(4));
        assertEquals(5, data.getInt(5));
        assertEquals(1, data.getInt(6));
        assertEquals(2, data.getInt(7));
        Dreams cloud = (Dreams) cloud("Users/" + uid + "/" + id);
        assertEquals("a castle", cloud.dreamContent);
        assertEquals(String.valueOf(id), cloud.dreamID);
        assertEquals(7, cloud.clarity);
        assertEquals(2, cloud.technique);
    }

    // ---- 4. View ----

    @Test
    public void viewShowsTheEntryWithSummaryAndQualityInAdvancedMode() {
        prefs.edit().putString("advancedjournal", "on").commit();
        // Seeded with clarity 4, awareness 5, control 2 and technique 1, the values the summary
        // below is built from.
        db.addData("a lucid flight", "Mon 1 Jan", lucid, 4, 5, 2, 1, "sky", "Flight", 100);
        DreamJournal journal = start(DreamJournal.class, drawerOpensJournal());
        EditJournalEntry view = start(EditJournalEntry.class, clickRow(journal, 0));
        View root = view.getWindow().getDecorView();

        assertEquals("a lucid flight", text(root, R.id.dreamEntry));
        assertEquals("Flight", text(root, R.id.dreamtitle2));
        assertEquals("Mon 1 Jan", text(root, R.id.datetime));
        assertEquals("sky", text(root, R.id.tagsid));
        assertTrue(((ToggleButton) root.findViewById(R.id.lucid_toggleBtn)).isChecked());
        // The summary is four strings joined in the order technique, clarity, awareness, control.
        assertEquals(context.getString(R.string.summarywild) + context.getString(R.string.summaryclarityclear)
                        + context.getString(R.string.summaryawareness6) + context.getString(R.string.summarycontrol3),
                text(root, R.id.dreamsummary));
        assertEquals(View.VISIBLE, visibility(root, R.id.dreamsummary));
        // Advances the main looper two seconds so work the screen posted with a delay has run
        // before the quality text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("11", text(root, R.id.dreamquality2));
        assertEquals(View.VISIBLE, visibility(root, R.id.dreamquality2));
    }

    @Test
    public void viewHidesSummaryAndQualityOutsideAdvancedModeOrWithSummariesOff() {
        // A row with no title, so the title view can be checked as hidden.
        db.addData("a plain dream", "Mon 1 Jan", "", 3, 2, 0, 0, "", "", 100);
        Intent intent = clickRow(start(DreamJournal.class, drawerOpensJournal()), 0);
        View basic = start(EditJournalEntry.class, intent).getWindow().getDecorView();
        assertEquals(View.GONE, visibility(basic, R.id.dreamsummary));
        assertEquals(View.GONE, visibility(basic, R.id.dreamquality2));
        assertEquals(View.GONE, visibility(basic, R.id.dreamtitle2));

        // Reuses the same Intent with advanced mode on and summaries off. Quality then shows while
        // the summary stays hidden, with the nodreamsummary text in it.
        prefs.edit().putString("advancedjournal", "on").putString("summaries", "off").commit();
        View noSummary = Robolectric.buildActivity(EditJournalEntry.class, intent).setup().get().getWindow().getDecorView();
        assertEquals(View.GONE, visibility(noSummary, R.id.dreamsummary));
        assertEquals(View.VISIBLE, visibility(noSummary, R.id.dreamquality2));
        assertEquals(context.getString(R.string.nodreamsummary), text(noSummary, R.id.dreamsummary));
    }

    // ---- 5. Edit ----

    @Test
    public void editOpensTheFilledFormAndSavingUpdatesTheRowAndItsCloudCopy() {
        prefs.edit().putString("cloudAutoSync", "on").commit();
        String uid = signIn();
        // addData returns the new row id as a long. It is cast for the row lookup and the cloud
        // path.
        int id = (int) db.addData("a first draft", "Mon 1 Jan", lucid, 6, 7, 8, 3, "old", "Draft", 100);
        EditJournalEntry view = start(EditJournalEntry.class, clickRow(start(DreamJournal.class, drawerOpensJournal()), 0));
        // On the view screen, action_save opens the editor JournalEditible rather than saving.
        shadowOf(view).clickMenuItem(R.id.action_save);
        JournalEditible edit = start(JournalEditible.class, next(view, JournalEditible.class));

        EditText dream = edit.findViewById(R.id.entry_dream);
        assertEquals("a first draft", dream.getText().toString());
        assertEquals("Draft", text(edit.getWindow().getDecorView(), R.id.entry_title));
        assertEquals("old", text(edit.getWindow().getDecorView(), R.id.entry_tags));
        assertTrue(((ToggleButton) edit.findViewById(R.id.entry_lucid)).isChecked());
        // The seeded clarity 6 and technique 3 come back in the form controls.
        assertEquals(6, ((SeekBar) edit.findViewById(R.id.entry_clarity)).getProgress());
        assertEquals(3, ((Spinner) edit.findViewById(R.id.entry_technique)).getSelectedItemPosition());

        dream.setText("the final dream");
        ((ToggleButton) edit.findViewById(R.id.entry_lucid)).setChecked(false);
        edit.findViewById(R.id.entry_save).performClick();

        // Still one row, so saving an edit updates the row in place.
        assertEquals(1, db.getData().getCount());
        Cursor data = row(id);
        assertEquals("the final dream", data.getString(1));
        // The date text, control 8 and time 100 come through unchanged. Only the edited text and
        // lucid flag differ.
        assertEquals("Mon 1 Jan", data.getString(2));
        // Unchecking lucid stores an empty string, the same marker as a non-lucid row.
        assertEquals("", data.getString(3));
        assertEquals(6, data.getInt(4));
        assertEquals(8, data.getInt(6));
        assertEquals(100, data.getInt(10));
        Dreams cloud = (Dreams) cloud("Users/" + uid + "/" + id);
        assertEquals("the final dream", cloud.dreamContent);
        // The cloud copy keeps the row's original time, 100, in dateInMilli.
        assertEquals(100, cloud.dateInMilli);
        next(edit, DreamJournal.class);
        assertTrue(edit.isFinishing());
    }

    // ---- 6. Delete ----

    @Test
    public void deleteAsksThenRemovesTheRowAndItsCloudCopy() {
        prefs.edit().putString("cloudAutoSync", "on").commit();
        String uid = signIn();
        int id = (int) db.addData("to forget", "Mon 1 Jan", "", 3, 2, 0, 4, "", "", 100);
        // Time 50 puts this row second, so row 0 clicked below is the one to forget (time 100).
        db.addData("to keep", "Tue 2 Jan", "", 3, 2, 0, 4, "", "", 50);
        // Seeds the cloud copy under Users/uid/id so the test can show that deleting removes it.
        FirebaseDatabase.getInstance().getReference("Users").child(uid).child(String.valueOf(id))
                .setValue(new Dreams(String.valueOf(id), "to forget", "Mon 1 Jan", "", 3, 2, 0, 4, "", "", 100));
        EditJournalEntry view = start(EditJournalEntry.class, clickRow(start(DreamJournal.class, drawerOpensJournal()), 0));

        // On the view screen, action_back opens a confirmation dialog.
        shadowOf(view).clickMenuItem(R.id.action_back);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click handler and any posted work finish. The negative button leaves
        // both rows in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, db.getData().getCount());

        shadowOf(view).clickMenuItem(R.id.action_back);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button deletes the row and its cloud copy, and the screen then returns to
        // the journal.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row(id).getCount());
        assertEquals(1, db.getData().getCount());
        assertNull(cloud("Users/" + uid + "/" + id));
        next(view, DreamJournal.class);
    }

    // ---- 7. PIN lock ----

    @Test
    public void pinSetFromMainSwitchThenLocksTheJournal() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clicking the switch on the home screen starts DreamPincode with setPincode true.
        main.findViewById(R.id.journalpassword_switch).performClick();
        Intent set = next(main, DreamPincode.class);
        assertEquals("true", set.getStringExtra("setPincode"));
        DreamPincode setter = start(DreamPincode.class, set);
        EditText input = setter.findViewById(R.id.pincode_input);
        // A second entry that differs starts over; too short an entry counts as nothing.
        for (String pin : new String[]{"1234", "9999", "12", "1234", "1234"}) {
            // Checked before each click, so the lock stays off through four entries: 1234, then a
            // mismatched 9999 that restarts, then 12 that counts as nothing, then 1234 again as a
            // new first entry. Only the fifth click, a matching 1234, turns it on.
            assertEquals("off", prefs.getString("journalPasswordBool", "off"));
            input.setText(pin);
            setter.findViewById(R.id.pincode_confirm).performClick();
        }
        assertEquals("on", prefs.getString("journalPasswordBool", "off"));
        // The stored value equals DreamPincode.hashPin applied to the chosen PIN.
        assertEquals(DreamPincode.hashPin("1234"), prefs.getString(DreamPincode.PREF_PIN_HASH, null));
        assertTrue(setter.isFinishing());

        // With the lock on, the drawer's journal item starts DreamPincode instead of DreamJournal.
        DreamPincode lock = start(DreamPincode.class, drawerOpensJournal());
        input = lock.findViewById(R.id.pincode_input);
        input.setText("4321");
        lock.findViewById(R.id.pincode_confirm).performClick();
        // A wrong PIN launches nothing.
        assertNull(shadowOf(lock).getNextStartedActivity());
        input.setText("1234");
        lock.findViewById(R.id.pincode_confirm).performClick();
        assertTrue(lock.isFinishing());
        ActivityController<DreamJournal> journal =
                Robolectric.buildActivity(DreamJournal.class, next(lock, DreamJournal.class)).setup();
        assertFalse(journal.get().isFinishing());
        // The unlocked journal finishes as soon as it is paused. Coming back therefore means
        // opening it from the drawer again, which leads through the lock.
        journal.pause();
        assertTrue(journal.get().isFinishing());

        // Turned off on the home screen, the lock is gone from its drawer at once.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.journalpassword_switch).performClick();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.openjournal));
        // The very next launch is DreamJournal, not DreamPincode.
        next(home, DreamJournal.class);
    }

    @Test
    public void fingerprintOpensTheLockedJournal() {
        // Lock on with a stored PIN hash, so the drawer leads to DreamPincode.
        prefs.edit().putString("journalPasswordBool", "on")
                .putString(DreamPincode.PREF_PIN_HASH, DreamPincode.hashPin("1111")).commit();
        // Grants the permission and makes the shadow manager report hardware with one enrolled
        // fingerprint. The lock screen must then register for authentication, or the success call
        // below has nothing to reach.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        DreamPincode lock = start(DreamPincode.class, drawerOpensJournal());
        // Nothing is launched before a fingerprint is given.
        assertNull(shadowOf(lock).getNextStartedActivity());
        // Fires the success callback the lock screen registered, which must start the journal and
        // finish the lock.
        fingerprints.authenticationSucceeds();
        next(lock, DreamJournal.class);
        assertTrue(lock.isFinishing());
    }
}
