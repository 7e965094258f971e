/*
 * Wraps the com.netease watchman SDK in one shared instance. init registers the app key with the
 * application context and must run before getToken, which asks the SDK for a token for a business
 * ID.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.netease.mobsec.rjsb.watchman;

public class NetMobSecUtil {
	
	/**
	 * 打印信息标签
	 */
	private static final String TAG = "NetMobSecUtil";
	
	
	/**
	 * 登录保护Android实例
	 */
	private static NetMobSecUtil m_tInstance = new NetMobSecUtil();
	
	
	/**
	 * 上下文对象
	 */
	private Activity mContext = null;
	

	public static NetMobSecUtil getInstance() {
		return m_tInstance;
	}
	
	
	/**
	 * 初始化登录保护
	 */
	public void init(Activity activity, String strKey) {
		
		// 初始化设置
		mContext = activity;
		
        //参数一为当前上下文，参数二为业务对应的appkey
        watchman.init(mContext.getApplicationContext(), strKey);
		
		Log.v(TAG, "初始化注册登录保护");
	}
	
	
	/**
	 * 框架调用，获取登录保护查询token
	 */ 
	public String getToken(String businessId) {
		
		// The token is logged and returned exactly as the SDK gives it.
		String token = watchman.getToken(businessId);
		
		Log.v(TAG, "获取登录保护查询token,使用默认延时3秒, token:" + token);
		
		return token;
	}

}
