/*
 * Carries one contact between screens and the friend table. Because it is Serializable, it can
 * travel whole as an Intent extra, as ChatActivity does under the "friend" key, and its addnewinfo
 * object is serialized with it. distance and locationLastUploadTime have no column in the friend
 * table.
 */
package com.syvenia.db;

import java.io.Serializable;

/**
 * One contact (friend, stranger or blocked user) as kept in the friend table.
 */
public class Friend implements Serializable {
	private String friendUserId;
	/**
	 * This value goes to the table's friendUserType column; the Java name differs from the column
	 * name.
	 */
	private Integer friendType;
	private String friendDisplayName;
	private String headImage;
	/**
	 * gender, age and distance start at 0, so a contact built with the no-argument constructor
	 * reads 0 rather than null; ChatActivity builds one this way for an unknown id.
	 */
	private Integer gender = 0;
	private Integer age = 0;
	private String describe;
	private String country;
	private String speak;
	private String learn;
	private Double distance = 0.0d;
	private String locationLastUploadTime;
	private AddnewInfo addnewinfo = new AddnewInfo();

	public Friend() {
	}

	public Friend(String friendUserId, Integer friendType, String friendDisplayName, String headImage, Integer gender, Integer age, String describe, String country, String speak, String learn, Double distance, String locationLastUploadTime, AddnewInfo addnewinfo) {
		this.friendUserId = friendUserId;
		this.friendType = friendType;
		this.friendDisplayName = friendDisplayName;
		this.headImage = headImage;
		this.gender = gender;
		this.age = age;
		this.describe = describe;
		this.country = country;
		this.speak = speak;
		this.learn = learn;
		this.distance = distance;
		this.locationLastUploadTime = locationLastUploadTime;
		// A null addnewinfo is replaced with a fresh object, but explicit nulls for gender, age or
		// distance are kept and override the 0 defaults.
		this.addnewinfo = addnewinfo == null ? new AddnewInfo() : addnewinfo;
	}

	public String getFriendUserId() { return friendUserId; }
	public void setFriendUserId(String friendUserId) { this.friendUserId = friendUserId; }
	public Integer getFriendType() { return friendType; }
	public void setFriendType(Integer friendType) { this.friendType = friendType; }
	public String getFriendDisplayName() { return friendDisplayName; }
	public void setFriendDisplayName(String friendDisplayName) { this.friendDisplayName = friendDisplayName; }
	public String getHeadImage() { return headImage; }
	public Integer getGender() { return gender; }
	public void setGender(Integer gender) { this.gender = gender; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
	public String getDescribe() { return describe; }
	public void setDescribe(String describe) { this.describe = describe; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getSpeak() { return speak; }
	public void setSpeak(String speak) { this.speak = speak; }
	public String getLearn() { return learn; }
	public void setLearn(String learn) { this.learn = learn; }
	public Double getDistance() { return distance; }
	public void setDistance(Double distance) { this.distance = distance; }
	public String getLocationLastUploadTime() { return locationLastUploadTime; }
	public void setLocationLastUploadTime(String locationLastUploadTime) { this.locationLastUploadTime = locationLastUploadTime; }
	public AddnewInfo getAddnewinfo() { return addnewinfo; }
	/**
	 * Unlike the constructor, this setter accepts null, after which getAddnewinfo returns null.
	 */
	public void setAddnewinfo(AddnewInfo addnewinfo) { this.addnewinfo = addnewinfo; }
}
