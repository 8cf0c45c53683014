/*
 * Process-wide holder for ad ids, an extra string and two success flags, built lazily on the first
 * getInstance. Other classes write the values through setters and read them back through getters.
 * getIMEI asks the application that ADMix holds, so ADMix must already have its application when
 * getIMEI runs.
 */
package com.garnolia.advert.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.garnolia.advert.ADMix;

/**
 * Ad ids and ad state shared by ADCore, ADTc and ADJrtt.
 */
public class AdConfig {

    private static volatile AdConfig mInstance;

    public static AdConfig getInstance() {
        // Double-checked locking: the volatile field publishes a fully built instance, and the
        // second check inside the lock keeps two threads that both saw null from each creating
        // one.
        if (mInstance == null) {
            synchronized (AdConfig.class) {
                if (mInstance == null) {
                    mInstance = new AdConfig();
                }
            }
        }
        return mInstance;
    }

    private String gameId;
    private String tcAppId;
    private String tcAdId;
    private String jrttAdId;
    private String mExtra;
    private boolean ADTcSuccess;
    private boolean ADJrttSuccess;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTcAppId() {
        return tcAppId;
    }

    public void setTcAppId(String tcAppId) {
        this.tcAppId = tcAppId;
    }

    public String getTcAdId() {
        return tcAdId;
    }

    public void setTcAdId(String tcAdId) {
        this.tcAdId = tcAdId;
    }

    public String getJrttAdId() {
        return jrttAdId;
    }

    public void setJrttAdId(String jrttAdId) {
        this.jrttAdId = jrttAdId;
    }

    public String getmExtra() {
        return mExtra;
    }

    public void setmExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public boolean isADTcSuccess() {
        return ADTcSuccess;
    }

    public void setADTcSuccess(boolean ADTcSuccess) {
        this.ADTcSuccess = ADTcSuccess;
    }

    public void setADJrttSuccess(boolean ADJrttSuccess) {
        this.ADJrttSuccess = ADJrttSuccess;
    }

    /**
     * 设备号，需要 READ_PHONE_STATE 权限，没有权限时返回空字符串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        Context context = ADMix.getApplication();
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without READ_PHONE_STATE the method stops here, before the TelephonyManager is
            // touched.
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        // A null device id is turned into "" as well, so the result is never null.
        return imei == null ? "" : imei;
    }
}
