/*
 * Requests the read and write external storage permissions together and routes the user's answer
 * to a listener registered under the request code. requestPermission registers the listener and
 * asks. BaseActivity forwards the system's answer to onRequestPermissionsResult, which removes the
 * listener and calls it once.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * The storage permission stage that runs before each picture source.
 */
public class PermissionUtils {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds one listener per request code; a second request under the same code before the answer
     * replaces the first listener.
     */
    private static final SparseArray<OnRequestedPermissionListener> waiting = new SparseArray<>();

    public interface OnRequestedPermissionListener {
        void onPermissionResult(int requestCode, boolean isGranted);
    }

    /**
     * Answers at once when storage is granted; else asks for it and answers with the user's choice.
     */
    public static void requestPermission(Activity activity, int requestCode, OnRequestedPermissionListener listener) {
        if (isGranted(activity)) {
            listener.onPermissionResult(requestCode, true);
        } else {
            // The listener is stored before asking so that it is in place when the answer arrives.
            waiting.put(requestCode, listener);
            ActivityCompat.requestPermissions(activity, STORAGE, requestCode);
        }
    }

    /**
     * Registers no listener, so its answer is dropped unless a requestPermission listener is
     * waiting under code 1.
     */
    public static void verifyPermission(Activity activity) {
        if (!isGranted(activity))
            ActivityCompat.requestPermissions(activity, STORAGE, 1);
    }

    /**
     * Called by BaseActivity with the user's choice.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        OnRequestedPermissionListener listener = waiting.get(requestCode);
        if (listener == null)
            return;
        // Removed before the call, so the listener may ask again under the same code.
        waiting.remove(requestCode);
        // An empty result array, as from an interrupted request, counts as denied; otherwise every
        // entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        listener.onPermissionResult(requestCode, granted);
    }

    /**
     * True only when both storage permissions are granted.
     */
    private static boolean isGranted(Activity activity) {
        for (String permission : STORAGE)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}
