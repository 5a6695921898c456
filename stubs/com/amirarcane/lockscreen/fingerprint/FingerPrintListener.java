// Stand-in for the lockscreen library's fingerprint listener (not served by any registry): the four
// callbacks FingerPrintHandlerClass makes.
package com.amirarcane.lockscreen.fingerprint;

public interface FingerPrintListener {
    void onSuccess();

    void onFailed();

    void onError(CharSequence errorString);

    void onHelp(CharSequence helpString);
}
