/*
 * Turns each connectivity broadcast into an ExtNetInfo for the active network and passes it to one
 * static listener set through setNetListener. A connected Wi-Fi network sets only the Wi-Fi flag
 * and a connected mobile network only the mobile flag. Other types, a disconnected network or no
 * network leave both flags false.
 */
package org.cocos2dx.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private final static String TAG = "NetworkConnectChangedReceiver";
    /**
     * Static, so every receiver instance reports to the same listener; the last call to
     * setNetListener wins, and null stops all reports.
     */
    private static INetListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.i(TAG, "CONNECTIVITY_ACTION");
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        //初始化网络状态
        ExtNetInfo extNetInfo = new ExtNetInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.isConnected()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    extNetInfo.setWifiEnable(true);
                }
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Log.i(TAG, "当前移动网络连接可用 ");
                    extNetInfo.setMobileEnable(true);
                }
            } else {
                if (mListener != null) {
                    extNetInfo.setMobileEnable(false);
                    extNetInfo.setWifiEnable(false);
                }
                Log.i(TAG, "当前没有网络连接，请确保你已经打开网络 ");
            }

        } else {
            Log.i(TAG, "当前没有网络连接，请确保你已经打开网络 ");
            if (mListener != null) {
                extNetInfo.setMobileEnable(false);
                extNetInfo.setWifiEnable(false);
            }
        }
        // Without a listener, the state built for this broadcast is dropped, and nothing is queued
        // for later.
        if (mListener != null) {
            mListener.onNetChanged(extNetInfo);
        }
    }

    public static void setNetListener(INetListener listener) {
        mListener = listener;
    }
}
