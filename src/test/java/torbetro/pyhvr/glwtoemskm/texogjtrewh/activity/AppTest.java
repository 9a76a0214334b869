package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.NoAdvertisingIdService.class)
public abstract class AppTest {
    protected Application app;

    /**
     * The host has no advertising-id service, so the Facebook SDK's bind to it is refused. The
     * SDK's own threads outlive a test, so the refusal can't wait for a test's declaration.
     */
    @Implements(className = "com.facebook.ads.internal.g.a", isInAndroidSdk = false)
    public static class NoAdvertisingIdService {
        @Implementation
        protected static com.facebook.ads.internal.g.a b(Context context) {
            return null;
        }
    }

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Writes a blank PNG picture of the given size to the cache. */
    protected File picture(int width, int height) throws IOException {
        File picture = new File(app.getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Installs an app with one activity that takes the given action, category and scheme. */
    protected void install(String packageName, String action, String category, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (scheme != null)
            filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
