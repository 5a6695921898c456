package studio.alvifen.lucidlevelup;

import android.content.Intent;

/**
 * The journal form filled with an existing entry, from EditJournalEntry's edit action. Saving
 * rewrites that row by id; its id, date text and date in seconds stay as they were.
 */
public class JournalEditible extends JournalEntry {

    @Override
    void fillForm() {
        Intent intent = getIntent();
        clarity = intent.getIntExtra("clarity", clarity);
        awareness = intent.getIntExtra("awareness", awareness);
        control = intent.getIntExtra("control", control);
        technique = intent.getIntExtra("technique", technique);
        getSupportActionBar().setTitle(R.string.toolbar_editentry);
        dreamText.setText(intent.getStringExtra("name"));
        titleText.setText(intent.getStringExtra("title"));
        tagsText.setText(intent.getStringExtra("tags"));
        String lucid = intent.getStringExtra("lucid");
        lucidToggle.setChecked(lucid != null && !lucid.isEmpty());
        super.fillForm();
    }

    @Override
    void saveEntry(String dream, String lucid, String title, String tags) {
        Intent intent = getIntent();
        int id = intent.getIntExtra("id", -1);
        db.updateData(id, dream, lucid, clarity, awareness, control, technique, tags, title);
        syncToCloud(new Dreams(String.valueOf(id), dream, intent.getStringExtra("dt"), lucid, clarity, awareness,
                control, technique, tags, title, intent.getIntExtra("timemilli", 0)));
    }

    /**
     * Back returns to the entry as it was.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
