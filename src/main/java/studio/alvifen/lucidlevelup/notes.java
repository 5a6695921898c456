package studio.alvifen.lucidlevelup;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * The note pad from the drawer: the getting-started drawer screen with its own layout, one text
 * field whose text is kept in "notepad" when the screen pauses, the way todolist keeps its
 * challenge notes. Its own drawer item only closes the drawer, and the getting-started item opens
 * that screen.
 */
public class notes extends GettingStarted {

    EditText notePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.notestoolbar);
        notePad = findViewById(R.id.notepad);
        notePad.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("notepad", ""));
    }

    /**
     * GettingStarted sets up the toolbar and drawer on the layout it sets; the note pad's layout
     * holds the same toolbar, drawer and header.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.notes_nav);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("notepad", String.valueOf(notePad.getText())).apply();
        super.onPause();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_notes) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else if (id == R.id.nav_gettingStarted) {
            Intent intent = new Intent(this, GettingStarted.class);
            intent.putExtra("lucidcount", lucidcount);
            startActivity(intent);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        return super.onNavigationItemSelected(item);
    }
}
