package studio.alvifen.lucidlevelup;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amirarcane.lockscreen.fingerprint.FingerPrintListener;

import es.dmoral.toasty.Toasty;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 4-digit PIN lock in front of the dream journal. It runs in one of two modes:
 * lock mode (extra "passwordResult", "journal" being the only destination any screen names)
 * opens DreamJournal after the right PIN or a recognised fingerprint, and set mode (extra
 * "setPincode" = "true", sent by MainActivity) asks for a new PIN twice and stores it.
 * Only a SHA-256 hash of the PIN is kept, under PREF_PIN_HASH in the default SharedPreferences.
 */
public class DreamPincode extends AppCompatActivity {

    private static final String TAG = "DreamPincode";

    /**
     * Preference holding the SHA-256 hex of the PIN. The PIN itself is never stored.
     */
    public static final String PREF_PIN_HASH = "journalPasswordHash";
    /**
     * The "on"/"off" flag every drawer screen reads before opening the journal.
     */
    public static final String PREF_PIN_BOOL = "journalPasswordBool";
    public static final int PIN_LENGTH = 4;

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    TextView pincodeTitle;
    TextView fingerprintText;
    EditText pincodeInput;
    Button confirmButton;

    /**
     * True when started with "setPincode" = "true". Set mode never opens the journal and never
     * listens for a fingerprint.
     */
    boolean setMode = false;
    /**
     * True when lock mode finds no stored hash and falls back to choosing a PIN. The journal then
     * opens once the new PIN is saved, since the caller asked for it.
     */
    boolean openJournalAfterSet = false;
    /**
     * The first of the two entries in set mode, kept only in memory. Null while the first entry is
     * awaited.
     */
    String firstEntry = null;
    /**
     * Guards against the PIN and the fingerprint both opening the journal.
     */
    boolean journalOpened = false;
    String passwordResult = "journal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_pincode);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();

        pincodeTitle = findViewById(R.id.pincode_title);
        fingerprintText = findViewById(R.id.pincode_fingerprint);
        pincodeInput = findViewById(R.id.pincode_input);
        confirmButton = findViewById(R.id.pincode_confirm);

        Intent intent = getIntent();
        String setPincode = intent.getStringExtra("setPincode");
        setMode = setPincode != null && setPincode.equalsIgnoreCase("true");
        // "journal" is the only destination any screen sends, so it is also the fallback.
        if (intent.getStringExtra("passwordResult") != null) {
            passwordResult = intent.getStringExtra("passwordResult");
        }
        Log.d(TAG, "onCreate: setMode = " + setMode + ", passwordResult = " + passwordResult);

        // With the lock switched on but no PIN stored, nothing could ever unlock the journal, so
        // the user chooses a PIN first and the journal opens after it is saved.
        if (!setMode && mPreferences.getString(PREF_PIN_HASH, null) == null) {
            setMode = true;
            openJournalAfterSet = true;
            toastMessage(getString(R.string.pincode_none_set));
        }

