/*
 * A stateless singleton that returns true only when every grant result is PERMISSION_GRANTED; it
 * does not look at the activity or the permission names.
 */
package com.garnolia.advert.permission.requestresult;

import android.app.Activity;
import android.content.pm.PackageManager;

public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {

    private static final RequestPermissionsResultSetApp mInstance = new RequestPermissionsResultSetApp();

    public static RequestPermissionsResultSetApp getInstance() {
        return mInstance;
    }

    @Override
    public boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android delivers when the request was interrupted,
        // yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
