/*
 * Two static helpers: a cutout check on an activity's display, and the saved language number read
 * through SPUtil.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class CommonUtil {

    /**
     * 屏幕是否有刘海（display cutout）
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Display.getCutout exists only from Android 10 (API 29), so older devices always count as
        // having no notch.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && activity.getWindowManager().getDefaultDisplay().getCutout() != null;
    }

    /**
     * 游戏通过 modoSetLang 保存的语言编号；没有保存时为 1（系统默认）
     */
    public static int getLocale(Context context) {
        String language = SPUtil.getInstance(context).getString("LANGUAGE_CACHE");
        if (TextUtils.isEmpty(language)) {
            // Empty also covers a missing key, because SPUtil reads a missing key as "".
            return 1;
        }
        try {
            // A number from the game's JSON arrives as "2.0", a string as "2".
            return (int) Double.parseDouble(language);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
