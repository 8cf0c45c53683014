/*
 * Each log call prints to logcat under the tag ConsoleLog and also appends the same line to a
 * static list. getLines joins that list with newlines and clear empties it, and all three hold the
 * class lock. The list is never trimmed.
 */
package com.lorriria.driverlibrary.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the log and keeps its lines for the console screen.
 */
public class ConsoleLogUtil {
    private static final String TAG = "ConsoleLog";
    private static final List<String> LINES = new ArrayList<>();

    public static void logI(String text) {
        logI(text, "normal", 0);
    }

    public static void logI(String text, String tag, int code) {
        // For example, logI("ready") records "I/normal(0): ready".
        log(Log.INFO, "I/" + tag + "(" + code + "): " + text);
    }

    public static void logE(String text, String tag, int code) {
        log(Log.ERROR, "E/" + tag + "(" + code + "): " + text);
    }

    private static synchronized void log(int priority, String line) {
        LINES.add(line);
        Log.println(priority, TAG, line);
    }

    public static synchronized String getLines() {
        return TextUtils.join("\n", LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
