/*
 * Singleton bridge between the Baidu game SDK and the Lua side, which it reaches through
 * AppActivity. Init configures and starts the SDK. SetMainActivity stores the activity and
 * registers the account-switch, session-invalid and anti-addiction listeners, and login, pay and
 * OnExit then use that stored activity. A login success hands Lua an id built from an MD5 of the
 * Baidu uid, an account switch calls the Lua global SDKSwitchAccount, and a successful payment
 * calls the pay callback held by AppActivity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaiDuInfo {
	private static BaiDuInfo m_Instance = null;
	private Activity m_mainActivity = null;
	public static BaiDuInfo instance() {
		if(null == m_Instance)
			m_Instance = new BaiDuInfo();
		return m_Instance;
	}
	public void SetMainActivity(Activity mainActivity) {
		m_mainActivity = mainActivity;
		// m_mainActivity is assigned first because the account-switch listener is registered
		// against it.
		setSuspendWindowChangeAccountListener();
		setSessionInvalidListener();

		BDGameSDK.setAntiAddictionListener(new IResponse<Long>(){
			public void onResponse(int resultCode, String resultDesc, Long extraData) {
				BDGameSDK.forceCloseDialog(m_mainActivity);
			}
		});
	}
	public void Init(final Activity mAc) {
		//创建配置构造
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		//设置百度SDK appID
		mBDGameSDKSetting.setAppID(0L);
		//设置百度appKey
		mBDGameSDKSetting.setAppKey("YOUR_BAIDU_APP_KEY");
		//设置SDK运行模式
		mBDGameSDKSetting.setMode(BDGameSDKSetting.SDKMode.ONLINE);
		//开启或者关闭百度SDK广告展示
		mBDGameSDKSetting.setEnableAds(false);
		//设置SDK组所使用的域
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		//设置SDK的回调横方向
		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		//进行初始化工作，如果初始化失败，请检查各设置项，特别是appid和appKey值
		BDGameSDK.init(mAc, mBDGameSDKSetting, new IResponse<Void>() {

			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				if(resultCode!=0)
				{
					Toast.makeText(mAc, "百度SDK启动失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void login(final int LuaCallBack) {
		BDGameSDK.login(new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				Log.d("login", "this resultCode is " + resultCode);
				// Only code 0 continues; any other result ends here without calling back into Lua.
				switch (resultCode) {
					case 0:
					{
						BDGameSDK.queryLoginUserAuthenticateState(m_mainActivity.getApplicationContext(), new IResponse<Integer>() {
							// The authenticate-state result is only logged, and the uid is
							// forwarded whatever code this query returns.
							public void onResponse(int resultCode, String resultDesc,Integer extraData) {
								Log.i("LoginUserAuth","resultCode" +resultCode +"=="+extraData);
								Log.i("login", "login sucess");
								String uid = BDGameSDK.getLoginUid();
								try {
									String uidMd5 = getMD5(uid);
									Log.i("login", "login uid=" + uid);
									Log.i("login", "login uid md5 =" + uidMd5);
									// The Lua callback receives "bd_" plus the 16-char hex from
									// getMD5. The floating view shown next is the one OnExit later
									// closes.
									AppActivity.getInstance().toLuaFunC(LuaCallBack, "bd_"+uidMd5);
									BDGameSDK.showFloatView(m_mainActivity);
								} catch (NoSuchAlgorithmException e) {
									Toast.makeText(m_mainActivity, "百度登录失败code=-1", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
						break;

					default:
						break;
				}
			}
		});
	}
    public void pay(String OrderStr, int LuaCallBack)
	{
		// Quotes and backslashes are stripped before splitting, so "600","A1","Gold" yields {600,
		// A1, Gold}: index 0 is the price in cents, 1 the order serial and 2 the product name.
		// Fewer than three fields throws ArrayIndexOutOfBoundsException, and a non-numeric price
		// throws NumberFormatException.
		String [] strList = OrderStr.replace("\"","").replace("\\","").split(",");
		final PayOrderInfo orderInfo = new PayOrderInfo();
		orderInfo.setCooperatorOrderSerial(strList[1]);
		orderInfo.setProductName(strList[2]);
		orderInfo.setTotalPriceCent(Long.parseLong(strList[0])); 
		orderInfo.setRatio(1);
		orderInfo.setExtInfo("");
		orderInfo.setCpUid(BDGameSDK.getLoginUid());

		//打开支付界面
		BDGameSDK.pay(m_mainActivity, orderInfo, null, new IResponse<PayOrderInfo>() {
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				String msg = "";
				switch (resultCode) {
					case 0:
					{
						msg = "支付成功:"+resultDesc;
						// Success invokes the callback id held in AppActivity.m_nPayCallbackFunC,
						// then resets it to -1 so the stored id is called once.
						AppActivity.getInstance().toLuaFunC(AppActivity.getInstance().m_nPayCallbackFunC, "");
						AppActivity.getInstance().m_nPayCallbackFunC = -1;
					}
						break;
					case -31:
						msg = "支付失败："+resultDesc;
						break;
					case -30:
						msg = "取消支付";
						break;
					case -32:
						msg = "订单已经提交，支付结果未知";
						break;
					default:
						msg = "订单已经提交，支付结果未知";
						break;
				}
				// Every result code, success included, ends in a toast; -32 and unknown codes
				// share one message.
				Toast.makeText(m_mainActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	public static String getMD5(String info) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(info.getBytes());
		return getString(md5.digest());
	}

	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Bytes are signed, so negatives are shifted into 0..255 and values below 16 get a
			// leading zero: -1 becomes ff and 10 becomes 0a, giving 32 chars for a 16-byte digest.
			int a = b[i];
			if (a < 0) {
				a += 256;
			}
			if (a < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(a));
		}
		String str = sb.toString();
		// Keeps chars 8 to 23, the hex of digest bytes 4 to 11, so the result is 16 chars long.
		return str.substring(8, 24);
	}

	public void  setSuspendWindowChangeAccountListener (){
		BDGameSDK.setSuspendWindowChangeAccountListener(m_mainActivity, new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Code 0 asks Lua to switch accounts through the global SDKSwitchAccount. -20
				// shows a cancel toast, and -21 or any other code shows a failure toast.
				switch(resultCode) {
				case 0:
					AppActivity.getInstance().toLuaGlobalFunC("SDKSwitchAccount", "");  
					break;
				case -21:
				  Toast.makeText(m_mainActivity, "登录失败", Toast.LENGTH_LONG).show();
					break;
				case -20:
				  Toast.makeText(m_mainActivity, "登录取消", Toast.LENGTH_LONG).show();
					break;
				default:
				  Toast.makeText(m_mainActivity, "登录失败", Toast.LENGTH_LONG).show();
				 	break;
				}
			}
		});
	}
	
	private void  setSessionInvalidListener (){
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Only code 0 triggers the same Lua account switch; other codes are ignored.
				switch (resultCode) {
				case 0:
					AppActivity.getInstance().toLuaGlobalFunC("SDKSwitchAccount", "");  
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	public void OnExit()
	{
		BDGameSDK.gameExit(m_mainActivity, new OnGameExitListener() {
			// Runs once the SDK reports the exit: it closes the floating view shown after login,
			// then kills this process.
			public void onGameExit() {
				BDGameSDK.closeFloatView(m_mainActivity);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

}
