/*
 * On each broadcast delivered to it, asks ConnectivityManager for the active network and passes
 * its connected state and type name to the callback given at construction. Registering the
 * receiver is up to the caller.
 */
package com.lorriria.driverlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the active network on each connectivity broadcast.
 */
public class NetReceiver extends BroadcastReceiver {

    public interface NetCallback {
        void netStatusCallback(boolean isNetConnect, String info);
    }

    private final NetCallback mCallback;

    public NetReceiver(Context context, NetCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, the callback gets false and an empty type name.
        mCallback.netStatusCallback(info != null && info.isConnected(), info == null ? "" : info.getTypeName());
    }
}
