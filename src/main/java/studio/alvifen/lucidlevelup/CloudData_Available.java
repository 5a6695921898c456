/*
 * Offers two ways to bring a user's dream journal back from the Firebase Realtime Database, each
 * behind a confirmation dialog. Restore reads every child under Users/<uid>, replaces the local
 * journal through DatabaseHelper with those records and reopens CloudRetrieveData.
 * Delete-then-restore instead saves replaceJournal as "true" in the default shared preferences and
 * leaves the work to CloudRetrieveData. Opening the screen also sets cloudAutoSync to "on". The
 * read listener is kept in a field so onPause can detach it if the screen is left before data
 * arrives.
 */
package studio.alvifen.lucidlevelup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import studio.DatabaseHelper;

public class CloudData_Available extends AppCompatActivity {

    Button restore, deleteThenRestore;
    /**
     * Kept as the path key when no user is signed in, so the reference then points at
     * Users/default user.
     */
    String userID = "default user";
    List<Dreams> dreamsList;
    DatabaseHelper db;
    DatabaseReference databaseDreams;
    ProgressBar progressBar;
    /**
     * Editor on the default shared preferences, used both in onCreate and in deleteAndRestore.
     */
    private SharedPreferences.Editor mEditor;
    private ValueEventListener dreamsListener;
    private static final String TAG = "CloudData_Available";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_data__available);
        mEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // checks for a Firebase Authenticated user
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth.getCurrentUser() != null) {
            userID = firebaseAuth.getCurrentUser().getUid();
        } else {
            toastMessage("Error sign in is not valid");
        }

        // Built once, after userID is settled; every later listener add and remove uses this same
        // reference.
        databaseDreams = FirebaseDatabase.getInstance().getReference("Users").child(userID);
        dreamsList = new ArrayList<>();
        db = new DatabaseHelper(this);
        restore = findViewById(R.id.restore);
        deleteThenRestore = findViewById(R.id.delete);
        progressBar = findViewById(R.id.progressBarcloud);

        //overwriting the prefernces for the auto sync option
        mEditor.putString("cloudAutoSync", "on");
        mEditor.apply();


        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskOptionRestore().show();
            }
        });

        deleteThenRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskOptionDeleteRestore().show();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is set only once restoreFromCloud has run; removing it here stops a late
        // snapshot from clearing and refilling the local journal after the user has left.
        if (dreamsListener!=null){
            databaseDreams.removeEventListener(dreamsListener);

        }
    }

    /**
     * The local journal is cleared only once the cloud data arrives, so if the read is cancelled
     * the local journal stays as it was.
     */
    private void restoreFromCloud() {
        Log.d(TAG, "restoreFromCloud: user id = ");
        progressBar.setVisibility(View.VISIBLE);
        // addValueEventListener delivers the current value at once and again on each change, so
        // the removal at the end of onDataChange makes this a single read.
        dreamsListener =   databaseDreams.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                //Deletes locally stored database
                db.deleteAll();
                // dreamsList is rebuilt from scratch on each delivery.
                dreamsList.clear();
                // Each child of Users/<uid> is one dream mapped onto Dreams; its fields are copied
                // out one by one to match the argument order of addDataFromFirebase.
                for (DataSnapshot dreamSnapShot : dataSnapshot.getChildren()) {
                    Dreams dreams = dreamSnapShot.getValue(Dreams.class);
                    dreamsList.add(dreams);

                    String dreamContentFB = dreams.getDreamContent();
                    String dreamDateAndTimeFB = dreams.getDateAndTime();
                    String dreamLucidityFB = dreams.getLucidityYN();
                    String dreamIDFB = dreams.getDreamID();
                    String dreamTagsFB = dreams.getTags();
                    String dreamTitleFB = dreams.getTitle();
                    int dreamClarityFB = dreams.getClarity();
                    int dreamAwarenessFB = dreams.getAwareness();
                    int dreamControlFB = dreams.getControl();
                    int dreamTechniqueFB = dreams.getTechnique();
                    // The cloud dreamID is a string that must hold a decimal integer: "42" becomes
                    // 42, while a non-numeric id makes parseInt throw.
                    int dreamIDInt = Integer.parseInt(dreamIDFB);
                    int dreamDateMilliFB = dreams.getDateInMilli();

                    //add dream from CloudData with the date in seconds for future filter.

                    db.addDataFromFirebase(dreamIDInt, dreamContentFB, dreamDateAndTimeFB, dreamLucidityFB, dreamClarityFB, dreamControlFB, dreamAwarenessFB, dreamTechniqueFB, dreamTagsFB, dreamTitleFB, dreamDateMilliFB);

                }
                // Removed from inside the callback through this, so no later change is applied.
                databaseDreams.removeEventListener(this);
                progressBar.setVisibility(View.GONE);
                //Reload the CloudRetrieve Activity with the restored local database
                finish();
                Intent intent = new Intent(getApplicationContext(), CloudRetrieveData.class);
                // If CloudRetrieveData is already in the task, everything above it is closed
                // before it gets this intent, so the user sees the restored journal.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                // The listener field stays set here, so onPause still removes it.
                progressBar.setVisibility(View.GONE);
                toastMessage(getString(R.string.restore_failed));
            }
        });


    }

    /**
     * commit writes synchronously, so the flag is on disk before CloudRetrieveData starts and
     * reads it.
     */
    private void deleteAndRestore() {
        //need to tell cloud retreive activity that it is to delete and restore
        mEditor.putString("replaceJournal", "true");
        mEditor.commit();
        finish();
        Intent intent = new Intent(getApplicationContext(), CloudRetrieveData.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds but does not show the overwrite confirmation; the caller calls show, and only the
     * positive button runs deleteAndRestore.
     */
    private AlertDialog AskOptionDeleteRestore() {

        return new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                //set message, title, and icon
                .setTitle(R.string.cloudoverwrite)
                .setMessage(R.string.cloudareyousure)
                .setIcon(R.drawable.baseline_cloud_upload_black_48dp)
                .setPositiveButton(R.string.cloudoverwrite_postive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteAndRestore();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cloudoverwrite_negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * The positive button starts the asynchronous read and dismisses at once; the progress bar
     * then stays visible until data or an error arrives.
     */
    private AlertDialog AskOptionRestore() {

        return new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                //set message, title, and icon
                .setTitle(R.string.cloud_restore)
                .setMessage(R.string.cloudrestore_areyousure)
                .setIcon(R.drawable.baseline_cloud_download_black_48dp)
                .setPositiveButton(R.string.cloudrestore_positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        restoreFromCloud();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cloudrestore_negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create();
    }
    //method will create a toast to display the message for feedback on the screen
    private void toastMessage(String message) {
        Toasty.normal(this, message, getDrawable(R.drawable.outline_cloud_white_36)).show();
    }
}
