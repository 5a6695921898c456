package studio.alvifen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import studio.alvifen.lucidlevelup.CloudData_Available;
import studio.alvifen.lucidlevelup.CloudRetrieveData;
import studio.alvifen.lucidlevelup.ForgotPassword;
import studio.alvifen.lucidlevelup.MainActivity;
import studio.alvifen.lucidlevelup.R;

/**
 * Firebase email sign-in and registration for cloud sync. The drawer screens open it for the cloud
 * item while nobody is signed in, and CloudRetrieveData returns here after a log out. Once signed
 * in, Users/<uid> is read once: with entries already in the cloud CloudData_Available opens,
 * with none CloudRetrieveData opens flagged to upload the journal ("firstsync").
 */
public class Login_cloud extends AppCompatActivity {

    private static final String TAG = "Login_cloud";
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private FirebaseAuth mAuth;

    EditText emailInput;
    EditText passwordInput;
    Button signInButton;
    Button registerButton;
    TextView forgotPassword;

    /**
     * Passed on to CloudRetrieveData. The log out there sends no extra, so the saved value is the
     * fallback.
     */
    String lucidcount = "0";
    /**
     * The node of the signed-in user and its one-time listener. Kept so onDestroy can remove a
     * listener whose data never arrived.
     */
    private DatabaseReference userRef;
    private ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cloud);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPreferences.edit();
        mAuth = FirebaseAuth.getInstance();

        lucidcount = getIntent().getStringExtra("lucidcount");
        if (lucidcount == null) {
            lucidcount = mPreferences.getString("lucidcount", "0");
        }

        emailInput = findViewById(R.id.login_email);
        passwordInput = findViewById(R.id.login_password);
        signInButton = findViewById(R.id.login_signin);
        registerButton = findViewById(R.id.login_register);
        forgotPassword = findViewById(R.id.login_forgot);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login_cloud.this, ForgotPassword.class));
            }
        });
    }

    /**
     * Surrounding spaces are trimmed from the address only; the password is sent as typed.
     * Returns false, after a toast, when either field is empty, and nothing is sent then.
     */
    private boolean fieldsFilled() {
        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {
            toastMessage(getString(R.string.login_enter_email));
            return false;
        }
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            toastMessage(getString(R.string.login_enter_password));
            return false;
        }
        return true;
    }

    private void signIn() {
        if (!fieldsFilled()) {
            return;
        }
        setButtonsEnabled(false);
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "onComplete: signed in");
                            checkCloudData();
                        } else {
                            setButtonsEnabled(true);
                            toastMessage(failureMessage(task, R.string.login_signin_failed));
                        }
                    }
                });
    }

    /**
     * A new account is signed in straight away, so it continues like a sign-in (and, holding no
     * entries yet, always ends on CloudRetrieveData).
     */
    private void register() {
        if (!fieldsFilled()) {
            return;
        }
        setButtonsEnabled(false);
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "onComplete: account created");
                            toastMessage(getString(R.string.login_registered));
                            checkCloudData();
                        } else {
                            setButtonsEnabled(true);
                            toastMessage(failureMessage(task, R.string.login_register_failed));
                        }
                    }
                });
    }

    /**
     * Reads Users/<uid> once to decide where to go: entries already in the cloud go to
     * CloudData_Available to choose what to keep, an empty node goes to CloudRetrieveData with
     * "firstsync" = "true" so the local journal is uploaded once.
     */
    private void checkCloudData() {
        FirebaseUser user = mAuth.getCurrentUser();
        if (user == null) {
            setButtonsEnabled(true);
            toastMessage(getString(R.string.login_signin_failed));
            return;
        }
        userRef = FirebaseDatabase.getInstance().getReference("Users").child(user.getUid());
        userListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Removing itself first makes this a one-time read, so later remote changes do not
                // open another screen.
                userRef.removeEventListener(this);
                userListener = null;

                boolean hasEntries = dataSnapshot.getChildren().iterator().hasNext();
                Log.d(TAG, "onDataChange: cloud holds entries = " + hasEntries);
                if (hasEntries) {
                    Intent intent = new Intent(Login_cloud.this, CloudData_Available.class);
                    startActivity(intent);
                } else {
                    // commit() writes synchronously, so CloudRetrieveData reads "true" when it
                    // starts.
                    mEditor.putString("firstsync", "true");
                    mEditor.commit();
                    Intent intent = new Intent(Login_cloud.this, CloudRetrieveData.class);
                    intent.putExtra("lucidcount", lucidcount);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                userRef.removeEventListener(this);
                userListener = null;
                setButtonsEnabled(true);
                toastMessage(getString(R.string.login_read_failed));
            }
        };
        userRef.addValueEventListener(userListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userRef != null && userListener != null) {
            userRef.removeEventListener(userListener);
            userListener = null;
        }
    }

    /**
     * Opens MainActivity like the other screens, and closes this one so it is not left under it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Login_cloud.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The buttons are off while a request is out, so one tap sends one request.
     */
    private void setButtonsEnabled(boolean enabled) {
        signInButton.setEnabled(enabled);
        registerButton.setEnabled(enabled);
    }

    /**
     * Firebase's own reason when it gave one, else the fallback string.
     */
    private String failureMessage(Task<AuthResult> task, int fallback) {
        Exception e = task.getException();
        if (e != null && e.getMessage() != null) {
            return e.getMessage();
        }
        return getString(fallback);
    }

    private void toastMessage(String message) {
        Toasty.info(this, message, Toast.LENGTH_SHORT, true).show();
    }
}
