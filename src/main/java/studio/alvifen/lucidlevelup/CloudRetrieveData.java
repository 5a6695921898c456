/*
 * Activity screen that lets a signed-in user copy the local dream journal to a per-user cloud
 * database node, pull it back into the local table, switch automatic upload on or off, and sign
 * out. onCreate reads saved preferences to fill the navigation header, resolves the node
 * Users/<uid>, and wires each button to a confirmation dialog whose positive choice calls
 * manualSync, restoreFromCloud or signOutUser. manualSync and restoreFromCloud move rows between
 * the DatabaseHelper table and children of that node keyed by row ID; they share the
 * databaseDreams reference, the db helper, the preferences editor and the connectivity flags set
 * by haveNetworkConnection. Preference flags checked at the end of onCreate can start an upload as
 * soon as the screen opens. The drawer routes to the app's other screens, passing the saved lucid
 * count along.
 */
package studio.alvifen.lucidlevelup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.suke.widget.SwitchButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import studio.DatabaseHelper;
import studio.alvifen.Login_cloud;

public class CloudRetrieveData extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private static final String TAG = "firebase database";
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    Button restoreCloud;
    Button manualSyncBtn;
    Button logOut;
    TextView navText;
    TextView navText2;
    TextView navText3;
    SwitchButton autoSync;
    DatabaseReference databaseDreams;
    List<Dreams> dreamsList;
    DatabaseHelper db;
    private FirebaseAuth mAuth;
    /**
     * Used as the child key under Users; stays at this default string when no user is signed in at
     * onCreate.
     */
    String userID = "default user";
    ArrayList<User> userList;
    /**
     * Written only by haveNetworkConnection and read right after each call to it; each call resets
     * both to false first.
     */
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    String luciddreamcount = "0";
    String levelnum = "";
    /**
     * Holds the journalPasswordBool preference; "on", compared case-insensitively, routes the
     * journal menu item through the pin screen.
     */
    String passwordBool = "off";
    String leveltitle = "";
    String lucidcount = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_nav);
        // These default preferences carry every key this screen reads or writes: levelnumber,
        // leveltitle, lucidcount, showlevel, journalPasswordBool, cloudAutoSync, replaceJournal
        // and firstsync.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(CloudRetrieveData.this);
        mEditor = mPreferences.edit();
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setTitleTextAppearance(CloudRetrieveData.this, R.style.dreamJournal);
        getSupportActionBar().setTitle("Cloud Sync");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Null when the starting intent carries no lucidcount extra; the drawer extras use the
        // preference value held in lucidcount, not this field.
        luciddreamcount = getIntent().getStringExtra("lucidcount");
        MenuItem mi = mNavigationView.getMenu().findItem(R.id.share);
        // The span covers the whole title, from 0 to its length, so the share item's full text
        // takes the TextAppearance44 style.
        SpannableString s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        mi.setTitle(s);
        mNavigationView.setNavigationItemSelectedListener(this);
        mAuth = FirebaseAuth.getInstance();
        // Defaults apply on first run: level "1", the initiate title and a lucid count of "0".
        levelnum = mPreferences.getString("levelnumber", "1");
        leveltitle = mPreferences.getString("leveltitle", " Dream Initiate");
        lucidcount = mPreferences.getString("lucidcount", "0");
        View nav = mNavigationView.getHeaderView(0);
        navText = nav.findViewById(R.id.nav_text);
        navText2 = nav.findViewById(R.id.nav_text2);
        navText3 = nav.findViewById(R.id.nav_text3);
        navText.setText(" Lucidity Level ");
        navText2.setText(" " + leveltitle);
        navText3.setText(levelnum);
        String isLevelShown = mPreferences.getString("showlevel", "on");
        // Only "off", in any letter case, blanks the level number; any other stored value, or no
        // value, keeps it visible.
        if (isLevelShown.equalsIgnoreCase("off"))
        {
            navText3.setText("");
        }
        passwordBool = mPreferences.getString("journalPasswordBool", "off");
        manualSyncBtn = findViewById(R.id.manualsync);
        autoSync = findViewById(R.id.autosync_toggle);
        logOut = findViewById(R.id.logout);
        restoreCloud = findViewById(R.id.restorebtn);


        mAuth = FirebaseAuth.getInstance();
        // With no current user, userID keeps its default string, so databaseDreams below points at
        // a node named after that string; manualSync still does nothing in that case because it
        // checks the user again.
        if (mAuth.getCurrentUser() != null)
        {
            userID = mAuth.getCurrentUser().getUid();
            Log.d(TAG, "onCreate: userID = " + userID);
        } else
        {
            toastMessage(getString(R.string.errorsigningin));
        }

        // Shared by restore and upload: each dream is a child of this node whose key is its local
        // row ID.
        databaseDreams = FirebaseDatabase.getInstance().getReference("Users").child(userID);
        dreamsList = new ArrayList<>();
        db = new DatabaseHelper(this);

        manualSyncBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AskOptionSyncCurrent().show();
            }
        });

        logOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AskOptionLogout().show();
            }
        });

        restoreCloud.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AskOptionRestore().show();
            }
        });

        autoSync.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked)
            {
                // Reads the switch itself rather than isChecked; turning it on stores "on" with
                // apply and uploads at once, turning it off only stores "off" with commit, which
                // writes synchronously.
                if (autoSync.isChecked())
                {
                    mEditor.putString("cloudAutoSync", "on");
                    mEditor.apply();
                    manualSync();
                } else
                {
                    mEditor.putString("cloudAutoSync", "off");
                    mEditor.commit();
                }
            }
        });

        // Runs last, after the switch listener, the database helper and databaseDreams exist,
        // because it may set the switch and call manualSync.
        checkSharedPreferences();
    }

    private void signOutUser()
    {
        // Signing out comes before the login screen starts, so that screen finds no current user;
        // FLAG_ACTIVITY_CLEAR_TOP removes any screens above an existing login screen in the task.
        FirebaseAuth.getInstance().signOut();
        finish();
        Intent intent = new Intent(getApplicationContext(), Login_cloud.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Clears the local table once the cloud data arrives, so a read that never arrives or is
     * cancelled leaves the journal as it was. If the user's node has no children, the journal is
     * left empty.
     */
    private void restoreFromCloud()
    {
        // The listener fires asynchronously, so the toasts at the end of this method are chosen
        // from the network flags at the time of the call, not from whether the read succeeds.
        databaseDreams.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                db.deleteAll();
                dreamsList.clear(); //pulls into a list
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren())
                {
                    // Each child of the user node is mapped onto a Dreams object, then its fields
                    // are copied into a local row.
                    Dreams dreams = postSnapshot.getValue(Dreams.class);
                    dreamsList.add(dreams);
                    Log.d(TAG, "onDataChange: dreams = " + dreamsList);
                    String entry = dreams.getDreamContent();
                    Log.d(TAG, "onDataChange: dreamContent = " + entry);
                    String dateTime = dreams.getDateAndTime();
                    Log.d(TAG, "onDataChange: dateAndTime = " + dateTime);
                    String lucid = dreams.getLucidityYN();
                    Log.d(TAG, "onDataChange: lucidity = " + lucid);
                    String dreamID = dreams.getDreamID();
                    Log.d(TAG, "onDataChange: id = " + dreamID);
                    String tags = dreams.getTags();
                    String dreamTitle = dreams.getTitle();
                    // IDs are stored as strings in the cloud; one that is not a decimal integer
                    // makes parseInt throw NumberFormatException, after deleteAll has already run.
                    int id = Integer.parseInt(dreamID);
                    int clarity = dreams.getClarity();
                    int control = dreams.getControl();
                    int awareness = dreams.getAwareness();
                    int technique = dreams.getTechnique();
                    int dateInSeconds = dreams.getDateInMilli();
                    Log.d(TAG, "onDataChange: dream = " + dreams.getDreamContent());
                    Log.d(TAG, "onDataChange: date = " + dreams.getDateAndTime());
                    Log.d(TAG, "onDataChange: lucid bool = " + dreams.getLucidityYN());
                    Log.d(TAG, "onDataChange: id = " + dreams.getDreamID());
                    Log.d(TAG, "onDataChange: title = " + dreams.getTitle());

                    // Inserts with the cloud ID, so restored rows keep the IDs they had when
                    // uploaded.
                    db.addDataFromFirebase(id, entry, dateTime, lucid, clarity, control, awareness, technique, tags, dreamTitle, dateInSeconds);
                }
                // Resets replaceJournal so a later opening of this screen does not start an upload
                // because of that flag.
                mEditor.putString("replaceJournal", "false");
                mEditor.commit();
                // Removing the listener after the first snapshot makes the restore one-shot; left
                // attached, every later change to the node, including an upload from manualSync,
                // would wipe and refill the local table again.
                databaseDreams.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
                Log.d(TAG, "onCancelled: cancelled");
                toastMessage(getString(R.string.restore_failed));
            }
        });
        haveNetworkConnection();
        if (!haveConnectedWifi && !haveConnectedMobile)
        {
            toastMessage(getString(R.string.restore_noconnection));
        } else
        {
            toastMessage(getString(R.string.journalrestored));
        }
    }

    /**
     * A flag becomes true when any network whose type name matches, case-insensitively, reports
     * connected. Example: Wi-Fi connected and mobile present but not connected gives
     * haveConnectedWifi true and haveConnectedMobile false.
     */
    private void haveNetworkConnection()
    {
        haveConnectedWifi = false;
        haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo)
        {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
    }

    /**
     * Replaces the cloud copy with the local table: it removes the whole user node, then writes
     * one child per local row, and reports the result with a toast.
     */
    private void manualSync()
    {
        userList = new ArrayList<>();
        FirebaseUser user = mAuth.getCurrentUser();
        // Only a signed-in user is synced; with no user, nothing is removed or written and no
        // toast is shown.
        if (user != null) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Same path as databaseDreams, so the removal here and the writes below target one
            // node.
            DatabaseReference myRef = database.getReference("Users").child(userID);
            // Removal happens before the row count is checked, so an empty local table still
            // leaves the cloud node empty.
            myRef.removeValue();//clean old user data
            Cursor data = db.getData();
            if (data.getCount() == 0) {
                toastMessage(getString(R.string.sync_nothingtosync));
            } else {
                int i = 0;
                while (data.moveToNext()) {
                    // Columns 0 to 10 of the cursor are passed in order to the User constructor;
                    // the getters below read them back by name.
                    User entry = new User(data.getInt(0), data.getString(1), data.getString(2), data.getString(3), data.getInt(4), data.getInt(5), data.getInt(6), data.getInt(7), data.getString(8), data.getString(9), data.getInt(10));
                    // i starts at 0 and rises once per row, so add(i, entry) appends and get(i)
                    // returns the entry just built.
                    userList.add(i, entry);
                    String id = String.valueOf(userList.get(i).getId());
                    String dream = userList.get(i).getDream();
                    Log.d(TAG, "manualSync: column Dream = " + dream);
                    String date = userList.get(i).getDateTime();
                    String lucid = userList.get(i).getLucidBool();
                    String tags = userList.get(i).getTags();
                    int clarity = userList.get(i).getClarity();
                    int awareness = userList.get(i).getAwareness();
                    int control = userList.get(i).getControl();
                    int technique = userList.get(i).getTechnique();
                    String title = userList.get(i).getTitle();
                    int dateInSeconds = userList.get(i).getDateInMilli();
                    Dreams newDream = new Dreams(id, dream, date, lucid, clarity, awareness, control, technique, tags, title, dateInSeconds);
                    // Keyed by the row ID, for example row 7 is written to Users/<uid>/7; setValue
                    // replaces whatever is at that child.
                    databaseDreams.child(id).setValue(newDream);
                    i++;
                }
                // Checked after the writes are issued, so the toast reports only whether a network
                // was connected, not whether each write finished.
                haveNetworkConnection();
                if (!haveConnectedWifi && !haveConnectedMobile)
                {
                    toastMessage(getString(R.string.syncwheninternet));
                }else
                {
                    toastMessage(getString(R.string.sync_success));

                }
            }
            // Reached on both branches, so the cursor is closed even when the table is empty.
            data.close();
        }
    }

    /**
     * Called once from onCreate. Each flag that is true starts its own upload, so replaceJournal
     * and firstsync both true give two uploads in a row.
     */
    private void checkSharedPreferences()
    {
        String isCloudOn = mPreferences.getString("cloudAutoSync", "off");
        if (isCloudOn.equalsIgnoreCase("on"))
        {
            autoSync.setChecked(true);
        }
        String replaceJournal = mPreferences.getString("replaceJournal", "false");
        if (replaceJournal.equalsIgnoreCase("true"))
        {
            // replaceJournal is reset before its upload and firstsync after its upload; either way
            // both flags read "false" once this method returns.
            mEditor.putString("replaceJournal", "false");
            mEditor.commit();
            manualSync();
        }
        String isFirstSyncDone = mPreferences.getString("firstsync", "false");
        if (isFirstSyncDone.equalsIgnoreCase("true"))
        {
            manualSync();
            mEditor.putString("firstsync", "false");
            mEditor.commit();

        }
    }

    private void toastMessage(String message)
    {
        // Every message on this screen goes through here, shown as a normal Toasty toast with the
        // cloud icon.
        Toasty.normal(this, message, getDrawable(R.drawable.outline_cloud_white_36)).show();
    }

    private AlertDialog AskOptionLogout()
    {
        // Built but not shown; the logout button's listener calls show. The positive choice signs
        // out, the negative only dismisses.
        return new AlertDialog.Builder(this, R.style.AlertDialogCustom)

                .setTitle(R.string.dialogout_cloud)

                .setMessage("Are you sure?")

                .setIcon(R.drawable.baseline_cloud_off_black_48dp)

                .setPositiveButton(R.string.logout_positive, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        signOutUser();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.logout_negative, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    private AlertDialog AskOptionRestore()
    {
        // Built but not shown; the positive choice runs restoreFromCloud, which replaces the local
        // journal, and the negative only dismisses.
        return new AlertDialog.Builder(this, R.style.AlertDialogCustom)

                .setTitle(R.string.restore_journal)

                .setMessage(R.string.restore_areyousure)

                .setIcon(R.drawable.baseline_cloud_download_black_48dp)

                .setPositiveButton(R.string.restore_postive, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        restoreFromCloud();
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(R.string.restore_negative, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
    }
    private AlertDialog AskOptionSyncCurrent()
    {
        // Built but not shown; the positive choice runs manualSync, which replaces the cloud copy,
        // and the negative only dismisses.
        return new AlertDialog.Builder(this, R.style.AlertDialogCustom)

                .setTitle(R.string.sync_journal)

                .setMessage(R.string.sync_areyousure)

                .setIcon(R.drawable.baseline_cloud_upload_black_48dp)

                .setPositiveButton(R.string.sync_positive, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        manualSync();
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(R.string.sync_negative, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
    }


                /**
                 * Every branch falls through to close the drawer and return true, so each item
                 * counts as handled; an id with no matching branch only closes the drawer.
                 */
                @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // This screen's own item just closes the drawer, which is then closed again at the end.
        if (id == R.id.nav_cloud)
        {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
        }else if (id == R.id.nav_gettingStarted)
        {
            Intent gettingStartedIntent = new Intent(CloudRetrieveData.this, GettingStarted.class);
            // Most screens receive the lucid count from preferences under the key "lucidcount".
            gettingStartedIntent.putExtra("lucidcount", lucidcount);
            startActivity(gettingStartedIntent);
        }else if (id == R.id.nav_notes)
        {
            Intent notesIntent = new Intent(CloudRetrieveData.this, notes.class);
            notesIntent.putExtra("lucidcount", lucidcount);
            startActivity(notesIntent);
        } else if (id == R.id.nav_whatIsLucidDreaming)
        {
            Intent whatIsLucidDreamingIntent = new Intent(CloudRetrieveData.this, WhatIsLucidDreaming.class);
            whatIsLucidDreamingIntent.putExtra("lucidcount", lucidcount);
            startActivity(whatIsLucidDreamingIntent);
        } else if (id == R.id.todolist)
        {
            Intent todoListIntent = new Intent(CloudRetrieveData.this, todolist.class);
            todoListIntent.putExtra("lucidcount", lucidcount);
            startActivity(todoListIntent);
        } else if (id == R.id.nav_shareApp)
        {
            // Shares the app's store listing address, built from this app's package name, as plain
            // text through a chooser.
            String appPackageName = getApplicationContext().getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String body = "https://play.google.com/store/apps/details?id=" + appPackageName;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this Lucid Dreaming app called Lucidity Level ");
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(shareIntent, "Share this app using"));
        }

        else if (id == R.id.nav_dreamsigns)
        {
            Intent dreamSignsIntent = new Intent(CloudRetrieveData.this, DreamSignsActivity.class);
            dreamSignsIntent.putExtra("lucidcount", lucidcount);
            startActivity(dreamSignsIntent);
        } else if (id == R.id.nav_mystats)
        {
            // Stats also gets the level number and title read from preferences in onCreate.
            Intent statsIntent = new Intent(CloudRetrieveData.this, Mystats.class);

            statsIntent.putExtra("lucidcount", lucidcount);
            statsIntent.putExtra("level", levelnum);
            statsIntent.putExtra("title", leveltitle);
            startActivity(statsIntent);
        } else if (id == R.id.community)
        {
            CommunityDialog();
        } else if (id == R.id.openjournal)
        {
            // The journal opens through the pin screen, tagged "journal", when the password
            // preference is on; otherwise it opens directly, scrolled to the top.
            if (passwordBool.equalsIgnoreCase("on"))
            {
                Intent pincodeIntent = new Intent(getApplicationContext(), DreamPincode.class);
                pincodeIntent.putExtra("passwordResult", "journal");
                startActivity(pincodeIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else
            {
                Intent journalIntent = new Intent(CloudRetrieveData.this, DreamJournal.class);
                journalIntent.putExtra("scrollposition", "top");
                startActivity(journalIntent);
            }

        } else if (id == R.id.openlucidtools)
        {
            Intent toolsIntent = new Intent(CloudRetrieveData.this, ToolsActivity.class);
            toolsIntent.putExtra("lucidcount", lucidcount);
            startActivity(toolsIntent);
        } else if (id == R.id.openalarms)
        {
            Intent alarms = new Intent(CloudRetrieveData.this, WildAlarmActivity.class);
            alarms.putExtra("lucidcount", lucidcount);
            startActivity(alarms);
        }
        else if (id == R.id.opentechniques)
        {
            Intent techniques = new Intent(CloudRetrieveData.this, techniques_pick.class);
            techniques.putExtra("lucidcount", lucidcount);
            startActivity(techniques);
        }else if (id == R.id.openmildtrainer)
        {
            Intent mildtrainer = new Intent(CloudRetrieveData.this, MildTrainerActivity.class);
            mildtrainer.putExtra("lucidcount", lucidcount);
            startActivity(mildtrainer);
        }else if (id == R.id.openwildanchor)
        {
            Intent wildanchor = new Intent(CloudRetrieveData.this, WildAnchorActivity.class);
            wildanchor.putExtra("lucidcount", lucidcount);
            startActivity(wildanchor);
        }else if (id == R.id.quests)
        {
            Intent questsIntent = new Intent(CloudRetrieveData.this, QuestlineAcitivity.class);
            questsIntent.putExtra("lucidcount", lucidcount);
            startActivity(questsIntent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Does not call super, so this screen is not finished; each press starts a new main screen
     * above it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CloudRetrieveData.this, MainActivity.class);
        startActivity(intent);

    }

    /**
     * Builds and shows a cancelable dialog; the negative choice cancels it and the positive choice
     * opens a fixed invite address in a browser through ACTION_VIEW.
     */
    private void CommunityDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(CloudRetrieveData.this, R.style.AlertDialogCustom);
        builder.setMessage(R.string.dicord_dia);
        builder.setCancelable(true);

        builder.setNegativeButton(R.string.dicord_negative, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.discord_positive, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int id)
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/invite"));
                startActivity(browserIntent);
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
