/*
 * Displays one saved dream journal entry from the extras of the Intent that started it, and offers
 * delete, edit and navigation from the toolbar. onCreate copies the entry's text, title, date,
 * tags, lucid flag and four ratings into fields, builds a written summary from those ratings, and
 * animates a quality total when the advanced journal preference is on. The save action passes the
 * same fields back out as extras to JournalEditible. Delete asks for confirmation, removes the row
 * from the local database by selectedID and, when cloud auto-sync is on and a user is signed in,
 * also removes the child with that id under the user's node in the Firebase "Users" tree.
 */
package studio.alvifen.lucidlevelup;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import es.dmoral.toasty.Toasty;

import studio.DatabaseHelper;

public class EditJournalEntry extends AppCompatActivity {

    private static final String TAG = "EditJournalEntry";
    /**
     * Local store; entries are deleted from it by selectedID.
     */
    DatabaseHelper db;
    /**
     * Set in onCreate before runJournalsummary reads it, so the summary picks the lucid or
     * non-lucid technique string.
     */
    Boolean lucidityAchieved = false;
    private String titleStr;
    /**
     * A non-empty lucidOrNot counts as lucid. The starting Intent must carry a "lucid" extra,
     * because onCreate calls equals on it.
     */
    private String selectedName, lucidOrNot, dateStamp;
    /**
     * -1 when the Intent has no "id" extra. It is the key for both the local row and the cloud
     * child name.
     */
    private int selectedID;
    private EditText editable_item;
    private TextView lucid_bool, lucidTextView, date_display, title, dreamsummary, dreamsummarytitle, dreamqualitytitle, dreamQualityRating, qualitytexttotal;
    TextView tags;
    private ToggleButton lucidToggle;
    private FirebaseAuth mAuth;
    private String tagsRecieved;
    DatabaseReference databaseDreams;


    private SharedPreferences mPreferences;

    /**
     * Replaced in onCreate by the "cloudAutoSync" preference, which defaults to "off" there.
     */
    String cloudAutoSync = "on";
    /**
     * Used as the Firebase path segment when nobody is signed in.
     */
    String userID = "default user";

    String advancedJournal = "off";

    /**
     * These starting values are always overwritten in onCreate, and a missing extra becomes -1.
     * runJournalsummary treats technique 0 as "no summary" and 1 to 4 as techniques, and clarity,
     * awareness and control 0 to 10 as grades.
     */
    private int dClarity = 3;
    private int dAwareness = 2;
    private int dControl = 0;
    private int dTechnique = 4;

