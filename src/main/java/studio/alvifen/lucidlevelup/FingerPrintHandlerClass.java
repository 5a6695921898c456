/*
 * Adapts Android's fingerprint authentication callback to the lockscreen library's
 * FingerPrintListener. startAuth starts a scan with a new cancellation signal kept in a static
 * field. Each callback forwards straight to the listener given through setFingerPrintListener, so
 * the listener must be set before any scan reports. The static StopListener cancels the scan whose
 * signal was stored last.
 */
package studio.alvifen.lucidlevelup;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.amirarcane.lockscreen.fingerprint.FingerPrintListener;

@TargetApi(Build.VERSION_CODES.M)
public class FingerPrintHandlerClass extends FingerprintManager.AuthenticationCallback {

    private Context context;
    /**
     * Static, so it is shared by every instance. A later startAuth replaces it, and StopListener
     * then cancels only that newest scan.
     */
    private static CancellationSignal cancellationSignal;

    private FingerPrintListener mfingerPrintListener;

    public FingerPrintHandlerClass(Context mContext) {
        context = mContext;
    }


    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // Replaced before the permission check, so even when the permission is missing and no scan
        // starts, the previous signal is dropped.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //start auth
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void setFingerPrintListener(FingerPrintListener fingerPrintListener) {
        this.mfingerPrintListener = fingerPrintListener;

    }


    /**
     * Can be called when no scan is running. The field is set to null afterwards, so a second call
     * cancels nothing.
     */
    public static void StopListener() {
        try {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            Log.d("Fingerprint", "StopListener: Fingerprint cancelled?");
            cancellationSignal = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onAuthenticationError(int errmsgId, CharSequence errString) {
        this.mfingerPrintListener.onError(errString);
    }


    @Override
    public void onAuthenticationFailed() {
        this.mfingerPrintListener.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        this.mfingerPrintListener.onHelp(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mfingerPrintListener.onSuccess();
    }

}
