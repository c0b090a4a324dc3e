/*
 * Fixed at construction: the constructor takes id, gender, name and head image URL in that order,
 * and keeps gender as text, unlike User's int gender.
 */
package com.syvenia.db;

/**
 * 第三方平台（或昵称注册）得到的用户资料
 */
public class ThirdPartyUserProfile {
	private String userId;
	private String userGender;
	private String userName;
	private String userHeadImgUrl;

	public ThirdPartyUserProfile(String userId, String gender, String userName,
			String headImgUrl) {
		this.userId = userId;
		this.userGender = gender;
		this.userName = userName;
		this.userHeadImgUrl = headImgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserHeadImgUrl() {
		return userHeadImgUrl;
	}
}
