/*
 * Stand-in for NetEase's captcha, a security service that no registry serves with these members.
 * There is no puzzle and no server: Validate() shows a plain dialog whose pass button validates,
 * with a validate string made from the captcha id, and whose cancel button cancels.
 */
package com.netease.nis.captcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.UUID;

public class Captcha {
    private final Context mContext;
    private String mCaptchaId = null;
    private CaptchaListener mListener = null;
    private boolean mDebug = false;
    private int mTimeout = 10000;
    private boolean mCanceledOnTouchOutside = true;
    /**
     * The position and size are kept but never read here, so the dialog takes Android's default
     * place and size.
     */
    private int mX, mY, mWidth, mHeight;

    public Captcha(Context context) {
        mContext = context;
    }

    public void setCaptchaId(String captchaId) {
        mCaptchaId = captchaId;
    }

    public void setCaListener(CaptchaListener listener) {
        mListener = listener;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setPosition(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public boolean checkParams() {
        return mCaptchaId != null && !"".equals(mCaptchaId) && mListener != null;
    }

    /**
     * Reports ready at once with nothing to load, so this stub never calls onError.
     */
    public void start() {
        mListener.onReady(true);
    }

    public void Validate() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("验证码")
                .setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The time in the seed gives each pass a different validate string.
                        String seed = mCaptchaId + "|" + System.currentTimeMillis();
                        mListener.onValidate("true", UUID.nameUUIDFromBytes(seed.getBytes()).toString(), "验证通过");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mListener.closeWindow();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        dialog.show();
    }
}
