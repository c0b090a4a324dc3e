/*
 * Stand-in for ShareSDK's entry point (a sign-in and sharing service that can't be had here).
 * It hands out the platform objects the app asks for by name; nothing is contacted.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		}
		// Other names give null here, though ShareSDK knows many more platforms.
		return null;
	}
}
