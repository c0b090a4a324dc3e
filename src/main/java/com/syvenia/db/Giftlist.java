/*
 * Both values are plain ints that default to 0, so a fresh instance reads gift 0 with count 0.
 */
package com.syvenia.db;

/** One gift received: gift id (0..15) and how many. */
public class Giftlist {
	private int giftid;
	private int num;

	public int getGiftid() {
		return giftid;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
