/*
 * Builds a scrolling screen of technique title buttons under a collapsing toolbar, and lets the
 * user mark one of them as a favourite and jump back to it. A long press on a title stores that
 * title's label text under the "favourite" key in the default shared preferences, shows it in the
 * favourite text view, shows a toast and gives a short vibration. Tapping the jump button or the
 * favourite text re-reads the preference, maps the stored label back to its button, and scrolls
 * the view to it. If the launching intent carries a "scrollto" extra, the screen scrolls to the
 * favourite as soon as it opens.
 */
package studio.alvifen.lucidlevelup;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import es.dmoral.toasty.Toasty;

public class DildActivity extends AppCompatActivity {
    private static final String TAG = "DildActivity";
    TextView dildHeader;
    Button allDayAwareness,wakeBackToBed,mantraTitle,realityCheckTitle,dreamIncubation,dreamsignsTitle,cycleAdjustmentTitle,findingYourHands;
    Button favourite,scrolltocurrent;
    TextView currentFavouriteText;
    /**
     * Default shared preferences, shared with the rest of the app. The one key used here is
     * "favourite".
     */
    private SharedPreferences mPreferences;
    /**
     * A single editor is created once and reused. Each long press calls apply() on it, which
     * writes the value asynchronously.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Holds the last label read from preferences. scrollToFav dereferences it, so
     * checkSharedPreferences must have run first.
     */
    String favouritepref;

