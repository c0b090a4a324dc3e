/*
 * Inclusive range: 1 to 12 gives 12 items and index 11 shows 12. Out-of-range indexes show as
 * empty.
 */
package com.syvenia.widget;

/** Values min..max; item index = value - min. */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? Integer.toString(minValue + index) : "";
	}
}
