/*
 * Edits a word list that is stored in shared preferences under "exclusions" as a JSON array of
 * strings. loadChips puts the saved words into the text field at start, and from then on the field
 * is the working copy. sortAll rebuilds exclusionList from the field, dropping empty words and
 * exact duplicates and sorting without regard to case. The toggle rewrites the field as one word
 * per line or as space-separated words. Save serializes the sorted list with Gson and returns to
 * DreamSignsActivity, while Back, after confirmation, returns there without saving.
 */
package studio.alvifen.lucidlevelup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ExclusionListActivity extends AppCompatActivity {

    /**
     * Replaced by a new list on each sortAll call, so it reflects the field only as of the last
     * call.
     */
    ArrayList<String> exclusionList = new ArrayList<String>();

    EditText exclusionsText;

    ToggleButton listToggleBtn;

    Button clearText, information, saveExclusions;

    private SharedPreferences mPreferences;
    /**
     * Obtained once in onCreate and reused by saveChips.
     */
    private SharedPreferences.Editor mEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exlusion_list);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();

        exclusionsText = findViewById(R.id.nacho_text_view);
        clearText = findViewById(R.id.clearall);
        listToggleBtn = findViewById(R.id.listtoggle);

        // Must run after exclusionsText is looked up above, since it writes into that field.
        loadChips();

        saveExclusions = findViewById(R.id.dialog_btn_export);
        information = findViewById(R.id.instructions_dialog3);


        saveExclusions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChips();
            }
        });

        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogInstruction();
            }
        });

        // Both branches first sort and rewrite the field, then reshape it. For example, "b a B"
        // becomes the list a, b, B: b and B differ in case so both stay, and the stable sort keeps
        // b before B. Checking the toggle then shows "a\nb\nB\n", because the trailing space also
        // turns into a newline.
        listToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sortAll();
                    refreshLayout();
                    showTextAsList();
                } else {
                    sortAll();
                    refreshLayout();
                    showTextAsLines();
                }
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ExclusionListActivity.this, R.style.AlertDialogCustom);
                builder.setMessage(R.string.exclusionsclearwords);
                builder.setCancelable(true);
                builder.setNegativeButton(R.string.diano, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                // Clears only the field. The saved preference changes only when Save is pressed.
                builder.setPositiveButton(R.string.diayes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exclusionsText.setText("");
                        exclusionsText.setSelection(exclusionsText.getText().length());

                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
    }

    private void showDialogInstruction() {

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exclusion_info);

        Button dialogButton = dialog.findViewById(R.id.dialog_btn_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * LinkedHashSet keeps the first copy of each exact, case-sensitive word. The sort then ignores
     * case, and since Collections.sort is stable, words equal apart from case keep their earlier
     * order.
     */
    private void removeDuplicatesSortAlphabetically() {
        Set<String> set = new LinkedHashSet<>();

        // Add the elements to set
        set.addAll(exclusionList);

        // Clear the list
        exclusionList.clear();

        // add the elements of set
        // with no duplicates to the list
        exclusionList.addAll(set);
        Collections.sort(exclusionList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        Log.d("no dupes", "removeDuplicates: " + exclusionList);
    }

    /**
     * Confirming leaves for DreamSignsActivity without saving, so unsaved edits are lost.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ExclusionListActivity.this, R.style.AlertDialogCustom);
        builder.setMessage(R.string.exclusiongoback);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.diano, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.diayes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent myIntent = new Intent(ExclusionListActivity.this, DreamSignsActivity.class);
                startActivity(myIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();

    }

    /**
     * Re-reads the field first, so edits are saved even if the toggle was never used. An empty
     * field saves "[]".
     */
    private void saveChips() {
        sortAll();
        Log.d("arraylist", "saving arraylist: " + exclusionList);
        Gson gson = new Gson();
        mEditor.putString("exclusions", gson.toJson(exclusionList)); // save to prefs
        mEditor.apply();
        Intent myIntent = new Intent(ExclusionListActivity.this, DreamSignsActivity.class);
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Rebuilds the list from the field. Newlines become spaces and words split on spaces, so list
     * mode and lines mode parse the same way. The empty words that extra spaces leave are dropped.
     */
    private void sortAll() {
        exclusionList.clear();
        String bulkRecieved = String.valueOf(exclusionsText.getText());
        String bulkTrimmed = bulkRecieved.replace("\n", " ");
        // Newlines are already spaces at this point, so only spaces split the text. "a  b " splits
        // into "a", "", "b", because String.split drops trailing empty strings. The empty entry is
        // removed on the next line.
        exclusionList = new ArrayList<>(Arrays.asList(bulkTrimmed.split("[ \n]")));
        exclusionList.removeAll(Collections.singleton(""));
        removeDuplicatesSortAlphabetically();
    }

    /**
     * Each word is followed by one space, so the field ends with a trailing space. The cursor is
     * moved to the end.
     */
    private void refreshLayout() {
        exclusionsText.setText("");
        for (String s : exclusionList) {
            exclusionsText.append(s + " ");
            Log.d("Tags", "loadChips: Append: " + s);
        }
        exclusionsText.setSelection(exclusionsText.getText().length());
    }

    /**
     * Every space becomes a newline, including the trailing one from refreshLayout.
     */
    private void showTextAsList() {
        //refreesh layout for list view
        String nextLine;
        String preLine = String.valueOf(exclusionsText.getText());
        nextLine = preLine.replace(" ", "\n");
        exclusionsText.setText(nextLine);
        exclusionsText.setSelection(exclusionsText.getText().length());
    }

    private void showTextAsLines() {
        //refreesh layout for lines view
        String nextLine;
        String preLine = String.valueOf(exclusionsText.getText());
        nextLine = preLine.replace("\n", " ");
        exclusionsText.setText(nextLine);
        exclusionsText.setSelection(exclusionsText.getText().length());
    }

    /**
     * A missing key reads as "" and loads nothing. Saved words are appended to the field, each
     * followed by a space, and the cursor is left at the end.
     */
    private void loadChips() {
        //if preferences have saved exclusions, load them into the text field

        Gson gson = new Gson();
        String jsonTextChips = mPreferences.getString("exclusions", "");

        if (!jsonTextChips.isEmpty()) {
            exclusionsText.requestFocus();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> chipTextList = gson.fromJson(jsonTextChips, type);

            for (String s : chipTextList) {
                exclusionsText.append(s + " ");
                Log.d("Tags", "loadChips: Append: " + s);
            }
            exclusionsText.setSelection(exclusionsText.getText().length());
        }
    }
}
