/*
 * Shows the page named by the "url" extra in a com.tencent.smtt WebView, in an activity whose
 * orientation and background image come from the "orientation" extra. onCreate inflates the
 * layout, registers a network-change listener and then configures the WebView and loads the page.
 * The back button finishes the activity. On each network change the listener closes the activity
 * if the URL contains any comma-separated filter stored under WEB_VIEW_FILTER. onDestroy destroys
 * the WebView and clears that static listener.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.valroto.live.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.net.ExtNetInfo;
import org.cocos2dx.net.INetListener;
import org.cocos2dx.net.NetworkConnectChangedReceiver;

public class TBSWebViewActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: the page address goes under KEY_URL and an int
     * orientation flag under ORIENTATION.
     */
    public static final String KEY_URL = "url";
    public static final String ORIENTATION = "orientation";
    private WebView tbsContent;
    private ProgressBar progressBar;
    private String mUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(KEY_URL);
        int mBgRes = 0;
        // A missing ORIENTATION extra defaults to 0, which gives portrait with bg_0; any other
        // value, such as 1, gives sensor landscape with bg_1.
        if (getIntent().getIntExtra(ORIENTATION, 0) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mBgRes = R.mipmap.bg_0;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mBgRes = R.mipmap.bg_1;
        }

        setContentView(R.layout.activity_tbs_web_view);
        progressBar = findViewById(R.id.tbs_progressbar);
        tbsContent = findViewById(R.id.tbsWebView);
        // The transparent color is replaced at once by the resource chosen above, so the chosen
        // image ends up as the view's background.
        tbsContent.setBackgroundColor(Color.TRANSPARENT);
        tbsContent.setBackgroundResource(mBgRes);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // The listener is registered before the page loads, so a network change during loading can
        // already close the activity.
        initListener();
        initView();
    }


    @Override
    public void onClick(View v) {
        // Only the back button is handled; finish leads to onDestroy, which does the cleanup.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops the receiver from calling finish on this activity
        // after it is gone.
        tbsContent.destroy();
        NetworkConnectChangedReceiver.setNetListener(null);
        tbsContent = null;
    }

    private void initView() {
        WebSettings webSetting = tbsContent.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setSupportMultipleWindows(true);
        CookieManager.getInstance().setAcceptCookie(true);
        tbsContent.requestFocusFromTouch();
        tbsContent.setWebChromeClient(webChromeClient);
        // Both clients are attached before loadUrl, so the first navigation already passes through
        // webViewClient.
        tbsContent.setWebViewClient(webViewClient);
        tbsContent.loadUrl(mUrl);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded back into this same WebView; returning true marks the
            // navigation as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };


    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {}

    };


    private void initListener() {
        NetworkConnectChangedReceiver.setNetListener(new INetListener() {
            @Override
            public void onNetChanged(ExtNetInfo netInfo) {
                // The filter is read again on every network change, so a new stored value applies
                // without registering the listener again.
                String filterValue = Cocos2dxHelper.getStringForKey("WEB_VIEW_FILTER", "");
                Log.i("TBSWebViewActivity", "onNetChanged" + filterValue + "  " + mUrl);
                if (!"".equals(filterValue)) {
                    String[] filters = filterValue.split(",");
                    if (!"".equals(mUrl) && mUrl != null) {
                        for (int i = 0; i < filters.length; i++) {
                            // Substring match: with filter "pay,,shop" and mUrl ending in
                            // "/shop/1", the split gives "pay", "" and "shop"; the empty entry is
                            // skipped and "shop" matches, so finish is called. The loop goes on
                            // after a match.
                            if (!"".equals(filters[i]) && mUrl.indexOf(filters[i]) >= 0) {
                                finish();
                            }
                        }
                    }
                }
            }
        });
    }
}
