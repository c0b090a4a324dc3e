/* Stand-in for the JPush push service's client (push can't be had here): registration does nothing. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Does nothing here, whereas JPushInterface.init starts JPush's push service.
	 */
	public static void init(Context context) {
	}
}
