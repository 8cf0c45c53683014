/*
 * Drives the loading screen and the message bridge between an Egret native player and the hosting
 * Android app. The constructor starts a Handler-driven progress bar. getSdkDataSuc and
 * getSdkDataFail then handle the SDK config reply with bounded retries and end by asking the host
 * to start the engine, either on a downloaded zip package or on the plain HTML url.
 * setExternalInterface registers the script-side entry points. J2N dispatches each event name to
 * JConnectNCallback, and the public reply methods answer through N2J. Replies are dropped until
 * setExternalInterface has supplied a player, and the "init" event reads mInitBean, so
 * getSdkDataSuc must run first.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvevik.pyy.mododriverlibrary.R;
import com.lorriria.driverlibrary.activity.ModoGameWebviewActivity;
import com.lorriria.driverlibrary.bean.AdBean;
import com.lorriria.driverlibrary.bean.AuthBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.ConsoleBean;
import com.lorriria.driverlibrary.bean.ConversationBean;
import com.lorriria.driverlibrary.bean.CopyContent;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.LoadingBean;
import com.lorriria.driverlibrary.bean.LogBean;
import com.lorriria.driverlibrary.bean.ModoShareBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.bean.PayBean;
import com.lorriria.driverlibrary.bean.PayConnectionBean;
import com.lorriria.driverlibrary.bean.RoleLevelUpBean;
import com.lorriria.driverlibrary.bean.TagLayerBean;
import com.lorriria.driverlibrary.bean.TagModuleBean;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.ParseJsonUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.view.MainView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class JConnectN {

    private final String TAG = "JConnectN";

    /**
     * Assigned only by setExternalInterface with a non-null argument; while it is null, N2J sends
     * nothing.
     */
    private      EgretNativeAndroid mNativeAndroid;
    private      Activity           mActivity;
    private      Gson               mGson;
    private      MainView           mMainView;
    /**
     * Holds the most recent J2N message and is replaced by a fresh Gson object on each one.
     * Several branches write their reply into it. loginFail() reuses it, so that reply goes out
     * under whatever event arrived last.
     */
    private      ConnectionBean     mConnectionBean;
    /**
     * Replaced by a new instance on every downloadZip attempt, including retries.
     */
    private      PreloadUtil        mPreloadUtil;
    private      JConnectNCallback  mCallback;
    /**
     * Stored by getSdkDataSuc and possibly null. The zip and HTML paths read nativeConfig, url,
     * params and configUrl from it, and so does the "init" event.
     */
    private      InitBean           mInitBean;
    private      TagModuleBean      mTagModuleBean;
    private      TagLayerBean       mTagLayerBean;
    /**
     * Hidden when the LOAIDNG_FINISH message is handled; if none was set, loading simply ends
     * without hiding anything.
     */
    private      View mLoadingView;

    /**
     * Shared by three paths: a null init result, getSdkDataFail, and the connect-timeout branch of
     * the handler. A successful getSdkDataSuc also increments it. No method here resets it.
     */
    private int mReloadInitTimes = 0;
    private final int MAX_RELOAD_INIT_TIMES = 4;
    /**
     * The JSON and zip counters are checked with <= MAX_RELOAD_INIT_TIMES after incrementing.
     * Values 1 to 4 retry and 5 falls back to HTML mode, giving five attempts each.
     */
    private int mReloadJsonTimes = 0;
    private int mReloadZipTimes = 0;

    /**
     * When true, the connect-network timeout in mHandler no longer re-requests the SDK.
     */
    private boolean isInit = false;
    /**
     * Zip mode is chosen only when this is true; otherwise getSdkDataSuc goes straight to HTML
     * mode.
     */
    private boolean isHaveWriteExtPermisson = false;


    /**
     * mHandler is created by a field initializer, which runs before this body, so it can already
     * be used here. Progress starts at 1 and ticks immediately. The DELAY_TIME message fires a log
     * warning after 20000 ms unless getSdkDataSuc or the final getSdkDataFail removes it first.
     */
    public JConnectN(Activity activity, MainView mainView){
        mGson = new Gson();
        mActivity = activity;

        mMainView = mainView;
        mProgress = 1;
        mHandler.sendEmptyMessage(LOAIDNG_CONNECT_NETWORK);
        mHandler.sendEmptyMessageDelayed(DELAY_TIME, 20000);
    }

    /**
     * Every callback call in this class is null-checked, so events that arrive before a callback
     * is set are only logged or dropped.
     */
    public void setJCNCallback(JConnectNCallback callback){
          mCallback =  callback;
    }

    public void setLoadingView(View view){
        mLoadingView = view;
    }

    /**
     * Only the connect-timeout branch of mHandler reads this flag.
     */
    public void setInit(boolean init){
        isInit = init;
    }

    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson){
        isHaveWriteExtPermisson = haveWriteExtPermisson;
    }


    /**
     * 获取到SDK的配置信息
     * @param initBean SDK的配置信息
     */
    public void getSdkDataSuc(InitBean initBean){
        // Runs the same progress change whether or not initBean is null. Progress jumps to
        // MAX_CONNECT_PROGRESS (25) and LOAIDNG_JS_FINISH begins ticking toward 50, which also
        // cancels the connect-network ticks.
        mInitBean = initBean;
        ConsoleLogUtil.logI("请求到SDK的init数据", "login", 1);
        mProgress = MAX_CONNECT_PROGRESS;
        mHandler.sendEmptyMessage(LOAIDNG_JS_FINISH);
        // Counted even on success, so a null result is judged against every earlier attempt.
        // Example: after two getSdkDataFail calls the count is 2, a null result makes it 3, 3 < 4
        // still re-requests, and the next null result gives up.
        mReloadInitTimes++;
        mHandler.removeMessages(DELAY_TIME);

        // Unlike getSdkDataFail, the 20-second warning has already been cancelled above, so it
        // cannot fire during these retries.
        if(mInitBean == null){
            ConsoleLogUtil.logE("服务器发生错误,initBean返回为空", "login", 0);
            if(mReloadInitTimes < MAX_RELOAD_INIT_TIMES){
                LogUtil.e("TAG", "重新加載的次數;"+mReloadInitTimes);
                if(mCallback != null){
                    mCallback.requestSdk();
                }
            }else{
                if(mCallback != null){
                    mCallback.requestSdkFail("load sdk error");
                }
            }
            return;
        }

        // Dereferences configUrl, so a non-null InitBean must carry one. Only the exact mode "zip"
        // together with write permission selects zip loading; any other mode, or no permission,
        // loads mInitBean.url directly.
        if("zip".equals(mInitBean.configUrl.mode) && isHaveWriteExtPermisson){ // 使用ZIP加载模式
            startZipModel();

        }else{ // 使用HTML模式加载
            ConsoleLogUtil.logI("启动model html model");

            if(mCallback != null){
                mCallback.initEngine(mInitBean.nativeConfig, mInitBean.url);
            }

        }
    }


    /*
     *  失败处理
     * */
    public void getSdkDataFail(String errorMsg){

        // The counter is checked before DELAY_TIME is removed. The 20-second warning therefore
        // stays pending through retries and is cancelled only on the last failure. Example: calls
        // 1 to 3 re-request, and call 4 reports errorMsg through requestSdkFail.
        mReloadInitTimes++;
        if(mReloadInitTimes < MAX_RELOAD_INIT_TIMES){
            LogUtil.e("TAG", "重新加載的次數;"+mReloadInitTimes);
            if(mCallback != null){
                mCallback.requestSdk();
            }
        }else{
            mHandler.removeMessages(DELAY_TIME);
            ConsoleLogUtil.logE("服务器发生错误："+errorMsg, "login", 0);
            if(mCallback != null){
                mCallback.requestSdkFail(errorMsg);
            }
        }
    }


    /**
     * Reads the JSON at configUrl.jsonUrl to find the zip, then downloads it. Failures retry, then
     * fall back to HTML mode, as does an address with no host at once.
     */
    private void startZipModel(){
        // Calls itself again on a parse failure. The retry runs on the UI thread through
        // runOnUiThread, so mReloadJsonTimes is only changed there.
        ConsoleLogUtil.logI("启动model zip model");
         final String jsonUrl = mInitBean.configUrl.jsonUrl;
        final ParseJsonUtil parseJsonUtil = new ParseJsonUtil();
        final String baseHost = parseJsonUtil.parseHost(jsonUrl);
        if(!TextUtils.isEmpty(baseHost)) {
            //        使用JsonUrl解析JSON
            parseJsonUtil.parseFileJsonOnLine(jsonUrl, new ParseJsonUtil.ParseCallback() {
                @Override
                public void parseSuccess(String zipUrl, String host) {
                    LogUtil.e("JConnectN", "JSON解析成功：");
                    downloadZip(host, zipUrl);
                }

                @Override
                public void parseFail(final String msg) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mReloadJsonTimes++;
                            ConsoleLogUtil.logE("JSON解析失败：" + msg + "次数：" + mReloadJsonTimes, "login", 10003);
                            if (mReloadJsonTimes <= MAX_RELOAD_INIT_TIMES) {
                                startZipModel();
                            } else {
                                ConsoleLogUtil.logI("json解析失败了，进入备用HTML模式");
                                if (mCallback != null) {
                                    mCallback.initEngine(mInitBean.nativeConfig, mInitBean.url);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            ConsoleLogUtil.logI("json解析失败了，进入备用HTML模式");
            if (mCallback != null) {
                mCallback.initEngine(mInitBean.nativeConfig, mInitBean.url);
            }
        }
    }

    /**
     * Retries by calling itself with the same host and zipUrl. Success and failure are both
     * handled inside runOnUiThread, so mReloadZipTimes and the engine start happen on the UI
     * thread.
     */
    private void downloadZip(final String baseHost, final String zipUrl){
        mPreloadUtil = new PreloadUtil(mActivity.getApplicationContext());
        mPreloadUtil.preloadGame(zipUrl, baseHost, new PreloadUtil.PreloadCallback() {
            @Override
            public void downloadFinish(final boolean isSuccess, final  String msg, final String indexHtml) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isSuccess){
                            if(TextUtils.isEmpty(msg)) {
                                ConsoleLogUtil.logI("zip下载完成");
                            }else{
                                ConsoleLogUtil.logI(msg);
                            }
                            // The engine url is built from the host, the index page reported by
                            // the preloader, and the SDK params. Example: baseHost "h/", indexHtml
                            // "index.html" and params "a=1" give "h/index.html?a=1".
                            String finalUlr = baseHost+indexHtml+"?"+mInitBean.params;
                            if(mCallback != null){
                                mCallback.initEngine(mInitBean.nativeConfig, finalUlr);
                            }
                        }else{
                            mReloadZipTimes++;
                            ConsoleLogUtil.logE("zip下载失败，重载次数："+mReloadZipTimes, "login", 10004);
                            if(TextUtils.isEmpty(msg)) {
                                ConsoleLogUtil.logI("ZIP下载失败");
                            }else{
                                ConsoleLogUtil.logI(msg);
                            }

                            if(mReloadZipTimes <= MAX_RELOAD_INIT_TIMES){
                                downloadZip(baseHost, zipUrl);
                            }else {
                                ConsoleLogUtil.logI("zip解析失败了，进入备用HTML模式");
                                if (mCallback != null) {
                                    mCallback.initEngine(mInitBean.nativeConfig, mInitBean.url);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void setExternalInterface(EgretNativeAndroid nativeAndroid){

        if(null != nativeAndroid){

            mNativeAndroid = nativeAndroid;
            // Only logs the state text; nothing is forwarded to the host.
            nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    String text = "Native:@onState,message:" + message;
                    ConsoleLogUtil.logI(text, "login", 10010);
                    LogUtil.i("JConnectN", text);
                }
            });

            nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    String text = "Native:@onError,message: " + message;
                    ConsoleLogUtil.logE(text, "error", 10020);
                    if(mCallback != null){
                        mCallback.onError(message);
                    }
                }
            });

            // Sends the error back to the script as an "onJSError" event before logging and
            // notifying the host. The log line is prefixed with any tag beans stored from the
            // tagModule and tagLayerList events.
            nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    String text = "Native:@onJSError,message: " + message;
                    ConsoleLogUtil.logE(text, "jsError", 10030);

                    // 通过N2J回传onJSError
                    ConnectionBean connectionBean = new ConnectionBean();
                    connectionBean.event = "onJSError";
                    Map<String, String> map = new HashMap<>();
                    map.put("msg", message);
                    connectionBean.data = map;
                    N2J(connectionBean);

                    // Example: with only a layer bean stored, the logged text is "tagLayerList:"
                    // plus its JSON, followed by "onJsError:" and the message.
                    String tagString = "";
                    if(mTagModuleBean != null){
                        tagString += "tagModule:"+mGson.toJson(mTagModuleBean);
                    }

                    if(mTagLayerBean != null){
                        tagString += "tagLayerList:"+mGson.toJson(mTagLayerBean);
                    }
                    tagString += "onJsError:"+message;
                    ConsoleLogUtil.logE(tagString, "tag", 10050);

                    if(mCallback != null){
                        mCallback.onJSError(message);
                    }
                }
            });


            nativeAndroid.setExternalInterface("J2N", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {

                    // Each branch compares a constant against the event, so a missing event
                    // matches nothing and reaches the final else branch. A message Gson cannot
                    // parse throws out of this callback; only openUrl and the LOG interface catch
                    // exceptions.
                    mConnectionBean = mGson.fromJson(message, ConnectionBean.class);

                    if("modoLogin".equals(mConnectionBean.event)){
                        if(mCallback != null){
                            mCallback.login(mConnectionBean);
                        }
                    }else if("modoPay".equals(mConnectionBean.event)){

                        // The whole message is parsed a second time as a PayConnectionBean. Its
                        // PayBean fields are passed to pay in the order the interface declares.
                        PayConnectionBean<PayBean> connectionBean = mGson.fromJson(message, PayConnectionBean.class);
                        PayBean payBean = connectionBean.data;
                        if(mCallback != null) {
                            mCallback.pay(payBean.cp_order_id, payBean.openid, payBean.appid, payBean.order_name, payBean.order_amount, payBean.notify_url, payBean.signature, payBean.timestamp, payBean.roleId, payBean.serverId);
                        }
                    }else if("init".equals(mConnectionBean.event)){ // 调用Init

                        if(mCallback != null) {
                            mCallback.init(mConnectionBean);
                        }

                        Map<String, String> map = new HashMap<>();
                        map.put("url", mInitBean.url);
                        map.put("status", "success");
                        mConnectionBean.data = map;
                        N2J(mConnectionBean);
                        ConsoleLogUtil.logI("调用init", "login", 3);

                    }else if("doJsReady".equals(mConnectionBean.event)){

                        // Jumps to 50, the ceiling of the LOAIDNG_JS_FINISH stage. A tick still
                        // pending from that stage raises the value to 51, exceeds the ceiling and
                        // stops rescheduling.
                        mProgress = MAX_JS_READY;
                        if(mMainView != null) {
                            mMainView.setLoadingProgress(mProgress, R.string.loaidng_js_finish);
                        }
                        if(mCallback != null){
                            mCallback.doJsReady();
                        }

                    }else if("runProgress".equals(mConnectionBean.event)){ // 加载进度回传
                        // data is written back to JSON and read through Gson. When cur reaches total
                        // (total 0 counts at once), the bar jumps to 90.
                        LoadingBean loadingBean = mGson.fromJson(mGson.toJson(mConnectionBean.data), LoadingBean.class);

                        if(mCallback != null){
                            mCallback.runProgress(loadingBean.total, loadingBean.cur, loadingBean.proText, loadingBean.tipText);
                        }

                        // The bar only moves when loading completes; intermediate progress values
                        // are passed to the host callback and nothing else.
                        if(loadingBean.total <= loadingBean.cur){
                            ConsoleLogUtil.logI("調用到runProgress("+loadingBean.cur+"/"+loadingBean.total+")", "login", 5);
                            mProgress = MAX_LOAD_RESOURCE_PROGRESS;
                            if(mMainView != null) {
                                mMainView.setLoadingProgress(mProgress, R.string.loaidng_downloading_resource);
                            }
                        }
                    }else if("closeLoading".equals(mConnectionBean.event)){ // 关闭Loading
                        if(mCallback!= null){
                            mCallback.closeLoading();
                        }
                        ConsoleLogUtil.logI("調用到closeLoading()", "login", 7);
                        if(mMainView != null){
                            mMainView.setLoadingProgress(99, R.string.loaidng_finish);
                        }
                        mHandler.sendEmptyMessage(LOAIDNG_FINISH);

                    }else if("reloadGame".equals(mConnectionBean.event)){ // 重新加载游戏
                        if(mCallback!= null){
                            mCallback.reloadGame();
                        }

                    }else if("exitGame".equals(mConnectionBean.event)){ // 退出游戏
                        if(mCallback != null){
                            mCallback.exitGame();
                        }
                    }else if("openUrl".equals(mConnectionBean.event)){ // 使用内置webview打开网页

                        String data = "";
                        try {
                            data = mConnectionBean.data.toString();
                            // Keeps the text after the first "=" and drops every "}". Example: data
                            // "{url=abc}" gives "abc", and "{url=p?a=1}" gives "p?a=1". Any parsing
                            // exception is logged and no page is opened.
                            String url  = data.split("=", 2)[1];
                            url = url.replace("}", "");
                            ModoGameWebviewActivity.open(mActivity, url);
                        }catch (Exception e){
                            ConsoleLogUtil.logE(mConnectionBean.event+"数据格式异常", "normal", 3);
                        }

                    }else if("openDebug".equals(mConnectionBean.event)){

                        // The message is re-parsed with a typed TypeToken so data becomes a
                        // ConsoleBean. It is parsed only when data is present.
                        if(mConnectionBean.data != null){
                            Type type = new TypeToken<ConnectionBean<ConsoleBean>>(){}.getType();
                            ConnectionBean<ConsoleBean> connectionBean = mGson.fromJson(message, type);
                            ConsoleBean consoleBean = connectionBean.data;

                            if(mMainView != null){
                                mMainView.showDebug(consoleBean.enabled);
                            }
                        }

                    }else if("loginSuccess".equals(mConnectionBean.event)){
                        ConsoleLogUtil.logI("loginSuccess:");
                        if(mCallback != null) {
                            mCallback.loginSuc();
                        }
                    }else if("loginFail".equals(mConnectionBean.event)){
                        // Stops the connect-network ticks so the timeout cannot re-request the SDK
                        // after a reported login failure. A null data value is passed to the host
                        // as an empty string.
                        ConsoleLogUtil.logE("loginFailed:" + mConnectionBean.data, "login", 10000);
                        mHandler.removeMessages(LOAIDNG_CONNECT_NETWORK);
                        if(mCallback != null){
                            String failString = "";
                            if(mConnectionBean.data != null) {
                                failString = mConnectionBean.data.toString();
                            }
                            mCallback.loginFail(failString);
                        }
                    }else if("showConversation".equals(mConnectionBean.event)){ // 显示会话界面
                        // playerUid and serverId are turned into strings by concatenating ""
                        // before they reach the callback.
                        Type type = new TypeToken<ConnectionBean<ConversationBean>>(){}.getType();
                        ConnectionBean<ConversationBean> connectionBean = mGson.fromJson(message, type);
                        ConversationBean conversationBean = connectionBean.data;

                        if(mCallback != null){
                            mCallback.showConversation(conversationBean.playerUid+"", conversationBean.playerName, conversationBean.serverId+"");
                        }
                    }else if("modoAccountCreate".equals(mConnectionBean.event)) { // 账号创建
                        if (mCallback != null) {
                            mCallback.accountCreate();
                        }
                    }else if("modoAccountLogin".equals(mConnectionBean.event)) { // 账号登录
                        if (mCallback != null) {
                            mCallback.accountLogin();
                        }
                    }else if("modoRoleCreate".equals(mConnectionBean.event)) { // 调用创建角色
                        if (mCallback != null) {
                            // Typed parsing happens only when a callback is set, so without one
                            // the message is not examined further. The same holds for
                            // modoRoleLogin below.
                            Type type = new TypeToken<ConnectionBean<RoleLevelUpBean>>(){}.getType();
                            ConnectionBean<RoleLevelUpBean> connectionBean = mGson.fromJson(message, type);
                            RoleLevelUpBean roleLevelUpBean = connectionBean.data;
                            mCallback.roleCreate(roleLevelUpBean.roleName, roleLevelUpBean.roleServer,
                                    roleLevelUpBean.roleLevel, roleLevelUpBean.roleId, roleLevelUpBean.serverId);
                        }
                    }else if("modoRoleLogin".equals(mConnectionBean.event)) { // 角色登录
                        if (mCallback != null) {
                            Type type = new TypeToken<ConnectionBean<RoleLevelUpBean>>(){}.getType();
                            ConnectionBean<RoleLevelUpBean> connectionBean = mGson.fromJson(message, type);
                            RoleLevelUpBean roleLevelUpBean = connectionBean.data;
                            mCallback.roleLogin(roleLevelUpBean.roleName, roleLevelUpBean.roleServer,
                                    roleLevelUpBean.roleLevel, roleLevelUpBean.roleId, roleLevelUpBean.serverId);
                        }
                    }else if("sdk2Adjust".equals(mConnectionBean.event)) { // 跟Adjust通信
                        if (mCallback != null) {
                            ConsoleLogUtil.logI("测试调用Adjust的方法："+mConnectionBean.data.toString());
                            mCallback.sdk2Adjust(mConnectionBean.data.toString());
                        }
                    }else if("tagModule".equals(mConnectionBean.event)) { // tagModule
                        // data is written back to JSON and read into the bean to convert the
                        // loosely typed map. The result is kept only for later @onJSError logs. A
                        // null data value leaves the previous bean in place.
                        if (mConnectionBean.data != null) {
                           mTagModuleBean = mGson.fromJson(mGson.toJson(mConnectionBean.data), TagModuleBean.class);
                        }
                    }else if("tagLayerList".equals(mConnectionBean.event)) { // tagLayer
                        if (mConnectionBean.data != null) {
                            mTagLayerBean = mGson.fromJson(mGson.toJson(mConnectionBean.data), TagLayerBean.class);
                        }
                    }else if("modoSetRoleLevel".equals(mConnectionBean.event)) { // 角色升级
                        Type type = new TypeToken<ConnectionBean<RoleLevelUpBean>>(){}.getType();
                        ConnectionBean<RoleLevelUpBean> connectionBean = mGson.fromJson(message, type);
                        RoleLevelUpBean roleLevelUpBean = connectionBean.data;

                        if(mCallback != null){
                            mCallback.roleLevelUp(roleLevelUpBean.roleName, roleLevelUpBean.roleServer,
                                    roleLevelUpBean.roleLevel, roleLevelUpBean.roleId, roleLevelUpBean.serverId);
                        }

                    }else if("modoCertification".equals(mConnectionBean.event)) { // 返回玩家实名认证
                        if (mCallback != null) {
                            mCallback.certification(mConnectionBean);
                        }

                    }else if("modoSetLang".equals(mConnectionBean.event)){ // 设置游戏语言

                        // A null or empty value clears the cached language and sends no reply. Any
                        // other value is cached under "LANGUAGE_CACHE" and answered with status
                        // "1" as a string.
                        if(mConnectionBean.data == null ||TextUtils.isEmpty(mConnectionBean.data.toString())){
                            SPUtil.getInstance(mActivity).putString("LANGUAGE_CACHE", "");
                        }else {
                            SPUtil.getInstance(mActivity).putString("LANGUAGE_CACHE", mConnectionBean.data.toString());
                            Map<String, String> map = new HashMap<>();
                            map.put("status", "1");
                            mConnectionBean.data = map;
                            N2J(mConnectionBean);
                        }
                   }else if("modoPlayVideo".equals(mConnectionBean.event)){ // 播放广告
                        // A null AdBean is only logged and gets no reply. The untyped
                        // mConnectionBean object is passed on so the host can answer through
                        // adVideoCallback. Later J2N messages assign a new object to the field, so
                        // the reference the host holds is not overwritten.
                        Type type = new TypeToken<ConnectionBean<AdBean>>(){}.getType();
                        ConnectionBean<AdBean> connectionBean = mGson.fromJson(message, type);
                        AdBean adBean = connectionBean.data;
                        if(mCallback != null){
                            if(adBean == null){
                                LogUtil.e("JConnectN", "广告参数错误");
                            }else {
                                String extra = "";
                                if(adBean.extra != null){
                                    extra = adBean.extra.toString();
                                }
                                mCallback.playVideo(mConnectionBean, extra);
                            }
                        }
                    }else if("modoShare".equals(mConnectionBean.event)){

                        // The host is notified only when both a callback and a parsed
                        // ModoShareBean exist; otherwise the event gets no reply.
                        Type type = new TypeToken<ConnectionBean<ModoShareBean>>(){}.getType();
                        ConnectionBean<ModoShareBean> connectionBean = mGson.fromJson(message, type);
                        ModoShareBean modoShareBean = connectionBean.data;

                        if(mCallback != null && modoShareBean != null){
                            mCallback.share(mConnectionBean, modoShareBean.id, modoShareBean.name);
                        }
                    }else if("setClipboardData".equals(mConnectionBean.event)){
                        Type type = new TypeToken<ConnectionBean<CopyContent>>(){}.getType();
                        ConnectionBean<CopyContent> connectionBean = mGson.fromJson(message, type);
                        CopyContent copyContent = connectionBean.data;

                        // Copies the text through the system ClipboardManager. It replies with
                        // status 1 as a number, unlike the string "1" sent for modoSetLang. Null
                        // or missing content gets no reply.
                        if(copyContent != null && copyContent.content != null){
                            ClipboardManager clip = (ClipboardManager) mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(copyContent.content); // 复制

                            Map<String, Object> map = new HashMap<>();
                            map.put("status", 1);
                            mConnectionBean.data = map;
                            N2J(mConnectionBean);
                        }
                    }
                    else{
                        // Echoes the same event and data back with err filled in, so the script
                        // sees which name was not handled.
                        mConnectionBean.err = "调用方法不存在，方法名："+mConnectionBean.event;
                        N2J(mConnectionBean);
                        ConsoleLogUtil.logE("调用方法不存在，方法名："+mConnectionBean.event, "normal", 10000);
                    }
                }
            });

            nativeAndroid.setExternalInterface("LOG", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    // Both parse errors and a null LogBean dereference end up in this catch, so a
                    // bad log message never escapes the callback.
                    try {
                        LogBean logBean = mGson.fromJson(message, LogBean.class);
                        ConsoleLogUtil.logI("H5日志输出："+logBean.logLvl+":"+logBean.text, "normal", 10001);
                    }catch (Exception e){
                        ConsoleLogUtil.logE("服务器打印log发生错误", "normal", 10000);
                    }
                }
            });

        }
    }

    /**
     * These progress values are stage ceilings: 25 for connecting, 50 for script loading, 90 after
     * resources load, and 99 as the final cap.
     */
    private final int MAX_CONNECT_PROGRESS            = 25;                    // 连接服务器最大进度
    private final int MAX_JS_READY                    = 50;                    // 加载JS最大进度
    private final int MAX_LOAD_RESOURCE_PROGRESS      = 90;
    /**
     * DELAY_TIME is a message code, not a duration; the 20000 ms delay is set in the constructor.
     * All message codes here must stay distinct and final, because the switch in mHandler uses
     * them as constant case labels.
     */
    private final int DELAY_TIME                      = 6;                     // 请求SDK超时提示消息
    private final int DELAY_TIME_STEP                 = 1000;                  // 进度更新间隔
    private int mProgress;                                                     // 当前加载进度

    private final int LOAIDNG_CONNECT_NETWORK         = 3;
    private final int LOAIDNG_DOWNLOADING_RESOURCE    = 7;
    private final int LOAIDNG_FINISH                  = 8;
    private final int LOAIDNG_LOGIN                   = 9;
    private final int LOAIDNG_JS_FINISH               = 16;

    /**   加载进度   **/
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){

                case DELAY_TIME:
                    ConsoleLogUtil.logE("请求SDK20秒了，还没有返回", "login", 0);
                    break;
                // Starting from 1, each tick adds 1 and shows the value until it passes 25, about
                // 24 seconds later. From then on there is no reschedule. The SDK is re-requested
                // only if fewer than 4 attempts were counted and setInit(true) was not called.
                case LOAIDNG_CONNECT_NETWORK:
                    mProgress++;
                    if(mProgress > MAX_CONNECT_PROGRESS) {

                        ConsoleLogUtil.logE("连接SDK错误，连接不上", "login", 0);
                        if(mReloadInitTimes < MAX_RELOAD_INIT_TIMES && !isInit  ){
                            ConsoleLogUtil.logI("重新请求SDK了");
                            if(mCallback != null){
                                mCallback.requestSdk();
                            }
                            mHandler.removeMessages(LOAIDNG_CONNECT_NETWORK);
                        }

                    }else{
                        if(mMainView != null) {
                            mMainView.setLoadingProgress(mProgress, R.string.loaidng_connect_network);
                        }
                        mHandler.sendEmptyMessageDelayed(LOAIDNG_CONNECT_NETWORK, DELAY_TIME_STEP);
                    }
                    break;
                // Cancels connect ticks and climbs from 25 one step per second. Example: the first
                // tick shows 26, and the tick that reaches 51 stops.
                case LOAIDNG_JS_FINISH:
                    mHandler.removeMessages(LOAIDNG_CONNECT_NETWORK);
                    mProgress++;
                    if(mProgress <= MAX_JS_READY) {

                        if(mMainView != null) {
                            mMainView.setLoadingProgress(mProgress, R.string.loaidng_js_finish);
                        }
                        mHandler.sendEmptyMessageDelayed(LOAIDNG_JS_FINISH, DELAY_TIME_STEP);
                    }
                    break;
                case LOAIDNG_DOWNLOADING_RESOURCE:
                    mHandler.removeMessages(LOAIDNG_JS_FINISH);
                    mProgress++;
                    if(mProgress <= MAX_LOAD_RESOURCE_PROGRESS) {

                        if(mMainView != null) {
                            mMainView.setLoadingProgress(mProgress, R.string.loaidng_downloading_resource);
                        }
                        mHandler.sendEmptyMessageDelayed(LOAIDNG_DOWNLOADING_RESOURCE, DELAY_TIME_STEP);
                    }
                    break;
                case LOAIDNG_LOGIN:
                    mHandler.removeMessages(LOAIDNG_DOWNLOADING_RESOURCE);
                    mProgress++;
                    if(mProgress <= 99) {

                        if(mMainView != null) {
                            mMainView.setLoadingProgress(mProgress, R.string.loaidng_login);
                        }
                        mHandler.sendEmptyMessageDelayed(LOAIDNG_LOGIN, DELAY_TIME_STEP);
                    }
                    break;
                // Cancels the login stage ticks and hides the loading view if one was set; the bar
                // value itself is left unchanged.
                case LOAIDNG_FINISH:
                    mHandler.removeMessages(LOAIDNG_LOGIN);
                    if(mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });



    public interface  JConnectNCallback{
       public  void login(ConnectionBean connectionBean);
       public  void init(ConnectionBean connectionBean);
       public  void pay(String cp_order_id, String openId, String appid, String order_name, String order_amount, String notify_ur, String signature, String timestamp, Long roleId, int serverId);
       public  void showConversation(String playerUid, String playerName, String serverId);
       public  void share(ConnectionBean connectionBean, Integer id, String name);
       public  void playVideo(ConnectionBean connectionBean,String extra);
       public  void accountCreate();
       public  void accountLogin();
       public  void roleCreate(String roleName, String roleServer, String roleLevel, Long roleId, int serverId);
       public  void roleLogin(String roleName, String roleServer, String roleLevel, Long roleId, int serverId);
       public  void roleLevelUp( String roleName, String roleServer, String roleLevel, Long roleId, int serverId);
       public  void certification(ConnectionBean connectionBean);
       /**
        * Called by the retry paths; the next getSdkDataSuc or getSdkDataFail call is counted as
        * another attempt against MAX_RELOAD_INIT_TIMES.
        */
       public  void requestSdk();
       public  void requestSdkFail(String msg);
       /**
        * The url is either mInitBean.url for HTML mode or the url built from the downloaded zip's
        * index page.
        */
       public  void initEngine(NativeConfig nativeConfig, String url);
       public  void sdk2Adjust(String jsonString);

       public  void doJsReady();
       public  void runProgress(int total, int cur, String proText, String tipText);
       public  void closeLoading();
       public  void reloadGame();
       public  void exitGame();
       public  void onError(String message);
       public  void onJSError(String message);
       public  void loginSuc();
       public  void loginFail(String failString);

    }

    /**
     * Replaces the bean's data with the device id under the key "IMEI" and keeps its event, so the
     * reply answers the original login request.
     */
    public void loginSuccess(ConnectionBean connectionBean, String deviceId){
        Map<String, String> map = new HashMap<>();
        map.put("IMEI", deviceId);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * Writes into mConnectionBean, which stays null until a J2N message arrives, so this needs at
     * least one earlier message. The reply carries the event of that latest message.
     */
    public void loginFail(){
        Map<String, String> map = new HashMap<>();
        map.put("status", "error");
        mConnectionBean.data = map;
        mConnectionBean.err="登录异常";
        N2J(mConnectionBean);
    }

    public void initCallback(ConnectionBean connectionBean, String url){
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("status", "success");
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * Expects the bean handed to playVideo, so the reply keeps the "modoPlayVideo" event; status
     * and extra are passed through as given.
     */
    public void adVideoCallback(ConnectionBean connectionBean,String status, String extra){
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("extra", extra);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    public void shareCallback(ConnectionBean connectionBean,String status){
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * Uses a Map of Object, so the Integer values reach the script as JSON numbers rather than
     * strings.
     */
    public void doJsReadyCallback(ConnectionBean connectionBean, String appVersion, Integer appVersionCode,
                                  Integer appVersionNum, String sysLang, String userLang, String egretNTVersion){

        Map<String, Object> map = new HashMap<>();
        map.put("appVersion",      appVersion);
        map.put("appVersionCode",  appVersionCode);
        map.put("appVersionNum",   appVersionNum);
        map.put("sysLang",         sysLang);
        map.put("userLang",        userLang);
        map.put("egretNTVersion",  egretNTVersion);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * Replaces data with an AuthBean; Gson serializes its fields when N2J sends it.
     */
    public void certificationResult(ConnectionBean connectionBean, boolean isCertification){
        AuthBean authBean = new AuthBean();
        authBean.isAuth = isCertification;
        connectionBean.data = authBean;
        N2J(connectionBean);
    }

    /**
     * Sent unprompted rather than as a reply: the script receives "modoOnEvent" with a sub-event
     * of "netChanged" plus connectivity and network type.
     */
    public void onNetEventCallback(boolean isConnected, String netWorkType){
        ConnectionBean connectionBean = new ConnectionBean();
        connectionBean.event = "modoOnEvent";
        Map<String, Object> map = new HashMap<>();
        map.put("event", "netChanged");
        map.put("isConnected", isConnected);
        map.put("networkType", netWorkType);
        connectionBean.data = map;
        N2J(connectionBean);
    }

    /**
     * Uses the same "modoOnEvent" envelope with the sub-event "btnBack" and no other data.
     */
    public void onBackEventCallback(){
        ConnectionBean connectionBean = new ConnectionBean();
        connectionBean.event = "modoOnEvent";
        Map<String, Object> map = new HashMap<>();
        map.put("event", "btnBack");
        connectionBean.data = map;
        N2J(connectionBean);
    }



    /**
     * Serializes the whole bean, including event, data and err, and sends it through the N2J
     * interface. Without a registered player the message is silently dropped.
     */
    private void N2J(ConnectionBean connectionBean){
        if(mNativeAndroid != null) {
            mNativeAndroid.callExternalInterface("N2J", mGson.toJson(connectionBean));
        }
    }

}
