/*
 * Receives the outcome of a third-party platform authorization and only records it in the verbose
 * log, with the platform name and any error.
 */
package com.syvenia.common.util;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 老用户启动时重新授权第三方平台，只记录结果
 */
public class GetAuthorizationListener implements PlatformActionListener {

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Log.v("GetAuthorization", plat.getName() + " authorized");
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Log.v("GetAuthorization", plat.getName() + " failed: " + t);
	}

	/**
	 * A cancelled authorization leaves no log line.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
	}
}
