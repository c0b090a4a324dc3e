/*
 * The fields are protected so that LiveMessage can set them; the public constructor fills both at
 * once, and this class has no setters.
 */
package com.syvenia.db;

/** One downloaded line of a live room's chat. */
public class MessageContent {
	protected String nickname;
	protected String text;

	protected MessageContent() {
	}

	public MessageContent(String nickname, String text) {
		this.nickname = nickname;
		this.text = text;
	}

	public String getNickname() {
		return nickname;
	}

	public String getText() {
		return text;
	}
}
