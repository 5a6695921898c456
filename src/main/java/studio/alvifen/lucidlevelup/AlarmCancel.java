/*
 * Full-screen alarm dismissal screen started by AlarmService. It wakes and brightens the screen,
 * shows over the lock screen and pulses a clock image. It ends the alarm when the stop button or
 * back is pressed, when the user leaves the screen, or when a delay taken from the start intent
 * runs out. Ending means stopping the shared player through AlarmService.stopMediaPlayer, removing
 * notification 111 and finishing.
 */
package studio.alvifen.lucidlevelup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

public class AlarmCancel extends Activity {

    private PowerManager.WakeLock mWakeLock;

    Button stopAlarmbtn;
    ImageView clock;
    String dismissTime = "20000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AlarmService passes its auto-dismiss time in milliseconds as a string, and it is parsed
        // to a long below for the delayed dismissal.
        dismissTime = getIntent().getStringExtra("dismisstime");

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
        // ON_AFTER_RELEASE keeps it lit briefly after release. The 600000 ms timeout releases the
        // lock after 10 minutes even without the release in onDestroy.
        mWakeLock = pm.newWakeLock(
                         PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "app:AlarmCancel");
        mWakeLock.acquire(600000); // 10 minutes

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Window window = this.getWindow();
        // setStatusBarColor only takes effect when system bar backgrounds are drawn and the
        // translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.black));

        setContentView(R.layout.activity_alarm_cancel);

        clock = findViewById(R.id.clockimage);

        clockFadeAnim();

        stopAlarmbtn = findViewById(R.id.stop_alarm);
        stopAlarmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAlarm();
            }
        });

        //Auto dismiss after time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAlarm();

                finish();
            }

        }, Long.parseLong(dismissTime));

    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user leaves the activity, e.g. Home button/Recents button pressed
        stopAlarm();
        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        stopAlarm();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWakeLock.release();
    }

     private void stopAlarm() {
        AlarmService.stopMediaPlayer();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 111 is the id that AlarmService.showNotifAndroidQ posts its alarm notification under.
        notificationManager.cancel(111);

         finish();
    }

    private void clockFadeAnim() {

        Animation fadeIn;
        // Alpha goes from 0.2 to 1.0 over 2 s and back again without end, so one full pulse takes
        // 4 s.
        fadeIn = new AlphaAnimation(0.2f, 1.0f);

        fadeIn.setDuration(2000);
        fadeIn.setStartOffset(0);
        fadeIn.setRepeatMode(Animation.REVERSE);
        fadeIn.setRepeatCount(Animation.INFINITE);

        clock.startAnimation(fadeIn);

    }

}
