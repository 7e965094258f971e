/*
 * Stand-in for the Baidu game SDK, a sign-in and billing service that no registry serves. It signs
 * in one local account, shows no float view or dialog, and its billing takes no money: pay always
 * answers unpaid (-31). The listeners are kept as the SDK keeps them, for its events to fire.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Login makes a random uid once and keeps it in a static field, so later logins in the same
 * process report the same account.
 */
public class BDGameSDK {
    private static final String TAG = "BDGameSDK";
    private static String sLoginUid = null;
    private static boolean sPaid = false;
    private static IResponse<Void> sChangeAccountListener = null;
    private static IResponse<Void> sSessionInvalidListener = null;
    private static IResponse<Long> sAntiAddictionListener = null;

    public static void initApplication(Application application) {
        Log.i(TAG, "initApplication " + application.getPackageName());
    }

    /**
     * Answers success at once and ignores the activity and the setting, so a wrong app id or key
     * never shows up as an error here.
     */
    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        response.onResponse(0, "init", null);
    }

    public static void login(IResponse<Void> response) {
        if (sLoginUid == null) {
            sLoginUid = UUID.randomUUID().toString();
        }
        response.onResponse(0, "login", null);
    }

    public static String getLoginUid() {
        return sLoginUid;
    }

    /**
     * Answers code 0 for every account.
     */
    public static void queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        response.onResponse(0, "local account", 0);
    }

    public static void pay(Activity activity, PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> response) {
        String order = orderInfo.getProductName() + "，" + orderInfo.getTotalPriceCent() + "分，订单" + orderInfo.getCooperatorOrderSerial();
        if (sPaid) {
            response.onResponse(0, order, orderInfo);
        } else {
            response.onResponse(-31, "未付款：" + order, orderInfo);
        }
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        sChangeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sSessionInvalidListener = listener;
    }

    public static void setAntiAddictionListener(IResponse<Long> listener) {
        sAntiAddictionListener = listener;
    }

    public static void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        Log.i(TAG, "closeFloatView");
    }

    public static void forceCloseDialog(Activity activity) {
        Log.i(TAG, "forceCloseDialog");
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }
}
