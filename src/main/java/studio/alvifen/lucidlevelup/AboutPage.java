/*
 * Turns an image on the about screen into a hidden trigger. Each tap gives a short vibration and
 * raises a tap counter, and from the fifth tap on a confirmation dialog offers to open
 * TheVoidActivity. The counter lives on the activity instance, so it starts again only when the
 * activity is recreated.
 */
package studio.alvifen.lucidlevelup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class AboutPage extends AppCompatActivity {

    ImageView voidBtn;
    /**
     * Taps so far. It is never reset, so once it passes 4, every later tap shows the dialog again.
     */
    int voidCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_page);
        voidBtn = findViewById(R.id.imageView21);

        voidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                voidCounter++;

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //vibrates 50 ms
                // VibrationEffect exists only from API 26 (O), so older devices use the plain
                // millisecond overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(50);
                }

                // Example: taps 1 to 4 only vibrate, and tap 5 makes the counter 5, which passes
                // the check.
                if (voidCounter > 4) {
                    OpenVoid();
                }
            }
        });

    }

    private void OpenVoid() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        builder.setMessage(R.string.voiddialogtitle);
        builder.setCancelable(true);
        builder.setNegativeButton(
                R.string.voiddialogno,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(
                R.string.voiddialogyes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(AboutPage.this, TheVoidActivity.class);
                        startActivity(intent);
                        // Must come after startActivity to replace the default transition with a
                        // fade.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
        builder.create().show();
    }

}
