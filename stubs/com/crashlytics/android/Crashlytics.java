// Stand-in for Crashlytics, the crash-reporting service (not served by any registry): it reports
// nothing.
package com.crashlytics.android;

public class Crashlytics {
}
