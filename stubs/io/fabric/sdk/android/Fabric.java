// Stand-in for Fabric, the crash-reporting service's starter (not served by any registry): it
// starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics crashlytics) {
    }
}
