package studio.alvifen.lucidlevelup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import es.dmoral.toasty.Toasty;

import studio.DatabaseHelper;

/**
 * The form for a new dream. The dream text is required; title, tags and the lucid toggle are
 * optional, and with "advancedjournal" on the clarity, awareness and control ratings (0-10) and the
 * technique (0 none, 1 WILD, 2 MILD, 3 DILD, 4 spontaneous) are asked too.
 */
public class JournalEntry extends AppCompatActivity {

    DatabaseHelper db;
    SharedPreferences mPreferences;
    EditText dreamText, titleText, tagsText;
    ToggleButton lucidToggle;
    SeekBar claritySlider, awarenessSlider, controlSlider;
    Spinner techniqueSpinner;

    /**
     * EditJournalEntry's defaults, used while the advanced journal is off.
     */
    int clarity = 3, awareness = 2, control = 0, technique = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_entry);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.dreamJournal);
        getSupportActionBar().setTitle(R.string.toolbar_newentry);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        db = new DatabaseHelper(this);

        dreamText = findViewById(R.id.entry_dream);
        titleText = findViewById(R.id.entry_title);
        tagsText = findViewById(R.id.entry_tags);
        lucidToggle = findViewById(R.id.entry_lucid);
        claritySlider = findViewById(R.id.entry_clarity);
        awarenessSlider = findViewById(R.id.entry_awareness);
        controlSlider = findViewById(R.id.entry_control);
        techniqueSpinner = findViewById(R.id.entry_technique);
        Button saveButton = findViewById(R.id.entry_save);

        if (mPreferences.getString("advancedjournal", "off").equalsIgnoreCase("on")) {
            findViewById(R.id.entry_advanced).setVisibility(View.VISIBLE);
        }
        fillForm();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dream = dreamText.getText().toString().trim();
                if (dream.isEmpty()) {
                    Toasty.warning(JournalEntry.this, getString(R.string.entry_empty)).show();
                    return;
                }
                if (mPreferences.getString("advancedjournal", "off").equalsIgnoreCase("on")) {
                    clarity = claritySlider.getProgress();
                    awareness = awarenessSlider.getProgress();
                    control = controlSlider.getProgress();
                    technique = techniqueSpinner.getSelectedItemPosition();
                }
                String lucid = lucidToggle.isChecked() ? getString(R.string.lucidityachieved) : "";
                saveEntry(dream, lucid, titleText.getText().toString().trim(), tagsText.getText().toString().trim());

                Intent intent = new Intent(JournalEntry.this, DreamJournal.class);
                intent.putExtra("scrollposition", "top");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Sets the ratings' starting values; the editor fills the whole form from its extras.
     */
    void fillForm() {
        claritySlider.setProgress(clarity);
        awarenessSlider.setProgress(awareness);
        controlSlider.setProgress(control);
        techniqueSpinner.setSelection(technique);
    }

    /**
     * Inserts the entry, with its date shown as text and stored in seconds since 1970.
     */
    void saveEntry(String dream, String lucid, String title, String tags) {
        Date now = new Date();
        String dateTime = new SimpleDateFormat("EEE d MMM yyyy, HH:mm", Locale.getDefault()).format(now);
        int dateInSeconds = (int) (now.getTime() / 1000);
        long id = db.addData(dream, dateTime, lucid, clarity, awareness, control, technique, tags, title, dateInSeconds);
        syncToCloud(new Dreams(String.valueOf(id), dream, dateTime, lucid, clarity, awareness, control, technique, tags, title, dateInSeconds));
    }

    /**
     * With auto-sync on and a user signed in, the entry is also written to Users/<uid>/<id>.
     */
    void syncToCloud(Dreams dream) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (mPreferences.getString("cloudAutoSync", "off").equalsIgnoreCase("on") && auth.getCurrentUser() != null) {
            FirebaseDatabase.getInstance().getReference("Users").child(auth.getCurrentUser().getUid())
                    .child(dream.getDreamID()).setValue(dream);
        }
    }

    /**
     * From the journal ("backAllowed" is "true") Back returns there; from the morning reminder it
     * goes home.
     */
    @Override
    public void onBackPressed() {
        if (!"true".equals(getIntent().getStringExtra("backAllowed"))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
