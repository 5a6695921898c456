/*
 * Shows an introductory tour whose guidance text depends on the experience level stored in shared
 * preferences, then sends the user to the main screen. The stored value picks one of four text
 * sets. Level 4 also hides the recall-related views and rewrites the two FAQ lines. The continue
 * button fades in once and then pulses without end to draw attention.
 */
package studio.alvifen.lucidlevelup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

public class GettingStartedTour extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_started_tour);

        // Preferences are only read here, never written, so a local variable is enough.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        TextView wheretostart = findViewById(R.id.wheretostart);
        TextView howtogetlucid = findViewById(R.id.howtogetlucid);
        TextView wildSubtext = findViewById(R.id.textView58);
        TextView FAQ1 = findViewById(R.id.textView62);
        TextView FAQ2 = findViewById(R.id.textView63);
        Button letsGo = findViewById(R.id.letsgobtn);



        // Defaults to "1", the beginner text, when no experience has been saved. A value outside
        // "1" to "4" matches no case and leaves the layout's own text in place.
        String selectedExperience = mPreferences.getString("experience","1");
        // Matching is on the stored string, so the preference must hold the digit as text, not as
        // an int.
        switch(selectedExperience){
            case "1":
                wheretostart.setText("Since you are new to lucid dreaming - use the side tab menu and scroll to the bottom. Here you will find a good explanation for what lucid dreaming actually is.");
                howtogetlucid.setText("Firstly you will want to improve your dream recall. If you currently don't remember any dreams - don't worry! This will improve with time. Every morning before getting out of bed ensure to write in your journal, if you don't remember anything just write down how you are feeling (Happy, Sad, Concerned for no reason, etc.). Follow the questline to help guide you along your lucid dreaming journey. Quests will help steer you in the right direction to become lucid and set your lucid dreaming foundations. You can be notified of new quests through the main screen or by visiting the quest tab. These will unlock as you progress through the levels.");
                break;

            case "2":
                wheretostart.setText("You may have heard of lucid dreaming before and understand some of the basics. If not I would suggest opening the side tab menu then scrolling to the bottom. Here you will find a good explanation for what lucid dreaming actually is. Beyond that, a good way to start would be following the quest line which will provide you a good sense of direction and progression. New quests can be found in the side tab menu.");
                howtogetlucid.setText("Dream recall should be your number one focus right now, after improving this I would recommend visiting the technique library and using your level as a guide.");
                break;

            case "3":
                wheretostart.setText("You know the basics but if you have been out of practice it would be a good idea to brush up on your dream recall before focusing on techniques. If you are not having much luck with getting lucid make sure you are not constantly changing techniques, stick to one for at least 3 weeks. If all else fails I recommend using the 'MILD Trainer' and getting back to the basics with MILD. Beyond this following the questline will help improve your skills and also add a bit of fun into your day time practice.");
                howtogetlucid.setText("Your success comes down to your efforts. Don't expect to have many lucid dreams if you are relying on DILD variations alone, throw in some WBTB and some more direct techniques and this should put you on the right track.");
                break;

            case "4":
                wheretostart.setText("You are most likely already proficient at lucid dreaming or know what may or may not work for you. Given this point, I would direct you to visit the lucidity challenge section for some fresh ideas. If you are having a lucid dreaming drought, don't worry the technique library (found in the side menu tab) should have something new for you to try.");
                // The most experienced level gets no how-to-get-lucid advice, so that text and its
                // subtext are removed from the layout with GONE rather than just blanked.
                wildSubtext.setVisibility(View.GONE);
                howtogetlucid.setVisibility(View.GONE);
                FAQ1.setText("What can this app offer if I know how to lucid dream?");
                FAQ2.setText("This app has a fully featured dream journal plus additional tools to help supplement your lucid lifestyle. Try following the questline or completing the lucid challenges, these can really be challenging even for a seasoned lucid dreamer. Beyond the app we would love you to join the community (found in the side tab) to talk to the dev (Me!) and to our other wonderful members.");

                break;
        }



        letsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the main screen without finishing this one, and uses a cross-fade in
                // place of the default transition.
                Intent intent = new Intent(GettingStartedTour.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);

            }
        });

        // A 4000 ms alpha animation fades the button in from fully transparent; it runs once and
        // does not repeat.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(4000);
        letsGo.startAnimation(anim);


        // Only an end value of 1.05 is given, so the animator starts from the button's current
        // scale. Over 2000 ms the button grows to 105%. INFINITE repeats in REVERSE mode then
        // shrink it back and grow it again, so each full pulse lasts about 4 seconds and never
        // stops.
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(letsGo,
                PropertyValuesHolder.ofFloat("scaleX", 1.05f),
                PropertyValuesHolder.ofFloat("scaleY", 1.05f));
        anim1.setDuration(2000);
        anim1.setRepeatCount(ObjectAnimator.INFINITE);

        anim1.setRepeatMode(ObjectAnimator.REVERSE);
        anim1.start();



    }


}
