package com.lorriria.driverlibrary.bean;

/**
 * Engine settings from the SDK server, copied into the engine config by MainActivity.
 */
public class NativeConfig {
    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public long loadingTimeout;
}
