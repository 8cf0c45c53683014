/*
 * Loads and shows rewarded videos through RewardVideoAD in one lazily created instance, with two
 * load modes that share rewardVideoAD, adLoaded and mAdCallBack. Each load builds a new listener
 * and a new RewardVideoAD for the main Activity with the AdConfig Tc app and ad ids, then calls
 * loadAD. The one-argument form only marks the ad ready, while the isShow form shows it as soon as
 * it is cached. The listeners send Tracking events, set AdConfig's Tc flag on cache or error, pass
 * rewards and failures to the stored AdCallBack, and reload with the one-argument form after a
 * close. TcRewardVideoShow plays only a loaded ad that has not been shown and has not expired.
 */
package com.garnolia.advert.ads;

import android.os.SystemClock;
import android.util.Log;

import com.garnolia.advert.ADMix;
import com.garnolia.advert.base.AdConfig;
import com.garnolia.advert.callback.AdCallBack;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.reyun.tracking.sdk.Tracking;

import java.util.Locale;

public class ADTc {

    /**
     * Double-checked locking in getInstance creates the single instance on first use; volatile
     * makes it visible to other threads once built.
     */
    public static volatile ADTc mInstance;

    public static ADTc getInstance() {
        if (mInstance == null) {
            synchronized (ADTc.class) {
                if (mInstance == null) {
                    mInstance = new ADTc();
                }
            }
        }
        return mInstance;
    }


     private RewardVideoAD rewardVideoAD;
     private RewardVideoADListener rewardVideoADListener;
     private AdCallBack  mAdCallBack;
    /**
     * Set true on the first cache and never reset in this class. After that, TcRewardVideoShow
     * relies on hasShown and the expiry check to turn away an ad that cannot be played.
     */
    private boolean adLoaded;

    //广点通激励视频，初始化并加载

    public void loadAd(AdCallBack adCallBack) {
        rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.e("ADTc", "onADLoad");
                //激励视频加载完成回调激励视频上报事件
                Tracking.setEvent("event_1");
            }
            @Override
            public void onVideoCached() {
                //激励视频缓存完成回调
                adLoaded = true;
                Log.e("ADTc", "onVideoCached");
                AdConfig.getInstance().setADTcSuccess(true);
            }
            @Override
            public void onADShow() {Log.e("ADTc", "onADShow");
                Tracking.setEvent("event_2");
            }

            @Override
            public void onADExpose() {Log.e("ADTc", "onADExpose");
            }
            // The reward reaches the game through mAdCallBack together with the saved extra; no
            // other callback in this listener tells the game to grant a reward.
            @Override
            public void onReward() {
                //给用户在服务下发奖励
                mAdCallBack.onVideoComplete(AdConfig.getInstance().getmExtra());
                Log.e("ADTc", "onReward");
            }
            @Override
            public void onADClick() {Log.e("ADTc", "onADClick");
            }
            @Override
            public void onVideoComplete() {
                //广告视频播放完成回调
                Log.e("ADTc", "onVideoComplete");
                Tracking.setEvent("event_3");
            }
            @Override
            public void onADClose() {
                Log.e("ADTc", "onADClose");
                // The reload after a close uses the non-showing form, so the next ad is cached
                // quietly and waits for an explicit show.
                loadAd(mAdCallBack);

            }

            //错误回调
            @Override
            public void onError(AdError adError) {
                String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());

                Tracking.setEvent("event_4");
                // Clearing the flag sends ADMix.ShowVideoAD down its load-and-show branch next
                // time, and lets ADJrtt's close handler reload here.
                AdConfig.getInstance().setADTcSuccess(false);
                mAdCallBack.onAdFailed(msg);

            }

        };
        Log.e(ADTc.class.getSimpleName(), AdConfig.getInstance().getTcAppId());
        Log.e(ADTc.class.getSimpleName(), AdConfig.getInstance().getTcAdId());
        rewardVideoAD = new RewardVideoAD(ADMix.getMainActivity(),
                AdConfig.getInstance().getTcAppId(),
                AdConfig.getInstance().getTcAdId(),
                rewardVideoADListener);
        //广点通激励视频请求广告
        rewardVideoAD.loadAD();
        // Listener methods read this field when they fire, so every listener, old or new, uses the
        // callback from the latest load.
        mAdCallBack = adCallBack;


    }
    public void loadAd(AdCallBack adCallBack,boolean isShow) {
        rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Tracking.setEvent("event_1");
            }
            @Override
            public void onVideoCached() {
                //激励视频缓存完成回调，缓存后直接展示
                adLoaded = true;
                AdConfig.getInstance().setADTcSuccess(true);

                // Shows as soon as the video is cached; TcRewardVideoShow still applies its
                // hasShown and expiry checks.
                TcRewardVideoShow();
            }
            @Override
            public void onADShow() {

                Tracking.setEvent("event_2");
            }

            @Override
            public void onADExpose() {}
            @Override
            public void onReward() {
                //给用户在服务下发奖励
                mAdCallBack.onVideoComplete(AdConfig.getInstance().getmExtra());
            }
            @Override
            public void onADClick() {
            }
            @Override
            public void onVideoComplete() {
                //广告视频播放完成回调
                Tracking.setEvent("event_3");
            }
            @Override
            public void onADClose() {
                // The reload after a close drops back to the one-argument form, so the automatic
                // show applies only to the load that asked for it.
                loadAd(mAdCallBack);

            }

            //错误回调
            @Override
            public void onError(AdError adError) {
                String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());

                Tracking.setEvent("event_4");
                AdConfig.getInstance().setADTcSuccess(false);
                mAdCallBack.onAdFailed(msg);
            }

        };
        Log.e(ADTc.class.getSimpleName(), AdConfig.getInstance().getTcAppId());
        Log.e(ADTc.class.getSimpleName(), AdConfig.getInstance().getTcAdId());
        rewardVideoAD = new RewardVideoAD(ADMix.getMainActivity(),
                AdConfig.getInstance().getTcAppId(),
                AdConfig.getInstance().getTcAdId(),
                rewardVideoADListener);
        //广点通激励视频请求广告
        rewardVideoAD.loadAD();
        mAdCallBack = adCallBack;

    }



    public void TcRewardVideoShow() {
        // The checks run in order: an ad has been cached, this ad has not been shown, and it is
        // not close to expiry. Each failure only logs, and no reload starts here.
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                //此处展示激励视频广告
                long delta = 1000;//建议给广告过期时间加个buffer,单位ms,这里demo simple处理
                //如果激励视频展示之前已经过期，就要重新拉广告。
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    // The ad is shown only while elapsedRealtime is more than delta (1000 ms)
                    // before the expiry time. With an expiry of 60000, a call at 58500 shows the
                    // ad, while a call at 59200 falls to the expired branch.
                    rewardVideoAD.showAD();
                    Log.e(ADTc.class.getSimpleName(), "激励视频广告展示！");
                } else {
                    Log.e(ADTc.class.getSimpleName(), "激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                Log.e(ADTc.class.getSimpleName(), "此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } else {
            Log.e(ADTc.class.getSimpleName(), "成功加载广告后再进行广告展示！");
        }
    }
}
