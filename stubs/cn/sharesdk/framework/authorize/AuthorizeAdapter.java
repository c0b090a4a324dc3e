/* Stand-in for ShareSDK's AuthorizeAdapter: the hooks of the SDK's authorize page, which the stand-in never shows. */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}
}