        if (setMode) {
            pincodeTitle.setText(R.string.pincode_set_first);
            fingerprintText.setVisibility(View.GONE);
        } else {
            pincodeTitle.setText(R.string.pincode_enter);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pincodeInput.getText().toString();
                // Cleared at once so the digits never stay on screen after a confirm.
                pincodeInput.setText("");
                if (setMode) {
                    setPinEntry(pin);
                } else {
                    checkPin(pin);
                }
            }
        });
    }

    /**
     * The fingerprint scan is started here rather than in onCreate so that it is started again
     * after every onPause cancelled it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!setMode && !journalOpened) {
            startFingerprint();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FingerPrintHandlerClass.StopListener();
    }

    /**
     * Lock mode: the right PIN opens the journal, a wrong one only says so and the screen stays.
     */
    private void checkPin(String pin) {
        if (!isValidPin(pin)) {
            toastMessage(getString(R.string.pincode_four_digits));
            return;
        }
        String storedHash = mPreferences.getString(PREF_PIN_HASH, null);
        if (storedHash != null && storedHash.equalsIgnoreCase(hashPin(pin))) {
            openJournal();
        } else {
            Toasty.warning(this, getString(R.string.pincode_wrong)).show();
        }
    }

    /**
     * Set mode: the first valid entry is remembered, the second must match it. A match stores the
     * hash and turns the lock on; a mismatch starts over from the first entry.
     */
    private void setPinEntry(String pin) {
        if (!isValidPin(pin)) {
            toastMessage(getString(R.string.pincode_four_digits));
            return;
        }
        if (firstEntry == null) {
            firstEntry = pin;
            pincodeTitle.setText(R.string.pincode_set_again);
            return;
        }
        if (!firstEntry.equals(pin)) {
            firstEntry = null;
            pincodeTitle.setText(R.string.pincode_set_first);
            Toasty.warning(this, getString(R.string.pincode_mismatch)).show();
            return;
        }
        // commit() writes synchronously, so the flag and the hash are both saved before any
        // screen reads them.
        mEditor.putString(PREF_PIN_HASH, hashPin(pin));
        mEditor.putString(PREF_PIN_BOOL, "on");
        mEditor.commit();
        firstEntry = null;
        toastMessage(getString(R.string.pincode_saved));
        if (openJournalAfterSet) {
            openJournal();
        } else {
            finish();
        }
    }

    /**
     * Opens the journal at the top, the same way the drawer screens do without a PIN, and closes
     * the lock so back from the journal does not return to it.
     */
    private void openJournal() {
        if (journalOpened) {
            return;
        }
        journalOpened = true;
        FingerPrintHandlerClass.StopListener();
        Intent intent = new Intent(DreamPincode.this, DreamJournal.class);
        intent.putExtra("scrollposition", "top");
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Listens for a fingerprint on API 23+ when the sensor exists, a finger is enrolled and
     * USE_FINGERPRINT is held. Otherwise the fingerprint line stays hidden and only the PIN works.
     */
    private void startFingerprint() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fingerprintText.setVisibility(View.GONE);
            return;
        }
        FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
        if (fingerprintManager == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED
                || !fingerprintManager.isHardwareDetected()
                || !fingerprintManager.hasEnrolledFingerprints()) {
            fingerprintText.setVisibility(View.GONE);
            return;
        }
        fingerprintText.setVisibility(View.VISIBLE);
        fingerprintText.setText(R.string.pincode_fingerprint_hint);

        FingerPrintHandlerClass fingerPrintHandler = new FingerPrintHandlerClass(this);
        // The listener must be set before startAuth: the handler calls it without a null check.
        fingerPrintHandler.setFingerPrintListener(new FingerPrintListener() {
            @Override
            public void onSuccess() {
                openJournal();
            }

            @Override
            public void onFailed() {
                Toasty.warning(DreamPincode.this, getString(R.string.pincode_fingerprint_failed)).show();
            }

            @Override
            public void onError(CharSequence errorString) {
                // Errors include the cancel from onPause, so they are only shown on the line
                // below the PIN rather than as a toast.
                Log.d(TAG, "onError: " + errorString);
                if (errorString != null) {
                    fingerprintText.setText(errorString);
                }
            }

            @Override
            public void onHelp(CharSequence helpString) {
                if (helpString != null) {
                    fingerprintText.setText(helpString);
                }
            }
        });
        // A null CryptoObject is allowed: the scan only has to recognise the finger.
        fingerPrintHandler.startAuth(fingerprintManager, null);
    }

    /**
     * In set mode back just closes the screen without saving anything. In lock mode it goes to
     * MainActivity like the other screens, and the lock is closed too so it is not left under it.
     */
    @Override
    public void onBackPressed() {
        if (setMode && !openJournalAfterSet) {
            super.onBackPressed();
            return;
        }
        Intent mainActivity = new Intent(DreamPincode.this, MainActivity.class);
        startActivity(mainActivity);
        finish();
    }

    /**
     * Exactly PIN_LENGTH ASCII digits.
     */
    public static boolean isValidPin(String pin) {
        return pin != null && pin.matches("[0-9]{" + PIN_LENGTH + "}");
    }

    /**
     * SHA-256 of the PIN's UTF-8 bytes as lowercase hex, the form stored under PREF_PIN_HASH.
     */
    public static String hashPin(String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(pin.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256.
            throw new IllegalStateException(e);
        }
    }

    private void toastMessage(String message) {
        Toasty.info(this, message, Toast.LENGTH_SHORT, true).show();
    }
}
