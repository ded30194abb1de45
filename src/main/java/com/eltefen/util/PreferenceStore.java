/*
 * Wraps default shared preferences, the same store AppHelper and DownloadService use. An unset
 * flag reads as false, and apply() makes a value visible to later reads at once.
 */
package com.eltefen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Boolean flags kept in the app's preferences.
 */
public class PreferenceStore {
    private SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getFlag(String name) {
        return preferences.getBoolean(name, false);
    }

    public void setFlag(String name, boolean value) {
        preferences.edit().putBoolean(name, value).apply();
    }
}
