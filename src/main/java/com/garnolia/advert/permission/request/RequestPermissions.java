/*
 * An eagerly created singleton that checks each permission on the activity and asks only for those
 * not yet granted, so nothing already held is requested again.
 */
package com.garnolia.advert.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissions implements IRequestPermissions {

    private static final RequestPermissions mInstance = new RequestPermissions();

    public static RequestPermissions getInstance() {
        return mInstance;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The answer comes later through the activity's onRequestPermissionsResult with
        // resultCode, so false means pending, not denied.
        activity.requestPermissions(missing.toArray(new String[0]), resultCode);
        return false;
    }
}
