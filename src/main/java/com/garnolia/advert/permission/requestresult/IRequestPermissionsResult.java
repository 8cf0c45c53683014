/*
 * Reduces a permission request's grant results to a single all-granted answer.
 */
package com.garnolia.advert.permission.requestresult;

import android.app.Activity;

public interface IRequestPermissionsResult {
    /**
     * @return true 所有申请的权限都已授予
     */
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
