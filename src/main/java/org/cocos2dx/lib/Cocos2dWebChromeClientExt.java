/*
 * Connects a WebView file input to a system content picker. onShowFileChooser stores the page's
 * callback and launches a chooser for any openable file. The hosting activity must forward its
 * onActivityResult here, where the stored callback is answered once and then cleared. Only one
 * pending callback is held, so a second request replaces the first.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class Cocos2dWebChromeClientExt extends WebChromeClient {
    /**
     * The hosting activity receives its result under this code and has to pass that result on to
     * onActivityResult.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    private Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback = null;

    public Cocos2dWebChromeClientExt(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens a chooser for the page's file input; the result comes back through onActivityResult.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
        // Returning true tells the WebView that the callback will be answered later, which
        // onActivityResult does.
        return true;
    }

    /**
     * Hands the chosen Uri to the page's callback, or null when the chooser was cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // A cancelled pick, a missing Intent and an Intent without a Uri all end as null.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so a later result carrying the same request code cannot call the spent callback
        // again.
        mFilePathCallback = null;
    }
}
