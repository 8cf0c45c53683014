/*
 * Checks permissions and asks the system for the missing ones, under a request code.
 */
package com.garnolia.advert.permission.request;

import android.app.Activity;

public interface IRequestPermissions {
    /**
     * @return true 所有权限都已授予；false 已向系统申请缺少的权限
     */
    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
