/*
 * Wraps an activity and launches the system gallery picker or camera for a result. The answer
 * arrives in that activity's onActivityResult under the given request code.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.libs;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Starts the system picture sources for a result in its activity.
 */
public class AISCommon {
    private final Activity activity;

    public AISCommon(Activity activity) {
        this.activity = activity;
    }

    public void getImageFromGallery(int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public void getImageFromCamera(int requestCode) {
        // Without an output URI the camera returns only a small bitmap in the "data" extra, which
        // BaseActivity.onActivityResult keeps.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }
}
