/*
 * Static front for an SDK object of type d: the first successful init creates it through
 * d.a(context) and keeps it in a static field, and every other call forwards to it. Until init has
 * produced a non-null object, getNdInfo and getToken return an empty string and cleanSDKCache,
 * start and stop do nothing, so init must come first. The timeout overloads turn their arguments
 * into milliseconds before forwarding. The overloads without a timeout pass the fixed value 9876
 * instead.
 */
package com.netease.mobsec.rjsb;

import android.content.Context;

public class watchman {
	private static watchman instance = null;
	/**
	 * All static methods share this field. It is set only while it is still null, so later init
	 * calls reuse the first object even when given another context.
	 */
	private static d sdk = null;

	/**
	 * These are the timeUnit codes read by the three-argument getNdInfo and getToken; since they
	 * are private, callers pass the raw values 1 or 2.
	 */
	private static final int MODE_SECONDS = 1;
	private static final int MODE_MILLISECONDS = 2;
	
	private watchman() {
	}

	public static void cleanSDKCache() {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}

		if (sdk == null) {
			return;
		} else {
			sdk.e();
		}
	}
	
	public static watchman getInstance() {
		if (instance == null) {
			instance = new watchman();
		}

		return instance;
	}

	public static String getNdInfo() {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return "";
		}

		String result = "";
		if (sdk == null) {
			return "";
		} else {
			result = sdk.a(9876);
		}
		return result;
	}

	public static String getNdInfo(int timeoutSeconds) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return "";
		}

		String result = "";
		if (sdk == null) {
			return "";
		} else {
			// Seconds are multiplied by 1000, so a timeout of 5 forwards 5000.
			result = sdk.a(1000 * timeoutSeconds);
		}
		return result;
	}

	public static String getNdInfo(int time, int timeUnit) {
		watchman ins = watchman.getInstance();
		int mseconds = 3000;
		// Unit 1 scales by 1000, unit 2 passes time unchanged, and any other unit falls back to
		// 3000 ms: (4, 1) gives 4000, (250, 2) gives 250 and (4, 9) gives 3000.
		switch (timeUnit) {
			case MODE_SECONDS:
				mseconds = time * 1000;
				break;
			case MODE_MILLISECONDS:
				mseconds = time;
				break;
			default:
				mseconds = 3000;
				break;
		}
		if (ins == null) {
			return "";
		}

		String result = "";
		if (sdk == null) {
			return "";
		} else {
			result = sdk.a(mseconds);
		}
		return result;
	}

	public static String getToken(String productId) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return "";
		}
		
		String result = "";
		if (sdk == null) {
			return "";
		} else {
			result = sdk.a(productId, 9876);
		}
		return result;
	}

	public static String getToken(String productId, int timeoutSeconds) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return "";
		}
		
		String result = "";
		if (sdk == null) {
			return "";
		} else {
			result = sdk.a(productId, 1000 * timeoutSeconds);
		}
		return result;
	}

	public static String getToken(String productId, int time, int timeUnit) {
		watchman ins = watchman.getInstance();
		int mseconds = 3000;
		switch (timeUnit) {
			case MODE_SECONDS:
				mseconds = time * 1000;
				break;
			case MODE_MILLISECONDS:
				mseconds = time;
				break;
			default:
				mseconds = 3000;
				break;
		}
		if (ins == null) {
			return "";
		}
		
		String result = "";
		if (sdk == null) {
			return "";
		} else {
			result = sdk.a(productId, mseconds);
		}
		return result;
	}
	
	/**
	 * The init overloads differ only in the fixed values they fill in for sdk.a. This one passes
	 * false third and puts enableExtra fifth, while the boolean-only overloads below put
	 * enableExtra third and true fifth.
	 */
	public static void init(Context context, String productId, AbstractNetClient netClient, boolean enableExtra,
			String extra) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}
		
		if (sdk == null) {
			sdk = d.a(context);
		}

		// If d.a returned null the method returns quietly, and the next init call tries to create
		// the object again.
		if (sdk == null) {
			return;
		} else {
			sdk.a(context, productId, false, netClient, enableExtra, extra);
		}
	}

	public static void init(Context context, String productId, String extra) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}
		
		if (sdk == null) {
			sdk = d.a(context);
		}

		if (sdk == null) {
			return;
		} else {
			sdk.a(context, productId, false, null, true, extra);
		}
	}

	public static void init(Context context, String productId, AbstractNetClient netClient, boolean enableExtra) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}
		
		if (sdk == null) {
			sdk = d.a(context);
		}

		if (sdk == null) {
			return;
		} else {
			sdk.a(context, productId, false, netClient, enableExtra, null);
		}
	}

	public static void init(Context context, String productId, boolean enableExtra, String extra) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}
		
		if (sdk == null) {
			sdk = d.a(context);
		}

		if (sdk == null) {
			return;
		} else {
			sdk.a(context, productId, enableExtra, null, true, extra);
		}
	}

	public static void init(Context context, String productId, boolean enableExtra) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}
		
		if (sdk == null) {
			sdk = d.a(context);
		}

		if (sdk == null) {
			return;
		} else {
			sdk.a(context, productId, enableExtra, null, true, null);
		}
	}

	/**
	 * This is the shortest form: no network client, false third, true fifth and no extra.
	 */
	public static void init(Context context, String productId) {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}
		
		if (sdk == null) {
			sdk = d.a(context);
		}

		if (sdk == null) {
			return;
		} else {
			sdk.a(context, productId, false, null, true, null);
		}
	}

	public static void start() {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}

		if (sdk == null) {
			return;
		} else {
			sdk.b();
		}
	}

	public static void stop() {
		watchman ins = watchman.getInstance();
		if (ins == null) {
			return;
		}

		if (sdk == null) {
			return;
		} else {
			sdk.c();
		}
	}
}
