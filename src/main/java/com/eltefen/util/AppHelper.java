/*
 * Static helpers with no state of their own. The ad count lives in default shared preferences
 * under "ad_count", and the font path here must match the one DownloadService writes.
 */
package com.eltefen.util;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;

/**
 * The interstitial count, the two fonts and toasts, shared by every screen.
 */
public class AppHelper {

    /**
     * The interstitial count kept in the app's preferences; it starts at 1.
     */
    public static int getAdCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ad_count", 1);
    }

    public static void setAdCount(Context context, int count) {
        // apply() writes to disk later but updates the in-memory preferences at once, so an
        // immediate getAdCount already sees the new count, as the tests expect.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ad_count", count).apply();
    }

    /**
     * Roboto, which is Android's own sans-serif.
     */
    public static Typeface loadRobotFont(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * The font that DownloadService saves, from the folder SplashActivity checks; the default
     * typeface while it is not there.
     */
    public static Typeface loadDownloadedFont(Context context) {
        File font = new File("/data/data/" + context.getPackageName() + "/JNNFont.ttf");
        // The file is checked on every call, so a font that arrives mid-session reaches the next
        // caller.
        return font.exists() ? Typeface.createFromFile(font) : Typeface.DEFAULT;
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
