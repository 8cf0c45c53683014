/*
 * Base for Robolectric tests that boot MainActivity against an SdkServer serving a temp folder.
 * serveInit writes init.json and points InitHttp.initUrl at the server. launch grants permissions
 * and reports OpenGL ES 2.0, and startGame chains both and waits until the engine runs the served
 * index.html. After that, j2n plays the game's calls, n2j reads the app's answers from the
 * engine's log, and recordHostCalls swaps the bridge's callback for a recording proxy.
 */
package com.cn.raldeza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.cn.raldeza.http.InitHttp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the app as its host would, against the SDK server stand-in, and plays the game's side.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * launch(true) grants all six at once; launch(false) leaves them ungranted.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.REQUEST_INSTALL_PACKAGES};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected SdkServer server;
    protected MainActivity activity;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Serves the folder; the app's start-up query goes to it. */
    protected void serve(File folder) throws IOException {
        server = new SdkServer(0, folder);
        // initUrl is static, so every later start-up query in this process goes to this server.
        InitHttp.initUrl = server.getUrl() + "init";
    }

    /** Serves the folder with an init.json in HTML mode, or in zip mode with a jsonUrl. */
    protected void serveInit(File folder, boolean androidBtnBack, String zipJsonUrl) throws IOException {
        // With androidBtnBack false and no zip, this writes mode "html" and jsonUrl "null" as a
        // string, because null is concatenated; "${server}" is written as is.
        write(new File(folder, "init.json"), "{\"url\":\"${server}index.html\",\"params\":\"uid=7\",\"androidBtnBack\":" + androidBtnBack
                + ",\"nativeConfig\":{\"showFPS\":true,\"fpsLogTime\":30,\"clearCache\":true,\"loadingTimeout\":5000},"
                + "\"configUrl\":{\"mode\":\"" + (zipJsonUrl == null ? "html" : "zip") + "\",\"jsonUrl\":\"" + zipJsonUrl + "\"}}");
        serve(folder);
    }

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Launches MainActivity on a device with OpenGL ES 2.0, the permissions granted or not yet. */
    protected MainActivity launch(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits and the minor version in the
        // low 16 bits, so 0x20000 is 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** Launches the app in HTML mode and waits until its engine runs. */
    protected EgretNativeAndroid startGame(boolean androidBtnBack) throws IOException {
        serveInit(tmp.newFolder(), androidBtnBack, null);
        launch(true);
        return waitForEngine(server.getUrl() + "index.html");
    }

    protected EgretNativeAndroid waitForEngine(final String url) {
        // Both a running engine and its exact URL must match, so an engine still running another
        // page does not count.
        waitFor(() -> EgretNativeAndroid.getRunning() != null && url.equals(EgretNativeAndroid.getRunning().getUrl()));
        // One more idle runs what the engine's start posted to the main looper before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return EgretNativeAndroid.getRunning();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Each round idles the main looper so that callbacks posted there by background threads
        // get run, then sleeps 5 ms so those threads can progress.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The deadline is checked only between rounds, so a slow condition can run past
                // ten seconds.
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected JConnectN bridge() throws ReflectiveOperationException {
        // Reads MainActivity's private mJConnectN by reflection, so renaming that field breaks
        // every test that uses bridge().
        Field field = MainActivity.class.getDeclaredField("mJConnectN");
        field.setAccessible(true);
        return (JConnectN) field.get(activity);
    }

    /** Wraps the app's host callbacks so that each call is recorded as "name[args]", then handed on; a bean shows its event. */
    protected List<String> recordHostCalls() throws ReflectiveOperationException {
        JConnectN bridge = bridge();
        Field field = JConnectN.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        final Object host = field.get(bridge);
        final List<String> calls = new ArrayList<>();
        // The proxy implements only JConnectNCallback and hands every call to the original
        // callback, so the app behaves as before.
        bridge.setJCNCallback((JConnectN.JConnectNCallback) Proxy.newProxyInstance(host.getClass().getClassLoader(),
                new Class<?>[]{JConnectN.JConnectNCallback.class}, (proxy, method, args) -> {
                    List<Object> shown = new ArrayList<>();
                    // Proxy passes null args for a no-argument method, which is recorded as
                    // "name[]"; a ConnectionBean shows as its event, for example "name[modoPay]".
                    for (Object arg : args == null ? new Object[0] : args) {
                        shown.add(arg instanceof ConnectionBean ? ((ConnectionBean<?>) arg).event : arg);
                    }
                    calls.add(method.getName() + shown);
                    return method.invoke(host, args);
                }));
        return calls;
    }

    /** The game calls the engine's J2N interface. */
    static void j2n(String message) {
        EgretNativeAndroid.getRunning().callFromGame("J2N", message);
        // Idling runs the app's main-thread handling of the message before the caller checks the
        // replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that the app sent to the game's N2J, oldest first. */
    static List<JsonObject> n2j() {
        List<JsonObject> messages = new ArrayList<>();
        for (String msg : logs("EgretNativeAndroid")) {
            // Only messages with the prefix "N2J " count; the four-character prefix is cut and the
            // rest is parsed as one JSON object.
            if (msg.startsWith("N2J ")) {
                messages.add(JsonParser.parseString(msg.substring(4)).getAsJsonObject());
            }
        }
        return messages;
    }

    static JsonObject lastN2J() {
        List<JsonObject> messages = n2j();
        // With no reply yet this throws IndexOutOfBoundsException, so callers wait on n2j() first.
        return messages.get(messages.size() - 1);
    }
}
