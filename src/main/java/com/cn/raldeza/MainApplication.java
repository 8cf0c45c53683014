/*
 * Gives ADMix.initApp the application and two id strings as soon as the process's Application is
 * created.
 */
package com.cn.raldeza;

import android.app.Application;

import com.garnolia.advert.ADMix;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //广告与统计的应用级初始化
        ADMix.initApp(this, "YOUR_JRTT_APP_ID", "YOUR_JRTT_APP_NAME");
    }
}
