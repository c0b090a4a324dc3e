/*
 * Tracks, in one shared receiver, whether an active network is connected. getInstance creates the
 * receiver once and refreshes isRecive at once from the given context. It then registers the
 * receiver for connectivity broadcasts, and onReceive refreshes the flag on each change.
 * unregisterReceiver stops this until the next getInstance call.
 */
package com.syvenia.vsocialpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接变化，isRecive 表示当前网络是否可用
 */
public class CheckNetWork extends BroadcastReceiver {
	private static CheckNetWork instance;
	private Context registered;
	public boolean isRecive;

	public static synchronized CheckNetWork getInstance(Context context) {
		if (instance == null) {
			instance = new CheckNetWork();
		}
		if (context != null) {
			instance.check(context);
			// Comparing application contexts means calls from several activities register only
			// once. Because unregisterReceiver sets registered back to null, the next call
			// registers again.
			if (instance.registered != context.getApplicationContext()) {
				instance.registered = context.getApplicationContext();
				instance.registered.registerReceiver(instance, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
		return instance;
	}

	public static synchronized void unregisterReceiver(Context context) {
		if (instance != null && instance.registered != null) {
			instance.registered.unregisterReceiver(instance);
			instance.registered = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		check(context);
	}

	private void check(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null NetworkInfo, meaning no active network, counts as not connected.
		isRecive = info != null && info.isConnected();
	}
}
