/*
 * Keeps currentItem plus a pixel offset. Drawing places each row at its distance from the middle
 * plus that offset. Drags add to the offset and trade it for whole rows once it passes half a row
 * height. On release the offset snaps back to zero, and a short tap picks the row under the
 * finger.
 */
package com.syvenia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolling picker: shows five items with the current one in the middle band. Dragging up or down
 * moves the current item one row per item height; a tap above or below the band moves to that row.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY, downY, offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter resets the selection to the first item and requests layout, since item
		// widths may change.
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/**
	 * Row height is twice the text size, so 18 dp text gives 36 dp rows and a preferred height of
	 * 180 dp for five rows.
	 */
	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float w = 0;
		for (int i = 0; i < count(); i++) {
			w = Math.max(w, paint.measureText(adapter.getItem(i)));
		}
		if (label != null) {
			// Twice the label width is added because the label sits beside a centered value. A
			// widest item of 40 px and a 10 px label give 60, plus 40 of padding.
			w += 2 * paint.measureText(label);
		}
		setMeasuredDimension(resolveSize((int) w + 40, widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight(), center = getHeight() / 2f, x = getWidth() / 2f;
		paint.setColor(0xFFE0E8F0);
		// Paints the highlight band one row high across the middle.
		canvas.drawRect(0, center - h / 2, getWidth(), center + h / 2, paint);
		// Half of descent plus ascent, subtracted from a row center, centers the text vertically
		// on it.
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		// Draws one extra row above and below the five visible ones, i from -3 to 3, so rows
		// sliding in during a drag are already painted.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), x, center + i * h + offset - textOffset, paint);
		}
		if (label != null && count() > 0) {
			paint.setColor(Color.BLACK);
			float w = paint.measureText(adapter.getItem(currentItem));
			canvas.drawText(label, x + w / 2 + paint.measureText(label) / 2, center - textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = event.getY();
			if (getParent() != null) {
				// Stops parents such as scroll views from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// With h = 36, an offset of 40 passes 18, so currentItem drops by one and the offset
			// becomes 4; dragging down brings earlier items to the middle.
			while (offset > h / 2 && currentItem > 0) {
				currentItem--;
				offset -= h;
			}
			while (offset < -h / 2 && currentItem < count() - 1) {
				currentItem++;
				offset += h;
			}
			// At either end the wheel cannot be pulled past the first or last item.
			if ((currentItem == 0 && offset > 0) || (currentItem == count() - 1 && offset < 0)) {
				offset = 0;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			// Movement under a quarter row counts as a tap. The distance from center is rounded to
			// rows, so tapping 80 px below center with h = 36 moves two rows down. setCurrentItem
			// ignores targets outside the list.
			if (Math.abs(event.getY() - downY) < h / 4) {
				setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / h));
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
