/*
 * Shows up to 22 words passed in through the launching Intent, each fading into its own TextView
 * over a duration that is also passed in, while a searching icon image pulses in size. onCreate
 * links the views, blanks them, copies the extras into paired word and duration fields, and then
 * hands each pair in order to setDreamSign. setDreamSign uses the shared counter dreamAllocation
 * to choose the TextView and its own fade animation. Pressing back opens DreamSignsActivity with a
 * cross-fade instead of using the default back behaviour.
 */
package studio.alvifen.lucidlevelup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class DisplayDreamsigns extends AppCompatActivity {

    ImageView searchingIcon;
    /**
     * Holds the pulse animator so that stopPulseAnimation can cancel it; it stays null until
     * pulseAnimation runs.
     */
    ObjectAnimator objAnim;

    //The animation time to give the fade in on the dreamsigns
    int animTime1, animTime2, animTime3, animTime4, animTime5, animTime6, animTime7, animTime8,
            animTime9, animTime10, animTime11, animTime12, animTime13, animTime14, animTime15,
            animTime16, animTime17, animTime18, animTime19, animTime20, animTime21, animTime22;

    //Words
    String wordAllocated1, wordAllocated2, wordAllocated3, wordAllocated4, wordAllocated5,
            wordAllocated6, wordAllocated7, wordAllocated8, wordAllocated9, wordAllocated10,
            wordAllocated11, wordAllocated12, wordAllocated13, wordAllocated14, wordAllocated15,
            wordAllocated16, wordAllocated17, wordAllocated18, wordAllocated19, wordAllocated20,
            wordAllocated21, wordAllocated22;

    /**
     * Index of the next TextView that setDreamSign fills; runSearchAnim resets it to 1 and each
     * setDreamSign call adds one, so the nth call fills sign n.
     */
    int dreamAllocation = 1;

    /**
     * These two must stay declared above the fadeIn fields: instance initializers run top to
     * bottom, and Java rejects reading a field by its simple name before its declaration, so
     * moving them down would not compile.
     */
    float animfadestart = (float) 0.0;
    float animfadefinish = (float) 1.0;

    // Fade in animations on TextViews
    Animation fadeIn1 = new AlphaAnimation(animfadestart, animfadefinish);
    /**
     * Each sign gets its own AlphaAnimation because setDuration changes the instance; if one
     * object were shared, every sign would use whichever duration was set last.
     */
    Animation fadeIn2 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn3 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn4 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn5 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn6 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn7 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn8 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn9 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn10 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn11 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn12 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn13 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn14 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn15 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn16 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn17 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn18 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn19 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn20 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn21 = new AlphaAnimation(animfadestart, animfadefinish);
    Animation fadeIn22 = new AlphaAnimation(animfadestart, animfadefinish);

    Animation fadeInNoDreamsigns = new AlphaAnimation(animfadestart, animfadefinish);
    /**
     * Unlike the fades above, this one only goes from fully transparent to half opacity.
     */
    Animation fadeInAndOut = new AlphaAnimation(0.0f, 0.5f);

    // dreamsign TextViews
    TextView sign1, sign2, sign3, sign4, sign5, sign6, sign7, sign8, sign9,
            sign10, sign11, sign12, sign13, sign14, sign15, sign16, sign17, sign18, sign19, sign20, sign21, sign22;

    /**
     * Order matters here: the layout must be set before findViewById, the views linked before
     * clearText, and the extras read before runSearchAnim, because each step reads fields that the
     * step before it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_display_dreamsigns);

        //Linking dreamsign TextView widgets
        sign1 = findViewById(R.id.dreamText1);
        sign2 = findViewById(R.id.dreamText2);
        sign3 = findViewById(R.id.dreamText3);
        sign4 = findViewById(R.id.dreamText4);
        sign5 = findViewById(R.id.dreamText5);
        sign6 = findViewById(R.id.dreamText6);
        sign7 = findViewById(R.id.dreamText7);
        sign8 = findViewById(R.id.dreamText8);
        sign9 = findViewById(R.id.dreamText9);
        sign10 = findViewById(R.id.dreamText10);
        sign11 = findViewById(R.id.dreamText11);
        sign12 = findViewById(R.id.dreamText12);
        sign13 = findViewById(R.id.dreamText13);
        sign14 = findViewById(R.id.dreamText14);
        sign15 = findViewById(R.id.dreamText15);
        sign16 = findViewById(R.id.dreamText16);
        sign17 = findViewById(R.id.dreamText17);
        sign18 = findViewById(R.id.dreamText18);
        sign19 = findViewById(R.id.dreamText19);
        sign20 = findViewById(R.id.dreamText20);
        sign21 = findViewById(R.id.dreamText21);
        sign22 = findViewById(R.id.dreamText22);

        // All 22 signs start empty; runSearchAnim below then overwrites each one with its word.
        clearText();

        //Magnifying glass icon
        searchingIcon = findViewById(R.id.searchingicon);


        // Extras are looked up by exact key names such as animTime1 and wordAllocated1, so the
        // sender must use the same spelling and numbering.
        Intent intent = getIntent();

        //Entering in animation times for each word from Intent object
        animTime1 = intent.getIntExtra("animTime1", -1);
        // getIntExtra yields -1 for any key the Intent does not carry.
        animTime2 = intent.getIntExtra("animTime2", -1);
        animTime3 = intent.getIntExtra("animTime3", -1);
        animTime4 = intent.getIntExtra("animTime4", -1);
        animTime5 = intent.getIntExtra("animTime5", -1);
        animTime6 = intent.getIntExtra("animTime6", -1);
        animTime7 = intent.getIntExtra("animTime7", -1);
        animTime8 = intent.getIntExtra("animTime8", -1);
        animTime9 = intent.getIntExtra("animTime9", -1);
        animTime10 = intent.getIntExtra("animTime10", -1);
        animTime11 = intent.getIntExtra("animTime11", -1);
        animTime12 = intent.getIntExtra("animTime12", -1);
        animTime13 = intent.getIntExtra("animTime13", -1);
        animTime14 = intent.getIntExtra("animTime14", -1);
        animTime15 = intent.getIntExtra("animTime15", -1);
        animTime16 = intent.getIntExtra("animTime16", -1);
        animTime17 = intent.getIntExtra("animTime17", -1);
        animTime18 = intent.getIntExtra("animTime18", -1);
        animTime19 = intent.getIntExtra("animTime19", -1);
        animTime20 = intent.getIntExtra("animTime20", -1);
        animTime21 = intent.getIntExtra("animTime21", -1);
        animTime22 = intent.getIntExtra("animTime22", -1);

        //Entering in words from Intent object
        wordAllocated1 = intent.getStringExtra("wordAllocated1");
        // getStringExtra yields null for any key the Intent does not carry.
        wordAllocated2 = intent.getStringExtra("wordAllocated2");
        wordAllocated3 = intent.getStringExtra("wordAllocated3");
        wordAllocated4 = intent.getStringExtra("wordAllocated4");
        wordAllocated5 = intent.getStringExtra("wordAllocated5");
        wordAllocated6 = intent.getStringExtra("wordAllocated6");
        wordAllocated7 = intent.getStringExtra("wordAllocated7");
        wordAllocated8 = intent.getStringExtra("wordAllocated8");
        wordAllocated9 = intent.getStringExtra("wordAllocated9");
        wordAllocated10 = intent.getStringExtra("wordAllocated10");
        wordAllocated11 = intent.getStringExtra("wordAllocated11");
        wordAllocated12 = intent.getStringExtra("wordAllocated12");
        wordAllocated13 = intent.getStringExtra("wordAllocated13");
        wordAllocated14 = intent.getStringExtra("wordAllocated14");
        wordAllocated15 = intent.getStringExtra("wordAllocated15");
        wordAllocated16 = intent.getStringExtra("wordAllocated16");
        wordAllocated17 = intent.getStringExtra("wordAllocated17");
        wordAllocated18 = intent.getStringExtra("wordAllocated18");
        wordAllocated19 = intent.getStringExtra("wordAllocated19");
        wordAllocated20 = intent.getStringExtra("wordAllocated20");
        wordAllocated21 = intent.getStringExtra("wordAllocated21");
        wordAllocated22 = intent.getStringExtra("wordAllocated22");



        //Search animation of all of the user's dreamsigns
        runSearchAnim();

        //Run magnifying glass icon animation
        pulseAnimation();

    }

    /**
     * The default back handling is replaced: super.onBackPressed() is not called, so this activity
     * is not finished here and DreamSignsActivity is launched instead.
     */
    @Override
    public void onBackPressed() {
        //Activity transition on back button press
        Intent backIntent;

        backIntent = new Intent(this, DreamSignsActivity.class); //Activity to go back to

        // The fade pair set just below applies to this switch only because it comes directly after
        // startActivity.
        startActivity(backIntent); //Start the transition to the new activity

        //Animating the transition from one activity to another
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


    }


    /**
     * Scales the icon on both axes from its current scale toward 1.5; giving one value per
     * PropertyValuesHolder makes the animator read the starting value from the view when it
     * starts.
     */
    private void pulseAnimation() {
        // Pulse the magnifying glass icon

        objAnim = ObjectAnimator.ofPropertyValuesHolder(searchingIcon,
                PropertyValuesHolder.ofFloat("scaleX", 1.5f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f));

        // Each pass takes 2000 ms; with 4 repeats there are 5 passes, so the pulse lasts 10
        // seconds in all.
        objAnim.setDuration(2000);
        objAnim.setRepeatCount(4);
        // REVERSE makes the odd passes grow and the even passes shrink back, so after the fifth
        // pass the icon is left at 1.5 scale.
        objAnim.setRepeatMode(ObjectAnimator.REVERSE);
        objAnim.start();
    }

    /**
     * objAnim is assigned only in pulseAnimation, so this must run after it; cancel, unlike end,
     * leaves the icon at whatever scale it had reached.
     */
    private void stopPulseAnimation() {
        //Stop the magnifying glass icon animation
        objAnim.cancel();
    }


    /**
     * Needs every sign field linked first, which is why onCreate calls it right after the
     * findViewById block.
     */
    private void clearText() {
        //Empty the dreamsign TextViews
        sign1.setText("");
        sign2.setText("");
        sign3.setText("");
        sign4.setText("");
        sign5.setText("");
        sign6.setText("");
        sign7.setText("");
        sign8.setText("");
        sign9.setText("");
        sign10.setText("");
        sign11.setText("");
        sign12.setText("");
        sign13.setText("");
        sign14.setText("");
        sign15.setText("");
        sign16.setText("");
        sign17.setText("");
        sign18.setText("");
        sign19.setText("");
        sign20.setText("");
        sign21.setText("");
        sign22.setText("");
    }


    /**
     * Each of the 22 word and duration pairs is passed in index order, so word n and duration n
     * land in sign n; resetting the counter to 1 keeps that true if this runs again. All fades
     * begin together and differ only in length, which staggers when the words become fully
     * visible: with animTime1 = 1000 and animTime2 = 3000, sign1 is opaque after 1 s and sign2
     * after 3 s.
     */
    private void runSearchAnim(){
        /* Run through all of the users dreamsigns from the Intent object and place them
        onto the TextViews with an animation time */

        dreamAllocation = 1; // Start at first TextView

        // The first argument is the current counter, not a literal; setDreamSign advances it, so
        // the next line targets the next sign.
        setDreamSign(dreamAllocation, wordAllocated1, animTime1);
        setDreamSign(dreamAllocation, wordAllocated2, animTime2);
        setDreamSign(dreamAllocation, wordAllocated3, animTime3);
        setDreamSign(dreamAllocation, wordAllocated4, animTime4);
        setDreamSign(dreamAllocation, wordAllocated5, animTime5);
        setDreamSign(dreamAllocation, wordAllocated6, animTime6);
        setDreamSign(dreamAllocation, wordAllocated7, animTime7);
        setDreamSign(dreamAllocation, wordAllocated8, animTime8);
        setDreamSign(dreamAllocation, wordAllocated9, animTime9);
        setDreamSign(dreamAllocation, wordAllocated10, animTime10);
        setDreamSign(dreamAllocation, wordAllocated11, animTime11);
        setDreamSign(dreamAllocation, wordAllocated12, animTime12);
        setDreamSign(dreamAllocation, wordAllocated13, animTime13);
        setDreamSign(dreamAllocation, wordAllocated14, animTime14);
        setDreamSign(dreamAllocation, wordAllocated15, animTime15);
        setDreamSign(dreamAllocation, wordAllocated16, animTime16);
        setDreamSign(dreamAllocation, wordAllocated17, animTime17);
        setDreamSign(dreamAllocation, wordAllocated18, animTime18);
        setDreamSign(dreamAllocation, wordAllocated19, animTime19);
        setDreamSign(dreamAllocation, wordAllocated20, animTime20);
        setDreamSign(dreamAllocation, wordAllocated21, animTime21);
        setDreamSign(dreamAllocation, wordAllocated22, animTime22);

    }

    /**
     * allocation picks the sign from 1 to 22, word becomes its text, and duration in milliseconds
     * becomes the length of its alpha fade from 0 to 1. An allocation outside 1 to 22 matches no
     * case, so no view changes.
     */
    private void setDreamSign(int allocation, String word, int duration){
        // Place the correct word into the correct TextView
        switch (allocation) {
            // Each case pairs sign n with fadeIn n; keep those indices matched when editing, or
            // one sign's fade would restart on another.
            case (1):
                sign1.setText(word);
                // The duration is set before startAnimation so the fade starts with the intended
                // length.
                fadeIn1.setDuration(duration);
                sign1.startAnimation(fadeIn1);
                break;
            case (2):
                sign2.setText(word);
                fadeIn2.setDuration(duration);
                sign2.startAnimation(fadeIn2);
                break;
            case (3):
                sign3.setText(word);
                fadeIn3.setDuration(duration);
                sign3.startAnimation(fadeIn3);
                break;
            case (4):
                sign4.setText(word);
                fadeIn4.setDuration(duration);
                sign4.startAnimation(fadeIn4);
                break;
            case (5):
                sign5.setText(word);
                fadeIn5.setDuration(duration);
                sign5.startAnimation(fadeIn5);
                break;
            case (6):
                sign6.setText(word);
                fadeIn6.setDuration(duration);
                sign6.startAnimation(fadeIn6);
                break;
            case (7):
                sign7.setText(word);
                fadeIn7.setDuration(duration);
                sign7.startAnimation(fadeIn7);
                break;
            case (8):
                sign8.setText(word);
                fadeIn8.setDuration(duration);
                sign8.startAnimation(fadeIn8);
                break;
            case (9):
                sign9.setText(word);
                fadeIn9.setDuration(duration);
                sign9.startAnimation(fadeIn9);
                break;
            case (10):
                sign10.setText(word);
                fadeIn10.setDuration(duration);
                sign10.startAnimation(fadeIn10);
                break;
            case (11):
                sign11.setText(word);
                fadeIn11.setDuration(duration);
                sign11.startAnimation(fadeIn11);
                break;
            case 12:
                sign12.setText(word);
                fadeIn12.setDuration(duration);
                sign12.startAnimation(fadeIn12);
                break;
            case 13:
                sign13.setText(word);
                fadeIn13.setDuration(duration);
                sign13.startAnimation(fadeIn13);
                break;
            case 14:
                sign14.setText(word);
                fadeIn14.setDuration(duration);
                sign14.startAnimation(fadeIn14);
                break;
            case 15:
                sign15.setText(word);
                fadeIn15.setDuration(duration);
                sign15.startAnimation(fadeIn15);
                break;
            case 16:
                sign16.setText(word);
                fadeIn16.setDuration(duration);
                sign16.startAnimation(fadeIn16);
                break;
            case 17:
                sign17.setText(word);
                fadeIn17.setDuration(duration);
                sign17.startAnimation(fadeIn17);
                break;
            case 18:
                sign18.setText(word);
                fadeIn18.setDuration(duration);
                sign18.startAnimation(fadeIn18);
                break;
            case 19:
                sign19.setText(word);
                fadeIn19.setDuration(duration);
                sign19.startAnimation(fadeIn19);
                break;
            case (20):
                sign20.setText(word);
                fadeIn20.setDuration(duration);
                sign20.startAnimation(fadeIn20);
                break;
            case (21):
                sign21.setText(word);
                fadeIn21.setDuration(duration);
                sign21.startAnimation(fadeIn21);
                break;
            case (22):
                sign22.setText(word);
                fadeIn22.setDuration(duration);
                sign22.startAnimation(fadeIn22);
                break;
        }
        // Sits outside the switch so the counter advances on every call, even when no case
        // matched; after runSearchAnim finishes it holds 23.
        dreamAllocation++;
    }



}
