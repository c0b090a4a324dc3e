/*
 * Shared holder of the emoji list; getFileText must be called with a context to fill it, and until
 * then emojiLists is empty. A null result from FileUtils keeps the previous list.
 */
package com.syvenia.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the emoji list read from assets/emoji, one emoji a line.
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;
	public List<String> emojiLists = new ArrayList<String>();

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public void getFileText(Context context) {
		List<String> list = FileUtils.getEmojiFile(context);
		if (list != null) {
			emojiLists = list;
		}
	}
}
