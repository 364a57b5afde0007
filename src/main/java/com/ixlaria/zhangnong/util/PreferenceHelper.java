/*
 * Wraps a private, named SharedPreferences file for int and boolean values. Every call becomes a
 * no-op or returns a default when the helper was built with a null context.
 */
package com.ixlaria.zhangnong.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private SharedPreferences preferences;

    /**
     * A null context leaves preferences null; puts then do nothing and gets return their defaults.
     */
    public PreferenceHelper(Context context, String name){
        if (context != null) {
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public void putInt(String key, int value) {
        if (preferences != null) {
            // commit writes synchronously, and its success flag is discarded.
            preferences.edit().putInt(key, value).commit();
        }
    }

    public void putBoolean(String key, boolean b){
        if (preferences != null) {
            preferences.edit().putBoolean(key, b).commit();
        }
    }

    public boolean getBoolean(String key) {
        return preferences != null && preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        // Returns -1 both for a missing key and for a stored -1.
        return preferences != null ? preferences.getInt(key,-1) : -1;
    }
}
