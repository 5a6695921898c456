/*
 * Wraps a context so it can create one reality check notification channel and build notifications
 * for it. The constructor creates the channel at once, so it needs API 26 or later, where
 * NotificationChannel exists. getRealitycheckNotification then returns a builder bound to the same
 * channel id.
 */
package studio.alvifen.lucidlevelup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

class NotificationHelper extends ContextWrapper {
    private static final String REALITY_CHECK_CHANNEL_ID = "studio.alvifen.lucidlevelup";
    private static final String REALITY_CHECK_CHANNEL_NAME = "Reality Check";
    /**
     * Fetched lazily by getManager and cached for later calls.
     */
    private NotificationManager manager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannels() {
        NotificationChannel realitycheckchannel = new NotificationChannel(REALITY_CHECK_CHANNEL_ID, REALITY_CHECK_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        realitycheckchannel.enableLights(true);
        realitycheckchannel.enableVibration(true);
        realitycheckchannel.setLightColor(Color.BLUE);
        // Private visibility hides the notification's content on a secure lock screen.
        realitycheckchannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getManager().createNotificationChannel(realitycheckchannel);
    }

    public NotificationManager getManager(){
        if (manager == null){
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getRealitycheckNotification(String title, String body){
        // The builder is returned unbuilt and unposted, and posting it is left to the caller;
        // auto-cancel removes the notification once it is tapped.
        return new Notification.Builder(getApplicationContext(), REALITY_CHECK_CHANNEL_ID)
        .setContentText(body)
        .setContentTitle(title)
        .setSmallIcon(R.mipmap.ic_launcher_round)
        .setAutoCancel(true);
    }
}
