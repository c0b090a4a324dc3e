/*
 * Only logs the current epoch milliseconds at verbose level; no network call happens.
 */
package com.syvenia.requestManager;

import android.util.Log;

/**
 * 活跃时间上报
 */
public class RequestManager {

	/** 服务器没有接收活跃时间的请求，这里只记下本次活跃的时间 */
	public static void uploadActiveTimeTask() {
		Log.v("RequestManager", "active at " + System.currentTimeMillis());
	}
}
