package com.cn.raldeza.http;

import android.app.Application;
import android.content.pm.PackageManager;

import com.garnolia.advert.ADMix;

public class InitHttp {

    /**
     * The SDK server's start-up address, a setting: the program's start and the tests point it at
     * their SDK server.
     */
    public static String initUrl = "http://127.0.0.1:8080/init";

    /**
     * The app's versionCode from the manifest.
     */
    public static int getVersionNum() {
        Application application = ADMix.getApplication();
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Asks the SDK server for the start-up data (an InitBean as JSON).
     */
    public static void queryInitUrl(int versionNum, String country, int locale, BaseHttp.RequestCallback callback) {
        BaseHttp.get(initUrl + "?versionNum=" + versionNum + "&country=" + country + "&locale=" + locale, callback);
    }
}
