/*
 * Starts SaveActivity on a fresh 8 by 8 PNG with storage granted. It then checks the picture, the
 * save toast, the share chooser, the photo-sharing app button, the home and back controls and the
 * back-press rate flow. Controls are pressed through myActions with the control's view, and each
 * check reads the next intent started on the application.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import torbetro.pyhvr.glwtoemskm.texogjtrewh.R;

public class SaveActivityTest extends AppTest {
    /**
     * Kept so a test can drive pause and resume on the same screen.
     */
    private ActivityController<SaveActivity> controller;
    private SaveActivity result;

    @Before
    public void startWithPicture() throws Exception {
        grantStorage();
        controller = Robolectric.buildActivity(SaveActivity.class,
                new Intent(app, SaveActivity.class).putExtra("picture_path", picture(8, 8).getPath())).setup();
        result = controller.get();
    }

    private Intent click(int control) {
        // Passes the control's view, as a click would.
        result.myActions(result.findViewById(control));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsThePictureAndSaves() {
        assertNotNull(((ImageView) result.findViewById(R.id.picture)).getDrawable());
        result.save_click(null);
        assertEquals(app.getString(R.string.msg_image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheImage() {
        // Share is expected as a chooser wrapping an image SEND intent with the picture as its
        // stream.
        Intent chooser = click(R.id.activity_save_share_content_imageV);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void instagramGetsThePictureOrItsStorePage() {
        // While the target package is absent, its store page opens on the market scheme.
        assertEquals("market://details?id=com.instagram.android", click(R.id.instagram_btn).getDataString());

        // Once a launcher activity exists in that package, the button sends the picture to it
        // directly.
        install("com.instagram.android", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        Intent post = click(R.id.instagram_btn);
        assertEquals(Intent.ACTION_SEND, post.getAction());
        assertEquals("com.instagram.android", post.getPackage());
    }

    @Test
    public void homeOpensTheHomeScreenAndBackCloses() {
        assertEquals(MainActivity.class.getName(), click(R.id.activity_save_home_img).getComponent().getClassName());
        // The back control finishes the screen.
        click(R.id.activity_save_back_img);
        assertTrue(result.isFinishing());
    }

    @Test
    public void backPressRatesUnlessSkippedOnceAndLeavesAfterAPause() {
        // rate_type is static, so it is set here rather than left over from another test.
        SaveActivity.rate_type = -1;
        // With rate_type at -1, the first press shows nothing and moves rate_type to 1.
        result.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, SaveActivity.rate_type);

        // The second press shows the rate dialog and keeps the screen open.
        result.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(result.isFinishing());

        // After a pause and resume, back closes the screen.
        controller.pause().resume();
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }
}
