/*
 * Tests for the JSON message bridge between the game page and the native side. Each test starts
 * the game and sends a JSON message with an event name and optional data through j2n. It then
 * checks the JSON replies read from lastN2J or n2j, the strings collected by recordHostCalls, log
 * lines under a tag, or the state of the activity's views. Replies carry the event name and a data
 * object, which the data helper reads field by field. Some tests also call bridge() callbacks
 * directly to check the reply each one writes.
 */
package com.cn.raldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.activity.ConsoleActivity;
import com.lorriria.driverlibrary.activity.ModoGameWebviewActivity;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.pelvevik.pyy.mododriverlibrary.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class JConnectNTest extends GameTestBase {

    /**
     * Reads data.key of a reply as a string; a reply without a data object or without that key
     * throws here, so a missing field fails the test at this call rather than at the assert.
     */
    private static String data(JsonObject message, String key) {
        return message.getAsJsonObject("data").get(key).getAsString();
    }

    @Test
    public void modoLoginAnswersWithTheDeviceId() throws Exception {
        startGame(false);
        // The device id is set only after start-up, so the reply proves it is read when modoLogin
        // is handled, not fixed at start.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234");
        j2n("{\"event\":\"modoLogin\"}");
        assertEquals("modoLogin", lastN2J().get("event").getAsString());
        assertEquals("861234", data(lastN2J(), "IMEI"));
        // The Tracking log gets the same id after the word login.
        assertTrue(logs("Tracking").contains("login 861234"));
    }

    @Test
    public void modoPayHandsThePayBeanToTheHost() throws Exception {
        startGame(false);
        List<String> calls = recordHostCalls();
        j2n("{\"event\":\"modoPay\",\"data\":{\"cp_order_id\":\"o1\",\"openid\":\"u1\",\"appid\":\"a1\",\"order_name\":\"gems\","
                + "\"order_amount\":\"6\",\"notify_url\":\"n\",\"signature\":\"s\",\"timestamp\":\"t\",\"roleId\":42,\"serverId\":3}}");
        // The host call receives the fields in this order: order id, open id, app id, name,
        // amount, notify url, signature and timestamp, then the numeric roleId and serverId, which
        // print as 42 and 3.
        assertEquals(Arrays.asList("pay[o1, u1, a1, gems, 6, n, s, t, 42, 3]"), calls);
    }

    @Test
    public void initIsAnsweredByTheHostAndTheBridge() throws Exception {
        startGame(false);
        j2n("{\"event\":\"init\"}");
        List<JsonObject> replies = n2j();
        // init produces two replies, and the loop requires both to carry the served index.html url
        // and a success status.
        assertEquals(2, replies.size());
        for (JsonObject reply : replies) {
            assertEquals(server.getUrl() + "index.html", data(reply, "url"));
            assertEquals("success", data(reply, "status"));
        }
    }

    @Test
    public void doJsReadyMovesTheBarAndItsCallbackRepliesTheAppInfo() throws Exception {
        startGame(false);
        List<String> calls = recordHostCalls();
        j2n("{\"event\":\"doJsReady\"}");
        // doJsReady alone sets the bar to 50 before any callback comes back.
        assertEquals(50, ((ProgressBar) activity.findViewById(com.cn.raldeza.R.id.progress_pb)).getProgress());
        assertEquals(Arrays.asList("doJsReady[]"), calls);

        ConnectionBean bean = new ConnectionBean();
        bean.event = "doJsReady";
        // The callback is called by hand in place of the host's answer. The version code 113 goes
        // in as an int and comes back as the string "113", and the last argument comes back as
        // egretNTVersion.
        bridge().doJsReadyCallback(bean, "1.1.3", 113, 5, "zh", "en", "0.1.9");
        assertEquals("0.1.9", data(lastN2J(), "egretNTVersion"));
        assertEquals("113", data(lastN2J(), "appVersionCode"));
    }

    @Test
    public void runProgressJumpsToNinetyWhenDoneAndCloseLoadingHidesTheLoadingView() throws Exception {
        startGame(false);
        List<String> calls = recordHostCalls();
        ProgressBar bar = activity.findViewById(com.cn.raldeza.R.id.progress_pb);
        j2n("{\"event\":\"runProgress\",\"data\":{\"total\":10,\"cur\":3,\"proText\":\"a b\",\"tipText\":\"c d\"}}");
        // With cur 3 of total 10 the bar must stay under 90; its exact value is left open.
        assertTrue(bar.getProgress() < 90);
        j2n("{\"event\":\"runProgress\",\"data\":{\"total\":10,\"cur\":10}}");
        // When cur equals total, the bar goes straight to 90.
        assertEquals(90, bar.getProgress());
        // The first recorded host call lists total, cur, proText and tipText in that order, with
        // their spaces kept.
        assertEquals("runProgress[10, 3, a b, c d]", calls.get(0));

        j2n("{\"event\":\"closeLoading\"}");
        // closeLoading moves the bar from 90 to 99 and hides the whole loading view.
        assertEquals(99, bar.getProgress());
        assertEquals(View.GONE, activity.findViewById(com.cn.raldeza.R.id.loading_view).getVisibility());
    }

    @Test
    public void hostEventsReachTheirCallbacks() throws Exception {
        startGame(false);
        List<String> calls = recordHostCalls();
        // One role object feeds all three role events, so each of their calls lists name, server,
        // level, roleId and serverId in that order.
        String role = "{\"roleName\":\"Ann\",\"roleServer\":\"S1\",\"roleLevel\":\"9\",\"roleId\":7,\"serverId\":2}";
        for (String event : Arrays.asList("{\"event\":\"reloadGame\"}", "{\"event\":\"exitGame\"}",
                "{\"event\":\"modoAccountCreate\"}", "{\"event\":\"modoAccountLogin\"}",
                "{\"event\":\"modoRoleCreate\",\"data\":" + role + "}", "{\"event\":\"modoRoleLogin\",\"data\":" + role + "}",
                "{\"event\":\"modoSetRoleLevel\",\"data\":" + role + "}",
                "{\"event\":\"showConversation\",\"data\":{\"playerUid\":\"5\",\"playerName\":\"Bo\",\"serverId\":\"2\"}}",
                "{\"event\":\"sdk2Adjust\",\"data\":\"tok\"}", "{\"event\":\"modoCertification\"}",
                "{\"event\":\"loginSuccess\"}", "{\"event\":\"loginFail\",\"data\":\"bad\"}")) {
            j2n(event);
        }
        // Event names map to different host names, for example modoAccountCreate to accountCreate
        // and modoSetRoleLevel to roleLevelUp. The certification call is given the event name
        // itself.
        assertEquals(Arrays.asList("reloadGame[]", "exitGame[]", "accountCreate[]", "accountLogin[]", "roleCreate[Ann, S1, 9, 7, 2]",
                "roleLogin[Ann, S1, 9, 7, 2]", "roleLevelUp[Ann, S1, 9, 7, 2]", "showConversation[5, Bo, 2]", "sdk2Adjust[tok]",
                "certification[modoCertification]", "loginSuc[]", "loginFail[bad]"), calls);
        // None of these events writes a reply back to the game.
        assertTrue(n2j().isEmpty());
    }

    @Test
    public void openUrlShowsTheWebPage() throws Exception {
        startGame(false);
        // The url carries a query with & so the check shows it reaches the web view unchanged.
        j2n("{\"event\":\"openUrl\",\"data\":{\"url\":\"https://game.test/notice?id=5&lang=en\"}}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModoGameWebviewActivity.class.getName(), intent.getComponent().getClassName());
        // The shadow only records the started intent, so the page is built from that intent by
        // hand to see what it loads.
        ModoGameWebviewActivity page = Robolectric.buildActivity(ModoGameWebviewActivity.class, intent).setup().get();
        assertEquals("https://game.test/notice?id=5&lang=en", shadowOf((WebView) page.findViewById(R.id.my_webview)).getLastLoadedUrl());
    }

    @Test
    public void openDebugShowsTheDebugViewsAndTheConsole() throws Exception {
        startGame(false);
        View memory = activity.findViewById(com.cn.raldeza.R.id.tv_memory);
        View consoleButton = activity.findViewById(com.cn.raldeza.R.id.console_btn);
        j2n("{\"event\":\"openDebug\",\"data\":{\"enabled\":true}}");
        assertEquals(View.VISIBLE, memory.getVisibility());
        // Turning debug on makes the memory text visible, starting with the version v1.1.3.
        assertTrue(((TextView) memory).getText().toString().startsWith("v1.1.3"));
        consoleButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The console button's intent is replayed by hand in the same way; the console must
        // already hold the line with the loaded server address.
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class, intent).setup().get();
        TextView lines = console.findViewById(R.id.console_tv);
        assertTrue(lines.getText().toString().contains("加载的地址：" + server.getUrl()));
        console.findViewById(R.id.clear_btn).performClick();
        // The clear button empties the console text, and the close button below finishes the
        // activity.
        assertEquals("", lines.getText().toString());
        console.findViewById(R.id.close_btn).performClick();
        assertTrue(console.isFinishing());

        j2n("{\"event\":\"openDebug\",\"data\":{\"enabled\":false}}");
        // Turning debug off hides the console button again.
        assertEquals(View.GONE, consoleButton.getVisibility());
    }

    @Test
    public void bridgeRepliesLoginFailCertificationAndShare() throws Exception {
        startGame(false);
        j2n("{\"event\":\"modoShare\",\"data\":{\"id\":4,\"name\":\"friends\"}}");
        assertEquals("modoShare", lastN2J().get("event").getAsString());
        // modoShare is answered with status "0".
        assertEquals("0", data(lastN2J(), "status"));

        // loginFail and certificationResult are called straight on the bridge. The first replies
        // with status error and a top-level err text; the second puts its boolean into
        // data.isAuth.
        bridge().loginFail();
        assertEquals("error", data(lastN2J(), "status"));
        assertEquals("登录异常", lastN2J().get("err").getAsString());

        ConnectionBean bean = new ConnectionBean();
        bean.event = "modoCertification";
        bridge().certificationResult(bean, true);
        assertTrue(lastN2J().getAsJsonObject("data").get("isAuth").getAsBoolean());
    }

    @Test
    public void modoSetLangStoresTheLanguageForTheNextStartUpQuery() throws Exception {
        startGame(false);
        j2n("{\"event\":\"modoSetLang\",\"data\":2}");
        assertEquals("1", data(lastN2J(), "status"));
        // A number is stored as the locale and answered with status "1".
        assertEquals(2, CommonUtil.getLocale(activity));
        j2n("{\"event\":\"modoSetLang\",\"data\":\"\"}");
        // An empty value sets the stored locale to 1, and the size check below shows it gets no
        // reply.
        assertEquals(1, CommonUtil.getLocale(activity));
        assertEquals(1, n2j().size());
    }

    @Test
    public void setClipboardDataCopiesTheContent() throws Exception {
        startGame(false);
        j2n("{\"event\":\"setClipboardData\",\"data\":{\"content\":\"GIFT-123\"}}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clipboard.getText().toString());
        // The content lands on the system clipboard, and the reply's status reads as 1.
        assertEquals(1, lastN2J().getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void engineInterfacesLogAndTheJsErrorCarriesTheLastTags() throws Exception {
        // startGame returns the engine, so the test can call callFromGame with the engine's
        // interface names directly.
        EgretNativeAndroid engine = startGame(false);
        List<String> calls = recordHostCalls();
        j2n("{\"event\":\"tagModule\",\"data\":{\"module\":\"battle map\"}}");
        j2n("{\"event\":\"tagLayerList\",\"data\":{\"layerList\":[\"shop\",\"bag\"]}}");
        engine.callFromGame("@onJSError", "boom");
        assertEquals("onJSError", lastN2J().get("event").getAsString());
        assertEquals("boom", data(lastN2J(), "msg"));
        // The two tags are kept until the next @onJSError. That error then writes one ConsoleLog
        // error line joining both tags and the message, besides replying onJSError to the game.
        assertTrue(logs("ConsoleLog").contains("E/tag(10050): tagModule:{\"module\":\"battle map\"}tagLayerList:{\"layerList\":[\"shop\",\"bag\"]}onJsError:boom"));

        engine.callFromGame("@onError", "gl lost");
        engine.callFromGame("@onState", "running");
        // LOG text is parsed as JSON into level and text; the next line's plain text produces the
        // error line checked below instead.
        engine.callFromGame("LOG", "{\"logLvl\":\"warn\",\"text\":\"hi\"}");
        engine.callFromGame("LOG", "not json");
        // Only @onJSError and @onError reach the host; @onState and LOG only log.
        assertEquals(Arrays.asList("onJSError[boom]", "onError[gl lost]"), calls);
        assertTrue(logs("ConsoleLog").containsAll(Arrays.asList("I/login(10010): Native:@onState,message:running",
                "I/normal(10001): H5日志输出：warn:hi", "E/normal(10000): 服务器打印log发生错误")));
    }

    @Test
    public void anUnknownEventIsEchoedWithAnError() throws Exception {
        startGame(false);
        j2n("{\"event\":\"flyAway\"}");
        assertEquals("flyAway", lastN2J().get("event").getAsString());
        // An event with no handler is echoed back under its own name, with an err text that names
        // it.
        assertTrue(lastN2J().get("err").getAsString().contains("flyAway"));
    }
}
