/*
 * Holds the logged-in user's profile. The string fields mirror userInfo columns, while addnewinfo
 * has no column there. userId, speak and learn start as empty strings and gender starts at 0, so
 * those getters return non-null values until something sets them to null.
 */
package com.syvenia.db;

/**
 * 当前登录用户，对应 userInfo 表的一行
 */
public class User {
	private String userId = "";
	private String userIdSecond;
	private String displayName;
	private String pushNotificationId;
	private String deviceId;
	private String userAccountStatus;
	private String password;
	private String headImage;
	private int gender;
	private String describe;
	private String country;
	private String speak = "";
	private String learn = "";
	/**
	 * setUserId writes into this object, so replacing it later with setAddnewinfo drops that link;
	 * when setting both, call setAddnewinfo first.
	 */
	private AddnewInfo addnewinfo = new AddnewInfo();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		// The id is copied only while the extra info's user id equals the empty string, so the
		// first non-empty id stays there and later calls leave it unchanged. A null id there is
		// not filled, and a null addnewinfo makes this line throw NullPointerException.
		if ("".equals(addnewinfo.getUserid())) {
			addnewinfo.setUserid(userId);
		}
	}

	public String getUserIdSecond() {
		return userIdSecond;
	}

	public void setUserIdSecond(String userIdSecond) {
		this.userIdSecond = userIdSecond;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPushNotificationId() {
		return pushNotificationId;
	}

	public void setPushNotificationId(String pushNotificationId) {
		this.pushNotificationId = pushNotificationId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserAccountStatus() {
		return userAccountStatus;
	}

	public void setUserAccountStatus(String userAccountStatus) {
		this.userAccountStatus = userAccountStatus;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSpeak() {
		return speak;
	}

	public void setSpeak(String speak) {
		this.speak = speak;
	}

	public String getLearn() {
		return learn;
	}

	public void setLearn(String learn) {
		this.learn = learn;
	}

	public AddnewInfo getAddnewinfo() {
		return addnewinfo;
	}

	public void setAddnewinfo(AddnewInfo addnewinfo) {
		this.addnewinfo = addnewinfo;
	}
}
