/*
 * Plain holder whose new instances have null text and isclick 0, so they start unticked.
 */
package com.syvenia.db;

/** One row of a choice list: its text and whether it is ticked (1) or not (0). */
public class Click {
	private String data;
	private int isclick;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getIsclick() {
		return isclick;
	}

	public void setIsclick(int isclick) {
		this.isclick = isclick;
	}
}
