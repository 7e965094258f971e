/*
 * Tests BaiDuInfo through AppActivity's static entry points, observing BDGameSDK through its log
 * tag and its static listener fields. Login answers Lua with a prefixed slice of the uid's MD5 and
 * shows the float view. Pay calls Lua only for a paid order. The account listeners toast failures
 * and call a Lua global on success. Exit closes the float view and kills the process.
 */
package org.cocos2dx.lua;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaiDuInfoTest {

    /**
     * True when some message under the BDGameSDK log tag equals the given text exactly; used to
     * see which SDK calls happened.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BDGameSDK")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a listener that the SDK keeps in a static field and invokes it as the SDK would, with
     * an empty message and no data.
     */
    @SuppressWarnings("unchecked")
    private static void fire(String listener, int resultCode) throws Exception {
        ((IResponse<Object>) Host.field(BDGameSDK.class, listener).get(null)).onResponse(resultCode, "", null);
    }

    @Test
    public void loginHandsLuaTheMiddleOfTheUidMd5() throws Exception {
        Host.start(true);
        AppActivity.login(7);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(BDGameSDK.getLoginUid().getBytes());
        // The expected value is the MD5 as 32 hex digits, characters 8 to 23 (sixteen characters),
        // prefixed with bd_. The %032x padding keeps leading zeros that BigInteger would drop, for
        // example a digest starting 0x0a.
        assertEquals("bd_" + String.format("%032x", new BigInteger(1, md5)).substring(8, 24), Host.lua("function 7"));
        assertTrue(logged("showFloatView"));
    }

    @Test
    public void payReachesBillingAndOnlyPaidCallsLua() throws Exception {
        AppActivity activity = Host.start(true);
        // The order string is three quoted, comma-separated fields; the toast shows them as name,
        // amount and order id.
        AppActivity.pay("\"600\",\"A1\",\"Gold\"", 9);
        assertEquals("支付失败：未付款：Gold，600分，订单A1", ShadowToast.getTextOfLatestToast());
        // An unpaid order only toasts: Lua is not called and the handle stays stored.
        assertNull(Host.lua("function 9"));
        assertEquals(9, activity.m_nPayCallbackFunC);

        Field paid = Host.field(BDGameSDK.class, "sPaid");
        // Setting the static paid flag makes the next pay succeed. Restoring it in finally keeps
        // other tests unpaid even if pay throws.
        paid.set(null, true);
        try {
            AppActivity.pay("\"600\",\"A1\",\"Gold\"", 10);
        } finally {
            paid.set(null, false);
        }
        assertEquals("", Host.lua("function 10"));
        // A paid order answers Lua with an empty string and resets the stored handle to -1.
        assertEquals(-1, activity.m_nPayCallbackFunC);
    }

    @Test
    public void accountListenersReachLuaOrToast() throws Exception {
        Host.start(true);
        // Results -20 and -5 toast two different messages without calling Lua; result 0 calls the
        // Lua global with an empty string.
        fire("sChangeAccountListener", -20);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        fire("sChangeAccountListener", -5);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(Host.lua("global SDKSwitchAccount"));
        fire("sChangeAccountListener", 0);
        assertEquals("", Host.lua("global SDKSwitchAccount"));

        // Clearing the log also drops the earlier SDKSwitchAccount entry, so the next assertion
        // proves the session-invalid listener made that call itself.
        ShadowLog.reset();
        fire("sSessionInvalidListener", 0);
        assertEquals("", Host.lua("global SDKSwitchAccount"));
        fire("sAntiAddictionListener", 3);
        assertTrue(logged("forceCloseDialog"));
    }

    @Test
    public void exitClosesTheFloatViewAndEndsTheProcess() {
        Host.start(true);
        AppActivity.exitGame();
        assertTrue(logged("closeFloatView"));
        // Robolectric records the kill of the app's own process instead of ending the test.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
