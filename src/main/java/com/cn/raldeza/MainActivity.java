/*
 * Runs the game screen: it builds the loading and debug views, checks runtime permissions, fetches
 * init data from the server, and starts the Egret native engine when the JConnectN bridge asks for
 * it. Control runs from onCreate through findView, which creates mJConnectN and registers its
 * callbacks, then permissionCheck, init and requestData. The parsed InitBean is passed to the
 * bridge, and initGm then sets up ADMix rewarded video, with mConnectionBean linking a playVideo
 * request to the later ad result. Network changes and the back key are forwarded to the bridge;
 * otherwise back needs two presses within 2 seconds to exit.
 */
package com.cn.raldeza;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.raldeza.http.BaseHttp;
import com.cn.raldeza.http.InitHttp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garnolia.advert.ADMix;
import com.garnolia.advert.callback.AdCallBack;
import com.garnolia.advert.permission.request.IRequestPermissions;
import com.garnolia.advert.permission.request.RequestPermissions;
import com.garnolia.advert.permission.requestresult.IRequestPermissionsResult;
import com.garnolia.advert.permission.requestresult.RequestPermissionsResultSetApp;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.receiver.NetReceiver;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends CheckPermissionsActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Message code posted 2000 ms after the first back press; handling it clears isExit, which
     * closes the exit window.
     */
    private final int FINISH_APP = 4;
    int locale = 1;//系统默认
    /**
     * True during the two-second window after a first back press; a second press inside that
     * window exits.
     */
    private boolean isExit;
    /**
     * Created only when the bridge calls initEngine and null before that, so the lifecycle methods
     * check it first.
     */
    private EgretNativeAndroid nativeAndroid;

    private JConnectN mJConnectN;
    private MainView mMainView;
    /**
     * Set by playVideo and cleared when the video completes; the ad callbacks report results only
     * while it is non-null.
     */
    private ConnectionBean mConnectionBean;
    private RelativeLayout rl_content, loading_pb;
    private InitBean mInitBean;
    private NetReceiver mReceiver;
    /**
     * Game URL taken from the init data and handed back to the bridge when it calls init.
     */
    private String mUrl;

    //是否有存储权限
    private boolean isHaveWriteExtPermisson = true;


    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * Gates the bridge's requestSdk retries. It is set by the first permission result, or
     * immediately when no permission has to be requested.
     */
    private boolean isCheckPermission = false;//是否已经检测过权限
    /**
     * Counts permission results, both granted and denied; init runs once the count reaches the
     * number of requested permissions.
     */
    int requestPermissionCount;//判断权限是否检测完成


    /**
     * Ends the back-press exit window. Returning false leaves the message unmarked as handled by
     * the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_APP:
                    isExit = false;
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is built; until findView has created mJConnectN, the
        // receiver's callback only logs the change.
        registerNetReceiver();
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before permissionCheck, because init calls mJConnectN.setInit and mJConnectN
        // is created in findView.
        findView();
        //权限
        permissionCheck();
    }


    /**
     * Called only after init data has been parsed. Ad results are forwarded only while a playVideo
     * request has stored mConnectionBean: "0" with the error on failure, "1" with the extra on
     * completion, which also ends the request.
     */
    private void initGm() {
        AdCallBack adCallBack = new AdCallBack() {
            @Override
            public void onAdFailed(String errorMessage) {
                if (mConnectionBean != null) {
                    // A failure does not clear mConnectionBean, so the same request stays open and
                    // a later completion can still be reported for it.
                    mJConnectN.adVideoCallback(mConnectionBean, "0", errorMessage);
                    toast("onLoadFailed -->   " + errorMessage);
                }
            }

            @Override
            public void onVideoComplete(String extra) {
                if (mConnectionBean != null) {
                    toast("onVideoComplete -->   " + extra);
                    mJConnectN.adVideoCallback(mConnectionBean, "1", extra);
                    mConnectionBean = null;

                }
            }
        };
        // Initialises the ad SDK with this activity and the callback, then passes the same
        // callback to RewardVideoAD.
        ADMix.initMainActivity(this, "YOUR_GAME_ID", "YOUR_CHANNEL_ID", "YOUR_CHANNEL_APP_KEY", "YOUR_CHANNEL_APP_ID", adCallBack);
        ADMix.RewardVideoAD(adCallBack);

    }


    /**
     * Only writes s to the error log under TAG; nothing is shown to the user.
     */
    public void toast(String s) {
        Log.e(TAG, s);
    }

    private void permissionCheck() {
        // Below Android 6.0 no runtime request is made and init runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] needPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES
            ,
            };
            // If all six permissions are already held, the request and its dialog are skipped
            // entirely.
            boolean isAllGranted = checkPermission(needPermissions);
            if (!isAllGranted) {
                //验证权限
                ConsoleLogUtil.logI("验证授权：checkPermission");
                // Registered before requestPermissions, so no result arrives while no callback is
                // set.
                setPremissionsCallback(new CheckPermissionsActivity.PremissionsCallback() {
                    @Override
                    public void premissionSuccess(String premissionName) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权成功：" + premissionName + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);
                        // Only the storage result sets the flag, whatever order the results come in.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(premissionName)) {
                            isHaveWriteExtPermisson = true;
                        }
                        // requestEach emits one result per name. With six names, the sixth result,
                        // granted or denied, brings the count to 6 and calls init, so init waits
                        // for every answer whichever ones were refused.
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }

                    @Override
                    public void premissionFailed(String premissionName) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权失败：" + premissionName + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);

                        // A denied storage permission is remembered here and later passed to the
                        // bridge in requestData.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(premissionName)) {
                            isHaveWriteExtPermisson = false;
                        }
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }
                });
                requestPermissions("读取手机存储权限", needPermissions);
            } else {
                isCheckPermission = true;
                init();
            }
        } else {
            isCheckPermission = true;
            init();
        }
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each network change is logged and forwarded to the bridge, but only once mJConnectN
        // exists.
        mReceiver = new NetReceiver(this, new NetReceiver.NetCallback() {
            @Override
            public void netStatusCallback(boolean isNetConnect, String info) {
                LogUtil.i("MainActivity", "网络的状态：" + isNetConnect + ",网络类型：" + info);
                if (mJConnectN != null) {
                    mJConnectN.onNetEventCallback(isNetConnect, info);
                }
            }
        });
        registerReceiver(mReceiver, filter);
    }

    private void findView() {
        boolean haNotch = CommonUtil.hasNotchScreen(this);
        rl_content = findViewById(R.id.content);
        RelativeLayout mLoadingView = findViewById(R.id.loading_view);
        ProgressBar mProgressBar = findViewById(R.id.progress_pb);
        TextView mProgressTv = findViewById(R.id.progress_tv);
        TextView tips_tv = findViewById(R.id.tips_tv);
        loading_pb = findViewById(R.id.loading_pb);
        TextView tv_memory = findViewById(R.id.tv_memory);
        Button debugView = findViewById(R.id.console_btn);


        mMainView = new MainView(this);
        mMainView.setLoadingView(mProgressBar, mProgressTv, tips_tv);
        mMainView.setDebugView(tv_memory, debugView, "1.1.3");

        // The notch check result is handed to the logo view together with the loading indicator.
        mMainView.setLogoView(loading_pb, null, haNotch);

        //启动器
        mJConnectN = new JConnectN(this, mMainView);
        // Registers the handlers for all bridge events right after creating the bridge, before
        // permissionCheck can lead to init and requestData.
        setJCNCallback();
        mJConnectN.setLoadingView(mLoadingView);
    }

    private void init() {
        // Marks the bridge as initialised before the init request goes out.
        this.mJConnectN.setInit(true);
        // Replaces the default locale of 1 with the device's code, which is then sent with the
        // init request.
        locale = CommonUtil.getLocale(this);
        ConsoleLogUtil.logI("系统语言：" + locale, "login", 10000);
        LogUtil.e(TAG, "系统语言：" + locale);
        requestData();
    }

    private void requestData() {
        // The request carries the version number, the region code "CN" and the locale; both
        // success and failure report back to the bridge.
        InitHttp.queryInitUrl(InitHttp.getVersionNum(), "CN", locale, new BaseHttp.RequestCallback() {
            @Override
            public void success(final String msg) {
                // Parsing and the bridge calls are moved to the UI thread, so views and bridge are
                // touched only from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        try {
                            mInitBean = gson.fromJson(msg, InitBean.class);
                        } catch (JsonSyntaxException e) {
                            mJConnectN.getSdkDataFail(e.getMessage());
                            return;
                        }
                        // When parsing yields null, neither success nor failure is reported and
                        // the ad SDK is not set up.
                        if (mInitBean != null) {
                            mUrl = mInitBean.url;
                            // The storage permission result is handed over before getSdkDataSuc,
                            // so the bridge already has it when it processes the init data.
                            mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
                            mJConnectN.getSdkDataSuc(mInitBean);
                            //客户端上报初始化完成后，通知 GM 客户端初始化。
                            initGm();
                        }
                    }
                });
            }

            @Override
            public void fail(String msg) {
                // Unlike success, this report is not moved to the UI thread.
                mJConnectN.getSdkDataFail(msg);
            }
        });
    }

    /**
     * Reached through the bridge's initEngine. The engine is linked to the bridge as its external
     * interface before the GL check, so that link exists even when the device cannot run the
     * engine.
     */
    private void initEgret(NativeConfig nativeConfig, String gameUrl) {
        nativeAndroid = new EgretNativeAndroid(this);
        mJConnectN.setExternalInterface(nativeAndroid);
        // 条件判断，判断当前设备是否支持OpenGL ES2.0+
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
        } else {
            // Config values are copied only when the bridge supplies a config; otherwise the
            // engine keeps its own defaults.
            if (nativeConfig != null) {
                nativeAndroid.config.showFPS = nativeConfig.showFPS;
                nativeAndroid.config.fpsLogTime = nativeConfig.fpsLogTime;
                nativeAndroid.config.disableNativeRender = nativeConfig.disableNativeRender;
                nativeAndroid.config.clearCache = nativeConfig.clearCache;
                nativeAndroid.config.loadingTimeout = nativeConfig.loadingTimeout;
                // Reads mInitBean, so it depends on init data having been parsed before the engine
                // starts; in zip mode the engine is pointed at the preload path.
                if ("zip".equals(mInitBean.configUrl.mode)) {
                    nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
                }
            }
            ConsoleLogUtil.logI("加载的地址：" + gameUrl, "login", 2);
            if (!nativeAndroid.initialize(gameUrl)) {
                ConsoleLogUtil.logE("原生引擎加载失败：" + gameUrl, "login", 2);
            } else {
                // Index 0 puts the engine's view beneath the other children of the content layout.
                rl_content.addView(nativeAndroid.getRootFrameLayout(), 0);
            }
        }
    }

    private void setJCNCallback() {
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean mJConBean) {
                LogUtil.i("MainActivity", "调用init");
                // Answers the game's init call with the URL from the init data; mUrl is still null
                // if the init data has not arrived.
                mJConnectN.initCallback(mJConBean, mUrl);
            }

            @Override
            public void requestSdkFail(String failInfo) {
                LogUtil.e("MainActivity", "请求sdk服务器失败");
            }

            @Override
            public void certification(ConnectionBean mJConBean) {

            }

            @Override
            public void login(ConnectionBean mJConBean) {
                // Login is answered at once with the user id from the ad SDK, with no separate
                // login step in this activity.
                String userid = ADMix.getUserId();
                mJConnectN.loginSuccess(mJConBean, userid);
            }

            @Override
            public void loginSuc() {
                LogUtil.i("MainActivity", "调用loginSuc");
            }

            @Override
            public void loginFail(String failSring) {
                LogUtil.i("MainActivity", "mainactivity 登录失败 ");
            }

            @Override
            public void accountCreate() {
                LogUtil.i("MainActivity", "调用accountCreate");
            }

            @Override
            public void accountLogin() {

            }

            @Override
            public void pay(String orderId, String openId, String appId, String orderName, String number,
                            String callBack, String md5Key, String payTime, Long roleId, int serverId) {
                LogUtil.i("MainActivity", "遊戲調用支付");
            }

            @Override
            public void showConversation(String userId, String playerName, String zoneId) {

            }

            @Override
            public void doJsReady() {
                LogUtil.i("MainActivity", "调用doJsReady");
            }

            @Override
            public void playVideo(ConnectionBean mJConBean, String obj) {
                LogUtil.i("MainActivity", "调用激励视频");
                // Stores the request so the ad callbacks in initGm can answer it; a second
                // playVideo before completion replaces the stored request.
                mConnectionBean = mJConBean;
                ADMix.ShowVideoAD(obj);
            }

            @Override
            public void roleCreate(String roleName, String roleServer, String level, Long roleId, int serverId) {
                LogUtil.i("MainActivity", "调用roleCreate");
            }

            @Override
            public void roleLogin(String roleName, String roleServer, String level, Long roleId, int serverId) {
                LogUtil.i("MainActivity", "调用roleLogin");
            }

            @Override
            public void roleLevelUp(String roleName, String roleServer, String level, Long roleId, int serverId) {
                LogUtil.i("MainActivity", "调用roleLevelUp");
            }

            @Override
            public void runProgress(int maxNum, int progressNum, String progressData, String progressText) {
                LogUtil.i("MainActivity", "调用runProgress");
            }

            @Override
            public void closeLoading() {
                LogUtil.i("MainActivity", "调用closeLoading");
            }

            @Override
            public void reloadGame() {
                LogUtil.i("MainActivity", "调用reloadGame");
            }

            @Override
            public void exitGame() {
                LogUtil.i("MainActivity", "调用exitGame");
            }

            @Override
            public void requestSdk() {
                // Retries of the init request are dropped until permission checking has produced
                // its first result.
                if (isCheckPermission) {
                    requestData();
                }
            }

            @Override
            public void onError(String errorCode) {

            }

            @Override
            public void onJSError(String errorCode) {

            }

            @Override
            public void sdk2Adjust(String eventToken) {

            }

            @Override
            public void share(ConnectionBean mJConBean, Integer power, String shareInfo) {
                // Share is always answered with status "0".
                mJConnectN.shareCallback(mJConBean, "0");
            }

            @Override

            public void initEngine(NativeConfig nativeConfig, String gameUrl) {
                initEgret(nativeConfig, gameUrl);
            }
        });
    }

    private void openGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lorriria.hsjx"));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // nativeAndroid is null until initEngine runs, hence the check here and in onResume.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boolKey;
        // Repeat events from a held back key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Handle the back button
            if (mInitBean != null && mInitBean.androidBtnBack && mJConnectN != null) {
                mJConnectN.onBackEventCallback();
            } else {
                if (!isExit) {
                    isExit = true;
                    ToastUtil.showMsg(getApplicationContext(), "再按一次退出程序");
                    // FINISH_APP arrives after 2000 ms and resets isExit, so the second press must
                    // come within that window.
                    mHandler.sendEmptyMessageDelayed(FINISH_APP, 2000);
                } else {
                    if (nativeAndroid != null) {
                        nativeAndroid.exitGame();
                    }
                    // The pending reset is removed before finishing, and System.exit then ends the
                    // whole process.
                    mHandler.removeMessages(FINISH_APP);
                    finish();
                    System.exit(0);
                }
            }
            // Back is always reported as consumed, so the default handling does not close the
            // activity.
            boolKey = true;
        } else {
            boolKey = super.onKeyDown(keyCode, event);
        }
        return boolKey;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Pairs with registerReceiver in onCreate.
            unregisterReceiver(mReceiver);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain so the bars are hidden again after focus returns.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    private void hideNavigationBar() {
        final View decorView = getWindow().getDecorView();
        // 获得顶层窗口的DecorView
        final int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system shows the bars again, the fullscreen bit is clear, and the same
                // flags are set again to hide them.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });

    }
}
