/*
 * Lazily builds one shared holder of three ShareSDK Platform objects. The holder fetches them
 * once, using the context given on the first getFactoryInstance call. Later calls return that same
 * instance whatever context they pass, and the getters hand out the stored platforms.
 */
package com.syvenia.common.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ThirdPartyPlatformFactory {

	private static ThirdPartyPlatformFactory factoryInstance;
	private Platform sinaWeiboPlatform;
	private Platform tencentWeiboPlatform;
	private Platform wechatPlatform;

	public ThirdPartyPlatformFactory(Context context) {
		sinaWeiboPlatform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		tencentWeiboPlatform = ShareSDK.getPlatform(context,
				TencentWeibo.NAME);
		wechatPlatform = ShareSDK.getPlatform(context,
				WechatMoments.NAME);
	}

	public static ThirdPartyPlatformFactory getFactoryInstance(Context context) {
		// A null check alone guards creation, so the first caller's context decides which
		// platforms are stored.
		if (factoryInstance == null) {
			factoryInstance = new ThirdPartyPlatformFactory(context);
		}
		return factoryInstance;
	}

	public Platform getSinaWeiboPlatform() {
		return sinaWeiboPlatform;
	}

	public Platform getTencentWeiboPlatform() {
		return tencentWeiboPlatform;
	}

	public Platform getWechatPlatform() {
		return wechatPlatform;
	}
}
