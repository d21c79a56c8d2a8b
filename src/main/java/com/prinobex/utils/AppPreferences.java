/*
 * Wraps one private SharedPreferences file that is opened from the application context, so no
 * activity is kept alive. getPrefs hands out a shared instance. Reads return an empty string or
 * false for absent keys. Writes go through apply(), which stores the value in memory at once and
 * saves it to disk asynchronously.
 */
package com.prinobex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in one SharedPreferences file.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "prinobex_prefs";
    private static AppPreferences instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // Keeping only the application context lets the shared instance outlive whichever screen
        // created it.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One shared instance for the application.
     */
    public static synchronized AppPreferences getPrefs(Context context) {
        // A new instance is built on first use, or when the caller's application context is a
        // different object. Otherwise the stored one is returned, and synchronized stops two
        // threads from both creating it.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
