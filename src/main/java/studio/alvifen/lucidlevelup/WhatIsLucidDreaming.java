/*
 * Shows the lucid dreaming information screen inside a navigation drawer. onCreate sets up the
 * toolbar and drawer toggle, restyles the share menu title, and reads the level number, level
 * title, lucid count and journal password flag from default shared preferences, showing the level
 * in the drawer header. onNavigationItemSelected opens the screen for the tapped item, forwarding
 * the stored lucid count to most of them, and then closes the drawer. The cloud item depends on
 * whether a Firebase user is signed in, and the journal item depends on the password flag.
 */
package studio.alvifen.lucidlevelup;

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
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import studio.alvifen.Login_cloud;

public class WhatIsLucidDreaming extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    String luciddreamcount ="0";

    String levelnum ="";
    String leveltitle = "";
    /**
     * Loaded from preferences in onCreate and passed as the lucidcount extra by most drawer items.
     */
    String lucidcount="0";
    TextView navText;
    TextView navText2;
    TextView navText3;
    /**
     * Kept as the string "on" or "off"; decides whether opening the journal goes through the pin
     * screen.
     */
    String passwordBool="off";

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatisld_nav);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        getSupportActionBar().setTitle(getString(R.string.watisldtoolbar));


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the drawer; syncState sets the button to
        // match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);




        // Taken from the launching intent and null when that extra is absent; the value forwarded
        // to other screens is lucidcount, read from preferences below.
        luciddreamcount = getIntent().getStringExtra("lucidcount");


        //CHANGE NAV DRAWER TEXT FONT SIZE

        // get menu from navigationView
        Menu menu = navigationView.getMenu();

        // find MenuItem you want to change
        MenuItem share = menu.findItem(R.id.share);

        // set new title to the MenuItem
        SpannableString spanString = new SpannableString(share.getTitle());

        // The span covers the whole title, from 0 to its length, so every character takes the
        // TextAppearance44 style.
        spanString.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44),0, spanString.length(), 0); // change size
        share.setTitle(spanString);

        navigationView.setNavigationItemSelectedListener(this);

        //INITIALIZE FIREBASE AUTH
        mAuth = FirebaseAuth.getInstance();

        // Defaults apply when nothing is stored: level "1", title " Dream Initiate" and count "0".
        levelnum = mPreferences.getString("levelnumber","1");
        leveltitle = mPreferences.getString("leveltitle"," Dream Initiate");
        lucidcount = mPreferences.getString("lucidcount", "0");



        View hView =  navigationView.getHeaderView(0);

        navText = hView.findViewById(R.id.nav_text);
        navText2 = hView.findViewById(R.id.nav_text2);
        navText3 = hView.findViewById(R.id.nav_text3);

        navText.setText(getString(R.string.navmenu));
        // The format adds a leading space, so the default title, which already starts with one,
        // shows as two spaces followed by Dream Initiate.
        navText2.setText(String.format(" %s", leveltitle));
        navText3.setText(levelnum);




        // A showlevel of "off" in any case clears the level number; a missing value or any other
        // value keeps it.
        if(mPreferences.getString("showlevel","on").equalsIgnoreCase("off")){
            navText3.setText("");
        }

        // Read only here, so a flag changed elsewhere takes effect only after this activity is
        // created again.
        passwordBool=mPreferences.getString("journalPasswordBool","off");

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // A signed-in user goes straight to the cloud data screen; otherwise the login screen
        // opens. Both receive the lucid count.
        if (id == R.id.nav_cloud) {

            if(mAuth.getCurrentUser() != null){

                Intent cloudintent = new Intent(this, CloudRetrieveData.class);
                cloudintent.putExtra("lucidcount", lucidcount);
                startActivity(cloudintent);

            }else{

                Intent loginintent = new Intent(this, Login_cloud.class);
                loginintent.putExtra("lucidcount", lucidcount);
                startActivity(loginintent);

            }


        } else if (id == R.id.nav_gettingStarted) {

            Intent intent = new Intent(this, GettingStarted.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);


        } else if(id == R.id.nav_notes){

            Intent intent = new Intent(this, notes.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);


        }else if(id == R.id.nav_whatIsLucidDreaming){

            // This item is the current screen, so nothing opens; the drawer closes here and again
            // after the chain.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        }else if(id == R.id.todolist){

            Intent intent = new Intent(this, todolist.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if(id == R.id.nav_shareApp){


            // The store link is built from this app's own package name and sent as plain text
            // through a chooser.
            String appPackageName = getApplicationContext().getPackageName();

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id="+ appPackageName;

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareapplink));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareapplinktitle)));

        }else if(id == R.id.nav_dreamsigns){

            Intent intent = new Intent(this, DreamSignsActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);


        }else if(id == R.id.nav_mystats){

            // The stats screen also gets the level number and title read from preferences.
            Intent intent = new Intent(this, Mystats.class);
            intent.putExtra("lucidcount", lucidcount);
            intent.putExtra("level", levelnum);
            intent.putExtra("title", leveltitle);
            startActivity(intent);

        }else if(id == R.id.community) {

            CommunityDialog();

        }else if(id == R.id.openjournal) {


            // With the flag "on" in any case, the pin screen opens with passwordResult "journal";
            // otherwise the journal opens directly with scrollposition "top". Neither journal
            // route forwards the lucid count.
            if (passwordBool.equalsIgnoreCase("on")) {

                Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                intent.putExtra("passwordResult", "journal");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


            } else {

                Intent intent = new Intent(this, DreamJournal.class);
                intent.putExtra("scrollposition", "top");
                startActivity(intent);

            }

        } else if(id == R.id.openlucidtools) {

            Intent intent = new Intent(this, ToolsActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        } else if(id == R.id.openalarms) {

            Intent intent = new Intent(this, WildAlarmActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        } else if(id == R.id.opentechniques) {

            Intent intent = new Intent(this, techniques_pick.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if(id == R.id.openmildtrainer) {

            Intent intent = new Intent(this, MildTrainerActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if(id == R.id.openwildanchor) {

            Intent intent = new Intent(this, WildAnchorActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }else if(id == R.id.quests) {

            Intent intent = new Intent(this, QuestlineAcitivity.class);

            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        }

        // Runs after every branch; returning true marks the tap as handled, so the item shows as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Builds a cancelable dialog in the AlertDialogCustom style: the negative button cancels it
     * and the positive one opens the community invite address.
     */
    private void CommunityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(R.string.discorddialog);
        builder.setCancelable(true);

        builder.setNegativeButton(R.string.discordnothanks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        builder.setPositiveButton(R.string.discordyesplease,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // ACTION_VIEW lets whichever installed app handles the address, such as a
                        // browser, open it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/INVITE_CODE"));
                        startActivity(intent);

                    }
                });

        builder.create().show();

    }

    /**
     * Starts MainActivity without calling super or finish, so the back press does not close this
     * activity.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
