/*
 * Holds the process-wide ad state as one lazily created instance: the Application and main
 * Activity set by the init methods, the game's AdCallBack, and the permission helpers. initApp
 * sets up GDTAction. initMainActivity stores the Activity, starts Tracking, copies the game and ad
 * ids into AdConfig and reports a REGISTER event on first launch. A granted permission result
 * preloads a rewarded video through ADTc, and the show and load methods forward to ADTc with the
 * stored callback. initMainActivity must run before the permission, load or show methods, because
 * they read mActivity, mAdCallBack and the AdConfig ids.
 */
package com.garnolia.advert;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.gm88.gmutils.SDKLog;
import com.garnolia.advert.ads.ADTc;
import com.garnolia.advert.base.AdConfig;
import com.garnolia.advert.base.SharedPreferencesUtil;
import com.garnolia.advert.callback.AdCallBack;
import com.garnolia.advert.callback.PermissionCallBack;
import com.garnolia.advert.manager.ADTypeManager;
import com.garnolia.advert.permission.PermissionUtils;
import com.garnolia.advert.permission.request.IRequestPermissions;
import com.garnolia.advert.permission.request.RequestPermissions;
import com.garnolia.advert.permission.requestresult.IRequestPermissionsResult;
import com.garnolia.advert.permission.requestresult.RequestPermissionsResultSetApp;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

public class ADCore {

    private static final String TAG = ADCore.class.getName();

    /**
     * Set only by initApp and returned by getApplication, which ADJrtt reaches through ADMix to
     * build its ad client.
     */
    private Application mApplication;
    private Activity mActivity;
    
    /**
     * Set only by the six-argument initMainActivity and null until then. It is reused by the
     * preload after permissions are granted and by the no-argument RewardVideoAD.
     */
    private AdCallBack mAdCallBack;
    
    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance. The second null check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    private static volatile ADCore mInstance;
    public static ADCore getInstance() {
        if (mInstance == null) {
            synchronized (ADCore.class) {
                if (mInstance == null) {
                    mInstance = new ADCore();
                }
            }
        }
        return mInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getMainActivity() {
        return mActivity;
    }

    public void initApp(Application context, String jrttAppid, String jrttName) {
        mApplication = context;
        
        //广点通通用配置
        GDTAction.init(context,"YOUR_GDT_USER_ACTION_SET_ID", "YOUR_GDT_APP_SECRET_KEY");

    }


    /**
     * Only replaces the Activity; the callback, the AdConfig ids and Tracking stay as they were.
     */
    public void initMainActivity(Activity context) {
        mActivity = context;
    }
    public void initMainActivity(Activity context,String gameId,String tcAppId, String tcAdid, String jrttAdid,AdCallBack adCallBack) {
        mActivity = context;

        //热云的初始化
        Tracking.initWithKeyAndChannelId(context,"YOUR_REYUN_APP_KEY","_default_");



        //广点通广告基本配置
        AdConfig.getInstance().setGameId(gameId);
        AdConfig.getInstance().setTcAppId(tcAppId);
        AdConfig.getInstance().setTcAdId(tcAdid);
        AdConfig.getInstance().setJrttAdId(jrttAdid);

        mAdCallBack = adCallBack;

        // 首次打开时上报注册事件
        if (SharedPreferencesUtil.getBoolean("gm_is_first_to_open", true)) {
            GDTEvent("REGISTER",null);
            Tracking.setEvent("REGISTER",null);
            SharedPreferencesUtil.saveBoolean("gm_is_first_to_open", false);
        }

    }

        //权限的申请
        public boolean requestPermissions(){
            final String[] permissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
            };
            // Asks for all five permissions in one request, with request code
            // PermissionUtils.ResultCode1, and returns whatever the permission helper reports. The
            // grant outcome is handled by onRequestPermissionsResult once the host forwards it.
            return requestPermissions.requestPermissions(mActivity, permissions, PermissionUtils.ResultCode1);

        }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionCallBack permissionCallBack) {
        // The verdict comes only from the helper's check of permissions and grantResults. On
        // success the game is told first and then a rewarded video is preloaded with the stored
        // callback; a refusal shows a long toast asking for the grants.
        boolean result = requestPermissionsResult.doRequestPermissionsResult(mActivity, permissions, grantResults);
        if (result) {
            permissionCallBack.permissionSucc();
            ADCore.getInstance().RewardVideoAD(mAdCallBack);
        } else {
            permissionCallBack.permissionFailed();
            Toast.makeText(mActivity, "请给app授权，否则部分功能将无法使用！", Toast.LENGTH_LONG).show();
        }

    }



    /**
     * 初始化并加载广点通激励视频广告
     * @param adCallBack 给游戏提供广告相关回调函数
     */
    public void RewardVideoAD(AdCallBack adCallBack) {
        ADTc.getInstance().loadAd(adCallBack);


    }

    /*
    加载并在缓存完成后显示激励视频广告
     */

    public void RewardVideoAD() {
        // Passes isShow=true so that ADTc plays the video as soon as it is cached, using the
        // callback kept from initMainActivity.
        ADTc.getInstance().loadAd(mAdCallBack,true);
    }




    public void ShowVideoAD(String extra){

        // The extra is saved in AdConfig before showing so that ADTc's reward callback can hand it
        // back to the game through onVideoComplete.
        AdConfig.getInstance().setmExtra(extra);

        SDKLog.e(TAG, "extra" +"  "+extra);
        //广点通激励视频显示
        ADTc.getInstance().TcRewardVideoShow();

    }





    public void submitRole(String nickname, String score) {
        ADTypeManager.submitRole(nickname,score);
    }

    /**
     * A null actionParam selects the one-argument logAction overload; otherwise the JSON
     * parameters are sent with the action.
     */
    public void GDTEvent(String actionType, JSONObject actionParam){
        if (actionParam == null) {
            GDTAction.logAction(actionType);
        } else {
            GDTAction.logAction(actionType, actionParam);
        }
    }
}
