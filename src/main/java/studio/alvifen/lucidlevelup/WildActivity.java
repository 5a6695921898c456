/*
 * Shows the WILD techniques page under a collapsing toolbar and lets the user mark one technique
 * as favourite. Long-pressing a technique's title stores its name under the favouritewild
 * preference, shows it in the favourite label, pops a toast and vibrates for 50 ms.
 * checkSharedPreferences turns the stored name back into a favourite button and scrollToFav
 * scrolls to that button, so onCreate and both scroll click handlers call them in that order. A
 * non-null scrollto extra makes the page jump to the favourite as soon as it opens.
 */
package studio.alvifen.lucidlevelup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import es.dmoral.toasty.Toasty;

public class WildActivity extends AppCompatActivity {

    Button hypnagogictitle;
    Button countingtitle;
    Button imptitle;
    Button anchortitle;
    Button customAlarm;
    Button reverseBlinkingTitle;
    /**
     * Title button to scroll to; set from the stored name and from the long-press handlers.
     */
    Button favourite;

    TextView currentFavouriteText;
    /**
     * Stored favourite name, or "No favourite selected" when none is stored; null until
     * checkSharedPreferences first runs.
     */
    String favouritepref;


    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;

    ScrollView myScrollView;
    Button scrolltocurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wild);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // Shows the title only while the bar is fully collapsed, and blanks it once the bar starts
        // to expand.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = true;
            int scrollRange = -1;


            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks the range as not yet read; it is read on the first callback, once the
                // bar has been laid out.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();

                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed; e.g. with a range of 300, an offset of -300 sums to 0.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(getString(R.string.wildtoolbar));



                    Typeface typeface = ResourcesCompat.getFont(WildActivity.this, R.font.raleway_bold);
                    collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
                    collapsingToolbarLayout.setExpandedTitleTypeface(typeface);

                    // The title fades in from transparent over 3000 ms each time this collapsed
                    // branch runs.
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f );
                    anim.setDuration(3000);
                    collapsingToolbarLayout.startAnimation(anim);

                    isShow = true;




                } else if(isShow) {
                    // isShow makes the blank title get set once per expansion instead of on every
                    // offset change.
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        myScrollView = findViewById(R.id.mynestedscrollview);
        favourite = findViewById(R.id.scrollTofavouriteBtn);
        scrolltocurrent = findViewById(R.id.scrollTofavouriteBtn);

        hypnagogictitle = findViewById(R.id.hypnagogic_title);
        countingtitle = findViewById(R.id.counting_title);
        anchortitle = findViewById(R.id.anchor_title);
        imptitle = findViewById(R.id.imp_title);
        customAlarm = findViewById(R.id.custom_alarm);
        reverseBlinkingTitle = findViewById(R.id.reverse_blink_title);

        currentFavouriteText = findViewById(R.id.favouriteEqualsText);
        // One vibrator shared by every long-press handler below.
        final Vibrator vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();


        // Must run before scrollToFav, which reads favouritepref and the favourite button that are
        // set here.
        checkSharedPreferences();


        // Any non-null scrollto value triggers the jump; the value itself is not checked.
        if (getIntent().getStringExtra("scrollto") != null) {
            scrollToFav();
        }

        scrolltocurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preferences are read again before scrolling, so the target follows the latest
                // stored favourite.
                checkSharedPreferences();
                scrollToFav();

            }
        });

        currentFavouriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSharedPreferences();
                scrollToFav();

            }
        });

        // Set As Favourite Long Click
        hypnagogictitle.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                // The stored name must match one of the strings checkSharedPreferences compares
                // against, ignoring case, or the favourite will not be found on the next read.
                toastMessage(getString(R.string.hypsetasfav));
                currentFavouriteText.setText("Hypnagogic Technique");
                mEditor.putString("favouritewild", "Hypnagogic Technique");
                mEditor.apply();

                favourite = hypnagogictitle;

                // API 26 and up take a VibrationEffect, and older versions use the millisecond
                // overload; both vibrate for 50 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));

                } else {
                    //deprecated in API 26
                    vib.vibrate(50);
                }

                // Returning false leaves the long press unconsumed, so the view's normal click can
                // still fire on release.
                return false;
            }


        });

        reverseBlinkingTitle.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                toastMessage("Reverse Blinking Set As Favourite");
                currentFavouriteText.setText("Reverse Blinking Technique");
                mEditor.putString("favouritewild", "Reverse Blinking Technique");
                mEditor.apply();

                favourite = hypnagogictitle;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));

                } else {
                    //deprecated in API 26
                    vib.vibrate(50);
                }

                return false;

            }
        });


        countingtitle.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                toastMessage("Counting Technique Set As Favourite");
                currentFavouriteText.setText("Counting Technique");
                mEditor.putString("favouritewild", "Counting Technique");
                mEditor.apply();

                favourite = countingtitle;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));

                } else {
                    //deprecated in API 26
                    vib.vibrate(50);
                }

                return false;

            }
        });

        anchortitle.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                toastMessage("Anchor Technique Set As Favourite");
                currentFavouriteText.setText("Anchor Technique");
                mEditor.putString("favouritewild", "Anchor Technique");
                mEditor.apply();

                favourite = countingtitle;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));

                } else {
                    //deprecated in API 26
                    vib.vibrate(50);
                }

                return false;

            }
        });

        imptitle.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                toastMessage("IMP Technique Set As Favourite");
                currentFavouriteText.setText("IMP Technique");
                mEditor.putString("favouritewild", "IMP Technique");
                mEditor.apply();

                favourite = countingtitle;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));

                } else {
                    //deprecated in API 26
                    vib.vibrate(50);
                }

                return false;

            }
        });



        // Follows the same steps as the other long-press handlers, storing "CAN-WILD Technique" as
        // the favourite name.
        customAlarm.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                toastMessage("CAN-WILD Set As Favourite");
                currentFavouriteText.setText("CAN-WILD Technique");
                mEditor.putString("favouritewild", "CAN-WILD Technique");
                mEditor.apply();

                favourite = customAlarm;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vib.vibrate(50);
                }

                return false;

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button starts MainActivity rather than finishing this page; other items
        // fall through to the default handling.
        switch (item.getItemId()) {

            case android.R.id.home:


                startActivity(new Intent(this, MainActivity.class));

                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The sentinel default means nothing was stored, so a toast is shown instead of scrolling.
     */
    private void scrollToFav(){

        if(favouritepref.equals("No favourite selected")) {

            toastMessage("No favourite has been selected");

        }else {

            // Posting defers the scroll until the view has been laid out, so getTop gives a real
            // position even when called from onCreate.
            myScrollView.post(new Runnable() {
                public void run() {
                    // getTop is measured in the button's parent, so the scroll lands on the
                    // button's top edge within that parent.
                    myScrollView.scrollTo(0, favourite.getTop());
                }
            });
        }

    }

    /**
     * Each check is independent and case-insensitive; a name that matches none of the six leaves
     * favourite unchanged and only updates the label.
     */
    private void checkSharedPreferences() {

        favouritepref = mPreferences.getString("favouritewild", "No favourite selected");

        currentFavouriteText.setText(favouritepref);

        if(favouritepref.equalsIgnoreCase("Hypnagogic Technique")){

           favourite = hypnagogictitle;
        }
        if(favouritepref.equalsIgnoreCase("Reverse Blinking Technique")){

            favourite = reverseBlinkingTitle;

        }
        if(favouritepref.equalsIgnoreCase("Counting Technique")){

            favourite = countingtitle;

        }
        if(favouritepref.equalsIgnoreCase("Anchor Technique")){

            favourite = anchortitle;

        }

        if(favouritepref.equalsIgnoreCase("IMP Technique")){

            favourite = imptitle;
        }

        if(favouritepref.equalsIgnoreCase("CAN-WILD Technique")){

           favourite = customAlarm;
        }
    }

    private void toastMessage(String message){

        // Toasty toast with the favourite outline drawable as its icon.
        Toasty.normal(WildActivity.this, message, getDrawable(R.drawable.outline_favorite_border_white_36)).show();

    }

}
