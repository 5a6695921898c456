/*
 * Runs an eleven-question quiz (questions 0 through 10) and then shows a written verdict built
 * from the answers. The four answer buttons share the same flow. Each click reads the current
 * questionNum, adds or subtracts points in the tally fields for that question and answer, advances
 * questionNum, and calls setInterface to redraw. setInterface fills the question and button texts
 * and fades them in. When questionNum reaches 11 it hides the quiz views and turns the tallies
 * into result sentences using fixed thresholds. Back presses are intercepted by a confirmation
 * dialog.
 */
package studio.alvifen.lucidlevelup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

public class TheVoidActivity extends AppCompatActivity {

    /**
     * View references bound in onCreate. The question, answer and title views are hidden once the
     * quiz ends, and resultsText is filled and shown only then.
     */
    TextView questionText;
    TextView resultsText;
    TextView titleText;
    TextView titleTextBody;
    Button answerNum1;
    Button answerNum2;
    Button answerNum3;
    Button answerNum4;

    /**
     * Fade-in animations, each taking a view from fully transparent to fully opaque. inslow is
     * shared by questionText and resultsText, and inslow1 to inslow4 belong to one answer button
     * each.
     */
    Animation inslow;
    Animation inslow1;
    Animation inslow2;
    Animation inslow3;
    Animation inslow4;
    

    //Used to track questions upon the click of answer buttons.

    int questionNum = 0;
    /**
     * Running score tallies. They start at zero and can go below zero, because several answers
     * decrement them; for example, the fourth answer to question 5 removes 3 from beginnerPoints.
     */
    int beginnerPoints = 0;
    int fearPoints = 0;
    int couragePoints = 0;
    int adventurePoints = 0;
    int mindfulPoints = 0;

    /**
     * These two tallies change only on question 10: the third answer raises sillyPoints and the
     * fourth raises tooConfidentPoints. Any positive value adds one extra sentence to the results.
     */
    int tooConfidentPoints = 0;
    int sillyPoints = 0;

    //IMPORTANT: ANY CHANGES TO THESE VARIABLES NEEDS TO BE CHAGNED IN THE REST OF THE ACTIVITY

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        // The layout must be inflated before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_the_void);

        questionText = findViewById(R.id.question_text);
        answerNum1 = findViewById(R.id.answer1);
        answerNum2 = findViewById(R.id.answer2);
        answerNum3 = findViewById(R.id.answer3);
        answerNum4 = findViewById(R.id.answer4);
        resultsText = findViewById(R.id.result_text);
        titleText = findViewById(R.id.welcome_to_void);
        titleTextBody = findViewById(R.id.welcome_to_void_under);

        // The durations are staggered so that the question reaches full opacity after 2 s and the
        // four buttons follow at 2.5, 2.75, 3 and 3.25 s.
        inslow = new AlphaAnimation(0, 1);
        inslow.setDuration(2000);
        inslow1 = new AlphaAnimation(0, 1);
        inslow1.setDuration(2500);
        inslow2 = new AlphaAnimation(0, 1);
        inslow2.setDuration(2750);
        inslow3 = new AlphaAnimation(0, 1);
        inslow3.setDuration(3000);
        inslow4 = new AlphaAnimation(0, 1);
        inslow4.setDuration(3250);

