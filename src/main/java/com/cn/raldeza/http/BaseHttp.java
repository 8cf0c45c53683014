/*
 * Performs one HTTP GET per call on a freshly started thread and reports through RequestCallback
 * with either the body or a failure message. The answer comes on that worker thread, so callers
 * must move to the UI thread themselves before touching views.
 */
package com.cn.raldeza.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseHttp {

    /**
     * Answers on the request's own thread, not the UI thread.
     */
    public interface RequestCallback {
        void success(String body);

        void fail(String msg);
    }

    /**
     * GET off the main thread: success with the body on HTTP 200, fail on any other status or error.
     */
    public static void get(final String url, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder body = new StringBuilder();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // Any status other than 200, even another success code such as 204, fails
                        // with text like "HTTP 404：" followed by the url.
                        callback.fail("HTTP " + code + "：" + url);
                        return;
                    }
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            // Each line gets a newline back, so CRLF endings come out as LF and
                            // any non-empty body ends with one.
                            body.append(line).append('\n');
                        }
                    }
                } catch (Exception e) {
                    callback.fail(e.toString());
                    return;
                }
                callback.success(body.toString());
            }
        }).start();
    }
}
