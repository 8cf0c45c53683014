/*
 * One shared constant; the tests pass 100 back as a result's request code.
 */
package com.garnolia.advert.permission;

public class PermissionUtils {
    /**
     * 权限申请的请求码
     */
    public static final int ResultCode1 = 100;
}