    /**
     * Scrolled to the favourite button's top offset by scrollToFav.
     */
    ScrollView myScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dild);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final CollapsingToolbarLayout collapsingToolbarLayout=findViewById(R.id.toolbar_layout);
        AppBarLayout appBarLayout=findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts true so the first partly expanded callback clears the title once.
            boolean isShow=true;
            // -1 marks "not read yet". The total scroll range is captured on the first callback
            // and cached.
            int scrollRange=-1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(scrollRange==-1){
                    scrollRange=appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when fully expanded to minus the scroll range when
                // fully collapsed. With a range of 400, an offset of -400 gives 0, so the title is
                // shown only when fully collapsed. Each callback at that point sets the title
                // again and restarts the three-second fade-in.
                if(scrollRange+verticalOffset==0){

                    collapsingToolbarLayout.setTitle(getString(R.string.toolbar_techniquesdild));
                    Typeface font=ResourcesCompat.getFont(DildActivity.this,R.font.raleway_bold);
                    collapsingToolbarLayout.setCollapsedTitleTypeface(font);
                    collapsingToolbarLayout.setExpandedTitleTypeface(font);
                    Animation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(3000);
                    collapsingToolbarLayout.startAnimation(animation);
                    isShow=true;
                }
                else if(isShow){
                    collapsingToolbarLayout.setTitle(" ");
                    isShow=false;
                }
            }
        });
        myScrollView = findViewById(R.id.myscrollview);
        currentFavouriteText=findViewById(R.id.favouriteEqualsText);
        scrolltocurrent=findViewById(R.id.scrollTofavouriteBtn);
        realityCheckTitle=findViewById(R.id.realitycheck_title);
        dreamsignsTitle=findViewById(R.id.dreamsigns_title);
        cycleAdjustmentTitle=findViewById(R.id.cat_technique_title);
        mantraTitle=findViewById(R.id.mantra_title);
        wakeBackToBed=findViewById(R.id.wakebacktobed_title);
        allDayAwareness=findViewById(R.id.alldayawareness_title);
        dreamIncubation=findViewById(R.id.dreamincubation_title);
        findingYourHands=findViewById(R.id.finding_your_hands_title);
        dildHeader=findViewById(R.id.dild_header);
        // Until checkSharedPreferences or a long press reassigns it, favourite points at the same
        // jump button as scrolltocurrent. A stored label that matches no title therefore leaves it
        // there.
        favourite=findViewById(R.id.scrollTofavouriteBtn);
        // Final so the anonymous long-press listeners below can capture it.
        final Vibrator vib=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //check shared preference
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        // Must run before any call to scrollToFav, including the "scrollto" check at the end of
        // onCreate. It fills favouritepref and favourite from storage.
        checkSharedPreferences();

        scrolltocurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading first keeps favourite in step with the stored label before scrolling.
                checkSharedPreferences();
                scrollToFav();
            }
        });
        currentFavouriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSharedPreferences();
                scrollToFav();
            }
        });
        // Each technique title's long press follows the same steps: toast, show the label, persist
        // it, point favourite at that button, then vibrate. The string written here must be the
        // same resource that checkSharedPreferences compares against, or the favourite cannot be
        // found again after a restart.
        realityCheckTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.rc_favourite));
                currentFavouriteText.setText(getString(R.string.rcchecks));
                mEditor.putString("favourite", getString(R.string.rcchecks));
                mEditor.apply();
                favourite=realityCheckTitle;
                // API 26 and later take a VibrationEffect, here a 50 ms one-shot at default
                // amplitude. Older versions fall back to the plain vibrate(long) call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still run when the finger is released.
                return false;
            }
        });
        findingYourHands.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.hands_favourite));
                currentFavouriteText.setText(getString(R.string.hands_setasfav));
                mEditor.putString("favourite", getString(R.string.hands_setasfav));
                mEditor.apply();
                favourite=findingYourHands;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });
        dreamsignsTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.dreamsigns_favourite));
                currentFavouriteText.setText(getString(R.string.dreamsings_fav));
                mEditor.putString("favourite", getString(R.string.dreamsings_fav));
                mEditor.apply();
                favourite=dreamsignsTitle;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });
        cycleAdjustmentTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.cat_favourite));
                currentFavouriteText.setText(getString(R.string.cat_fav));
                mEditor.putString("favourite", getString(R.string.cat_fav));
                mEditor.apply();
                favourite=cycleAdjustmentTitle;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });
        mantraTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.mantra_favourite));
                currentFavouriteText.setText(getString(R.string.mantra));
                mEditor.putString("favourite", getString(R.string.mantra));
                mEditor.apply();
                favourite=mantraTitle;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });
        wakeBackToBed.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.wbtb_favourite));
                currentFavouriteText.setText(getString(R.string.wbtb));
                mEditor.putString("favourite", getString(R.string.wbtb));
                mEditor.apply();
                favourite=wakeBackToBed;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });
        allDayAwareness.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.ada_favourite));
                currentFavouriteText.setText(getString(R.string.ada_fav));
                mEditor.putString("favourite", getString(R.string.ada_fav));
                mEditor.apply();
                favourite=allDayAwareness;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });
        dreamIncubation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DildActivity.this.toastMessage(getString(R.string.dreamicubation_favourite));
                currentFavouriteText.setText(getString(R.string.dreamincubation_fav));
                mEditor.putString("favourite", getString(R.string.dreamincubation_fav));
                mEditor.apply();
                favourite=dreamIncubation;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50,VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });
        // Only the presence of the extra matters; its value is never read.
        if(getIntent().getStringExtra("scrollto")!=null){
            scrollToFav();
        }
    }
    /**
     * Compares the cached label with the "no favourite" default, so it relies on favouritepref
     * having been loaded. It shows a toast when nothing is chosen and otherwise scrolls.
     */
    private void scrollToFav(){
        if(favouritepref.equals(getString(R.string.nofavselected))){
            toastMessage(getString(R.string.nofav_selected));
        }
        else {
            // Posting defers the scroll to the view's message queue, so it runs after any pending
            // layout and getTop() returns a measured position.
            myScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // getTop() is relative to the button's own parent. The scroll lands on the
                    // button only while that parent's top lines up with the scroll view's content.
                    myScrollView.scrollTo(0, favourite.getTop());
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts a MainActivity through a new intent instead of finishing this one.
            // Returning true marks the item as handled.
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void checkSharedPreferences(){
        // When the key is absent, the "no favourite selected" label is used as the default, and
        // that text is also what appears in the favourite view.
        favouritepref = mPreferences.getString("favourite", getString(R.string.nofavselected));
        currentFavouriteText.setText(favouritepref);
        // The checks are independent ifs with case-insensitive matching. If two labels matched,
        // the last one checked would win. If none match, favourite keeps whatever button it
        // already held.
        if(favouritepref.equalsIgnoreCase(getString(R.string.rcchecks))){
            favourite=realityCheckTitle;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.hands_setasfav))){
            favourite=findingYourHands;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.dreamsings_fav))){
            favourite=dreamsignsTitle;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.cat_fav))){
            favourite=cycleAdjustmentTitle;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.mantra))){
            favourite=mantraTitle;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.wbtb))){
            favourite=wakeBackToBed;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.ada_fav))){
            favourite=allDayAwareness;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.dreamincubation_fav))){
            favourite=dreamIncubation;
        }
        Log.d(TAG, "checkSharedPreferences: favourite = " + favourite);
    }
    /**
     * Shows a toast through the Toasty library with a heart-outline icon. Context.getDrawable(int)
     * requires API 21 or later.
     */
    private void toastMessage(String message){
        Toasty.normal(this, message, this.getDrawable(R.drawable.outline_favorite_border_white_36)).show();
    }

}
