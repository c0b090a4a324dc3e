/*
 * Sets the inherited fields one at a time after the no-argument parent constructor leaves them
 * null.
 */
package com.syvenia.db;

/** One line of a live room's chat: the sender's nickname and the text. */
public class LiveMessage extends MessageContent {

	public void setName(String name) {
		nickname = name;
	}

	public void setText(String text) {
		this.text = text;
	}
}
