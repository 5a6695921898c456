/*
 * Shows the getting-started screen inside a navigation drawer and routes each drawer item to
 * another screen. onCreate loads the level number, level title, lucid count, level-visibility
 * setting and journal-password setting from default shared preferences into fields, and fills the
 * drawer header from them. onNavigationItemSelected later reads those same fields and passes the
 * count and level data along as intent extras. The journal item goes through a pincode screen when
 * the password setting is on. A back press starts the main screen rather than finishing this one.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import studio.alvifen.Login_cloud;

public class GettingStarted extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{
    private FirebaseAuth mAuth;
    /**
     * Overwritten in onCreate by the incoming lucidcount extra; the drawer routes forward the
     * lucidcount read from preferences instead.
     */
    String luciddreamcount = "0";
    String levelnum = "";
    /**
     * Journal password flag stored as the string "on" or "off" and compared case-insensitively; it
     * defaults to "off" when the preference is missing.
     */
    String passwordBool = "off";
    String leveltitle ="";
    String lucidcount = "0";
    TextView navText;
    TextView navText2;
    TextView navText3;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gettingstarted_nav);

        //shared prefs
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);

        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.toolbargettingstarted);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        luciddreamcount = getIntent().getStringExtra("lucidcount");
        MenuItem share = navigationView.getMenu().findItem(R.id.share);

        // The span covers the share item's whole title, from 0 to its length, so only this menu
        // entry gets the custom text appearance.
        SpannableString s = new SpannableString(share.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        share.setTitle(s);

        navigationView.setNavigationItemSelectedListener(this);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();


        // These defaults apply before any level has been stored: level 1, the initiate title and a
        // count of 0. The default title already starts with a space, and the header adds another
        // in front of whatever title is stored.
        levelnum = mPreferences.getString("levelnumber", "1");
        leveltitle = mPreferences.getString("leveltitle", " Dream Initiate");
        lucidcount = mPreferences.getString("lucidcount", "0");
        View headerView = navigationView.getHeaderView(0);
        navText = headerView.findViewById(R.id.nav_text);
        navText2 = headerView.findViewById(R.id.nav_text2);
        navText3 = headerView.findViewById(R.id.nav_text3);
        navText.setText(getString(R.string.nav_luciditylevel));
        navText2.setText(" " + leveltitle);
        navText3.setText(levelnum);

        // Any value other than "off" (case-insensitive) keeps the level number visible; with "off"
        // only the number is blanked and the title still shows.
        String showlevel = mPreferences.getString("showlevel","on");
        if(showlevel.equalsIgnoreCase("off")) {
            navText3.setText("");
        }

        passwordBool = mPreferences.getString("journalPasswordBool","off");

 }


    /**
     * Dispatches a drawer selection by item id. Most branches start an activity and pass the
     * preference-loaded lucidcount. Every path ends at the common code that closes the drawer and
     * returns true, so the item counts as handled. An id that matches no branch just closes the
     * drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_cloud) {


            // Signed-in users go straight to their cloud data, others to the login screen
            if (mAuth.getCurrentUser() != null) {
                Intent intent = new Intent(GettingStarted.this, CloudRetrieveData.class);
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            } else {
                Intent intent = new Intent(GettingStarted.this, Login_cloud.class);
                intent.putExtra("lucidcount", lucidcount);
                startActivity(intent);
            }


           }  else if (id == R.id.nav_gettingStarted) {
            // Already on this screen, so this item only closes the drawer, which the common code
            // below does again.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

        } else if (id == R.id.nav_notes) {
            Intent intent = new Intent(GettingStarted.this, notes.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        } else if (id == R.id.nav_whatIsLucidDreaming) {

            Intent intent = new Intent(GettingStarted.this, WhatIsLucidDreaming.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        } else if (id == R.id.todolist) {

            Intent intent = new Intent(GettingStarted.this, todolist.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        } else if (id == R.id.nav_shareApp) {

            // The share text is built from the running package name, so the link always names this
            // app's own package, and the chooser lets the user pick the sharing app.
            String appPackageName = getApplicationContext().getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
            String shareSub = "Check out this Lucid Dreaming app called Lucidity Level ";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share this app using"));

        } else if (id == R.id.nav_dreamsigns) {
            Intent intent = new Intent(GettingStarted.this, DreamSignsActivity.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);

        } else if (id == R.id.nav_mystats) {
            // Mystats is the only target that receives the level number and title as well as the
            // count.
            Intent intent = new Intent(GettingStarted.this, Mystats.class);
            intent.putExtra("lucidcount", lucidcount);
            intent.putExtra("level",levelnum);
            intent.putExtra("title",leveltitle);
            startActivity(intent);

        } else if (id == R.id.community) {
            CommunityDialog();

        } else if (id == R.id.openjournal) {
            // With the journal password on, the pincode screen opens with "journal" as its
            // passwordResult extra instead of the journal itself. Otherwise the journal opens
            // scrolled to the top and receives no lucidcount.
            if(passwordBool.equalsIgnoreCase("on")) {
                Intent intent = new Intent(getApplicationContext(), DreamPincode.class);
                intent.putExtra("passwordResult", "journal");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Intent intent = new Intent(GettingStarted.this, DreamJournal.class);
                intent.putExtra("scrollposition","top");
                startActivity(intent);

            }

        } else if (id == R.id.openlucidtools) {
            Intent intent = new Intent(GettingStarted.this, ToolsActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);

        } else if (id == R.id.openalarms) {
            Intent intent = new Intent(GettingStarted.this, WildAlarmActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);

        } else if (id == R.id.opentechniques) {
            Intent intent = new Intent(GettingStarted.this, techniques_pick.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);

        } else if (id == R.id.openmildtrainer) {
            Intent intent = new Intent(GettingStarted.this, MildTrainerActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);

        } else if (id == R.id.openwildanchor) {
            Intent intent = new Intent(GettingStarted.this, WildAnchorActivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);

        } else if (id == R.id.quests) {
            Intent intent = new Intent(GettingStarted.this, QuestlineAcitivity.class);
            intent.putExtra("lucidcount",lucidcount);
            startActivity(intent);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;


    }

    /**
     * Builds a cancelable dialog that invites the user to the community. The negative button only
     * dismisses it. The positive button opens the invite address in whatever app handles
     * ACTION_VIEW for it.
     */
    private void CommunityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage("Lucidity Level Discord Community\n" +
                "\n" +
                "A place to discuss lucid dreaming, learn with others & share your experiences")
                .setCancelable(true)
                .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }

                })
                .setPositiveButton("Take Me There!", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/invite"));
                        startActivity(intent);
                    }
                });
        builder.create().show();
    }

    /**
     * Replaces the default back behaviour without calling super, so this activity is not finished
     * and a new main screen is started on top of it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(GettingStarted.this,MainActivity.class));
    }



}
