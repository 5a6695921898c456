/*
 * Runs a staged onboarding screen that fades in text and buttons, asks the user how much lucid
 * dreaming experience they have, saves the answer to the default shared preferences and then leads
 * on to GettingStartedTour. Control goes from startIntro, after a delay to introStep1, then
 * through setknowledge on a button press to introStep2, and goBack returns from the last stage to
 * introStep1. All stages share the same view fields and five fade-in Animation objects, and
 * clearAnimations runs before each switch so a running fade does not carry into the next stage.
 * The skip button and the system back key both open a confirmation that can jump to MainActivity.
 */
package studio.alvifen.lucidlevelup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

public class BeginTour extends AppCompatActivity {

    Button know1, know2, know3, know4, begin, skip, backButton;
    TextView welcome;
    /**
     * Fades from transparent to opaque built in onCreate, lasting 3000 to 5000 ms in 500 ms steps;
     * each object is shared, e.g. inslower4 drives know4, backButton and begin.
     */
    Animation inslow, inslower1, inslower2, inslower3, inslower4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_tour);


        welcome = findViewById(R.id.welcometxt);
        skip = findViewById(R.id.skipbtn);
        know1 = findViewById(R.id.knowledge1btn);
        know2 = findViewById(R.id.knowledge2btn);
        know3 = findViewById(R.id.knowledge3btn);
        know4 = findViewById(R.id.knowledge4btn);
        begin = findViewById(R.id.beginjourney);
        backButton = findViewById(R.id.backbtn);

        // The staggered durations make the four choices appear one after another: know1 is fully
        // shown at 3.5 s, know4 only at 5 s.
        inslow = new AlphaAnimation(0.0f, 1.0f);
        inslow.setDuration(3000);
        inslower1 = new AlphaAnimation(0.0f, 1.0f);
        inslower1.setDuration(3500);
        inslower2 = new AlphaAnimation(0.0f, 1.0f);
        inslower2.setDuration(4000);
        inslower3 = new AlphaAnimation(0.0f, 1.0f);
        inslower3.setDuration(4500);
        inslower4 = new AlphaAnimation(0.0f, 1.0f);
        inslower4.setDuration(5000);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                skipTutorDialog();
            }
        });

        know1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setknowledge(1);
            }
        });
        know2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setknowledge(2);
            }
        });
        know3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setknowledge(3);
            }
        });
        know4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setknowledge(4);
            }
        });
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnimations();
                Intent getStartedIntent = new Intent(BeginTour.this, GettingStartedTour.class);
                startActivity(getStartedIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Run the text introduction
        startIntro();
    }

    /**
     * The back key does not leave the tour; it asks the same skip question as the skip button.
     */
    @Override
    public void onBackPressed() {
        skipTutorDialog();
    }

    /**
     * Returns from the final stage to the experience question, where picking again overwrites the
     * saved value.
     */
    private void goBack() {
        backButton.setVisibility(View.GONE);
        begin.setVisibility(View.GONE);
        clearAnimations();
        introStep1();
    }

    /**
     * The dialog is cancelable, so No or a tap outside just closes it; Yes opens MainActivity with
     * a crossfade.
     */
    private void skipTutorDialog() {
        clearAnimations();

        AlertDialog.Builder builder = new AlertDialog.Builder(BeginTour.this, R.style.AlertDialogCustom);
        builder.setMessage("Are you sure you want to skip the tutorial?");
        builder.setCancelable(true);
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent mainIntent = new Intent(BeginTour.this, MainActivity.class);
                        startActivity(mainIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }
                });

        builder.create().show();

    }

    /**
     * experience is 1 to 4, matching know1 to know4, and picks the reply text and the string "1"
     * to "4" saved under "experience". A value outside 1 to 4 matches no case, so nothing is saved
     * and the text is unchanged, yet introStep2 still runs.
     */
    private void setknowledge(int experience) {
        clearAnimations();
        know1.setVisibility(View.GONE);
        know2.setVisibility(View.GONE);
        know3.setVisibility(View.GONE);
        know4.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.startAnimation(inslower4);

        animateWelcomeText();

        // apply writes in the background, so the next stage shows without waiting on disk.
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        switch (experience) {
            case 1:
                welcome.setText("Great! You are in for an adventure! Lets get you familiar with the basics of lucid dreaming");
                prefsEditor.putString("experience", "1");
                prefsEditor.apply();
                break;
            case 2:
                welcome.setText("Not to worry! I will make sure you can get up to speed!");
                prefsEditor.putString("experience", "2");
                prefsEditor.apply();
                break;
            case 3:
                welcome.setText("Great! This app is full of tools to help guide you on your journey.");
                prefsEditor.putString("experience", "3");
                prefsEditor.apply();
                break;
            case 4:
                welcome.setText("Awesome! This app is full of useful tools and techniques which will help improve your skills even further.");
                prefsEditor.putString("experience", "4");
                prefsEditor.apply();
                break;

        }
        introStep2();

    }

    /**
     * The Handler is created on the UI thread here, so introStep1 runs on the main thread 4000 ms
     * later, after the 3000 ms welcome fade has ended.
     */
    private void startIntro() {
        animateWelcomeText();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                introStep1();
            }
        }, 4000); // time in milliseconds (1 second = 1000 milliseconds)
    }

    /**
     * Called both from the delayed start and from goBack; the welcome text fades in again because
     * its content changes here.
     */
    private void introStep1() {
        skip.setVisibility(View.VISIBLE);
        skip.startAnimation(inslow);
        animateWelcomeText();

        welcome.setText("To better understand your knowledge and experience please select what most applies to you");

        know1.setVisibility(View.VISIBLE);
        know2.setVisibility(View.VISIBLE);
        know3.setVisibility(View.VISIBLE);
        know4.setVisibility(View.VISIBLE);

        know1.startAnimation(inslower1);
        know2.startAnimation(inslower2);
        know3.startAnimation(inslower3);
        know4.startAnimation(inslower4);

    }

    /**
     * After a 5 s fade, begin pulses: scale X and Y grow to 1.10 over 2000 ms and reverse, with no
     * end. This is an ObjectAnimator, not a view Animation, so clearAnimations does not stop it.
     */
    private void introStep2() {

        Log.d("begintour", "introStep2: animation start");
        begin.setVisibility(View.VISIBLE);
        begin.startAnimation(inslower4);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.10f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.10f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(begin, pvhX, pvhY);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
        Log.d("begin tour", "introStep2: anim ran through");

    }


    private void animateWelcomeText() {
        welcome.startAnimation(inslow);
    }

    /**
     * Covers every view a stage fades in except skip; a cleared view is drawn fully opaque at
     * once.
     */
    private void clearAnimations() {
        know1.clearAnimation();
        know2.clearAnimation();
        know3.clearAnimation();
        know4.clearAnimation();
        welcome.clearAnimation();
        backButton.clearAnimation();
        begin.clearAnimation();
    }
}
