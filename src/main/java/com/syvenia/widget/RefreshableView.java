/*
 * Hides the header above the content with a negative top margin equal to its height and reveals it
 * as the user drags. onInterceptTouchEvent takes over a downward drag past the touch slop when the
 * content cannot scroll further up. onTouchEvent then moves the header at half the finger distance
 * and flips arrow and hint once the header is fully out. On release it either enters the
 * refreshing state and calls the listener, or hides the header again. mRefreshing blocks new pulls
 * until finishRefresh resets the header.
 */
package com.syvenia.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvenia.vsocialpro.R;

/**
 * 下拉刷新容器：内容（第一个子视图）在顶部时向下拉，松开后回调 RefreshListener.onRefresh，
 * 刷新结束调用 finishRefresh() 收起头部。
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private RefreshListener mRefreshListener;
	private View mHeader;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mHint;
	private TextView mTime;
	private int mHeaderHeight;
	private float mDownY;
	private boolean mRefreshing;
	private final int mTouchSlop;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.iv_down);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.progress);
		mHint = (TextView) mHeader.findViewById(R.id.refresh_hint);
		mTime = (TextView) mHeader.findViewById(R.id.refresh_time);
		// Read from the layout params, so the header layout needs a fixed pixel height; a wrap or
		// match value would give a negative number here.
		mHeaderHeight = mHeader.getLayoutParams().height;
		addView(mHeader, 0);
		setHeaderTop(-mHeaderHeight);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	public void finishRefresh() {
		mRefreshing = false;
		mProgress.setVisibility(View.GONE);
		mArrow.setVisibility(View.VISIBLE);
		mArrow.setImageResource(R.drawable.refresh_arrow_down);
		mHint.setText(R.string.refresh_down_text);
		mTime.setText(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
		setHeaderTop(-mHeaderHeight);
	}

	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = top;
		mHeader.setLayoutParams(lp);
	}

	private boolean contentAtTop() {
		// Child 0 is the header, so the content is child 1; with no content, pulling is always
		// allowed.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Intercepting only on a move keeps taps and upward scrolls with the content.
			return !mRefreshing && ev.getY() - mDownY > mTouchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches are not consumed.
		if (mRefreshing) {
			return false;
		}
		// mDownY comes from the down event seen in onInterceptTouchEvent. With a 60 px header, a
		// finger 200 px below it gives 200/2 - 60 = 40, past the release point; at 100 px it gives
		// -10, still hidden by 10 px.
		int top = (int) (ev.getY() - mDownY) / 2 - mHeaderHeight;
		boolean release = top > 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// The header is never pushed higher than fully hidden when the finger moves back up.
			setHeaderTop(Math.max(top, -mHeaderHeight));
			mArrow.setImageResource(release ? R.drawable.refresh_arrow_up : R.drawable.refresh_arrow_down);
			mHint.setText(release ? R.string.refresh_release_text : R.string.refresh_down_text);
			return true;
		case MotionEvent.ACTION_UP:
			if (release) {
				mRefreshing = true;
				// The header stays fully shown during the refresh; the listener must call
				// finishRefresh to hide it.
				setHeaderTop(0);
				mArrow.setVisibility(View.GONE);
				mProgress.setVisibility(View.VISIBLE);
				mHint.setText(R.string.refreshing);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				setHeaderTop(-mHeaderHeight);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setHeaderTop(-mHeaderHeight);
			return true;
		}
		return false;
	}
}
