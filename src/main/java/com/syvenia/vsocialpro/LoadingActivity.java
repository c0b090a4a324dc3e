/*
 * Waiting screen that can be closed before it even exists. onCreate closes itself when a close
 * request arrived less than 3 seconds earlier.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * 搜索进行中显示的等待界面，结果到达时由 close() 关闭
 */
public class LoadingActivity extends Activity {
	private static LoadingActivity current;
	/** close() 在界面创建之前到达时的时间；之后数秒内创建的界面随即关闭 */
	private static long closeRequestedAt = -10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		current = this;
		if (SystemClock.uptimeMillis() - closeRequestedAt < 3000) {
			close();
		}
	}

	@Override
	protected void onDestroy() {
		// current is cleared only if it still points at this instance, so a newer screen created
		// before this one is destroyed stays reachable by close().
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	public static void close() {
		if (current != null) {
			current.finish();
			current = null;
			closeRequestedAt = -10000;
		} else {
			// No screen exists yet, so the request is recorded for onCreate to honour.
			closeRequestedAt = SystemClock.uptimeMillis();
		}
	}
}
