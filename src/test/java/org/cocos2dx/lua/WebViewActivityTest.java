/*
 * Robolectric tests for the two in-game browser activities opened through AppActivity.openWebView.
 * The plain page loads its URL, shows load errors in place of the page and closes on back. The x5
 * page sets its orientation and a background chosen by that orientation. A long press on an image
 * saves it into Pictures, served by a one-shot local HTTP server. File inputs receive the chosen
 * Uri or null. A connectivity broadcast closes only pages whose URL matches the stored filter. The
 * content view follows the visible display frame.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.valroto.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Opens a page as Lua does and starts the activity that AppActivity asked for. */
    private static <T extends Activity> T open(Class<T> type, String url, int orientation) {
        // Each call starts a fresh AppActivity with permissions granted, so m_instance points at
        // it when openWebView runs.
        AppActivity game = Host.start(true);
        AppActivity.openWebView(url, orientation, type == TBSWebViewActivity.class);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the page the same URL and orientation extras
        // that AppActivity set.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsThePageAndItsLoadErrorThenBackCloses() {
        // The shadow WebView only records the URL; the load error is delivered by hand below.
        WebViewActivity page = open(WebViewActivity.class, "http://127.0.0.1:1/page", 0);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1/page", shadowOf(webView).getLastLoadedUrl());
        // Orientation 0 maps to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -6, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:1/page");
        TextView state = page.findViewById(R.id.state_desc);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // The error text joins a fixed heading, the code in brackets, the URL and the description,
        // separated by CRLF line breaks.
        assertEquals("页面加载失败\r\nCODE:[-6]\r\nurl:http://127.0.0.1:1/page\r\nnet::ERR_CONNECTION_REFUSED", state.getText().toString());

        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void x5PageShowsTheUrlOverTheOrientationsBackground() {
        TBSWebViewActivity page = open(TBSWebViewActivity.class, "http://127.0.0.1:1/x5", 1);
        com.tencent.smtt.sdk.WebView webView = page.findViewById(R.id.tbsWebView);
        assertEquals("http://127.0.0.1:1/x5", webView.getUrl());
        // Orientation 1 maps to sensor landscape with bg_1; a second page opened with orientation
        // 0 gets bg_0.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(R.mipmap.bg_1, shadowOf(webView.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.bg_0, shadowOf(open(TBSWebViewActivity.class, "http://127.0.0.1:1/x5", 0)
                .findViewById(R.id.tbsWebView).getBackground()).getCreatedFromResId());

        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void longPressSavesTheImageIntoPictures() throws Exception {
        final byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Port 0 lets the system pick a free port; a backlog of 1 is enough for the single
        // request.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Skips the request headers up to the blank line that ends them.
                while (!request.readLine().isEmpty()) {
                }
                OutputStream out = socket.getOutputStream();
                // An HTTP/1.0 reply with Content-Length tells the client exactly how many image
                // bytes to read before the socket closes.
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + image.length + "\r\n\r\n").getBytes());
                out.write(image);
            } catch (Exception ignored) {
            }
        }).start();

        WebViewActivity page = open(WebViewActivity.class, "http://127.0.0.1:1/page", 0);
        WebView webView = page.findViewById(R.id.webView);
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/a.png";
        // Fakes the hit test as an image at the server's URL, which is what the long-press handler
        // reads.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // Returning true means the long press was consumed. The handler shows a dialog whose first
        // item starts the save.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The download runs on its own thread and posts its toast to the main looper, so
        // Host.await both waits and idles the looper until a toast exists.
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        server.close();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(image, Files.readAllBytes(pictures.listFiles()[0].toPath()));
    }

    @Test
    public void fileInputGetsTheChosenUriOrNull() {
        WebViewActivity page = open(WebViewActivity.class, "http://127.0.0.1:1/page", 0);
        WebView webView = page.findViewById(R.id.webView);
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;

        Uri chosen = Uri.parse("content://media/external/images/1");
        // No FileChooserParams are passed; the chrome client does not read them.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        // The client wraps its pick intent in a chooser, so the activity it starts uses
        // ACTION_CHOOSER.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivering the result to the page depends on WebViewActivity passing onActivityResult on
        // to its chrome client.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(Arrays.asList(chosen), Arrays.asList(received[0]));

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // A cancelled pick replaces the earlier Uri array with null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void networkChangeClosesOnlyFilteredPages() {
        // Writes a comma-separated filter to the engine's prefs file under WEB_VIEW_FILTER before
        // any page opens; pages are matched against it by URL.
        Host.start(true).getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("WEB_VIEW_FILTER", "pay.example,shop.example").commit();
        WebViewActivity other = open(WebViewActivity.class, "http://news.example/", 0);
        other.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it runs the page's receiver
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(other.isFinishing());

        TBSWebViewActivity pay = open(TBSWebViewActivity.class, "http://pay.example/order", 0);
        pay.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void contentFollowsTheVisibleFrame() {
        WebViewActivity page = open(WebViewActivity.class, "http://127.0.0.1:1/page", 0);
        ViewGroup content = page.findViewById(android.R.id.content);
        // A 300-pixel display gives a visible frame 300 high. Dispatching a global layout then
        // runs AndroidBug5497Workaround's listener, which writes 300 into the child's height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(300);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300, content.getChildAt(0).getLayoutParams().height);
    }
}
