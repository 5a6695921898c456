/*
 * Checks the application class under Robolectric: the running application is App,
 * App.getAppContext returns its application context, and App.onCreate deletes a notification
 * channel left under CHANNEL_ID_WILDALARM.
 */
package studio.alvifen.lucidlevelup;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsKeepsItsContextAndDropsTheOldAlarmChannel() {
        Context application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof App);
        // assertSame requires the very same object, not an equal one.
        assertSame(application.getApplicationContext(), App.getAppContext());

        NotificationManager manager = application.getSystemService(NotificationManager.class);
        // The channel is created first, with any importance, so that its removal by the repeated
        // onCreate can be observed.
        manager.createNotificationChannel(new NotificationChannel(App.CHANNEL_ID_WILDALARM, "old", NotificationManager.IMPORTANCE_LOW));
        ((App) application).onCreate();
        assertNull(manager.getNotificationChannel(App.CHANNEL_ID_WILDALARM));
    }
}
