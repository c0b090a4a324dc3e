/*
 * Polls done every 50 ms, up to 600 times or about 30 s, idling the main looper between checks. A
 * final idle and check end the wait, failing through assertTrue.
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for what the app's worker threads and the stand-in server do, running the main looper meanwhile. */
final class Wait {

	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}
}
