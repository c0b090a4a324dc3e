/*
 * Holds one review as plain strings, filled through setters with no checks; every field stays null
 * until it is set.
 */
package com.syvenia.db;

/**
 * 一条微博评论
 */
public class BlogReviewInfo {
	private String blogid;
	private String reviewid;
	private String reviewtext;
	/**
	 * The time is kept as text, so ordering by it or doing date math needs the caller to parse it.
	 */
	private String reviewtime;
	private String userid;
	private String username;

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public void setReviewid(String reviewid) {
		this.reviewid = reviewid;
	}

	public String getReviewtext() {
		return reviewtext;
	}

	public void setReviewtext(String reviewtext) {
		this.reviewtext = reviewtext;
	}

	public String getReviewtime() {
		return reviewtime;
	}

	public void setReviewtime(String reviewtime) {
		this.reviewtime = reviewtime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
