/*
 * Same fields as CacheModel: a secret key and path, both initially empty.
 */
package com.valroto.model.platform.bean;

public class UUIDCacheModel {
    public UUIDCacheModel() {
        this.mSecretKey = "";
        this.mPath = "";
    }
    public static String cacheKey = "";
    public static String cacheKeySecretKey = "";
    public String mSecretKey;
    public String mPath;
}
