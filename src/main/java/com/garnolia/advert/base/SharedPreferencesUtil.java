/*
 * Stores boolean flags in the private "garnolia_advert" preferences of ADMix's application.
 * saveBoolean uses apply, so the disk write happens later, but getBoolean sees the new value at
 * once.
 */
package com.garnolia.advert.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnolia.advert.ADMix;

/**
 * The ad library's flags, kept in the application's preferences.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPreferences() {
        return ADMix.getApplication().getSharedPreferences("garnolia_advert", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
