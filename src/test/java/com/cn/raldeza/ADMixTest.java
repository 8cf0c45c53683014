/*
 * Robolectric tests on GameTestBase that drive the ad library both through game messages and by
 * direct calls. They cover modoPlayVideo replies, loading without a cached ad, the first-open
 * REGISTER report, reward video through ADJrtt, permission requests and results, and role
 * submission. Each test starts the game in HTML mode and checks N2J replies, recorded callbacks,
 * toasts or log tags.
 */
package com.cn.raldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.garnolia.advert.ADMix;
import com.garnolia.advert.ads.ADJrtt;
import com.garnolia.advert.base.AdConfig;
import com.garnolia.advert.callback.AdCallBack;
import com.garnolia.advert.callback.PermissionCallBack;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ADMixTest extends GameTestBase {
    /**
     * Filled by recorder and by the permission callback in call order, then compared as a whole.
     */
    private final List<String> results = new ArrayList<>();

    private final AdCallBack recorder = new AdCallBack() {
        @Override
        public void onAdFailed(String errorMessage) {
            results.add("failed " + errorMessage);
        }

        @Override
        public void onVideoComplete(String extra) {
            results.add("complete " + extra);
        }
    };

    private void playVideo(String extra) {
        // The message is built by concatenation, so extra must contain no quote or backslash.
        j2n("{\"event\":\"modoPlayVideo\",\"data\":{\"extra\":\"" + extra + "\"}}");
        // Waits for any first reply, so later requests in the same test must wait on a count, as
        // the gift-3 request does with size() == 2.
        waitFor(() -> !n2j().isEmpty());
    }

    @Test
    public void modoPlayVideoShowsTheCachedAdAndRewardsTheGame() throws Exception {
        startGame(false);
        playVideo("gift-1");
        JsonObject reply = lastN2J();
        assertEquals("modoPlayVideo", reply.get("event").getAsString());
        // A reward reply carries status "1" and the request's extra unchanged.
        assertEquals("1", reply.getAsJsonObject("data").get("status").getAsString());
        assertEquals("gift-1", reply.getAsJsonObject("data").get("extra").getAsString());
    }

    @Test
    public void showVideoAdWithoutACachedAdLoadsThenShowsOrReportsTheLoadError() throws Exception {
        startGame(false);
        // With the cached flag cleared, the video is loaded first and the reply still has status
        // "1".
        AdConfig.getInstance().setADTcSuccess(false);
        playVideo("gift-2");
        assertEquals("1", lastN2J().getAsJsonObject("data").get("status").getAsString());
        assertEquals("gift-2", lastN2J().getAsJsonObject("data").get("extra").getAsString());

        AdConfig.getInstance().setADTcSuccess(false);
        // With an empty app id that load fails: the status is "0", and extra holds the error text
        // instead of "gift-3".
        AdConfig.getInstance().setTcAppId("");
        j2n("{\"event\":\"modoPlayVideo\",\"data\":{\"extra\":\"gift-3\"}}");
        waitFor(() -> n2j().size() == 2);
        assertEquals("0", lastN2J().getAsJsonObject("data").get("status").getAsString());
        assertTrue(lastN2J().getAsJsonObject("data").get("extra").getAsString().contains("empty app id"));
    }

    @Test
    public void registerIsReportedOnTheFirstOpenOnly() throws Exception {
        startGame(false);
        // A second initMainActivity after start-up must leave exactly one REGISTER action logged.
        ADMix.initMainActivity(activity, "g", "tc", "tcAd", "jrttAd", recorder);
        assertEquals(1, logs("GDTAction").stream().filter(l -> l.equals("logAction REGISTER")).count());
    }

    @Test
    public void pangleRewardVideoLoadsAndRewardsWithTheExtra() throws Exception {
        startGame(false);
        ADMix.initMainActivity(activity, "g", "tc", "tcAd", "jrttAd", recorder);
        AdConfig.getInstance().setmExtra("gift-4");
        // ADJrtt is set up by hand here; the extra stored just before is what the reward reports
        // back.
        ADJrtt.getInstance().AdJrttInit(ADMix.getApplication(), "jrttApp", "game");
        ADJrtt.getInstance().loadAd(recorder);
        waitFor(() -> logs("ADJrtt").contains("rewardVideoAd video cached"));
        ADJrtt.getInstance().JrttRewardVideoShow();
        waitFor(() -> !results.isEmpty());
        assertEquals(Arrays.asList("complete gift-4"), results);
        // Comparing whole lists also fixes the count, so a third load request would fail this
        // assertion.
        assertEquals(Arrays.asList("loadRewardVideoAd jrttAd", "loadRewardVideoAd jrttAd"), logs("TTAdNative"));
    }

    @Test
    public void permissionResultsReachThePermissionCallback() throws Exception {
        startGame(false);
        ADMix.initMainActivity(activity, "g", "tc", "tcAd", "jrttAd", recorder);
        PermissionCallBack callBack = new PermissionCallBack() {
            @Override
            public void permissionSucc() {
                results.add("succ");
            }

            @Override
            public void permissionFailed() {
                results.add("failed");
            }
        };
        // launch granted every permission, so the request is answered true without asking the
        // system.
        assertTrue(ADMix.requestPermissions());
        String[] names = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        // 100 matches PermissionUtils.ResultCode1; all granted gives succ, and one denial gives
        // failed, after which the toast is checked.
        ADMix.onRequestPermissionsResult(100, names, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, callBack);
        ADMix.onRequestPermissionsResult(100, names, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, callBack);
        assertEquals(Arrays.asList("succ", "failed"), results);
        assertEquals("请给app授权，否则部分功能将无法使用！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> logs("ADTc").stream().filter(l -> l.equals("onVideoCached")).count() == 2);

        // Revoking READ_PHONE_STATE makes the next request return false and ask the system, with
        // that permission first.
        shadowOf(ADMix.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(ADMix.requestPermissions());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void submitRoleReachesTheTrackers() throws Exception {
        startGame(false);
        ADMix.submitRole("Ann", "900");
        // The expected text follows this HashMap's iteration order, score before nickname.
        assertTrue(logs("Tracking").contains("event SUBMIT_ROLE {score=900, nickname=Ann}"));
    }
}
