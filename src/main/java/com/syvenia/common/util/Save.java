/*
 * Reports whether external storage is mounted and returns the matching directory from Constants,
 * creating the directory first if needed.
 */
package com.syvenia.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件保存目录：有SD卡时在SD卡上，否则在数据目录下
 */
public class Save {

	public static Boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File SavePath(Boolean sdcard) {
		File dir = new File(sdcard ? Constants.HAVE_SDCARD : Constants.NO_SDCARD);
		dir.mkdirs();
		return dir;
	}
}
