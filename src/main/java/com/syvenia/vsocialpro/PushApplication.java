/*
 * Application subclass that starts the JPush client with debug logging on when the process starts.
 */
package com.syvenia.vsocialpro;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class  PushApplication extends Application{
	 private static final String TAG = "TestApplication";
		@Override
	    public void onCreate() {
	        Log.d(TAG, "onCreate");
	        super.onCreate();
	        JPushInterface.setDebugMode(true);
	        JPushInterface.init(this);
	    }
}
