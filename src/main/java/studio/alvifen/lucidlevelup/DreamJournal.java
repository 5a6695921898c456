package studio.alvifen.lucidlevelup;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import studio.DatabaseHelper;

public class DreamJournal extends AppCompatActivity implements SearchView.OnQueryTextListener{

    private static final String TAG = "DreamJournal";

    DatabaseHelper myDB;
    DatabaseReference databaseDreams;
    ListView listView;
    ViewListContents adapter;
    User user;
    ArrayList<User> userList;


    String passwordBool = "off";

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    //used to save listview scroll position
    static Parcelable state;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_adapter_view);

        Toolbar myToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextAppearance(this, R.style.dreamJournal);

        getSupportActionBar().setTitle(R.string.toolbar_journal);

        myDB = new DatabaseHelper(this);
        userList = new ArrayList<>();
        databaseDreams=FirebaseDatabase.getInstance().getReference("Dream");
        listView = findViewById(R.id.lucidity_title);

        getAllTheData();

        //get the shared preference values for the advancedmode and the popup shown
        mPreferences = PreferenceManager.getDefaultSharedPreferences(DreamJournal.this);

        mEditor = mPreferences.edit();

        String advancedJournalpopupshown = mPreferences.getString("advancedjournalpopup", "on");
        String advancedJournalbool = mPreferences.getString("advancedjournal", "off");
        // The popup is shown only while advanced journal mode is "off" and it has not been shown
        // before.
        if(advancedJournalpopupshown.equalsIgnoreCase("on") && advancedJournalbool.equalsIgnoreCase("off")) {
            //display the popup, change bool to off
            Log.d(TAG, "onCreate: bools are = " + advancedJournalpopupshown + advancedJournalbool);
            // The flag is stored as "off" before the dialog shows, so the popup appears at most
            // once even if it is never confirmed.
            mEditor.putString("advancedjournalpopup", "off");
            mEditor.apply();
            showDialogInstruction();
        }

        //if intent string extra IS null
        if(getIntent().getStringExtra("scrollposition") == null){
            //restore the listview state to where it was before
            if(state != null)
            {
                Log.d(TAG, "trying to restore listview state..");
                listView.onRestoreInstanceState(state);
            }
            else {
                Log.d(TAG, "onResume: state = null");
            }
        }



    }

    @Override
    protected void onResume() {
        // Read again on every resume, so a password setting changed elsewhere takes effect before
        // the next onPause.
        passwordBool = mPreferences.getString("journalPasswordBool", "off");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause: passwordBool =" + passwordBool);
        // While the journal password is "on", leaving the foreground always ends this activity, so
        // the next visit creates it again.
        if(passwordBool.equalsIgnoreCase("on")){
            finish();
            Log.d(TAG, "onPause: finish");
        }

        Log.d(TAG, "onPause: called");
        //save the listview scroll state
        Log.d(TAG, "saving listview state @ onPause");
        // Saved to a static field so a newly created instance can restore the scroll position in
        // onCreate.
        state = listView.onSaveInstanceState();
        Log.d(TAG, "onPause: state = " + state);


        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater= getMenuInflater();
        inflater.inflate(R.menu.journalmenu, menu);

        MenuItem menuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.hint_searchdreams));
        return true;

    }

    //popup shown once when the journal is opened while advanced journal mode is off
    private void showDialogInstruction() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.advanced_journalmode_popup);

        Button buttonOk = dialog.findViewById(R.id.dialog_btn_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {


        // Returning false leaves submit to the SearchView's default handling. Filtering happens in
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        ArrayList<User> filteredList = new ArrayList<>();
        String userInput = s.toLowerCase();
        // The tests run in this order so that a dream whose text contains the query ends up in the
        // list once. A date or tag match adds the entry, a text match as well removes it again,
        // and the text check below adds it back a single time. A date and tag match without a text
        // match adds it once too.
        for(User user : userList){
            String name = user.getDream().toLowerCase();
            String date = null;
            String tags = null;
            if(user.getDateTime() != null){
                date = user.getDateTime().toLowerCase();
                //check what date contains userinput. add it list if found.
                if(date.contains(userInput)){
                    filteredList.add(user);
                }
                //in case dream contains userinput also, that name will now be removed from list if it is found.
                //or if the date / tags contain the userinput as well
                if(date.contains(userInput) && name.contains(userInput)){
                    filteredList.remove(user);
                }

            }
            if(user.getTags() != null){
                tags = user.getTags().toLowerCase();
                //check what tags contains userinput. add it to list if found and the date did not add it already.
                if(tags.contains(userInput) && !filteredList.contains(user)){
                    filteredList.add(user);
                }
                //in case dream contains userinput also, that name will now be removed from list if it is found.
                //or if the date / tags contain the userinput as well
                if(tags.contains(userInput) && name.contains(userInput)){
                    filteredList.remove(user);
                }

            }

            if (name.contains(userInput)){
                filteredList.add(user);

            }

        }
        // An empty result leaves the current adapter in place, so a query with no matches keeps
        // showing the previous list.
        if(!filteredList.isEmpty()){
            adapter = new ViewListContents(this, R.layout.activity_dream_journal, filteredList);
            listView.setAdapter(adapter);
            adapter.setFilter(filteredList);
        }
        return true;

    }

    private void getAllTheData() {

        Cursor data = myDB.getData();

        // With no rows, no adapter is set and only the empty-journal text and image are shown. The
        // click listener below is still attached.
        if (data.getCount() == 0){
            TextView journalEmptyText = findViewById(R.id.textView50);
            ImageView journalEmptyImage = findViewById(R.id.imageView14);
            journalEmptyText.setVisibility(View.VISIBLE);
            journalEmptyImage.setVisibility(View.VISIBLE);
            data.close();

        } else {
            int count = 0;
            while(data.moveToNext()){
                // Column order must match the cursor from getData(): 0 is the id, 3 the lucid flag
                // and 10 the date in seconds. The User constructor receives them in that
                // order.
                user = new User(data.getInt(0), data.getString(1), data.getString(2), data.getString(3),
                        data.getInt(4), data.getInt(5), data.getInt(6), data.getInt(7), 
                        data.getString(8), data.getString(9), data.getInt(10));
                // count always equals the current size, so this appends in cursor order. The sort
                // below then sets the final order.
                userList.add(count, user);

                String lucidBool = data.getString(3);

                Log.d(TAG, "onCreate: itemid is == " + data.getInt(0));
                Log.d(TAG, "onCreate: lucid toggle is on? Y/N= " + lucidBool);
                Log.d(TAG, "getAllTheData: date milli = " + data.getInt(10));

                count++;
            }
            data.close();

            //sort userList by date in seconds, newest first
            Collections.sort(userList, new Comparator<User>(){
                @Override
                public int compare(User o1, User o2) {
                    Log.d(TAG, "compare: sorting list");
                    // Newest first: with o1 at 1000 and o2 at 2000 the result is positive, which
                    // puts o1 after o2.
                    return Integer.compare(o2.getDateInMilli(), o1.getDateInMilli());
                }
            });

            adapter = new ViewListContents(this, R.layout.activity_dream_journal, userList);
            listView.setAdapter(adapter);


        }

        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads from the adapter currently set rather than userList, so a click on a
                    // filtered result opens the right entry.
                    User clickedRow = (User) listView.getAdapter().getItem(i);
                    String name = clickedRow.getDream();
                    String date = clickedRow.getDateTime();
                    String lucidity = clickedRow.getLucidBool();
                    String tags = clickedRow.getTags();
                    String title = clickedRow.getTitle();
                    int clarity = clickedRow.getClarity();
                    int awareness = clickedRow.getAwareness();
                    int control = clickedRow.getControl();
                    int technique = clickedRow.getTechnique();
                    int id = clickedRow.getId();
                    int milliDate = clickedRow.getDateInMilli();

                    Log.d(TAG, "onItemClick: id= " + l + "date = " + date + "Dream = " + name + "Lucidity Y/N= " + lucidity);

                    Intent editDreamIntent = new Intent(view.getContext(), EditJournalEntry.class);
                    editDreamIntent.putExtra("id", id);
                    editDreamIntent.putExtra("name", name);
                    editDreamIntent.putExtra("dt", date);
                    editDreamIntent.putExtra("lucid", lucidity);
                    editDreamIntent.putExtra("tags", tags);
                    Log.d(TAG, "onItemClick: clarity = " + clarity);
                    editDreamIntent.putExtra("clarity", clarity);
                    editDreamIntent.putExtra("awareness", awareness);
                    editDreamIntent.putExtra("control", control);
                    editDreamIntent.putExtra("technique", technique);
                    editDreamIntent.putExtra("title", title);
                    // Sent as an int under "timemilli", so EditJournalEntry must read it with
                    // getIntExtra.
                    editDreamIntent.putExtra("timemilli", milliDate);
                    Log.d(TAG, "onItemClick: tags selected = " + tags);
                    Log.d(TAG, "onItemClick: lucid Y/N intent= " + lucidity);
                    startActivity(editDreamIntent);


                }
            });
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            //toolbar home button opens MainActivity
            case android.R.id.home:{
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
            }
            case R.id.newEntry:
                Intent editIntent = new Intent(this, JournalEntry.class);
                // The flag is passed as the string "true", not as a boolean extra.
                editIntent.putExtra("backAllowed", "true");
                startActivity(editIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This holds for every current API level, so a first back press always goes through
        // onBackPressed. The key is consumed there, so its release does not go back a second time.
        if(Build.VERSION.SDK_INT < 10000) {
            if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
                onBackPressed();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {


        // Back always returns to MainActivity and closes the journal instead of popping the task
        // stack.
        Intent intent = new Intent(DreamJournal.this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    private void toastMessage(String message){
        Toasty.info(this, message, Toast.LENGTH_SHORT, true).show();
    }

}
