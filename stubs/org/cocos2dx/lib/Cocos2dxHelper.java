/*
 * Stand-in for the Cocos2d-x engine's Java helper, which the engine's own jar brings in the real
 * game. It keeps only what this project calls: set-up with the main activity and the Lua side's
 * user defaults, which the engine keeps in the shared preferences file "Cocos2dxPrefsFile".
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Context sContext = null;

    public static void init(final Activity activity) {
        sContext = activity.getApplicationContext();
    }

    public static String getStringForKey(String key, String defaultValue) {
        SharedPreferences settings = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }
}
