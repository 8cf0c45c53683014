/*
 * Static entry points for the game, each forwarding to the ADCore singleton so that callers never
 * hold an instance. ShowVideoAD is the only method with its own logic: on the main Activity's UI
 * thread it shows a cached ADTc video when AdConfig marks one ready, and otherwise it stores the
 * extra and starts a load that shows the video once it is cached.
 */
package com.garnolia.advert;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.garnolia.advert.base.AdConfig;
import com.garnolia.advert.callback.AdCallBack;
import com.garnolia.advert.callback.PermissionCallBack;
import com.reyun.tracking.sdk.Tracking;

public class ADMix {

    /**
     * 返回混合Android程序整个进程的Context
     */
    public static Application getApplication() {
        return ADCore.getInstance().getApplication();
    }

    /**
     * 返回混合Android程序的主Activity
     */
    public static Activity getMainActivity() {
        return ADCore.getInstance().getMainActivity();
    }


    /**
     * 应用级初始化
     */
    public static void initApp(Application context, String jrttAppid, String jrttName) {
        ADCore.getInstance().initApp(context, jrttAppid, jrttName);
    }


    /**
     * 主Activity初始化
     */
    public static void initMainActivity(Activity context,String gameid,String tcAppId, String tcAdid, String jrttAdid,AdCallBack adCallBack) {
        ADCore.getInstance().initMainActivity(context,gameid,tcAppId,tcAdid,jrttAdid,adCallBack);
    }


    /**
     * 权限申请结果处理
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionCallBack permissionCallBack){
        ADCore.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,permissionCallBack);
    }

    /**
     * 加载激励视频广告
     * @param adCallBack 给游戏提供回调函数
     */
    public static void RewardVideoAD(AdCallBack adCallBack) {
        ADCore.getInstance().RewardVideoAD(adCallBack);
    }


    /*
    调用激励视频广告
     */
    public static void ShowVideoAD(String extra){
        // runOnUiThread needs initMainActivity to have stored an Activity first, because
        // getMainActivity returns null before then.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdConfig.getInstance().isADTcSuccess()){
                    ADCore.getInstance().ShowVideoAD(extra);

                }else {
                    // The extra must be saved here because this branch never goes through
                    // ADCore.ShowVideoAD, which is where it is saved for the reward callback on
                    // the ready branch.
                    AdConfig.getInstance().setmExtra(extra);
                    ADCore.getInstance().RewardVideoAD();
                }
            }
        });



    }


    public static boolean requestPermissions() {
        return ADCore.getInstance().requestPermissions();
    }



    public static String getUserId(){

        // Each call reports the AdConfig IMEI to Tracking as a login and then returns that same
        // value as the user id.
        Tracking.setLoginSuccessBusiness( AdConfig.getInstance().getIMEI());

        return   AdConfig.getInstance().getIMEI();
    }

    public static void submitRole(String nickname, String score) {

        ADCore.getInstance().submitRole(nickname,score);

    }


}
