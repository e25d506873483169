/*
 * Stand-in for the PowerPreference settings library (not served by the registries here): only
 * the members that the app calls, kept in Android's SharedPreferences.
 */
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerPreference {

    private static Context context;

    public static void init(Context context) {
        PowerPreference.context = context.getApplicationContext();
    }

    /** Fails before init, as the library does. */
    public static Preference getDefaultFile() {
        if (context == null) {
            throw new IllegalStateException("PowerPreference.init(context) has not been called");
        }
        return new Preference(context.getSharedPreferences("default", Context.MODE_PRIVATE));
    }

    public static class Preference {
        private final SharedPreferences preferences;

        Preference(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void setString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public void setBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }
    }
}
