/*
 * Wraps the TTAdSdk rewarded-video flow in one lazily created instance. AdJrttInit configures the
 * SDK; the public loadAd builds a TTAdNative from the Application and requests an ad for the
 * AdConfig Jrtt code id; JrttRewardVideoShow plays the ad kept from the last successful load. The
 * load listener records readiness in AdConfig's Jrtt flag and passes failures and completions to
 * the game's AdCallBack. Closing an ad starts the next load at once and, when ADTc's flag is
 * false, restarts an ADTc load too. The public loadAd must run before the private one, which
 * relies on mTTAdNative.
 */
package com.garnolia.advert.ads;

import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gm88.gmutils.SDKLog;
import com.garnolia.advert.ADMix;
import com.garnolia.advert.base.AdConfig;
import com.garnolia.advert.callback.AdCallBack;

/**
 * 穿山甲
 */

public class ADJrtt {
    
    /**
     * Double-checked locking in getInstance creates the single instance on first use; volatile
     * makes the finished object visible to other threads.
     */
    public static volatile ADJrtt mInstance;

    public static ADJrtt getInstance() {
        if (mInstance == null) {
            synchronized (ADJrtt.class) {
                if (mInstance == null) {
                    mInstance = new ADJrtt();
                }
            }
        }
        return mInstance;
    }

    /**
     * Limits the downloading log to the first onDownloadActive of a download; onIdle clears it so
     * that the next download logs again.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Holds the ad from the latest onRewardVideoAdLoad and is cleared after each show, so the same
     * ad object is never played twice.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    private AdCallBack mAdCallBack;

    /**
     * 初始化sdk
     * @param application 上下文
     * @param jrttAppid appi 由穿山甲分配
     * @param jrttName 游戏名称 由穿山甲分配
     */
    public void AdJrttInit(Application application, String jrttAppid, String jrttName) {
        TTAdSdk.init(application,
                new TTAdConfig.Builder()
                        .appId(jrttAppid)//必填
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(jrttName) //必填。穿山甲平台申请时所填的应用名
                        .titleBarTheme(1) //落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //测试阶段建议设置为true
                        .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程
                        .build());
    }


    /**
     * 激励视频广告加载
     */
    public void loadAd(AdCallBack adCallBack) {
        //step2:创建TTAdNative对象
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // A fresh TTAdNative is built on each public load and kept in mTTAdNative, which the
        // private loadAd and its close-triggered reloads reuse.
        mTTAdNative = ttAdManager.createAdNative(ADMix.getApplication());
        //真正广告sdk的调用函数
        loadAd(AdConfig.getInstance().getJrttAdId() , 1,adCallBack);
    }

    public void JrttRewardVideoShow(){
        SDKLog.e("ADJrtt","JrttRewardVideoShow");
        if (mttRewardVideoAd != null) {
            //step6:在获取到广告后展示,强烈建议在onRewardVideoCached回调后，展示广告，提升播放体验
            //该方法直接展示广告
            SDKLog.e("ADJrtt","mttRewardVideoAd != null");
            // Showing needs the main Activity. Because the reference is nulled right after, a
            // second call takes the else branch and only logs until a new load completes.
            mttRewardVideoAd.showRewardVideoAd(ADMix.getMainActivity());

            mttRewardVideoAd = null;
        } else {
            toast("请先加载广告");
        }
    }


    /**
     * 真正的广告sdk的调用函数
     */
    private void loadAd(String codeId, int orientation,AdCallBack adCallBack) {
        //step3:创建加载的参数params，注意每一行都有注释，尤其是必须要设置的方法。
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                //奖励的名称
                .setRewardName("金币")
                //奖励的数量
                .setRewardAmount(3)
                .setUserID(AdConfig.getInstance().getIMEI())//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //视频播放方向
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error clears the Jrtt ready flag and passes the SDK message to the game;
                // any ad already held in mttRewardVideoAd stays.
                toast(message);
                adCallBack.onAdFailed(message);
                AdConfig.getInstance().setADJrttSuccess(false);
            }

            //视频广告素材加载到，如视频素材缓存成功，可展示
            @Override
            public void onRewardVideoCached() {
                toast("rewardVideoAd video cached");
                // Both this callback and onRewardVideoAdLoad set the flag to true, so whichever
                // arrives first marks the ad ready.
                AdConfig.getInstance().setADJrttSuccess(true);
            }



            //视频广告的素材加载完毕，比如视频url等，在此时可以调用方法进行广告展示
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                toast("rewardVideoAd loaded");
                AdConfig.getInstance().setADJrttSuccess(true);

                // Kept for JrttRewardVideoShow; the listeners below are attached to this ad before
                // it can be shown.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        toast("rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        toast("rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        toast("rewardVideoAd close");
                        // After a close, the next ad is preloaded with the configured code id.
                        // Tencent's ad is also reloaded whenever its flag is false.
                        loadAd(AdConfig.getInstance().getJrttAdId(),1,adCallBack);
                        if (!AdConfig.getInstance().isADTcSuccess()) {
                            // This ADTc reload receives this load's adCallBack, which replaces the
                            // callback ADTc has stored.
                            ADTc.getInstance().loadAd(adCallBack);
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        toast("rewardVideoAd complete");

                        // Completion, not onRewardVerify, is what tells the game to grant the
                        // reward, passing back the extra that the show path saved in AdConfig.
                        adCallBack.onVideoComplete(AdConfig.getInstance().getmExtra());
                    }

                    @Override
                    public void onVideoError() {
                        toast("rewardVideoAd error");



                        // A playback error reports the fixed text rewardVideoAd to the game
                        // instead of a message from the SDK.
                        adCallBack.onAdFailed("rewardVideoAd");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The verification result is only logged; the game hears nothing from this
                        // callback.
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        toast(logString);
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            toast("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        toast("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        toast("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        toast("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        toast("安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }



    /**
     * Despite its name, this only writes to the error log under the class's simple name and shows
     * no Toast, so every status message in the class stays off screen.
     */
    public void toast(String toast) {
        Log.e(ADJrtt.class.getSimpleName(), toast);
    }
}
