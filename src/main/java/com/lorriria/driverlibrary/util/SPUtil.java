/*
 * A lazily made, synchronized singleton over the private "driver_library" preferences. Only the
 * application context of the first caller's context is kept, so any context may be passed.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bridge's own preferences, such as the game's language under LANGUAGE_CACHE.
 */
public class SPUtil {
    private static SPUtil mInstance;
    private final SharedPreferences mPreferences;

    private SPUtil(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("driver_library", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPUtil(context);
        }
        return mInstance;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while getString sees the value at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }
}
