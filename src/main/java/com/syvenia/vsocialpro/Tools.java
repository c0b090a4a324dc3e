/*
 * Returns true only when external storage reports MEDIA_MOUNTED, which WriteBlogActivity checks
 * before directing camera output there.
 */
package com.syvenia.vsocialpro;

import android.os.Environment;

public class Tools {
    /**
     * @return 刚SD卡是否可用
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
    }
}
