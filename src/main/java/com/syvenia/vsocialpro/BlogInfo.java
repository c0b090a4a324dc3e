/*
 * Plain holder for one post, filled through setters; every field, including the counts and the
 * time, is a String that stays null until set.
 */
package com.syvenia.vsocialpro;

/**
 * 一条微博
 */
public class BlogInfo {
	private String blogid;
	private String blogtext;
	private String userid;
	private String username;
	private String time;
	/**
	 * All of a post's images share this one string; how several images are separated is left to
	 * the code that builds and reads it.
	 */
	private String images;
	/**
	 * The counts are text, so arithmetic or sorting on them needs parsing, and a null count means
	 * it was never set.
	 */
	private String dianzancount;
	private String forwardcount;
	private String reviewcount;

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public String getBlogtext() {
		return blogtext;
	}

	public void setBlogtext(String blogtext) {
		this.blogtext = blogtext;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getDianzancount() {
		return dianzancount;
	}

	public void setDianzancount(String dianzancount) {
		this.dianzancount = dianzancount;
	}

	public void setForwardcount(String forwardcount) {
		this.forwardcount = forwardcount;
	}

	public String getReviewcount() {
		return reviewcount;
	}

	public void setReviewcount(String reviewcount) {
		this.reviewcount = reviewcount;
	}
}
