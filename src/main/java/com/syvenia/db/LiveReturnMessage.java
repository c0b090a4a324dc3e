/*
 * Plain holder filled through setters; the strings stay null and totalviewer stays 0 until set, so
 * an unset count looks the same as a session with no viewers.
 */
package com.syvenia.db;

/** One live session of the live list: its broadcaster, session id and viewer count. */
public class LiveReturnMessage {
	private String userid;
	private String username;
	/**
	 * Identifies the session itself, separately from the broadcaster's userid.
	 */
	private String sessionid;
	private int totalviewer;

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

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public int getTotalviewer() {
		return totalviewer;
	}

	public void setTotalviewer(int totalviewer) {
		this.totalviewer = totalviewer;
	}
}