    /**
     * Read as an int extra and forwarded unchanged to the editor.
     */
    private int timeInMilli = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity_journal_entry);
        editable_item = findViewById(R.id.dreamEntry);
        title = findViewById(R.id.dreamtitle2);
        date_display = findViewById(R.id.datetime);
        lucid_bool = findViewById(R.id.lucid_bool);
        lucidTextView = findViewById(R.id.lucid_textView);
        lucidToggle = findViewById(R.id.lucid_toggleBtn);
        dreamsummary = findViewById(R.id.dreamsummary);
        dreamsummarytitle = findViewById(R.id.dreamsummary2);
        db = new DatabaseHelper(EditJournalEntry.this);
        tags = findViewById(R.id.tagsid);
        dreamqualitytitle = findViewById(R.id.dreamquality);
        dreamQualityRating = findViewById(R.id.dreamquality2);
        qualitytexttotal = findViewById(R.id.dreamquality3);


        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(EditJournalEntry.this, R.style.dreamJournal);
        getSupportActionBar().setTitle("Dream Recall ");

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // An absent preference reads as "off", so cloud deletion only happens after the user has
        // turned sync on.
        cloudAutoSync = mPreferences.getString("cloudAutoSync", "off");

        mAuth = FirebaseAuth.getInstance();
        // Without a signed-in user, databaseDreams points at Users/default user.
        if (mAuth.getCurrentUser() != null) {
            userID = mAuth.getCurrentUser().getUid();
        }
        databaseDreams = FirebaseDatabase.getInstance().getReference("Users").child(userID);


        Intent receivedIntent = getIntent();
        selectedID = receivedIntent.getIntExtra("id", -1);
        selectedName = receivedIntent.getStringExtra("name");
        titleStr = receivedIntent.getStringExtra("title");
        dateStamp = receivedIntent.getStringExtra("dt");

        tagsRecieved = receivedIntent.getStringExtra("tags");
        // Tags are shown only when longer than one character, so null, empty or one-character
        // values leave the layout's own text in place.
        if (tagsRecieved != null && tagsRecieved.length() > 1) {
            tags.setText(tagsRecieved);
        }

        // Missing rating extras become -1. That matches no summary case, and since -1 is not 0 the
        // summary is cleared rather than showing the no-summary text.
        dClarity = receivedIntent.getIntExtra("clarity", -1);
        dAwareness = receivedIntent.getIntExtra("awareness", -1);
        dControl = receivedIntent.getIntExtra("control", -1);
        dTechnique = receivedIntent.getIntExtra("technique", -1);
        timeInMilli = receivedIntent.getIntExtra("timemilli", -1);

        Log.d(TAG, "onCreate: " + "\nclarity = " + dClarity + "\nawareness = " + dAwareness + "\ncontrol = " + dControl + "\ntechnique = " + dTechnique);
        lucidOrNot = receivedIntent.getStringExtra("lucid");
        editable_item.setText(selectedName);
        // A null or empty title hides the title view so it takes no space.
        if (titleStr != null && titleStr.length() > 0) {
            title.setText(titleStr);
        } else {
            title.setVisibility(View.GONE);
        }
        date_display.setText(dateStamp);
        lucid_bool.setText(lucidOrNot);

        // Any non-empty lucid string checks the toggle. This block must run before
        // runJournalsummary below, which reads lucidityAchieved.
        if (!(lucidOrNot.equals(""))) {
            Log.d(TAG, "onCreate: setting toggle on!!");
            lucidToggle.setChecked(true);
            lucidTextView.setText(getString(R.string.lucidityachieved));
            lucidityAchieved = true;
        }

        // The summary is built even when it is hidden just below.
        runJournalsummary();

        advancedJournal = mPreferences.getString("advancedjournal", "off");
        String turnOnSummaries = mPreferences.getString("summaries", "on");

        // "summaries" defaults to "on" and "advancedjournal" to "off", so by default the summary
        // is hidden. Either switch set to "off" hides it.
        if (advancedJournal.equalsIgnoreCase("off") || turnOnSummaries.equalsIgnoreCase("off")) {
            dreamsummary.setVisibility(View.GONE);
            dreamsummarytitle.setVisibility(View.GONE);
        }

        // The quality views appear only in advanced mode.
        if (advancedJournal.equalsIgnoreCase("off")) {
            dreamqualitytitle.setVisibility(View.GONE);
            qualitytexttotal.setVisibility(View.GONE);
            dreamQualityRating.setVisibility(View.GONE);
        } else {
            // Technique is left out of the total. For example, clarity 5, awareness 3 and control
            // 2 give 10. With all three extras missing it is -3.
            int results = dAwareness + dControl + dClarity;
            ValueAnimator animator = new ValueAnimator();
            // Integer object values need the custom evaluator below, which rounds the linear
            // interpolation. Animating 0 to 7, it shows round(3.5) = 4 at the halfway point.
            animator.setObjectValues(0, results);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dreamQualityRating.setText(String.valueOf(animation.getAnimatedValue()));
                }
            });
            animator.setEvaluator(new TypeEvaluator<Integer>() {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    return Math.round(startValue + (endValue - startValue) * fraction);
                }
            });
            // Counts up from 0 to the total over one second.
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * Appends one string per rating, in a fixed order: technique, then clarity, awareness and
     * control. Technique 0 shows only the no-summary text and skips the rest, and any value
     * outside a switch's cases appends nothing. Example: technique 2 while lucid, clarity 4,
     * awareness 0 and control 10 give summarymild, summaryclarityclear, summaryawareness1 and
     * summarycontrol11.
     */
    private void runJournalsummary() {
        if (dTechnique == 0) {
            dreamsummary.setText(getString(R.string.nodreamsummary));
        } else {
            // Clears the text first, because every case below appends.
            dreamsummary.setText("");
            //Technique ratings: 1 -WILD, 2-MILD, 3-DILD, 4-Spontaneous,
            switch (dTechnique) {
                case 1:
                    if (lucidityAchieved) {
                        dreamsummary.append(getString(R.string.summarywild));
                    } else {
                        dreamsummary.append(getString(R.string.summarywildfail));
                    }
                    break;
                case 2:
                    if (lucidityAchieved) {
                        dreamsummary.append(getString(R.string.summarymild));
                    } else {
                        dreamsummary.append(getString(R.string.summarymildfail));
                    }
                    break;
                case 3:
                    if (lucidityAchieved) {
                        dreamsummary.append(getString(R.string.summarydild));
                    } else {
                        dreamsummary.append(getString(R.string.summarydildfail));
                    }
                    break;
                case 4:
                    if (lucidityAchieved) {
                        dreamsummary.append(getString(R.string.summaryspontaniouslucid));
                    } else {
                        dreamsummary.append(getString(R.string.summarynonlucid));
                    }
                    break;
            }

            // Clarity 0 maps to the plain summaryclarity string, and 1 to 10 map to graded
            // strings.
            switch (dClarity) {
                case 1:
                    dreamsummary.append(getString(R.string.summaryclaritylow));
                    break;
                case 2:
                    dreamsummary.append(getString(R.string.summaryclarityfaded));
                    break;
                case 3:
                    dreamsummary.append(getString(R.string.summaryclarityblurry));
                    break;
                case 4:
                    dreamsummary.append(getString(R.string.summaryclarityclear));
                    break;
                case 5:
                    dreamsummary.append(getString(R.string.summaryclaritycleardetail));
                    break;
                case 6:
                    dreamsummary.append(getString(R.string.summaryclarityvibrant));
                    break;
                case 7:
                    dreamsummary.append(getString(R.string.summaryclarityawake));
                    break;
                case 8:
                    dreamsummary.append(getString(R.string.summaryclarityawake2));
                    break;
                case 9:
                    dreamsummary.append(getString(R.string.summaryclearexceeding));
                    break;
                case 10:
                    dreamsummary.append(getString(R.string.summaryclarityfull));
                    break;
                case 0:
                    dreamsummary.append(getString(R.string.summaryclarity));
                    break;
            }

            // Awareness string names are one higher than the value: 0 maps to summaryawareness1
            // and 10 to summaryawareness11.
            switch (dAwareness) {
                case 0:
                    dreamsummary.append(getString(R.string.summaryawareness1));
                    break;
                case 1:
                    dreamsummary.append(getString(R.string.summaryawareness2));
                    break;
                case 2:
                    dreamsummary.append(getString(R.string.summaryawareness3));
                    break;
                case 3:
                    dreamsummary.append(getString(R.string.summaryawareness4));
                    break;
                case 4:
                    dreamsummary.append(getString(R.string.summaryawareness5));
                    break;
                case 5:
                    dreamsummary.append(getString(R.string.summaryawareness6));
                    break;
                case 6:
                    dreamsummary.append(getString(R.string.summaryawareness7));
                    break;
                case 7:
                    dreamsummary.append(getString(R.string.summaryawareness8));
                    break;
                case 8:
                    dreamsummary.append(getString(R.string.summaryawareness9));
                    break;
                case 9:
                    dreamsummary.append(getString(R.string.summaryawareness10));
                    break;
                case 10:
                    dreamsummary.append(getString(R.string.summaryawareness11));
                    break;

            }

            // Control uses the same offset as awareness: value n appends summarycontrol(n+1).
            switch (dControl) {
                case 0:
                    dreamsummary.append(getString(R.string.summarycontrol1));
                    break;
                case 1:
                    dreamsummary.append(getString(R.string.summarycontrol2));
                    break;
                case 2:
                    dreamsummary.append(getString(R.string.summarycontrol3));
                    break;
                case 3:
                    dreamsummary.append(getString(R.string.summarycontrol4));
                    break;
                case 4:
                    dreamsummary.append(getString(R.string.summarycontrol5));
                    break;
                case 5:
                    dreamsummary.append(getString(R.string.summarycontrol6));
                    break;
                case 6:
                    dreamsummary.append(getString(R.string.summarycontrol7));
                    break;
                case 7:
                    dreamsummary.append(getString(R.string.summarycontrol8));
                    break;
                case 8:
                    dreamsummary.append(getString(R.string.summarycontrol9));
                    break;
                case 9:
                    dreamsummary.append(getString(R.string.summarycontrol10));
                    break;
                case 10:
                    dreamsummary.append(getString(R.string.summarycontrol11));
                    break;
            }


        }
    }

    /**
     * Does not call super. It opens DreamJournal and finishes this activity, so Back always lands
     * on the journal list.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, DreamJournal.class);
        startActivity(intent);
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_dream_entry, menu);
        return true;
    }

    /**
     * Home starts DreamJournal without finishing this activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id != android.R.id.home) {
            // The item with id action_back opens the delete confirmation dialog.
            if (id == R.id.action_back) {
                AskOption().show();
                return true;
            }

            // Forwards the fields exactly as received in onCreate. Nothing here reads values back
            // from the views or the lucid toggle.
            if (id == R.id.action_save) {
                Intent intent = new Intent(EditJournalEntry.this, JournalEditible.class);
                intent.putExtra("name", selectedName);
                intent.putExtra("id", selectedID);
                intent.putExtra("dt", dateStamp);
                intent.putExtra("lucid", lucidOrNot);

                intent.putExtra("clarity", dClarity);
                intent.putExtra("awareness", dAwareness);
                intent.putExtra("control", dControl);
                intent.putExtra("technique", dTechnique);
                intent.putExtra("tags", tagsRecieved);
                intent.putExtra("title", titleStr);
                intent.putExtra("timemilli", timeInMilli);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                return true;
            }

            // Any other item goes to the default handling.
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(EditJournalEntry.this, DreamJournal.class));

        return true;
    }

    /**
     * Only builds the dialog; the caller must call show().
     */
    private AlertDialog AskOption() {
        return new AlertDialog.Builder(EditJournalEntry.this, R.style.AlertDialogCustom)
                //set message, title, and icon
                .setTitle("Delete")
                .setMessage("Are you sure?")
                .setIcon(R.drawable.black_delete)
                .setPositiveButton(R.string.diapositivedelete, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The local row is deleted first, whatever the cloud settings are.
                        db.deleteEntry(selectedID);
                        // Cloud removal needs both the sync preference "on" (case ignored) and a
                        // signed-in user. Its path is Users/<uid>/<selectedID>, so cloud entries
                        // are keyed by the local id as text.
                        if (cloudAutoSync.equalsIgnoreCase("on") && mAuth.getCurrentUser() != null) {

                            DatabaseReference deleteDream = FirebaseDatabase.getInstance().getReference("Users").child(userID).child(String.valueOf(selectedID));
                            // removeValue runs asynchronously, so the log line below is written
                            // without waiting for the server's result.
                            deleteDream.removeValue();
                            Log.d(TAG, "onClick: deleted from cloud");

                        }

                        toastMessage(getString(R.string.toastdreamdeleted));
                        // Returns to the journal list without finishing this activity.
                        Intent intent = new Intent(EditJournalEntry.this, DreamJournal.class);
                        startActivity(intent);
                        dialog.dismiss();

                    }

                })

                .setNegativeButton(R.string.diacanceldelete, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }

                })
                .create();

    }

    private void toastMessage(String message) {

        // Shows the deletion message with a white delete icon.
        Toasty.normal(this, message, getDrawable(R.drawable.delete_white_18dp)).show();

    }
}
