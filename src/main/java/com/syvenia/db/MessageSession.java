/*
 * Plain holder for one messageSession row, whose sessionId column is the table's primary key. Chat
 * shows sessionId by parsing it as epoch milliseconds into "MM-dd HH:mm", falling back to the raw
 * text when it is not a number. Tapping a session opens the conversation for friendUserId.
 */
package com.syvenia.db;

/**
 * The latest message of a conversation with one friend, as kept in the messageSession table.
 */
public class MessageSession {
	private String sessionId;
	private String friendUserId;
	private String friendDisplayName;
	private String latestMsgBody;

	public MessageSession() {
	}

	public MessageSession(String sessionId, String friendUserId, String friendDisplayName, String latestMsgBody) {
		this.sessionId = sessionId;
		this.friendUserId = friendUserId;
		this.friendDisplayName = friendDisplayName;
		this.latestMsgBody = latestMsgBody;
	}

	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getFriendUserId() { return friendUserId; }
	public void setFriendUserId(String friendUserId) { this.friendUserId = friendUserId; }
	public String getFriendDisplayName() { return friendDisplayName; }
	public void setFriendDisplayName(String friendDisplayName) { this.friendDisplayName = friendDisplayName; }
	public String getLatestMsgBody() { return latestMsgBody; }
	/**
	 * The chat list shows latestMsgBody as it is, and shows null as empty.
	 */
	public void setLatestMsgBody(String latestMsgBody) { this.latestMsgBody = latestMsgBody; }
}
