/*
 * Builds preloadPath from external storage when an instance is created. preloadGame then downloads
 * a zip on a new thread, unpacks every entry under a folder named after host, and reports through
 * PreloadCallback. preloadPath is static, so the last constructor call sets it for all instances
 * and all readers. A download counts as a success only when the zip held an index.html.
 */
package com.lorriria.driverlibrary.preload;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a game's zip and unpacks it where the engine looks for preloaded games.
 */
public class PreloadUtil {
    /**
     * 引擎查找预加载游戏的目录（外部存储）
     */
    public static String preloadPath;

    public interface PreloadCallback {
        void downloadFinish(boolean isSuccess, String msg, String indexHtml);
    }

    public PreloadUtil(Context context) {
        // For example, package com.cn.raldeza gives <external storage>/com.cn.raldeza/preload/,
        // with the trailing slash.
        preloadPath = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/preload").getPath() + "/";
    }

    /**
     * Unpacks off the main thread into a folder for host under preloadPath, and answers on that thread
     * with the zip's index.html, relative to host.
     */
    public void preloadGame(final String zipUrl, final String host, final PreloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(preloadPath, host.replaceFirst("://", "/").replace(":", "_"));
                String indexHtml = null;
                byte[] buffer = new byte[8192];
                try (ZipInputStream zip = new ZipInputStream(new URL(zipUrl).openStream())) {
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                        File file = new File(dir, entry.getName());
                        if (entry.isDirectory()) {
                            file.mkdirs();
                            continue;
                        }
                        // Zips may list files without their directory entries, so each file's
                        // parent folders are made here.
                        file.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(file)) {
                            for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // The first index.html in stream order wins, whether at the root or in a
                        // subfolder such as "game/index.html".
                        if (indexHtml == null && ("index.html".equals(entry.getName()) || entry.getName().endsWith("/index.html"))) {
                            indexHtml = entry.getName();
                        }
                    }
                } catch (IOException e) {
                    callback.downloadFinish(false, "zip下载失败：" + e, null);
                    return;
                }
                if (indexHtml == null) {
                    callback.downloadFinish(false, "zip中没有index.html：" + zipUrl, null);
                } else {
                    callback.downloadFinish(true, "zip解压到：" + dir, indexHtml);
                }
            }
        }).start();
    }
}
