/*
 * Keeps string key-value pairs in a JSONObject that is saved as a signed, encrypted, Base64 file
 * under external storage. gen must run first: it loads and verifies the file, or starts an empty
 * object when there is no content. add and findValueByKey work on that object and do nothing or
 * return null while it is null. serialize writes it back, and both directions pass sContext and
 * the CacheModel's path and key to the Utils helpers.
 */
package com.valroto.model.platform.bean;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import org.cocos2dx.utils.Utils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataModel {
    // 上下文
    public static Context sContext;
    // 缓存的路径及密钥
    private CacheModel mCacheModel;

    // json对象
    private JSONObject mJsonObject;
    private static final String TAG = "UserDataModelPlatform";

    public UserDataModel(
            CacheModel cacheModel) {
        mCacheModel = cacheModel;
    }

    /**
     * Leaves mCacheModel null: serialize then returns at once, and gen needs a CacheModel.
     */
    public UserDataModel() {
    }

    // 序列化的实现思路
    // 1. 将源json序列化成jsonStr
    // 2. jsonStr MD5 系列化 得到 jsonStrSign
    // 3. jsonStr加密得到jsonStrEncry
    // 4. (jsonStrEncry + "," + jsonStrSign) base64
    public void serialize() {
        try {
            // Nothing to write before gen succeeds, or after a failed signature check has cleared
            // the object.
            if (mCacheModel == null || mJsonObject == null) {
                Log.i(TAG, " serialize mCacheModel == null or mJsonObject == null");
                return;
            }
            String path = Environment.getExternalStorageDirectory().toString() + this.mCacheModel.mPath;
            String mJsonContent = mJsonObject.toString();
            String sign = Utils.stringMD5(mJsonContent);

            Log.i(TAG, "serialize path:" + path);
            String result = Utils.encryString(mJsonContent,mCacheModel.mSecretKey);
            Log.i(TAG, "serialize result after sign:" + result + " path:" + path);
            String finalResult = result + "," + sign;
            String str64 = Base64.encodeToString(finalResult.getBytes(), Base64.DEFAULT);
            // Any failure above only reaches the log; the caller is not told that the write
            // failed.
            Utils.writeToFile(str64,this.sContext, path);
        } catch (Exception e) {
            Log.e(TAG, "serialize excep: " + e.getMessage());
        }
    }

    public boolean gen() {
        String path = Environment.getExternalStorageDirectory().toString() + this.mCacheModel.mPath;
        String fileContent = Utils.readFile(this.sContext, path);
        Log.i(TAG, "gen org content with base64: "+ fileContent +  "   path:" + path);
        // Null or empty content is treated as a first run: gen starts an empty object and reports
        // success.
        if (fileContent != null && !"".equals(fileContent)) {
            String jsonStrContent;
            try {
                jsonStrContent = new String(Base64.decode(fileContent.getBytes(), Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "gen base64 excep: " + e.getMessage());
                return false;
            }
            Log.i(TAG, "gen content: "+ jsonStrContent +  "   path:" + path);
            if (jsonStrContent != null && !"".equals(jsonStrContent)) {
                Log.i(TAG, "gen after encryString: "+jsonStrContent);
                // serialize put the sign after the last comma, so this splits the payload from the
                // sign.
                int index = jsonStrContent.lastIndexOf(",");
                if (index < 0) {
                    return false;
                }
                String jsonStr = jsonStrContent.substring(0, index);
                String sign = jsonStrContent.substring(index + 1);
                // Same Utils.encryString call and key that serialize used, applied here to get the
                // JSON text back.
                jsonStr = Utils.encryString(jsonStr,mCacheModel.mSecretKey);
                if (jsonStr != "") {
                    try {
                        Log.i(TAG, "gen created json by jsonStr");
                        this.mJsonObject = new JSONObject(jsonStr);
                        Log.i(TAG, "mJsonObject keys: "+ this.mJsonObject.length());
                        String jsonStrSign = Utils.stringMD5(jsonStr);
                        Log.i(TAG, "gen jsonStrSign: "+ jsonStrSign+"  sign:"+sign);
                        // The object is already assigned, so a mismatched sign must clear it to
                        // keep unverified data out of add and findValueByKey.
                        if (jsonStrSign.equals(sign)) {
                            return true;
                        }else
                        {
                            this.mJsonObject = null;
                            return false;
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "gen jsonStr excep: "+ e.getMessage() );
                        e.printStackTrace();
                    }

                }
            }
            // Reached, for example, when the decoded text is empty or the JSON does not parse;
            // mJsonObject then keeps its previous value.
            Log.i(TAG, "gen failed return false: ");
            return false;
        } else {
            this.mJsonObject = new JSONObject();
            Log.i(TAG, "gen mJsonObject: {}");
            return true;
        }
    }

    public void add(String key, String value) {
        if (this.mJsonObject != null) {
            try {
                mJsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String findValueByKey(String key) {
        if (this.mJsonObject != null) {
            Log.i(TAG, "findValueByKey: " + key);
            try {
                // getString throws when the key is absent, which lands in the catch and yields
                // null; an empty value also yields null.
                String result = this.mJsonObject.getString(key);
                if (result != null && !"".equals(result)) {
                    return result;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
