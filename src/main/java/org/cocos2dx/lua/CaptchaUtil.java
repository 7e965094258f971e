/*
 * Wraps the com.netease captcha SDK in one shared instance and reports its callbacks through
 * OnCaptchaListener as integer codes: 1 or 0 on a result, -1 when the window is closed, 2 on user
 * cancel and -2 on errors. Callers set the static config fields first, then call init, which
 * copies them into the Captcha. setPosition and call need init to have run first. call starts the
 * SDK and runs a UserLoginTask, which checks the parameters on a background thread and then either
 * calls Validate or reports error -2.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;

public class CaptchaUtil {
	
	/**
	 * 打印信息标签
	 */
	private static final String TAG = "CaptchaUtil";
	
	/**
	 * 验证码Android实例
	 */
	private static CaptchaUtil m_tInstance = new CaptchaUtil();
	
	/**
	 * 验证码
	 * id
	 */
	public static String mCaptchaId = null;
	
	/**
	 * 验证码
	 * 是否开启调试模式
	 */
	public static Boolean mIsDebug = false;
	
	/**
	 * 验证码
	 * 设置超时时间,单位为毫秒，默认为10000毫秒
	 */
	public static int mTimeOut = 10000;
	
	/**
	 * 是否点击其他区域消失
	 */
	public static Boolean mIsDisappear = true;
	
	/**
	 * 上下文对象
	 */
	private Activity mContext = null;
	
    /**
     * 回调委托
     */
	private OnCaptchaListener m_onCaptchaListener = null;
    
    /**
     * 验证码
     */
    private Captcha mCaptcha = null;
    
    /**
     * 校验参数并开始验证的任务
     */
    private UserLoginTask mLoginTask = null;

	/**
	 * Returns the instance created when the class loads; init, setPosition and call all act on the
	 * Captcha held by this instance.
	 */
	public static CaptchaUtil getInstance() {
		return m_tInstance;
	}

	
	/**
	 * 初始化网易盾验证码
	 */
	public void init(Activity activity,OnCaptchaListener listener) {
		
		// 初始化设置
		mContext = activity;
		
	    // 调用委托设置
		m_onCaptchaListener = listener;
		
		
		// The Captcha is built only on the first init and reused afterwards, so a later init with
		// another Activity keeps the first Captcha while its ID, listener and settings are
		// replaced.
		if(mCaptcha == null){
			//初始化验证码
	        mCaptcha = new Captcha(mContext);    
		}
		
		//设置 验证码 ID
        mCaptcha.setCaptchaId(mCaptchaId);
        
        /* 设置回调监听 */
        mCaptcha.setCaListener(new CaptchaListener() {

            @Override
            public void closeWindow() {
            	Log.d(TAG, "通知native关闭验证");
            	// These callbacks report to the listener passed to this init call, not to the
            	// field that UserLoginTask uses.
            	listener.onCancel(-1, "通知native关闭验证");
                
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "用户取消验证");
                // User cancellation is code 2; the running check task is then cancelled, so
                // AsyncTask runs onCancelled instead of onPostExecute and Validate is not called.
                listener.onCancel(2, "用户取消验证");
                
              // 取消正在运行的任务
         	   if(mLoginTask != null && mLoginTask.getStatus() == UserLoginTask.Status.RUNNING) {
         		   mLoginTask.cancel(true);
         	   }
            }

            @Override
            public void onError(String errormsg) {
                Log.d(TAG,"通知javascript发生严重错误，errormsg为错误信息，错误信息："+errormsg);
                // SDK errors use -2, the same code as a failed parameter check in UserLoginTask.
                listener.onError(-2, errormsg);
            }

            @Override
            public void onReady(boolean ret) {
                Log.d(TAG,"通知验证已准备完毕,true准备完成/false未准备完成" + ret);
                if (ret) {// 验证码加载成功
                	Log.d(TAG, "验证码sdk加载成功");
                }
            }

            @Override
            public void onValidate(String result, String validate,
                    String msg) {
                Log.d(TAG,"result = " + result + ", validate = " + validate
                        + ", message = " + msg);
                // Boolean.parseBoolean is true only for "true", ignoring case, so "true" gives
                // count 1 and "false", any other text or null gives 0; validate and msg pass
                // through unchanged.
                int count = 0;
                boolean flag = Boolean.parseBoolean(result);
                if(flag) {
                	count = 1;
                }

        		listener.onSuccess(count, validate, msg);
            }

        });
        
        // 设置是否开启调试
        mCaptcha.setDebug(mIsDebug);
        // 设置超时时间,单位为毫秒
       mCaptcha.setTimeout(mTimeOut);
       // These settings read the static fields when init runs, so later changes to them apply only
       // on the next init.
       mCaptcha.setCanceledOnTouchOutside(mIsDisappear);
	}
	
	
	/**
	 * 设置位置
	 */
	public void setPosition(int x, int y, int width, int height){
		// mCaptcha is null until init has run.
		mCaptcha.setPosition(x, y, width, height);
	}
	
	
	/**
	 * 后台校验验证码参数，成功后开始验证
	 */ 
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		UserLoginTask() {
		}

		/**
		 * Runs off the UI thread; the checkParams result becomes the success argument of
		 * onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			
			Log.d(TAG, "onCancelled: 简单验证DeviceId、CaptchaId、Listener值");

     	   Boolean ret = mCaptcha.checkParams();
			
			return ret;
		}

		/**
		 * Runs on the UI thread after doInBackground, and only if the task was not cancelled; a
		 * failed check goes to the listener field with code -2.
		 */
		@Override
		protected void onPostExecute(final Boolean success) {
			//success 为true时，参数校验通过
			if(success){

				/* 获取验证码 */
				Log.d(TAG, "onCancelled: 开始验证");
				mCaptcha.Validate();
				
			}else{
				m_onCaptchaListener.onError(-2, "验证码SDK参数设置错误,请检查配置");

				Log.d(TAG, "验证码SDK参数设置错误,请检查配置");
			}
			
		}

		
		/**
		 * 取消任务的回调
		 */
		@Override
		protected void onCancelled() {
			// Runs in place of onPostExecute after cancel(true) from the onCancel callback and
			// drops the task reference.
			mLoginTask = null;
		}
	}
	
	
	/**
	 * 验证结果回调
	 */
	public interface OnCaptchaListener {
		
		/**
		 * ret is 1 when the SDK result text was "true", otherwise 0.
		 */
		public void onSuccess(int ret, String validate, String msg);
		
		/**
		 * ret is -2 both for SDK errors and for failed parameter checks.
		 */
		public void onError(int ret, String msg);
		
		/**
		 * ret is 2 when the user cancels and -1 when the SDK closes the window.
		 */
		public void onCancel(int ret, String msg);
		
	}

	// 调用
    public void call() {  	
		// A new task is made on each call because an AsyncTask instance can be executed only once.
		mCaptcha.start();
		
		mLoginTask = new UserLoginTask(); 			
		
		// execute returns at once, so call finishes before validation starts; results arrive later
		// through the listener.
		mLoginTask.execute();
		
		
	}

}
