/*
 * Works out a raw ratio from the image bounds, then rounds it: up to the next power of two when it
 * is at most 8, else up to a multiple of 8. For example, 3 becomes 4 and 10 becomes 16.
 */
package com.syvenia.vsocialpro;

import android.graphics.BitmapFactory;

/**
 * Sample size for decoding a bitmap so that it keeps within a side length and a pixel budget
 * (-1 = no limit).
 */
public class Size {

	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// This is the smallest ratio that keeps the pixel count within budget. For 4000x3000 with
		// a budget of 1,000,000, it is ceil(sqrt(12)) = 4, and rounding keeps 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the side limit would break the pixel budget, the budget wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
