/*
 * Outcomes: a failure with a message, or completion with an extra string.
 */
package com.garnolia.advert.callback;

/**
 * 广告结果回调给游戏
 */
public interface AdCallBack {
    void onAdFailed(String errorMessage);

    void onVideoComplete(String extra);
}
