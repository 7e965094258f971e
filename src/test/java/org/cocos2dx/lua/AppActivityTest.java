/*
 * Robolectric tests that launch AppActivity through Host and call it as the Lua side does. They
 * cover the permission request on start, the denied-permission dialog and its settings round trip,
 * and login-protection tokens that exist only after permissions. They also cover captcha and ping
 * answers read back from the Lua bridge log, the emulator checks, and AppApplication's activity
 * list. Host.lua returns the last string logged for a handle, so each test uses its own handle
 * numbers.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import com.netease.mobsec.rjsb.watchman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsTheGameAndAsksForPermissions() {
        AppActivity activity = Host.start(false);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // Started without grants, the activity must request exactly Host's three permissions, in
        // that order.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("AppActivity shows the permission request for " + Arrays.toString(asked));
        assertEquals(Arrays.asList(Host.PERMISSIONS), Arrays.asList(asked));
    }

    @Test
    public void deniedForGoodNamesTheMissingOnesAndChecksAgainAfterSettings() throws Exception {
        // Clears the token provider's core so a core from an earlier test cannot make getToken
        // answer before permissions are granted.
        Host.field(watchman.class, "sdk").set(null, null);
        AppActivity activity = Host.start(false);
        // Only the middle permission is really granted, matching the 0 in the middle of the result
        // array below.
        shadowOf(activity.getApplication()).grantPermissions(Host.PERMISSIONS[1]);
        int denied = PackageManager.PERMISSION_DENIED;
        // The middle result is granted and the outer two are denied.
        activity.onRequestPermissionsResult(321, Host.PERMISSIONS, new int[]{denied, 0, denied});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限不可用", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // The dialog message has to name the denied permissions; it is checked as one fixed
        // fragment.
        assertTrue(message, message.contains("使用读取，电话，否则"));
        // Consumes any earlier started-for-result record, so the read after the click returns the
        // intent the button started.
        shadowOf(activity).getNextStartedActivityForResult();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper tasks, so anything the click posted has happened before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // No token is given while permissions are still missing.
        assertEquals("", AppActivity.getToken("login"));

        shadowOf(activity.getApplication()).grantPermissions(Host.PERMISSIONS);
        // Coming back from settings, even with RESULT_CANCELED, makes the activity check again.
        // With everything now granted, it toasts success and the token provider starts.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals("", AppActivity.getToken("login"));
    }

    @Test
    public void loginProtectionTokenOnlyOnceGranted() throws Exception {
        Host.field(watchman.class, "sdk").set(null, null);
        Host.start(false);
        assertEquals("", AppActivity.getToken("login"));

        // A second activity started with permissions granted sets up the provider, so the same
        // static getToken now answers.
        Host.start(true);
        String token = AppActivity.getToken("login");
        assertFalse(token.isEmpty());
        // Tokens stay the same for one business id and differ between ids.
        assertEquals(token, AppActivity.getToken("login"));
        assertNotEquals(token, AppActivity.getToken("pay"));
    }

    @Test
    public void captchaHandsLuaItsOutcome() throws Exception {
        Host.start(true);
        AppActivity.showCaptcha("captcha-id", 3);
        // The captcha appears as an alert dialog; its positive button gives success and its
        // negative button gives cancel.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> Host.lua("function 3") != null);
        // Success answers "1," followed by a 36-character validate string made of hex digits and
        // dashes.
        assertTrue(Host.lua("function 3").matches("1,[0-9a-f-]{36}"));

        AppActivity.showCaptcha("captcha-id", 4);
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.await(() -> Host.lua("function 4") != null);
        assertEquals("2,用户取消验证", Host.lua("function 4"));

        // An empty captcha id fails without any dialog and reports code -2 with its message.
        AppActivity.showCaptcha("", 5);
        Host.await(() -> Host.lua("function 5") != null);
        assertEquals("-2,验证码SDK参数设置错误,请检查配置", Host.lua("function 5"));
    }

    @Test
    public void pingHandsLuaCodeLossAndAverage() throws Exception {
        Host.start(true);
        AppActivity.ping("127.0.0.1", 6);
        AppActivity.ping("no.such.host.invalid", 7);
        // Runs a collection while both pings are pending; answers still arrive because AppActivity
        // holds each listener strongly until onResult.
        System.gc();
        Host.await(() -> Host.lua("function 6") != null && Host.lua("function 7") != null);
        assertTrue(Host.lua("function 6"), Host.lua("function 6").matches("0,0,\\d+\\.\\d+"));
        // An unresolvable host answers code 2 with zero loss and a zero average.
        assertEquals("2,0,0.0", Host.lua("function 7"));
    }

    @Test
    public void emulatorWithoutLightSensorOrBluetoothName() {
        Host.start(true);
        // With no light sensor registered the device counts as an emulator; adding one below
        // changes the answer.
        assertTrue(AppActivity.isEmulator());
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(AppActivity.isEmulator());
        // A null Bluetooth name, and then no Bluetooth support at all, each mark the device as an
        // emulator again.
        BluetoothAdapter.getDefaultAdapter().setName(null);
        assertTrue(AppActivity.isEmulator());
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(AppActivity.isEmulator());
    }

    @Test
    public void activityListKeepsEachOnceAndFinishesOnlyTracked() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isMainProcess());
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        app.addActivity_(first);
        // Adding the same activity twice still leaves a single entry: one remove finishes it, and
        // a second remove does not throw.
        app.addActivity_(first);
        // Removing an activity that was never added leaves it running.
        app.removeActivity_(second);
        assertFalse(second.isFinishing());
        // Removal finishes the activity rather than only dropping it from the list.
        app.removeActivity_(first);
        assertTrue(first.isFinishing());
        app.removeActivity_(first);

        app.addActivity_(second);
        // Finishes every tracked activity.
        app.removeALLActivity();
        assertTrue(second.isFinishing());
    }
}
