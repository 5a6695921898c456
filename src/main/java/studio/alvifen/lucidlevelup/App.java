/*
 * Application setup that runs once per process before any activity or service. It starts
 * Crashlytics through Fabric and keeps the application context in a static field for
 * getAppContext. It also removes the notification channel with id "WildChannelID" on Android O and
 * later, and turns on Firebase Realtime Database offline persistence.
 */
package studio.alvifen.lucidlevelup;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.FirebaseDatabase;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    public static final String CHANNEL_ID_WILDALARM = "WildChannelID";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Crashlytics kit
        Fabric.with(this, new Crashlytics());

        context = getApplicationContext();

        deleteNotificationChannel();

        //Enable offline database
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        //Enable Crashlytics
        if (CheckOptInValue()) {
            // CheckOptInValue always returns false, so this second Fabric.with call is not
            // reached.
            Fabric.with(this, new Crashlytics());
        }
    }

    private void deleteNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager  = this.getSystemService(NotificationManager.class);
            notificationManager.deleteNotificationChannel(CHANNEL_ID_WILDALARM);
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return App.context;
    }

    @SuppressWarnings("PointlessBooleanExpression")
    boolean CheckOptInValue() {

        return false;
    }

}
