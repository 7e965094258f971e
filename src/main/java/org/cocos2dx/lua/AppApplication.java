/*
 * Application subclass that initializes the Baidu game SDK at process start and keeps a list of
 * registered activities so they can be finished one by one or all together.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.baidu.gamesdk.BDGameSDK;

import java.util.ArrayList;
import java.util.List;

public class AppApplication extends MultiDexApplication {
    private List<Activity> mAcList;
    @Override
    public void onCreate() {
        super.onCreate();
        BDGameSDK.initApplication(this);
        isMainProcess();
        // The list is created only here, so registering activities before onCreate fails.
        mAcList = new ArrayList<>();
    }

    /**
     * Finds the running-process entry with this pid and compares its name to the package name; any
     * other name, or no matching entry, yields false.
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String mainProcessName = getApplicationInfo().packageName;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo mProcess : processInfos) {
            if (mProcess.pid == pid) {
                return mainProcessName.equals(mProcess.processName);
            }
        }
        return false;
    }
    /**
     * The contains check skips duplicates, so each activity is listed at most once.
     */
    public  void addActivity_(Activity ac){
        if(!mAcList.contains(ac)){
            mAcList.add(ac);
        }
    }
    //关闭指定的activity
    public  void removeActivity_(Activity ac){
        if(mAcList.contains(ac)){
            mAcList.remove(ac);
            ac.finish();
        }
    }
    //关闭全部activity
    public void removeALLActivity()
    {
        // Finishes every listed activity but leaves the list as it is, so they all stay registered
        // afterwards.
        for(Activity activity:mAcList){
            activity.finish();
        }
    }
}
