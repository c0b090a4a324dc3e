/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in user's profile. The stand-in makes one on
 * this machine when a platform is first authorized; its icon is a picture named after the platform
 * on the media stand-in, which serves stubs/standin/signin_icon.png under that name.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;
	private String userGender;
	private String userIcon;

	void makeProfile(String platformName) {
		userId = String.valueOf(System.currentTimeMillis() % 10000000000L);
		userName = platformName + "_" + userId.substring(userId.length() - 4);
		// Gender is always "m" here; ShareSDK reports the signed-in account's own gender.
		userGender = "m";
		userIcon = "http://www.media.example/youcast/mediamessages/" + platformName + "_icon.png";
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
