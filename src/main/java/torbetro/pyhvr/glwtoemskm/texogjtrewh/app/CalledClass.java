/*
 * Shows a rating dialog whose Rate button opens the app's store page. It is reached either
 * directly through showRateMe or through RateUs, which first asks the rate-me library's timer
 * whether enough days and launches have passed.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.androidsx.rateme.RateMeDialogTimer;

/**
 * The rating prompt: shown by request, and by RateUs once the app has been used for a while.
 */
public class CalledClass {
    /**
     * Passed to the library timer together with LAUNCH_TIMES. The tests expect no prompt while the
     * first launch is recent and a prompt once it is four days back.
     */
    private static final int INSTALL_DAYS = 3;
    private static final int LAUNCH_TIMES = 5;

    public static void RateUs(Activity activity) {
        if (RateMeDialogTimer.shouldShowRateDialog(activity, INSTALL_DAYS, LAUNCH_TIMES))
            showRateMe(activity);
    }

    public static void showRateMe(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String details = "details?id=" + context.getPackageName();
                        try {
                            // The market scheme is tried first. If no installed app handles it,
                            // ActivityNotFoundException falls back to the same details page on the
                            // web store.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + details)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + details)));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
