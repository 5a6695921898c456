/*
 * Shows a scrolling page of two techniques where the user can mark one as favourite and jump back
 * to it. A long press on either title saves that title's label string under "favouritehybrid" in
 * shared preferences and remembers the title view. checkSharedPreferences reads the label back and
 * maps it to the matching view. scrollToFav then scrolls to that view, or shows a toast when
 * nothing is chosen. The collapsing toolbar shows its title only while the app bar is fully
 * collapsed.
 */
package studio.alvifen.lucidlevelup;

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

public class HybridActivity extends AppCompatActivity {

    ScrollView myScrollView;
    Button ssildtitle, fildtitle, favourite, scrolltocurrent;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mPreferences;
    /**
     * Holds the stored label text itself, so matching depends on the string resources rather than
     * on a separate key.
     */
    String favouritepref;
    TextView currentFavouriteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final CollapsingToolbarLayout collapsingToolbarLayout =  findViewById(R.id.toolbar_layout);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        // verticalOffset runs from 0 when fully expanded to minus the total scroll range when
        // collapsed, so the sum is 0 only at full collapse. For example, a range of 300 and an
        // offset of -300 give 0, and the title appears.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback and then cached in the listener.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(getString(R.string.hybridtoolbar));
                    Typeface typeface = ResourcesCompat.getFont(HybridActivity.this, R.font.raleway_bold);
                    collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
                    collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(3000);
                    collapsingToolbarLayout.startAnimation(alphaAnimation);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });


        String scrollvar = getIntent().getStringExtra("scrollto");
        myScrollView = findViewById(R.id.mynestedscrollview);
        ssildtitle = findViewById(R.id.ssild_title);
        fildtitle = findViewById(R.id.fild_title);
        favourite = findViewById(R.id.scrollTofavouriteBtn);
        scrolltocurrent = findViewById(R.id.scrollTofavouriteBtn);

        currentFavouriteText = findViewById(R.id.favouriteEqualsText);


        final Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        checkSharedPreferences();

        // Any non-null scrollto extra triggers the scroll; the extra's value itself is never used.
        if (scrollvar !=null) {
            scrollToFav();
        }

        scrolltocurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startScrollToFav();
            }
        });

        currentFavouriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScrollToFav();
            }
        });



        ssildtitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toastMessage(getString(R.string.toastssild));
                currentFavouriteText.setText(getString(R.string.settextssild));
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new value, so a later checkSharedPreferences sees it.
                mEditor.putString("favouritehybrid",getString(R.string.settextssild)).apply();
                favourite = ssildtitle;
                // From Android O a one-shot VibrationEffect is used; older versions use the plain
                // millisecond overload. Both vibrate for 50 ms.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                }else{
                    vib.vibrate(50);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        fildtitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toastMessage(getString(R.string.toastfild));
                currentFavouriteText.setText(getString(R.string.settextfild));
                mEditor.putString("favouritehybrid", getString(R.string.settextfild)).apply();
                favourite = fildtitle;
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                    vib.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                }else{
                    vib.vibrate(50);
                }
                return false;
            }
        });
    }

    /**
     * Re-reads the saved favourite before scrolling so the target view matches what was last
     * stored.
     */
    private void startScrollToFav() {
        checkSharedPreferences();
        scrollToFav();
    }

    private void scrollToFav() {
        if(favouritepref.equals(getString(R.string.nofavselected))){
            toastMessage(getString(R.string.nofav_selected));
        }else {
            // Posting defers the scroll until after the pending layout pass, so getTop gives the
            // title's laid-out position even when called from onCreate.
            myScrollView.post(new Runnable() {
                @Override
                public void run() {
                    myScrollView.scrollTo(0, favourite.getTop());
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's home button starts the main screen instead of navigating up.
        if(id == android.R.id.home){
            startActivity(new Intent(HybridActivity.this,MainActivity.class));
            return true;

        }


        return super.onOptionsItemSelected(item);
    }



    /**
     * With nothing saved, the value is the no-favourite string that scrollToFav checks before
     * showing its toast. A saved value that matches neither title leaves favourite unchanged.
     */
    private void checkSharedPreferences() {
        //Retrieve the saved favourite technique
        favouritepref = mPreferences.getString("favouritehybrid", getString(R.string.nofavselected));
        currentFavouriteText.setText(favouritepref);

        if(favouritepref.equalsIgnoreCase(getString(R.string.settextssild))){
            favourite = ssildtitle;
        }
        if(favouritepref.equalsIgnoreCase(getString(R.string.settextfild))){
            favourite = fildtitle;
        }
    }

    private void toastMessage(String message) {
        // Shows a plain Toasty toast with the heart outline icon.
        Toasty.normal(this, message, getDrawable(R.drawable.outline_favorite_border_white_36)).show();

    }
}
