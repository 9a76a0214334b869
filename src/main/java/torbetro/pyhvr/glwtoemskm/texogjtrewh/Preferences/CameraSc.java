/*
 * Answers whether the app currently holds the camera permission, using the support library's
 * self-permission check against the given activity.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.Preferences;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CameraSc {
    public static boolean cameraAllowed(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
