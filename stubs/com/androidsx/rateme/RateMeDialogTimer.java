/*
 * Stand-in for the rate-me library's launch timer (com.androidsx.rateme), which no registry here
 * serves: the first launch date and the launch count, kept in the app's SharedPreferences.
 */
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String LAUNCHES = "launches";

    public static void onStart(Context context) {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (!preferences.contains(FIRST_LAUNCH))
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        editor.putInt(LAUNCHES, preferences.getInt(LAUNCHES, 0) + 1).apply();
    }

    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences preferences = preferences(context);
        long since = System.currentTimeMillis() - preferences.getLong(FIRST_LAUNCH, System.currentTimeMillis());
        return preferences.getInt(LAUNCHES, 0) >= launchTimes && since >= installDays * 86400000L;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rateme", Context.MODE_PRIVATE);
    }
}