        // Listeners are attached before the first draw. setInterface then runs with questionNum
        // still 0 and fills in the first question.
        setNumberClickListeners();
        setInterface();
    }

    //ANIMATION METHODS

    private void fadeInQuestion(){
        // inslow is also started on resultsText, so it is cancelled here before being restarted on
        // questionText for the next question.
        inslow.cancel();
        questionText.startAnimation(inslow);
    }

    /**
     * All four fades start together, but their different durations make the buttons become fully
     * opaque one after another, from top to bottom.
     */
    private void fadeButtons(){
        answerNum1.startAnimation(inslow1);
        answerNum2.startAnimation(inslow2);
        answerNum3.startAnimation(inslow3);
        answerNum4.startAnimation(inslow4);
    }

    /**
     * Clearing removes any running fade, so these views are drawn at their normal opacity.
     * resultsText is not included here.
     */
    private void cancelAllAnim(){
        questionText.clearAnimation();
        answerNum1.clearAnimation();
        answerNum2.clearAnimation();
        answerNum3.clearAnimation();
        answerNum4.clearAnimation();
    }


    /**
     * The fades are cleared rather than paused, so after returning to the screen the current
     * question and buttons appear without fading in again.
     */
    @Override
    protected void onPause() {
        //These animations do not need to run if we are not on the screen
        cancelAllAnim();
        super.onPause();
    }

    //THIS IS WHERE THE SCORE IS TALLIED AND POINTS ARE ADDED.

    private void setNumberClickListeners() {
        // Each of the four listeners follows the same pattern. The switch scores the answer for
        // the question currently on screen, and only then is questionNum advanced. Reversing these
        // two steps would credit the points to the next question.
        answerNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (questionNum){
                    case 0:
                        adventurePoints++;
                        couragePoints++;
                        break;
                    case 1:
                        adventurePoints++;
                        couragePoints++;
                        break;
                    case 2:
                        beginnerPoints++;
                        couragePoints++;
                        break;
                    case 3: //fueled by fear 2x
                        fearPoints++;
                        fearPoints++;
                        adventurePoints++;
                        break;
                    case 4:
                        // On question 4 this answer nets beginnerPoints -1, fearPoints -1 and
                        // couragePoints +2.
                        beginnerPoints--;
                        fearPoints--;
                        couragePoints++;
                        couragePoints++;
                        break;
                    case 5:
                        beginnerPoints++;
                        beginnerPoints++;
                        break;
                    case 6:
                        beginnerPoints++;
                        couragePoints++;
                        adventurePoints++;
                        break;
                    case 7:
                        mindfulPoints++;
                        mindfulPoints++;
                        break;
                    case 8:
                        beginnerPoints++;
                        fearPoints++;
                        break;
                    case 9:
                        mindfulPoints++;
                        break;
                    case 10:
                        couragePoints++;
                        break;
                }
                // Moves to the next question. Reaching 11 makes setInterface show the results
                // instead of another question.
                questionNum++;
                setInterface();
            }
        });
        // Second answer. It mostly rewards mindfulness and courage, and on questions 5, 6, 8 and 9
        // it also lowers a tally.
        answerNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (questionNum){
                    case 0:
                        mindfulPoints++;
                        break;
                    case 1:
                        mindfulPoints++;
                        couragePoints++;
                        break;
                    case 2:
                        mindfulPoints++;
                        adventurePoints++;
                        break;
                    case 3: //fueled by courage 2x
                        couragePoints++;
                        couragePoints++;
                        break;
                    case 4:
                        beginnerPoints++;
                        fearPoints++;
                        fearPoints++;
                        break;
                    case 5:
                        beginnerPoints--;
                        break;
                    case 6:
                        beginnerPoints--;
                        adventurePoints++;
                        mindfulPoints++;
                        break;
                    case 7:
                        adventurePoints++;
                        adventurePoints++;
                        break;
                    case 8:
                        beginnerPoints--;
                        beginnerPoints--;
                        couragePoints++;
                        break;
                    case 9:
                        // The only answer in the quiz that lowers mindfulPoints.
                        mindfulPoints--;
                        break;
                    case 10:
                        mindfulPoints++;
                        mindfulPoints++;
                        break;
                }
                questionNum++;
                setInterface();
            }
        });
        // Third answer. On question 10 it is the only source of sillyPoints.
        answerNum3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (questionNum){
                    case 0:
                        beginnerPoints++;
                        break;
                    case 1:
                        mindfulPoints++;
                        mindfulPoints++;
                        couragePoints++;
                        break;
                    case 2:
                        mindfulPoints++;
                        couragePoints++;
                        break;
                    case 3:
                        mindfulPoints++;
                        mindfulPoints++;
                        break;
                    case 4:
                        beginnerPoints++;
                        couragePoints++;
                        break;
                    case 5:
                        mindfulPoints++;
                        beginnerPoints++;
                        break;
                    case 6:
                        beginnerPoints--;
                        adventurePoints++;
                        mindfulPoints++;
                        mindfulPoints++;
                        break;
                    case 7:
                        mindfulPoints++;
                        mindfulPoints++;
                        mindfulPoints++;
                        break;
                    case 8:
                        adventurePoints++;
                        adventurePoints++;
                        // Question 8 gives adventurePoints its largest single gain, +3.
                        adventurePoints++;
                        break;
                    case 9:
                        mindfulPoints++;
                        beginnerPoints--;
                        break;
                    case 10:
                        sillyPoints++;
                        break;
                }
                questionNum++;
                setInterface();
            }
        });
        // Fourth answer. On question 10 it is the only source of tooConfidentPoints.
        answerNum4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (questionNum){
                    case 0:
                        mindfulPoints++;
                        mindfulPoints++;
                        break;
                    case 1: //fearful
                        fearPoints++;
                        fearPoints++;
                        break;
                    case 2:
                        adventurePoints++;
                        adventurePoints++;
                        couragePoints++;
                        break;
                    case 3: //most mindful 3x
                        mindfulPoints++;
                        mindfulPoints++;
                        mindfulPoints++;
                        couragePoints++;
                        break;
                    case 4:
                        couragePoints++;
                        beginnerPoints++;
                        fearPoints++;
                        break;
                    case 5:
                        // Subtracts 3 from beginnerPoints, the largest single drop in the quiz.
                        beginnerPoints--;
                        beginnerPoints--;
                        beginnerPoints--;
                        break;
                    case 6:
                        beginnerPoints++;
                        fearPoints++;
                        break;
                    case 7:
                        couragePoints++;
                        adventurePoints++;
                        adventurePoints++;
                        break;
                    case 8:
                        beginnerPoints--;
                        couragePoints++;
                        couragePoints++;
                        break;
                    case 9:
                        mindfulPoints++;
                        mindfulPoints++;
                        break;
                    case 10:
                        tooConfidentPoints++;
                        break;
                }
                questionNum++;
                setInterface();
            }
        });
    }

    //We set the appropriate interface questions for the questions.
    private void setInterface(){
        // Questions 0 through 10 fade in on every redraw. From 11 onward the quiz animations are
        // cleared so that only the results fade in.
        if (questionNum <= 10){
            fadeInQuestion();
            fadeButtons();
        }
        else cancelAllAnim();


        // Cases 0 to 10 overwrite all five texts, so nothing from the previous question remains. A
        // questionNum above 11 matches no case and leaves the screen unchanged.
        switch (questionNum) {
            case 0:
                questionText.setText("Lucidly aware, how do you choose to proceed.");
                answerNum1.setText("I'm lucid, it's time to fly!");
                answerNum2.setText("I had a plan when I was awake, let's see how this goes!");
                answerNum3.setText("What? I'm lucid, I have no idea what to do..");
                answerNum4.setText("I have some questions for my subconscious.");
                break;
            case 1:
                questionText.setText("You are confronted by a dream character, they are telling you that you are not dreaming and beginning to become angry. What do you do?");
                answerNum1.setText("I grab them by one hand and fly into the sky. So this isn't a dream huh?");
                answerNum2.setText("Ignore the dream character, I have no time for mind games.");
                answerNum3.setText("Confront him back. Who are you? What is your purpose? Let's talk.");
                answerNum4.setText("I run away, I'm not waiting around to see what he does next.");
                break;
            case 2:
                questionText.setText("You notice your dream girl/guy while lucid. You also see an amazing vista over the horizon ample for exploring, what do you do?");
                answerNum1.setText("I can't pass up this opportunity, I have my way with them! Don't judge me!");
                answerNum2.setText("I know this is a dream I can choose to summon them another time if need be. I'm off to explore!");
                answerNum3.setText("Talk to them. Ask them some questions, it's just a dream character after all.");
                answerNum4.setText("Tell them this is a dream and they should come with me!");
                break;
            case 3:
                questionText.setText("I notice I am being chased, the dream character is some kind of hideous monster. What next?");
                answerNum1.setText("Run,.. in fact fly! I'm out of here!");
                answerNum2.setText("Turn around. I can beat this thing to a pulp if I need to.");
                answerNum3.setText("Give the monster a great big hug.");
                answerNum4.setText("Confront the monster, question why it is chasing you. Maybe it represents something?");
                break;
            case 4:
                questionText.setText("You slightly wake up, sleep paralysis has set in. In this situation I..");
                answerNum1.setText("Relax, this is the perfect time to proceed with a WILD. Yay!");
                answerNum2.setText("Start to panic, I've heard the stories. I must find a way to fully wake up!");
                answerNum3.setText("Go back to sleep, if I think about something else I'll drift back to dream land.");
                answerNum4.setText("think I heard a noise! I open my eyes to try look around. I'm just curious, not scared!");
                break;
            case 5:
                questionText.setText("The dream you are currently in is starting to fade, your vision shakes a little. What can be done?");
                answerNum1.setText("I look around to see if everything is going to keep fading.");
                answerNum2.setText("I rub my hands together, touch the dream environment. Anything I can to stabilize the dream.");
                answerNum3.setText("Must be time to wake up. I'll write this into the journal.");
                answerNum4.setText("I'll lay still, it's time for a DEILD.");
                break;
            case 6:
                questionText.setText("Not currently lucid - within your dream you witness a dream character attacking your family. This awakens you to the fact this is actually a dream. What do you do?");
                answerNum1.setText("Avenge my family! This dream character picked the wrong person to mess with!");
                answerNum2.setText("Ignore the whole scene, I have better things to do.");
                answerNum3.setText("I stop him from attacking and ask why, there must be a resolution.");
                answerNum4.setText("I run away because I could be his next target.");
                break;
            case 7:
                questionText.setText("I learned/am learning to lucid dream partly because..");
                answerNum1.setText("I want to use it for personal growth.");
                answerNum2.setText("I've heard you can do anything and I want to experience it.");
                answerNum3.setText("Spiritual reasons.");
                answerNum4.setText("It just sounds amazing I don't have a plan how I will use this.");
                break;
            case 8:
                questionText.setText("You are flying while lucid, you consider how waking life gravity doesn't allow this. Now you are plummeting to the ground. How do you proceed?");
                answerNum1.setText("I close my eyes as tight as I can, this will surely wake me up.");
                answerNum2.setText("I take a moment to reflect that this is a dream and set my expectations that I will fly effortlessly.");
                answerNum3.setText("I look at the ground and examine where to land, I may as well explore a little on foot.");
                answerNum4.setText("Speed up and hit the ground even harder. I wonder how it will feel since I am only dreaming.");
                break;
            case 9:
                questionText.setText("A dream character tells you of a concern to pay attention to in waking life. Do you take their advice?");
                answerNum1.setText("With a grain of salt.");
                answerNum2.setText("They have about as much good advice as a car sales man.");
                answerNum3.setText("I will take this seriously. This must be important.");
                answerNum4.setText("This could be a sign of things to come!");
                break;
            case 10:
                questionText.setText("You are happily lucid dreaming, you seem to be getting the hang of it. But one thing is bothering you, you have noticed the same dream character in multiple lucid dreams. You have never seen this person in waking life. What next?");
                answerNum1.setText("Meh! It's just a dream, get over it.");
                answerNum2.setText("I'm going to have a talk to them, ask them if they represent something.");
                answerNum3.setText("I'll follow them right back. you know, I'm something of a creep myself.");
                answerNum4.setText("Around here I have godly powers, I'll banish them from my dreams!");
                break;
            case 11:
                // Writes every tally to the debug log under the tag "POINTS TALLY" before the
                // verdict is built from them.
                Log.d("POINTS TALLY", "\nbeginnerPoints: " + beginnerPoints + "\nFearPoints: " + fearPoints + "\nMindfulPoints: " + mindfulPoints + "\nCouragePoints: " + couragePoints + "\nAdventurePoints: " + adventurePoints + "\nSillyPoints: " + sillyPoints + "\nTooConfidentPoints: " + tooConfidentPoints);

                //Making the interface clean.
                questionText.setVisibility(View.GONE);
                // GONE also removes these views from layout, so the results text can take their
                // space.
                answerNum1.setVisibility(View.GONE);
                answerNum2.setVisibility(View.GONE);
                answerNum3.setVisibility(View.GONE);
                answerNum4.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                titleTextBody.setVisibility(View.GONE);

                //Start adding the text to the results window, it can start empty

                resultsText.setText("");
                // Each later sentence is appended with a leading space, so the verdict reads as
                // one paragraph after this heading.
                resultsText.append("The Void has analyzed your answers and now judges your lucid mindset:\n\n");

                // The bands are checked from the lowest upward and the first match wins. For
                // example, -3 fails "<= -5" and passes "<= -2", giving the "some experience" line.
                // Anything above 5 reaches the final else.
                if (beginnerPoints <= -5 ) resultsText.append("It appears you are an experienced lucid dreamer.");
                else if (beginnerPoints <= -2 ) resultsText.append("You have some experience with lucid dreaming it seems.");
                else if (beginnerPoints <= 1 ) resultsText.append("You have a little experience with lucid dreaming it seems.");
                else if (beginnerPoints <= 5 ) resultsText.append("Your answers indicate you may not have much experience with lucid dreaming.");
                else resultsText.append("Your experience seems limited, you have much to learn. Do not be disheartened your journey has just begun.");

                // The bands are checked from the highest downward. The final else catches
                // everything below 1, including -1, which the first answer to question 4 can
                // produce, so that case reads as fearless.
                if (fearPoints >= 3 ) resultsText.append(" Do not be so fearful. Lucid dreaming can help your personal growth to conquer these fears. One step at a time, I can tell this is an area you struggle with.");
                else if (fearPoints >= 2 ) resultsText.append(" Somethings still do appear to scare you about lucid dreaming. Remember - there is nothing to fear but fear itself, do not let fear hold you back.");
                else if (fearPoints >= 1 ) resultsText.append(" I sense little fear in your lucid journeys although there is still some things you may be avoiding. Do not let these things slow down your progress.");
                else resultsText.append(" Your fearless approach will serve you well in your lucidity journey. I have great faith this will speed up your progress.");

                // Checked from the highest downward. For example, a total of 9 fails ">= 10" and
                // matches ">= 8". A total of 0 or below falls to the last sentence.
                if (mindfulPoints >= 10 ) resultsText.append(" You take a calculated approach, are mindful of your decisions and think clearly while lucid. I hope you can appreciate this will allow you some amazing experiences while lucid.");
                else if (mindfulPoints >= 8 ) resultsText.append(" Your approach to lucid dreaming is calculated and thoughtful. This is a great trait that has many benefits to your potential experiences.");
                else if (mindfulPoints >= 5 ) resultsText.append(" You sometimes take the time to think outside of the box and treat the dream for what it is - although some improvements could be made.");
                else if (mindfulPoints >= 1 ) resultsText.append(" It seems you can be spontaneous in some decision making - having no regard for a bigger picture .This can result in all sorts of wacky or different scenarios.");
                else resultsText.append(" You make decisions on your own accord and do not wish to delve deeper in that regard.");

                // Checked from the highest downward. For example, a total of 1 fails ">= 2" and
                // lands in the ">= 0" band.
                if (adventurePoints >= 6 ) resultsText.append(" I love your sense of adventure, this will help you establish an amazing dream life during the night. Which could include a lot of wishful fulfillment.");
                else if (adventurePoints >= 2 ) resultsText.append(" You like adventure although are not out looking for it. Lucid dreams can hold the greatest of adventures.");
                else if (adventurePoints >= 0 ) resultsText.append(" Take some more chances - you could benefit from being a little more adventurous with your endeavors.");
                else resultsText.append(" Be more adventurous if you wish to enjoy some new experiences. This could be holding you back.");

                // Question 10 takes exactly one answer, so at most one of these two extra
                // sentences can appear.
                if (sillyPoints > 0 ) resultsText.append(" I like that you do not take everything too seriously. Great attitude to waking life and dream life.");
                if (tooConfidentPoints > 0 ) resultsText.append(" Be aware your confidence may be too high. Being humble can sometimes allow you to see the bigger picture.");

                // The closing line sits after a blank line and points to onBackPressed as the way
                // out.
                resultsText.append("\n\nPress back to exit the void");

                // Reuses inslow, giving the verdict the same 2 s fade as the questions.
                resultsText.startAnimation(inslow);
                resultsText.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog uses a custom style resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage("Do you wish to leave the void?");
        // Being cancelable lets the dialog be dismissed with back or an outside tap, which behaves
        // like answering "No".
        builder.setCancelable(true);

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the dialog closes. The quiz keeps its current question and tallies.
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens MainActivity with an explicit intent.
                        Intent intent = new Intent(TheVoidActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Replaces the default screen transition with platform fade-in and
                        // fade-out animations.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

        // super.onBackPressed is never called, so the back key only ever opens this dialog.
        builder.create().show();
    }
}
