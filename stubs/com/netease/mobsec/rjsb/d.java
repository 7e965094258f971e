/*
 * Stand-in for the core of NetEase's login protection, which watchman drives and no registry
 * serves. It has no server: the device information is read from this device, and a token is
 * computed from the product id, the business id and that device information.
 */
package com.netease.mobsec.rjsb;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class d {
    private static final String TAG = "watchman";
    private final Context mContext;
    private String mProductId = null;
    private String mNdInfo = null;

    private d(Context context) {
        mContext = context;
    }

    public static d a(Context context) {
        return new d(context.getApplicationContext());
    }

    public void a(Context context, String productId, boolean collectExtra, AbstractNetClient netClient, boolean enableExtra, String extra) {
        mProductId = productId;
    }

    public void b() {
        Log.i(TAG, "start " + mProductId);
    }

    public void c() {
        Log.i(TAG, "stop " + mProductId);
    }

    public synchronized String a(int timeoutMillis) {
        if (mNdInfo == null) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            mNdInfo = Build.MANUFACTURER + "|" + Build.MODEL + "|" + androidId;
        }
        return mNdInfo;
    }

    public String a(String businessId, int timeoutMillis) {
        String seed = mProductId + "|" + businessId + "|" + a(timeoutMillis);
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    public synchronized void e() {
        mNdInfo = null;
    }
}
