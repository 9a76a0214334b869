/*
 * Resolves the launcher activity named in the manifest and builds it through the full Robolectric
 * lifecycle. It then renders the decor view into an ARGB bitmap saved as PNG and walks the view
 * tree to print every visible text.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (mvn -q test -Dtest=Start): the host's part only. Starts the app's launcher activity in
 * Robolectric, writes its window to target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The advertising-id service is absent on the host, so binding to it is refused rather
        // than left waiting.
        shadowOf(application).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class name comes from the manifest, so the test follows whichever activity is
        // declared as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the window visible, so the window is laid out
        // before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the laid-out window size.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels.
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(window);
    }

    /**
     * Depth-first, so texts print in child order; isShown also requires every ancestor to be
     * visible.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
