package com.cn.raldeza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cn.raldeza.http.InitHttp;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import sdkserver.SdkServer;

/**
 * The program's start (README): launches the app as its host would, against the SDK server stand-in
 * serving -Dgame.folder (default stubs/sample) on -Dgame.port (default a free one), then plays the
 * game's part: each line of -Dgame.script goes to the engine's J2N in turn. Every N2J reply and console
 * log line is printed.
 */
public class PlayGame extends GameTestBase {
    private int printed;

    @Test
    public void play() throws Exception {
        server = new SdkServer(Integer.getInteger("game.port", 0), new File(System.getProperty("game.folder", "stubs/sample")));
        InitHttp.initUrl = server.getUrl() + "init";
        try {
            launch(true);
            waitFor(() -> EgretNativeAndroid.getRunning() != null);
        } finally {
            print();
        }
        String script = System.getProperty("game.script");
        for (String line : script == null ? List.<String>of() : Files.readAllLines(new File(script).toPath())) {
            if (!line.trim().isEmpty()) {
                System.out.println("J2N " + line);
                EgretNativeAndroid.getRunning().callFromGame("J2N", line);
                shadowOf(Looper.getMainLooper()).idle();
                print();
            }
        }
    }

    private void print() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; printed < items.size(); printed++) {
            ShadowLog.LogItem item = items.get(printed);
            if (item.tag.equals("EgretNativeAndroid") || item.tag.equals("ConsoleLog")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
