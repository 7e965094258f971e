/*
 * Shows the page named by the "url" extra in the platform android.webkit WebView, with an error
 * text panel, saving of long-pressed images and activity results passed on to the chrome client.
 * onCreate sets the orientation and layout, registers a network-change listener, configures the
 * WebView and loads the page, then resetView shows the WebView and hides the error text. A load
 * error makes loadError hide the WebView and show the error code, URL and description instead. The
 * network listener closes the activity when the URL contains a filter from WEB_VIEW_FILTER.
 * onDestroy hides the WebView at once and destroys it after a delay.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bug.AndroidBug5497Workaround;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroto.live.R;

import org.cocos2dx.lib.Cocos2dWebChromeClientExt;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.net.ExtNetInfo;
import org.cocos2dx.net.INetListener;
import org.cocos2dx.net.NetworkConnectChangedReceiver;
import org.cocos2dx.utils.DownloadSaveImg;

public class WebViewActivity extends Activity implements View.OnClickListener {

    public static final String KEY_URL = "url";
    public static final String ORIENTATION = "orientation";
    private WebView mWebView;
    private ProgressBar progressBar;
    private String mUrl = null;
    private TextView mTextView;
    /**
     * Must stay a Cocos2dWebChromeClientExt, because onActivityResult casts it back to that type
     * to pass results on.
     */
    private WebChromeClient mWebChromeClient = new Cocos2dWebChromeClientExt(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUrl = getIntent().getStringExtra(KEY_URL);
        // A missing ORIENTATION extra defaults to 0, which gives portrait; any other value gives
        // sensor landscape.
        if (getIntent().getIntExtra(ORIENTATION, 0) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_web_view);
        AndroidBug5497Workaround.assistActivity(this);
        progressBar = findViewById(R.id.progressbar);
        mWebView = findViewById(R.id.webView);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // mTextView is the error panel; resetView and loadError switch it against mWebView so that
        // only one of them is visible.
        mTextView = findViewById(R.id.state_desc);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        initListener();
        initView();
        // loadUrl works asynchronously, so resetView sets the starting state before any
        // onReceivedError can arrive.
        resetView();
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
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
        // The WebView is hidden and emptied now but destroyed only after the zoom-controls
        // timeout; mWebView stays non-null until that Runnable runs.
        mWebView.setVisibility(View.GONE);
        mWebView.removeAllViews();
        long delayMillis = ViewConfiguration.getZoomControlsTimeout();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mWebView.destroy();
                mWebView = null;
            }
        }, delayMillis);

        super.onDestroy();
        // Clearing the static listener stops the receiver from calling finish on this destroyed
        // activity.
        NetworkConnectChangedReceiver.setNetListener(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        webSetting.setDomStorageEnabled(true); //为localStorage提供本地缓存
        webSetting.setSupportMultipleWindows(true); //多窗口支持

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setSupportMultipleWindows(true);

        CookieManager.getInstance().setAcceptCookie(true);

        mWebView.requestFocusFromTouch();
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(webViewClient);
        // The clients are set before loadUrl, so an error in the first load already reaches
        // loadError.
        mWebView.loadUrl(mUrl);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when handleLongImage finds an image; returning
                // false leaves other long presses to the default handling.
                return handleLongImage();
            }
        });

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


        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback carries an int error code and hands the error to loadError,
            // which switches to the error panel.
            super.onReceivedError(view, errorCode, description, failingUrl);

            loadError(errorCode, description, failingUrl);
        }
    };

    private void resetView() {

        // Restores the normal state: page visible and error text hidden and reset to the base
        // string that loadError appends to.
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }

        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
            mTextView.setText(R.string.state_desc);
        }
    }

    private void loadError(int code, String description,
                           String failingUrl) {

        // StringBuilder.append turns a null String into the text "null", so null values are
        // replaced by empty strings first.
        if (description == null) {
            description = "";
        }

        if (failingUrl == null) {
            failingUrl = "";
        }

        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }

        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            StringBuilder msg = new StringBuilder();
            // The message builds on the current text. With code -2, URL "a" and description "b"
            // after resetView, the result is the base string, then "CODE:[-2]", "url:a" and "b" on
            // separate lines. A second error appends to that text again.
            msg.append(mTextView.getText()).append("\r\n");
            msg.append("CODE:[").append(code);
            msg.append("]\r\n");
            msg.append("url:").append(failingUrl).append("\r\n");
            msg.append(description);
            mTextView.setText(msg.toString());

        }
    }

    private void initListener() {
        NetworkConnectChangedReceiver.setNetListener(new INetListener() {
            @Override
            public void onNetChanged(ExtNetInfo netInfo) {

                // The filter is read again on every network change, so a new stored value applies
                // without registering the listener again.
                String filterValue = Cocos2dxHelper.getStringForKey("WEB_VIEW_FILTER", "");

                Log.i("WebViewActivity", "onNetChanged" + filterValue + "  " + mUrl);
                if (!"".equals(filterValue)) {
                    String[] filters = filterValue.split(",");
                    if (!"".equals(mUrl) && mUrl != null) {
                        for (int i = 0; i < filters.length; i++) {
                            // Substring match: with filter "pay,,shop" and mUrl ending in
                            // "/shop/1", the empty entry is skipped and "shop" matches, so finish
                            // is called. The loop goes on after a match.
                            if (!"".equals(filters[i]) && mUrl.indexOf(filters[i]) >= 0) {
                                finish();
                            }
                        }

                    }

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on to the chrome client through the cast on the next line.
        super.onActivityResult(requestCode, resultCode, data);
        ((Cocos2dWebChromeClientExt) mWebChromeClient).onActivityResult(requestCode, resultCode, data);
    }

    private boolean handleLongImage() {
        // The hit test result is captured as final so that the dialog's click handler can read its
        // extra later.
        final HitTestResult hitTestResult = mWebView.getHitTestResult();
        // Only plain images and images inside links open the save dialog; anything else returns
        // false.
        if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // 弹出保存图片的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            String[] items = {"保存图片到相册"};
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 获取图片的路径：
                    String picUrl = hitTestResult.getExtra();
                    Log.e("picUrl", picUrl);
                    //下载图片到本地
                    if (which == 0) {
                        // which is the index of the chosen item, and the only item is 0; picUrl is
                        // the hit test extra for the pressed image.
                        DownloadSaveImg.downloadImg(WebViewActivity.this, picUrl);
                    }
                }
            });
            builder.show();
            // Returning true consumes the long press once the dialog is shown.
            return true;
        }
        return false;
    }
}
