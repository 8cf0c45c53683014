/*
 * Stand-in for the ad vendor's log helper: writes to the Android log.
 */
package com.gm88.gmutils;

import android.util.Log;

public class SDKLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
