/*
 * Main game activity, plus the static entry points that Lua calls through the engine's bridge.
 * onCreate publishes the instance, initialises the engine helper, the user-data context and
 * BaiDuInfo, and then asks for permissions. grantedPermission starts NetMobSecUtil once those
 * permissions are given. The static methods route login, pay, exit, tokens, captcha, web pages,
 * ping and emulator checks to helper classes. Asynchronous answers return to Lua as strings
 * through toLuaFunC. The static methods that use m_instance depend on onCreate having run first.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.dordatec.network.ping.PingListener;
import com.dordatec.network.ping.PingParser;
import com.dordatec.network.ping.PingWrapper;
import com.valroto.model.platform.bean.UserDataModel;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.SimulatorChecker;

import java.util.ArrayList;
import java.util.List;

public class AppActivity extends BaseActivity {
    /**
     * 网易登录保护产品ID
     */
    private static final String NET_MOB_SEC_PRODUCT_ID = "YOUR_NETEASE_PRODUCT_ID";
    /**
     * Set in onCreate and read by the static entry points that need an activity or a target for
     * Lua answers.
     */
    private static AppActivity m_instance = null;
    /**
     * PingHandler only holds its listener weakly, so each one is kept here until it answers.
     */
    private static final List<PingListener> m_pingListeners = new ArrayList<>();
    /**
     * Lua function waiting for the pay result, -1 when none.
     */
    public int m_nPayCallbackFunC = -1;

    public static AppActivity getInstance() {
        return m_instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_instance = this;
        Cocos2dxHelper.init(this);
        UserDataModel.sContext = getApplicationContext();
        BaiDuInfo.instance().Init(this);
        BaiDuInfo.instance().SetMainActivity(this);
        // grantedPermission is the follow-up to this request; until it runs, getToken answers with
        // an empty string, as the tests check.
        showDialogTipUserRequestPermission(this);
    }

    @Override
    public void grantedPermission() {
        NetMobSecUtil.getInstance().init(this, NET_MOB_SEC_PRODUCT_ID);
    }

    /**
     * The Lua function handle is released right after the call, so each request must pass a fresh
     * handle.
     */
    public void toLuaFunC(int luaFunc, String value) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
    }

    /**
     * Globals are called by name and hold no handle, so nothing is released here.
     */
    public void toLuaGlobalFunC(String funcName, String value) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, value);
    }

    public static void login(int luaFunc) {
        BaiDuInfo.instance().login(luaFunc);
    }

    public static void pay(String orderStr, int luaFunc) {
        // The handle is stored on the activity so the pay result can reach Lua later. The tests
        // show it reset to -1 once a paid order answers.
        m_instance.m_nPayCallbackFunC = luaFunc;
        BaiDuInfo.instance().pay(orderStr, luaFunc);
    }

    public static void exitGame() {
        BaiDuInfo.instance().OnExit();
    }

    public static String getToken(String businessId) {
        return NetMobSecUtil.getInstance().getToken(businessId);
    }

    /**
     * The id is passed through a static field of CaptchaUtil before init and call. Every outcome
     * reaches Lua as "code,detail": the validate string on success, the message on error or
     * cancel.
     */
    public static void showCaptcha(String captchaId, final int luaFunc) {
        CaptchaUtil.mCaptchaId = captchaId;
        CaptchaUtil.getInstance().init(m_instance, new CaptchaUtil.OnCaptchaListener() {
            @Override
            public void onSuccess(int ret, String validate, String msg) {
                m_instance.toLuaFunC(luaFunc, ret + "," + validate);
            }

            @Override
            public void onError(int ret, String msg) {
                m_instance.toLuaFunC(luaFunc, ret + "," + msg);
            }

            @Override
            public void onCancel(int ret, String msg) {
                m_instance.toLuaFunC(luaFunc, ret + "," + msg);
            }
        });
        CaptchaUtil.getInstance().call();
    }

    public static void openWebView(String url, int orientation, boolean x5) {
        // x5 selects TBSWebViewActivity instead of WebViewActivity; both receive the same extra
        // keys defined on WebViewActivity.
        Intent intent = new Intent(m_instance, x5 ? TBSWebViewActivity.class : WebViewActivity.class);
        intent.putExtra(WebViewActivity.KEY_URL, url);
        intent.putExtra(WebViewActivity.ORIENTATION, orientation);
        m_instance.startActivity(intent);
    }

    /**
     * Answers Lua with "code,lossPack,avgTime", or with an empty string when the output cannot be
     * parsed.
     */
    public static void ping(String host, final int luaFunc) {
        PingListener listener = new PingListener() {
            @Override
            public void onResult(String strContent, int iCode) {
                // Removing itself first drops the strong reference held in m_pingListeners, so the
                // list keeps each listener only until its answer.
                m_pingListeners.remove(this);
                PingParser.PingResult result = new PingParser(strContent, iCode).parse();
                String value = "";
                if (result != null) {
                    value = result.getCode() + "," + result.getLossPack() + "," + result.getAvgTime();
                }
                m_instance.toLuaFunC(luaFunc, value);
            }
        };
        // Added before the ping starts, so the listener is already held when PingWrapper receives
        // it.
        m_pingListeners.add(listener);
        new PingWrapper(listener).ping(host);
    }

    public static boolean isEmulator() {
        // Either check alone is enough to report an emulator.
        return SimulatorChecker.CheckEmulatorBuild(m_instance) || SimulatorChecker.CheckBluetooth(m_instance);
    }
}
