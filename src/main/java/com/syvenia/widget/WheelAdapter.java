/*
 * Contract a WheelView reads: how many items there are and the text for each index.
 */
package com.syvenia.widget;

/** Items of a WheelView. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
