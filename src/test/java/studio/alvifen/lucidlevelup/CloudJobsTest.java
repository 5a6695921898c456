/*
 * Drives the cloud features end to end under Robolectric. Each test seeds the local journal
 * through DatabaseHelper and the cloud through FirebaseDatabase, starts the real screens, clicks
 * their buttons and confirms their dialogs. It then checks toasts, started intents, stored
 * preferences and both copies of the journal. clearCloud runs before each test, and the static
 * counter gives every test a fresh address. Main-looper tasks run only when a helper idles, so the
 * order of clicks, idle calls and assertions decides which cloud answers have arrived.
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
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import studio.DatabaseHelper;
import studio.alvifen.Login_cloud;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * Static and never reset, so newEmail yields a different address on every call of the run, for
     * example dreamer1 and then dreamer2.
     */
    private static int accounts;

    private final Context context = RuntimeEnvironment.getApplication();
    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private DatabaseHelper db;

    @Before
    public void clearCloud() {
        auth.signOut();
        // The whole Users node is removed, so cloud entries written by an earlier test cannot leak
        // into this one.
        FirebaseDatabase.getInstance().getReference("Users").removeValue();
        // Opened on the application context; the seeding calls and localDreams read and write the
        // journal that the screens under test work on.
        db = new DatabaseHelper(context);
        // Robolectric's networks (mobile connected, wifi not) get the type names a device gives.
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    private static void idle() {
        // Runs the main-looper tasks that are due; this is when the queued listener and callback
        // work of the screens and the cloud takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String newEmail() {
        return "dreamer" + (++accounts) + "@example.com";
    }

    /** Registers and signs in an account straight through the auth service; returns its uid. */
    private String register(String email) {
        // The returned task is ignored. getCurrentUser is read right after the call without
        // idling, so this helper needs the new account to be signed in by the time the call
        // returns.
        auth.createUserWithEmailAndPassword(email, "secret1");
        return auth.getCurrentUser().getUid();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create and resume. The idle
        // afterwards lets work posted from those callbacks run before the test looks at the
        // screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static Intent next(Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call returns a different
        // one, and null once none is left, which the sign-in failure check relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        // Compares only the class name of the intent's component, so extras are not checked.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * Fills both fields, clicks the given button (register or sign-in) and idles, so the auth
     * result and any toast or navigation are in place.
     */
    private static void submit(Login_cloud login, String email, String password, int button) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(button).performClick();
        idle();
    }

    /**
     * Clicks the positive button of the latest dialog and then idles, so the confirmed cloud work
     * has also answered.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Confirms, running tasks only until the dialog closes, so the cloud has not answered yet. */
    private static void confirmUnanswered() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loop stops as soon as the dismissal has run, leaving later tasks such as the cloud
        // reply queued for the next idle.
        while (dialog.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The cloud node Users/<uid>, read once through a listener like the app does. */
    private static Map<String, Dreams> cloud(String uid) {
        // The map is filled inside onDataChange, and the idle at the end delivers the snapshot
        // before the map is returned.
        final Map<String, Dreams> dreams = new HashMap<>();
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Users").child(uid);
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    Dreams d = child.getValue(Dreams.class);
                    // Keyed by getDreamID, so a node with no entries gives an empty map, which is
                    // how the tests prove that nothing was uploaded.
                    dreams.put(d.getDreamID(), d);
                }
                // Removing itself after the first snapshot keeps later writes from changing a map
                // that a test already holds.
                ref.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return dreams;
    }

    private String localDreams() {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.getData();
        // Rows are listed in the order getData returns them; the restore test expects the higher
        // id first, as in 2:unsynced before 1:local dream.
        while (c.moveToNext()) {
            // Each row becomes id:text, then the ints in columns 4, 5 and 6 after c, a and k.
            // addData("local dream", "Mon", "", 2, 4, 6, 1, ...) reads 1:local dream c2 a4 k6, and
            // a restored Dreams("5", "cloud dream", "Wed", "", 3, 7, 2, 1, ...) reads 5:cloud
            // dream c3 a7 k2.
            sb.append(c.getInt(0)).append(':').append(c.getString(1)).append(" c").append(c.getInt(4))
                    .append(" a").append(c.getInt(5)).append(" k").append(c.getInt(6)).append(';');
        }
        c.close();
        return sb.toString();
    }

    private void putCloud(String uid, Dreams... dreams) {
        for (Dreams d : dreams) {
            // Writes each entry under Users/<uid>/<dreamID>, the layout that cloud() reads back,
            // without going through any screen.
            FirebaseDatabase.getInstance().getReference("Users").child(uid).child(d.getDreamID()).setValue(d);
        }
    }

    /**
     * One Login_cloud screen registers; a second one checks the empty-field messages, a wrong
     * password, and a sign-in with spaces around the address.
     */
    @Test
    public void registerAndSignInThroughLoginCloudRefusingWrongPasswordAndEmptyFields() {
        Login_cloud login = start(Login_cloud.class);
        String email = newEmail();
        submit(login, email, "secret1", R.id.login_register);
        assertEquals(context.getString(R.string.login_registered), ShadowToast.getTextOfLatestToast());
        assertOpens(CloudRetrieveData.class, next(login));
        // A successful registration both opens CloudRetrieveData and finishes the login screen.
        assertTrue(login.isFinishing());
        // Signing out makes the next Login_cloud start with nobody signed in.
        auth.signOut();

        login = start(Login_cloud.class);
        submit(login, "", "secret1", R.id.login_signin);
        assertEquals(context.getString(R.string.login_enter_email), ShadowToast.getTextOfLatestToast());
        submit(login, email, "", R.id.login_signin);
        assertEquals(context.getString(R.string.login_enter_password), ShadowToast.getTextOfLatestToast());
        submit(login, email, "wrong12", R.id.login_signin);
        // The wrong-password message is a literal string, not a resource.
        assertEquals("The email address or the password is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(auth.getCurrentUser());
        // Null because the failed attempts started nothing on this second screen.
        assertNull(next(login));
        // After a failure the sign-in button is enabled again for another try.
        assertTrue(login.findViewById(R.id.login_signin).isEnabled());

        // The spaces around the address do not stop the sign-in.
        submit(login, " " + email + " ", "secret1", R.id.login_signin);
        assertOpens(CloudRetrieveData.class, next(login));
    }

    @Test
    public void forgotPasswordSendsForRegisteredAddressOnly() {
        String email = newEmail();
        // The account is registered and then signed out, so the reset runs for a signed-out user.
        register(email);
        auth.signOut();
        Login_cloud login = start(Login_cloud.class);
        login.findViewById(R.id.login_forgot).performClick();
        Intent intent = next(login);
        assertOpens(ForgotPassword.class, intent);

        ForgotPassword forgot = start(ForgotPassword.class, intent);
        EditText field = forgot.findViewById(R.id.email_reset);
        // An empty field is refused before anything is sent.
        forgot.findViewById(R.id.reset_password).performClick();
        idle();
        assertEquals(context.getString(R.string.enteremail), ShadowToast.getTextOfLatestToast());
        field.setText("nobody@example.com");
        forgot.findViewById(R.id.reset_password).performClick();
        idle();
        assertEquals(context.getString(R.string.failedtosendemail), ShadowToast.getTextOfLatestToast());
        // An unknown address fails and the screen stays open.
        assertFalse(forgot.isFinishing());
        field.setText(email);
        forgot.findViewById(R.id.reset_password).performClick();
        idle();
        assertEquals(context.getString(R.string.checkemailtoreset), ShadowToast.getTextOfLatestToast());
        // A registered address gets the success toast and the screen finishes.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void firstSignInWithEmptyCloudUploadsTheJournalOnce() {
        // The two rows get ids 1 and 2, which become the cloud keys "1" and "2".
        db.addData("flying", "Mon", "", 3, 2, 1, 4, "sky", "Up", 100);
        db.addData("sea", "Tue", "", 5, 4, 0, 1, "", "Down", 200);
        Login_cloud login = start(Login_cloud.class);
        submit(login, newEmail(), "secret1", R.id.login_register);
        String uid = auth.getCurrentUser().getUid();
        Intent intent = next(login);
        assertOpens(CloudRetrieveData.class, intent);

        start(CloudRetrieveData.class, intent);
        Map<String, Dreams> cloud = cloud(uid);
        assertEquals(2, cloud.size());
        Dreams flying = cloud.get("1");
        assertEquals("flying", flying.getDreamContent());
        // The cloud copy keeps the per-row values: the row added with 3, 2, 1 reads back awareness
        // 2 and control 1.
        assertEquals(2, flying.getAwareness());
        assertEquals(1, flying.getControl());
        assertEquals("Up", flying.getTitle());
        assertEquals("sea", cloud.get("2").getDreamContent());

        // Once: opening the screen again does not upload again.
        FirebaseDatabase.getInstance().getReference("Users").child(uid).removeValue();
        // Started with a plain intent rather than the one sign-in produced.
        start(CloudRetrieveData.class);
        assertTrue(cloud(uid).isEmpty());
    }

    @Test
    public void signInWithCloudEntriesRestoresThemOnCloudDataAvailable() {
        String email = newEmail();
        // register leaves the new account signed in, so the next line signs it out before the
        // cloud entry is seeded.
        String uid = register(email);
        auth.signOut();
        putCloud(uid, new Dreams("5", "cloud dream", "Wed", "", 3, 7, 2, 1, "t", "Cloud", 300));
        db.addData("local dream", "Mon", "", 1, 1, 1, 1, "", "", 100);

        Login_cloud login = start(Login_cloud.class);
        submit(login, email, "secret1", R.id.login_signin);
        Intent intent = next(login);
        // With entries already in the cloud, sign-in routes to CloudData_Available instead of
        // CloudRetrieveData.
        assertOpens(CloudData_Available.class, intent);

        CloudData_Available available = start(CloudData_Available.class, intent);
        available.findViewById(R.id.restore).performClick();
        confirmUnanswered();
        // Until the cloud copy arrives, the journal on this device stays.
        assertEquals("1:local dream c1 a1 k1;", localDreams());
        idle();
        // Local row 1 is gone and only cloud entry 5 remains, so restore replaces the journal
        // rather than merging with it.
        assertEquals("5:cloud dream c3 a7 k2;", localDreams());
        // After the restore the screen moves on to CloudRetrieveData.
        assertOpens(CloudRetrieveData.class, next(available));
    }

    @Test
    public void overwriteOnCloudDataAvailableReplacesTheCloudCopyWithTheLocalJournal() {
        // The account stays signed in, so CloudData_Available can be started directly.
        String uid = register(newEmail());
        putCloud(uid, new Dreams("5", "cloud dream", "Wed", "", 3, 7, 2, 1, "t", "Cloud", 300));
        db.addData("local dream", "Mon", "", 1, 4, 6, 1, "", "Mine", 100);

        CloudData_Available available = start(CloudData_Available.class);
        assertEquals("Replace cloud copy with this journal", ((TextView) available.findViewById(R.id.delete)).getText().toString());
        available.findViewById(R.id.delete).performClick();
        assertEquals("The cloud copy will be deleted and replaced by the journal on this device. Continue?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        Intent intent = next(available);
        assertOpens(CloudRetrieveData.class, intent);
        start(CloudRetrieveData.class, intent);
        Map<String, Dreams> cloud = cloud(uid);
        // Cloud entry 5 was deleted; only the local row, under key "1", is left.
        assertEquals(1, cloud.size());
        assertEquals("local dream", cloud.get("1").getDreamContent());
        assertEquals(4, cloud.get("1").getAwareness());
        assertEquals(6, cloud.get("1").getControl());
        // "replaceJournal" reads "false" once the overwrite has gone through.
        assertEquals("false", PreferenceManager.getDefaultSharedPreferences(context).getString("replaceJournal", null));
    }

    @Test
    public void manualSyncAndRestoreOnCloudRetrieveDataAfterConfirming() {
        String uid = register(newEmail());
        // Entry 9 exists only in the cloud and should not survive a manual sync.
        putCloud(uid, new Dreams("9", "stale", "Sun", "", 1, 1, 1, 1, "", "", 50));
        db.addData("local dream", "Mon", "", 2, 4, 6, 1, "", "Mine", 100);
        CloudRetrieveData screen = start(CloudRetrieveData.class);

        screen.findViewById(R.id.manualsync).performClick();
        confirm();
        assertEquals(context.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
        Map<String, Dreams> cloud = cloud(uid);
        // One entry, so the sync replaced the cloud copy: entry 9 is gone.
        assertEquals(1, cloud.size());
        assertEquals("local dream", cloud.get("1").getDreamContent());

        putCloud(uid, new Dreams("7", "cloud dream", "Wed", "", 3, 7, 2, 1, "t", "Cloud", 300));
        // Row 2 is added after the sync and so exists only on the device.
        db.addData("unsynced", "Tue", "", 1, 1, 1, 1, "", "", 200);
        screen.findViewById(R.id.restorebtn).performClick();
        confirmUnanswered();
        // The cloud has not answered yet, so the unsynced row is still there.
        assertEquals("2:unsynced c1 a1 k1;1:local dream c2 a4 k6;", localDreams());
        idle();
        assertEquals(context.getString(R.string.journalrestored), ShadowToast.getTextOfLatestToast());
        // After the answer, row 2 is dropped, entry 7 is added and row 1 keeps its values, so the
        // journal now matches the cloud.
        assertEquals("7:cloud dream c3 a7 k2;1:local dream c2 a4 k6;", localDreams());
    }

    @Test
    public void autoSyncSwitchSavesTheChoiceAndSyncsWhenTurnedOn() {
        String uid = register(newEmail());
        db.addData("local dream", "Mon", "", 2, 4, 6, 1, "", "Mine", 100);
        CloudRetrieveData screen = start(CloudRetrieveData.class);
        SwitchButton autoSync = screen.findViewById(R.id.autosync_toggle);

        // Turning the switch on stores "on" and syncs at once, without a separate confirmation.
        autoSync.toggle();
        idle();
        assertTrue(autoSync.isChecked());
        assertEquals("on", PreferenceManager.getDefaultSharedPreferences(context).getString("cloudAutoSync", null));
        assertEquals("local dream", cloud(uid).get("1").getDreamContent());

        db.addData("later dream", "Tue", "", 1, 1, 1, 1, "", "", 200);
        autoSync.toggle();
        idle();
        assertEquals("off", PreferenceManager.getDefaultSharedPreferences(context).getString("cloudAutoSync", null));
        // Once auto-sync is off, the later dream is not uploaded, so the cloud keeps its one
        // entry.
        assertEquals(1, cloud(uid).size());
    }

    @Test
    public void logOutSignsOutAndTheDrawerThenOpensLogin() {
        register(newEmail());
        CloudRetrieveData screen = start(CloudRetrieveData.class);
        screen.findViewById(R.id.logout).performClick();
        confirm();
        assertNull(auth.getCurrentUser());
        // Logging out finishes this screen and opens the login screen.
        assertTrue(screen.isFinishing());
        assertOpens(Login_cloud.class, next(screen));

        MainActivity main = start(MainActivity.class);
        // MainActivity's first start can also start the tour, so the queue is cleared to make
        // next() return the drawer's intent.
        shadowOf(main).clearNextStartedActivities();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_cloud));
        assertOpens(Login_cloud.class, next(main));
        // Signing in a new account changes the target on the same screen, because the choice is
        // made at tap time.
        register(newEmail());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_cloud));
        assertOpens(CloudRetrieveData.class, next(main));
    }

    @Test
    public void offlineSyncAndRestoreSayTheyWaitAndAnEmptyJournalEmptiesTheCloud() {
        String uid = register(newEmail());
        putCloud(uid, new Dreams("9", "cloud dream", "Sun", "", 1, 1, 1, 1, "", "", 50));
        for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Every network is reported as disconnected for the rest of the test.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        CloudRetrieveData screen = start(CloudRetrieveData.class);
        screen.findViewById(R.id.restorebtn).performClick();
        confirm();
        assertEquals(context.getString(R.string.restore_noconnection), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.manualsync).performClick();
        confirm();
        assertEquals(context.getString(R.string.syncwheninternet), ShadowToast.getTextOfLatestToast());
        // The offline sync left the cloud entry untouched.
        assertEquals("cloud dream", cloud(uid).get("9").getDreamContent());

        db.deleteAll();
        screen.findViewById(R.id.manualsync).performClick();
        confirm();
        assertEquals(context.getString(R.string.sync_nothingtosync), ShadowToast.getTextOfLatestToast());
        // With the journal emptied and the networks still disconnected, the sync reports nothing
        // to sync and the cloud node ends up empty.
        assertTrue(cloud(uid).isEmpty());
    }
}
