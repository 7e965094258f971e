/*
 * Holds two connectivity flags, Wi-Fi and mobile, that the receiver fills in and hands to a
 * listener; both start false, so an unset flag means not connected.
 */
package org.cocos2dx.net;

public class ExtNetInfo {
    private boolean isWifiEnable = false;
    private boolean isMobileEnable = false;

    public boolean isWifiEnable() {
        return isWifiEnable;
    }

    public void setWifiEnable(boolean wifiEnable) {
        isWifiEnable = wifiEnable;
    }

    public boolean isMobileEnable() {
        return isMobileEnable;
    }

    public void setMobileEnable(boolean mobileEnable) {
        isMobileEnable = mobileEnable;
    }
}
