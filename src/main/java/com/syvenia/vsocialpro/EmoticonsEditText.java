/*
 * EditText subclass that only forwards the two-argument constructor used when inflating from
 * layout XML.
 */
package com.syvenia.vsocialpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Text box for chat comments in the live screens. */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
