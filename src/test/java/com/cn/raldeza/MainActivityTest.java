/*
 * Tests for the main activity's start-up. They cover the loading screen and its progress ticker,
 * fetching start-up data from a served folder, and starting the engine in html mode or from an
 * unpacked zip. They also cover the permission answers, the back key and the connectivity
 * broadcast. Each test serves a folder and launches the activity with permissions granted or not.
 * When not granted, a request is left pending for answerPermissions to reply to. The tests then
 * check views, logs, started intents and the engine's config.
 */
package com.cn.raldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolia.advert.ADMix;
import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.preload.PreloadUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MainActivityTest extends GameTestBase {

    @Test
    public void loadingScreenShowsAndTheConnectTickerRuns() throws Exception {
        serve(tmp.newFolder());
        launch(true);
        ProgressBar bar = activity.findViewById(R.id.progress_pb);
        TextView tips = activity.findViewById(R.id.tips_tv);
        // Launch sets up the ad library with the application and logs the GDTAction init line.
        assertEquals(RuntimeEnvironment.getApplication(), ADMix.getApplication());
        assertTrue(logs("GDTAction").contains("init YOUR_GDT_USER_ACTION_SET_ID"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(activity.getString(R.string.loaidng_connect_network), tips.getText().toString());
        // The bar starts at 2; after 3.5 s of main-looper time the ticker has moved it to 5, shown
        // as "5%".
        assertEquals(2, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(5, bar.getProgress());
        assertEquals("5%", ((TextView) activity.findViewById(R.id.progress_tv)).getText().toString());

        activity.onWindowFocusChanged(true);
        // Regaining window focus turns on immersive sticky mode.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    @Test
    public void htmlModeStartsTheEngineFromTheStartUpData() throws Exception {
        EgretNativeAndroid engine = startGame(false);
        // These config values come from the served start-up data for html mode.
        assertTrue(engine.config.showFPS);
        assertEquals(30, engine.config.fpsLogTime);
        assertTrue(engine.config.clearCache);
        assertEquals(5000, engine.config.loadingTimeout);
        RelativeLayout content = activity.findViewById(R.id.content);
        // The engine's root layout is placed as the first child of the content layout.
        assertEquals(engine.getRootFrameLayout(), content.getChildAt(0));
        assertEquals(activity.getString(R.string.loaidng_js_finish), ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
        assertEquals(activity, ADMix.getMainActivity());
        assertTrue(logs("Tracking").contains("event event_1"));

        activity.onPause();
        activity.onResume();
        // Pausing and resuming the activity is passed on to the engine, which logs both.
        assertTrue(logs("EgretNativeAndroid").containsAll(Arrays.asList("pause", "resume")));
    }

    @Test
    public void aFailingOrGarbledServerIsAskedFourTimesThenGivenUp() throws Exception {
        File garbled = tmp.newFolder();
        write(new File(garbled, "init.json"), "not json");
        // Two failure cases run in turn: an empty folder, then a folder whose init.json is not
        // JSON.
        for (File folder : Arrays.asList(tmp.newFolder(), garbled)) {
            // The log is cleared each round so the counts below see only this launch.
            ShadowLog.clear();
            serve(folder);
            launch(true);
            waitFor(() -> logs("MainActivity").contains("请求sdk服务器失败"));
            // By the time the failure line appears, exactly three TAG lines must have been logged.
            assertEquals(3, logs("TAG").size());
            // The server is stopped so the next round can serve its own folder.
            server.stop();
        }
    }

    /**
     * Builds game.zip holding a single index.html and a game.json naming zipUrl, serves start-up
     * data pointing at ${server}game.json, then launches with or without permissions.
     */
    private File zipGame(String zipUrl, boolean granted) throws Exception {
        File folder = tmp.newFolder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "game.zip")))) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html></html>".getBytes());
        }
        write(new File(folder, "game.json"), "{\"zipUrl\":\"" + zipUrl + "\"}");
        serveInit(folder, false, "${server}game.json");
        launch(granted);
        return folder;
    }

    @Test
    public void zipModeUnpacksTheGameAndStartsItFromThePreloadPath() throws Exception {
        zipGame("game.zip", true);
        EgretNativeAndroid engine = waitForEngine(server.getUrl() + "index.html?uid=7");
        assertEquals(PreloadUtil.preloadPath, engine.config.preloadPath);
        // The zip is unpacked under the preload path, and the engine is started from there with
        // uid=7 on the url.
        assertTrue(Files.walk(new File(PreloadUtil.preloadPath).toPath()).anyMatch(p -> p.endsWith("index.html")));
    }

    @Test
    public void aZipThatCannotBeHadFallsBackToHtmlMode() throws Exception {
        zipGame("missing.zip", true);
        waitForEngine(server.getUrl() + "index.html");
        // A missing zip is retried: five failure lines are logged before the plain index.html page
        // opens.
        assertEquals(5, logs("ConsoleLog").stream().filter(l -> l.contains("zip下载失败，重载次数")).count());

        server.stop();
        // A start-up entry of game.json without the ${server} prefix also ends in html mode.
        serveInit(tmp.newFolder(), false, "game.json");
        launch(true);
        waitForEngine(server.getUrl() + "index.html");
    }

    /** Answers the permission request that the app made, with the permissions at the given indexes denied. */
    private void answerPermissions(int... denied) {
        // Android sends the permission request as an activity start; the result intent, with names
        // and results, comes back as the permission callback.
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Entries left at 0 equal PERMISSION_GRANTED, so only the listed indexes are denied.
        int[] results = new int[PERMISSIONS.length];
        for (int i : denied) {
            results[i] = PackageManager.PERMISSION_DENIED;
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        // Idling runs the callback's posted work before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void zipModeFollowsTheStoragePermissionAloneWhateverComesAfterIt() throws Exception {
        zipGame("game.zip", false);
        answerPermissions(5);
        // Denying index 5 still gives zip mode with uid=7.
        waitForEngine(server.getUrl() + "index.html?uid=7");

        server.stop();
        zipGame("game.zip", false);
        answerPermissions(0);
        // Denying index 0 alone falls back to the plain index.html page.
        waitForEngine(server.getUrl() + "index.html");
    }

    @Test
    public void deniedPermissionsShowTheDialogOnceAndInitStillRuns() throws Exception {
        serve(tmp.newFolder());
        launch(false);
        answerPermissions(2, 3);

        // Two denials still show a single dialog.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("读取手机存储权限"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens the app's details settings page for its own package.
        assertEquals("package:com.cn.raldeza", settings.getDataString());
        // The language log line shows that init went on despite the denials.
        assertTrue(logs("MainActivity").contains("系统语言：1"));
    }

    @Test
    public void backKeyGoesToTheGameOrAsksForASecondPress() throws Exception {
        startGame(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With startGame(true), the back key is sent to the game as a btnBack event.
        assertEquals("btnBack", lastN2J().getAsJsonObject("data").get("event").getAsString());

        startGame(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With startGame(false), the back key shows a toast asking for a second press instead.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConnectivityBroadcastReachesTheGame() throws Exception {
        startGame(false);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The broadcast is handled on the main looper, so it is idled before the reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject data = lastN2J().getAsJsonObject("data");
        assertEquals("netChanged", data.get("event").getAsString());
        // The game gets netChanged with an isConnected field, whatever its value.
        assertTrue(data.has("isConnected"));
    }
}
