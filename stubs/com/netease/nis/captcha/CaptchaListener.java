/*
 * Stand-in for NetEase captcha's callback (see Captcha).
 */
package com.netease.nis.captcha;

public interface CaptchaListener {
    void closeWindow();

    void onCancel();

    void onError(String errormsg);

    void onReady(boolean ret);

    void onValidate(String result, String validate, String msg);
}
