/*
 * Customizes the authorization page: after the base setup it logs creation and hides the library
 * logo.
 */
package com.syvenia.common.util;

import android.util.Log;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthPageAdapter extends AuthorizeAdapter {
	/**
	 * 重写此方法定制 你想要添加的样式
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("MyAuthPageAdapter", "onCreate...");
		// 隐藏ShareSDK的logo
		hideShareSDKLogo();
	}
}
