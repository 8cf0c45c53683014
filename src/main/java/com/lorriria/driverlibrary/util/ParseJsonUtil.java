package com.lorriria.driverlibrary.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Reads the zip mode's JSON, {"zipUrl": "game.zip"}: the game's zip, relative to the JSON's folder or
 * absolute.
 */
public class ParseJsonUtil {

    public interface ParseCallback {
        void parseSuccess(String zipUrl, String host);

        void parseFail(String msg);
    }

    private static class GameJson {
        String zipUrl;
    }

    /**
     * @return the folder of an http(s) address, up to and including its last "/"; "" for anything else
     */
    public String parseHost(String jsonUrl) {
        if (jsonUrl == null || !(jsonUrl.startsWith("http://") || jsonUrl.startsWith("https://"))) {
            return "";
        }
        return jsonUrl.substring(0, jsonUrl.lastIndexOf('/') + 1);
    }

    /**
     * Fetches the JSON off the main thread and answers on that thread.
     */
    public void parseFileJsonOnLine(final String jsonUrl, final ParseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String zipUrl;
                try (Reader reader = new InputStreamReader(new URL(jsonUrl).openStream(), "UTF-8")) {
                    GameJson json = new Gson().fromJson(reader, GameJson.class);
                    if (json == null || json.zipUrl == null) {
                        throw new IOException("no zipUrl in " + jsonUrl);
                    }
                    zipUrl = new URL(new URL(jsonUrl), json.zipUrl).toString();
                } catch (Exception e) {
                    callback.parseFail(e.toString());
                    return;
                }
                callback.parseSuccess(zipUrl, parseHost(jsonUrl));
            }
        }).start();
    }
}
