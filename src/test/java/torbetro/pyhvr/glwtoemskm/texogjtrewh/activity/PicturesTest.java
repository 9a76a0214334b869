/*
 * Follows each picture source from MainActivity to the crop screen, and from the crop screen to
 * SaveActivity. Home starts each source for a result; the test reads that request from the shadow,
 * feeds a result back and checks what home starts next. Denied storage, the live camera screen's
 * capture and the crop of a saved file are covered too.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class PicturesTest extends AppTest {
    private MainActivity home;

    @Before
    public void startHome() {
        // Registers camera 0 so that Camera.open in LiveFilterActivity finds a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The picture field is static and survives between tests, so it is reset before each one.
        BaseActivity.retrievedBmpFromLiveCamera = null;
        home = start(MainActivity.class, null);
    }

    private void grantAll() {
        grantStorage();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Answers the activity that home started for a result, and returns what home starts next. */
    private Intent answer(String action, int resultCode, Intent result) {
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        // Clears earlier starts so the returned intent is only what this result caused; it is null
        // when nothing starts.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(asked.intent, resultCode, result);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertCrop(Intent crop) {
        assertEquals(CropActivityV2.class.getName(), crop.getComponent().getClassName());
        assertNotNull(crop.getStringExtra("imageuri"));
    }

    @Test
    public void galleryPickReachesTheCropScreen() {
        grantStorage();
        home.galleryActivity(null);
        // A picked gallery URI is expected to reach the crop screen unchanged as its "imageuri"
        // string.
        Intent crop = answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", crop.getStringExtra("imageuri"));

        home.galleryActivity(null);
        // A cancelled pick starts nothing and shows a toast.
        assertNull(answer(Intent.ACTION_PICK, Activity.RESULT_CANCELED, null));
        assertEquals("Cannot retrieve image!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoReachesTheCropScreen() {
        grantAll();
        home.cameraActivity(null);
        // The thumbnail travels in the "data" extra, as the system camera delivers it without an
        // output URI.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        assertCrop(answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, photo));

        // The static entry point is expected to start the same capture intent directly.
        MainActivity.startNormalCamera(home, home.aisCommon);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void liveCameraPictureReachesTheCropScreen() {
        grantAll();
        home.livecameraActivity(null);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // LiveFilterActivity is started with the very intent home asked for.
        LiveFilterActivity live = start(LiveFilterActivity.class, asked.intent);
        // Steps to the next supported effect before the capture.
        live.filterClick(null);
        // The assertions below expect onPictureTaken to have run by the time takePicture returns.
        live.captureClick(null);
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        assertNotNull(BaseActivity.retrievedBmpFromLiveCamera);

        // The live screen's own result intent is handed back; home is expected to take the picture
        // from the static field.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(live).getResultIntent());
        assertCrop(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void deniedStorageOpensNoCamera() {
        home.livecameraActivity(null);
        // Without storage granted, the live camera path is expected to ask under request code 3.
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home).clearNextStartedActivities();
        // A denied answer reaches PermissionUtils through BaseActivity, and the waiting listener
        // then starts nothing.
        home.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropGivesTheResultScreenASquare() throws Exception {
        CropActivityV2 crop = start(CropActivityV2.class,
                new Intent(app, CropActivityV2.class).putExtra("imageuri", Uri.fromFile(picture(40, 20)).toString()));
        crop.cropClick(null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), result.getComponent().getClassName());
        Bitmap square = BitmapFactory.decodeFile(result.getStringExtra("picture_path"));
        // A 40 by 20 picture gives side 20, cut from x 10, so the result is a 20 by 20 square.
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());
    }

    @Test
    public void unreadablePictureClosesTheCropScreen() {
        CropActivityV2 crop = start(CropActivityV2.class,
                new Intent(app, CropActivityV2.class).putExtra("imageuri", "file:///missing.png"));
        assertTrue(crop.isFinishing());
        assertEquals(app.getString(torbetro.pyhvr.glwtoemskm.texogjtrewh.R.string.toast_cannot_retrieve_selected_image),
                ShadowToast.getTextOfLatestToast());
    }
}
