/*
 * Stand-in for the Baidu game SDK's order (see com.baidu.gamesdk.BDGameSDK): it keeps what is set.
 */
package com.baidu.platformsdk;

public class PayOrderInfo {
    private String mCooperatorOrderSerial;
    private String mProductName;
    private long mTotalPriceCent;
    /**
     * The ratio, extra info and user id have no getters here, so this stub's pay ignores them.
     */
    private int mRatio;
    private String mExtInfo;
    private String mCpUid;

    public String getCooperatorOrderSerial() {
        return mCooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        mCooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public long getTotalPriceCent() {
        return mTotalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        mTotalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        mRatio = ratio;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        mCpUid = cpUid;
    }
}
