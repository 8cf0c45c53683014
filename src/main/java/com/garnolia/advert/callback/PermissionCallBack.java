/*
 * A bare yes-or-no answer after permission results, with no details.
 */
package com.garnolia.advert.callback;

public interface PermissionCallBack {
    void permissionSucc();

    void permissionFailed();
}
