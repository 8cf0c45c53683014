/*
 * Stand-in for the Pangle ad SDK (the ad network is not rebuilt): makes the ad loaders for the app id given to TTAdSdk.init().
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(config == null ? null : config.appId);
    }
}
