/*
 * Asks the user for runtime permissions and reports each outcome to a registered callback.
 * requestPermissions hands the names to RxPermissions, which emits one result per name. Each
 * granted result goes to premissionSuccess and each denied one to premissionFailed. The
 * isNeedCheck flag is re-armed on every request, so a request shows at most one settings dialog,
 * whose positive button opens this app's system settings page. checkPermission is a synchronous
 * pre-check that tells a subclass whether every permission is already held, so it can skip the
 * request.
 */
package com.cn.raldeza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/*
 * 调用权限检测的页面需要继承此Activity
 */

public class CheckPermissionsActivity extends Activity {
    /**
     * Stays true until the first denial of the current request has shown the dialog; later denials
     * in the same request then skip it.
     */
    private boolean isNeedCheck = true;
    private final String TAG = CheckPermissionsActivity.class.getSimpleName();
    /**
     * Receives one call per permission result; while it is null, results are only logged.
     */
    private PremissionsCallback mCallback;

    /**
     * @param premissionsName 需要用到的权限名,在异常情况下才使用此参数。
     * @param permissions     需要检测的所有权限名
     */
    public void requestPermissions(final String premissionsName, String... permissions) {
        // Re-armed here so a new request can show the dialog again even if an earlier request
        // already showed it.
        isNeedCheck = true;
        RxPermissions rxPermission = new RxPermissions(this);
        // requestEach emits a separate Permission for every name passed, so the callback fires
        // once per permission and not once for the whole batch.
        rxPermission
                .requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // There are three cases: granted, denied but still askable, and denied
                        // with no further system prompt. Both denial cases report failure and
                        // share the one-dialog guard.
                        if (permission.granted) {
                            // 用户已经同意该权限
                            Log.d(TAG, permission.name + " is granted.");
                            if (mCallback != null) {
                                mCallback.premissionSuccess(permission.name);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            if (isNeedCheck) {
                                // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                showExceptionDialog(premissionsName);
                                isNeedCheck = false;
                            }
                            if (mCallback != null) {
                                mCallback.premissionFailed(permission.name);
                            }
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                        } else {
                            if (isNeedCheck) {
                                // 用户拒绝了该权限，并且选中『不再询问』
                                showExceptionDialog(premissionsName);
                                isNeedCheck = false;
                            }
                            if (mCallback != null) {
                                mCallback.premissionFailed(permission.name);
                            }
                            Log.d(TAG, permission.name + " is denied.");
                        }
                    }
                });
    }

    private void showExceptionDialog(String permissionName) {
        // The message uses the caller's label and not an individual permission name, so one text
        // covers the whole batch. Cancel only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("应用需要" + permissionName + "才能正常运行，请在设置中开启。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 打开系统设置界面
     */
    private void startAppSettings() {
        try {
            // Targets this package's details page, where the user can switch the denied
            // permissions on by hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "启动失败，请手动打开权限后重试", Toast.LENGTH_LONG).show();
        }
    }


    public void setPremissionsCallback(PremissionsCallback premissionsCallback) {
        mCallback = premissionsCallback;
    }

    /**
     * 检查权限
     */
    public boolean checkPermission(String[] needPermissions) {
        // Collects every permission not yet granted; the result is true only when that list ends
        // up empty, so an empty input array also yields true.
        boolean isAllGranted = true;
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : needPermissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {//检测权限
                //此情况 需要申请权限
                needRequestPermissonList.add(perm);
            }
        }
        if (needRequestPermissonList.size() <= 0) {
            isAllGranted = true;
        } else {
            isAllGranted = false;
        }
        return isAllGranted;
    }

    /**
     * Implemented by subclasses to react to each permission name as it was requested.
     */
    public interface PremissionsCallback {
        void premissionSuccess(String premissionName);

        void premissionFailed(String premissionName);
    }
}
