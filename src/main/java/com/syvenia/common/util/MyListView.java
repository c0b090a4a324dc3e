/*
 * Adds nothing to ListView beyond the two-argument constructor that layout inflation calls.
 */
package com.syvenia.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conversation list of the chat screen.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
