/*
 * Popup built from the live_pop_window layout, full width and content height, and focusable so it
 * takes key input while shown.
 */
package com.syvenia.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syvenia.vsocialpro.R;

/** Bottom menu of the live room: start a broadcast or cancel. */
public class LivePopDialogWindow extends PopupWindow{

	public LivePopDialogWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(LayoutInflater.from(context).inflate(R.layout.live_pop_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		// The start button calls the caller's listener, which has to dismiss the popup itself if
		// that is wanted; cancel only dismisses.
		view.findViewById(R.id.btn_start_session).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
