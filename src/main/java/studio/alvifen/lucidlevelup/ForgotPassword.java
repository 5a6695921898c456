/*
 * Lets a user request a password reset email through Firebase Authentication for the address typed
 * in. The reset button reads and trims the field and rejects empty input locally. Otherwise it
 * sends the request asynchronously, and a completion callback shows a toast. The callback finishes
 * the screen only on success, so a failed send leaves the user there to retry. The back button
 * simply finishes.
 */
package studio.alvifen.lucidlevelup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import es.dmoral.toasty.Toasty;

public class ForgotPassword extends AppCompatActivity {
    EditText editTextEmail;
    Button resetPassword, goBack;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mAuth = FirebaseAuth.getInstance();

        resetPassword = findViewById(R.id.reset_password);
        goBack = findViewById(R.id.go_back);
        editTextEmail = findViewById(R.id.email_reset);

        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = editTextEmail.getText().toString().trim();

                // Trimming first means input made only of spaces counts as empty, so no network
                // request is made for it.
                if (TextUtils.isEmpty(email)) {
                    toastMessage(getString(R.string.enteremail));
                    return;
                }

                mAuth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    toastMessage(getString(R.string.checkemailtoreset));
                                    finish();
                                } else {
                                    toastMessage(getString(R.string.failedtosendemail));
                                }
                            }
                        });
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows messages as Toasty info toasts of short duration with the icon enabled.
     */
    private void toastMessage(String message) {
        Toasty.info(this, message, Toast.LENGTH_SHORT, true).show();

    }

}
