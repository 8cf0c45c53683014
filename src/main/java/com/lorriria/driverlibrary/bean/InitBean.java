package com.lorriria.driverlibrary.bean;

/**
 * The SDK server's start-up answer.
 */
public class InitBean {
    public String url;
    public String params;
    public boolean androidBtnBack;
    public NativeConfig nativeConfig;
    public ConfigUrl configUrl;

    public static class ConfigUrl {
        /** "zip" loads the game from the zip that jsonUrl names; anything else is HTML mode. */
        public String mode;
        public String jsonUrl;
    }
}
