/*
 * Attaches a listener to a ShareSDK platform and then starts authorization or a share. Sign-up
 * uses RegisteByThirdPartyListener, which reports results to the registration activity. Sharing
 * picks its parameters by platform name.
 */
package com.syvenia.common.util;

import cn.sharesdk.framework.Platform;

import com.syvenia.vsocialpro.Registe;

public class ThirdPartyPlatformUtil {

	/**
	 * 授权第三方平台，授权完成后获取用户资料并回调给注册界面
	 */
	public static void getProfileFromThirdParty(Platform platform,
			Registe registeActivity,String flag) {
		platform.setPlatformActionListener(new RegisteByThirdPartyListener(
				registeActivity, flag));
		// The listener is set before authorize so that the library's callbacks reach it.
		platform.authorize(null);
	}
	public static void getAuthorization(Platform platform) {
		platform.setPlatformActionListener(new GetAuthorizationListener());
		platform.authorize(null);
	}
	public static void shareMsgToThirdParty(Platform platform,String title,String content) {
		
		platform.getName();
		// Only the exact names SinaWeibo, WechatMoments and TencentWeibo match; any other platform
		// name shares nothing.
		if(platform.getName().equals("SinaWeibo")){
			
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			sp.setText(content);
			platform.setPlatformActionListener(new RegisteByThirdPartyListener(null, null)); // 设置分享事件回调
			
			platform.share(sp);
		}
		else if(platform.getName().equals("WechatMoments")){
			
			// The Moments branch sends a web-page share built from the title, a fixed image URL
			// and a fixed page URL, rather than the text used by the other two branches.
			Platform.ShareParams wechat = new Platform.ShareParams();
			wechat.setTitle(title);
			wechat.setImageUrl("http://img.app.example/share_icon.png");
			wechat.setUrl("http://www.app.example");
			wechat.setShareType(Platform.SHARE_WEBPAGE);
			
			platform.setPlatformActionListener(new RegisteByThirdPartyListener(null, null)); // 设置分享事件回调
			
			platform.share(wechat);
		}
		else if(platform.getName().equals("TencentWeibo")){
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(title);
			sp.setText(content);
			platform.setPlatformActionListener(new RegisteByThirdPartyListener(null, null)); // 设置分享事件回调
			
			platform.share(sp);
		}
	}
	
}
