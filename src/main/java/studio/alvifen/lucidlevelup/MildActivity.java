/*
 * Shows a collapsing-toolbar screen with two section titles; long-pressing either title stores
 * that section's text as the favourite in the default SharedPreferences under "favouritemild", and
 * tapping the favourite button or text scrolls to it. The fields favouritepref and favourite carry
 * the state between checkSharedPreferences, which loads the stored text and picks the target view,
 * and scrollToFav, which uses both. For this reason, checkSharedPreferences must run before
 * scrollToFav, and mPreferences must be assigned before either.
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
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import es.dmoral.toasty.Toasty;

public class MildActivity extends AppCompatActivity {
    /**
     * Holds the stored favourite text, or the nofavselected string when none is saved; scrollToFav
     * compares against it.
     */
    String favouritepref;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    TextView favouriteEqualsText;
    /**
     * The view whose top scrollToFav scrolls to; it starts as the scroll button itself until a
     * stored favourite matches one of the titles.
     */
    Button favourite;
    ScrollView myScrollView;
    Button scrollTofavouriteBtn;
    Button mildprerequisites_title;
    Button mild_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mild);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow keeps the blank title from being set on every offset callback, and the -1
            // scrollRange marks that the range is not yet measured.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout barLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    // The range is read lazily on the first callback, once the bar has been laid
                    // out.
                    scrollRange = barLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the range when collapsed; with
                // a range of 400 and an offset of -400 the sum is 0, so the title fades in over
                // 3000 ms.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(getString(R.string.mildtoolbar));
                    Typeface typeface = ResourcesCompat.getFont(MildActivity.this, R.font.raleway_bold);
                    collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
                    collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
                    Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(3000);

                    collapsingToolbarLayout.startAnimation(alphaAnimation);
                    isShow = true;
                } else if (isShow) {
                    // Any other offset hides the title, but only on the first callback after it
                    // was shown.
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
        favourite = findViewById(R.id.scrollTofavouriteBtn);
        myScrollView = findViewById(R.id.mynestedscrollview);
        // Kept final so the long-click handlers below can use it.
        final Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        scrollTofavouriteBtn = findViewById(R.id.scrollTofavouriteBtn);
        favouriteEqualsText = findViewById(R.id.favouriteEqualsText);

        mildprerequisites_title = findViewById(R.id.mildprerequisites_title);
        mild_title = findViewById(R.id.mild_title);
        scrollTofavouriteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Re-reads preferences first so the scroll target reflects the latest long-press.
                checkSharedPreferences();
                scrollToFav();
            }
        });
        favouriteEqualsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkSharedPreferences();
                scrollToFav();
            }
        });

        // Must be set before checkSharedPreferences below, which dereferences mPreferences; the
        // click listeners above only run after onCreate returns.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(MildActivity.this);
        mEditor = mPreferences.edit();
        checkSharedPreferences();

        mildprerequisites_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                toastMessage(getString(R.string.mildprereqsetasfav));
                favouriteEqualsText.setText(getString(R.string.mildprereqs));
                // apply writes asynchronously; the stored value is the localized string itself,
                // which checkSharedPreferences later matches against the same resource.
                mEditor.putString("favouritemild", getString(R.string.mildprereqs)).apply();
                favourite = mildprerequisites_title;
                // From API 26 the VibrationEffect call is used; older devices use vibrate(long)
                // with the same 50 ms pulse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                // Returning false reports the long click as not consumed.
                return false;

            }
        });

        mild_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toastMessage(getString(R.string.mildsetasfav));
                favouriteEqualsText.setText(getString(R.string.mildtech));
                mEditor.putString("favouritemild", getString(R.string.mildtech)).apply();
                favourite = mildprerequisites_title;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vib.vibrate(50);
                }
                return false;
            }
        });

        // Any non-null "scrollto" extra triggers the scroll; its value is not read, and
        // favouritepref was already loaded above.
        if (getIntent().getStringExtra("scrollto") != null) {
            scrollToFav();
        }
    }

    //The home (up) button goes back to the main activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button starts a new MainActivity rather than finishing this one.
        if (id == android.R.id.home) {
            Intent mainIntent = new Intent(MildActivity.this, MainActivity.class);
            startActivity(mainIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Matching is case-insensitive; when the stored text matches neither title, as with the
     * default, favourite keeps its previous view.
     */
    private void checkSharedPreferences(){
        favouritepref = mPreferences.getString("favouritemild",
                getString(R.string.nofavselected));
        favouriteEqualsText.setText(favouritepref);
        if (favouritepref.equalsIgnoreCase(getString(R.string.mildprereqs))) {
            favourite = mildprerequisites_title;
        }
        if (favouritepref.equalsIgnoreCase(getString(R.string.mildtech))) {
            favourite = mild_title;
        }

    }
    private void scrollToFav(){
        // An exact match with the default means nothing was saved, so a toast is shown instead of
        // scrolling.
        if (favouritepref.equals(getString(R.string.nofavselected))) {
            toastMessage(getString(R.string.nofav_selected));
        } else {
            // Posting defers the scroll until pending layout completes, so getTop returns a
            // measured position even when called from onCreate.
            myScrollView.post(new Runnable() {
                @Override
                public void run() {
                    myScrollView.scrollTo(0, favourite.getTop());

                }
            });
        }

    }
    private void toastMessage(String msg) {
        // Shows a Toasty normal toast with the favourite-outline drawable as its icon.
        Toasty.normal(MildActivity.this, msg, getDrawable(R.drawable.outline_favorite_border_white_36)).show();
    }

}
