/*
 * Stand-in for the Baidu game SDK's settings (see BDGameSDK): it keeps what is set.
 */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum SDKMode { ONLINE }

    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE }

    /**
     * Nothing reads these fields back, since init in this stub ignores the setting.
     */
    private long mAppID;
    private String mAppKey;
    private SDKMode mMode;
    private boolean mEnableAds;
    private Domain mDomain;
    private Orientation mOrientation;

    public void setAppID(long appID) {
        mAppID = appID;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setMode(SDKMode mode) {
        mMode = mode;
    }

    public void setEnableAds(boolean enableAds) {
        mEnableAds = enableAds;
    }

    public void setDomain(Domain domain) {
        mDomain = domain;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }
}
