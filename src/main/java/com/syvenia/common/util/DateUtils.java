/*
 * Turns a server timestamp into a coarse elapsed-time label, a number followed by a localized unit
 * word. It measures the seconds between the parsed time and the device clock and uses the largest
 * unit the gap reaches. A month counts as 30 days (2 592 000 s) and a year as 360 days (31 104 000
 * s).
 */
package com.syvenia.common.util;

import android.content.Context;

import com.syvenia.vsocialpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * 将服务器返回的时间字符串转化为多久前 的字符串
	 * 
	 * @param serverTime 格式为 yyyy-MM-dd HH:mm:ss 的时间
	 * @return 距当前时间的间隔描述
	 */
	public static String stringFromDate(String serverTime, Context context) {
		
		// The string is read in the device's default zone, so a server time written in another
		// zone shifts the result by the offset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone zone = TimeZone.getDefault();
		sdf.setTimeZone(zone);// 获得手机时区

		// If parsing fails, blogTimes stays 0 and the label becomes 0 minutes.
		long blogTimes = 0;
		try {
			Date currDate = new Date(System.currentTimeMillis());

			Date d = sdf.parse(serverTime);

			blogTimes = (currDate.getTime() - d.getTime()) / 1000; // 秒为单位
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String resultString = "";
		
		// Integer division picks the unit: for 7200 s, 7200/3600 = 2 fails this test, then
		// 7200/86400 = 0 passes the next one, so the result is 2 hours. A future time gives a
		// negative gap, which also lands in this branch.
		if (blogTimes / 3600 < 1) { // 1小时内

			resultString = ((blogTimes / 60) + " " + context
					.getResources().getString(R.string.minutes));
			
		} 
		else if (blogTimes / 86400 < 1) { // 1天内
			
			resultString = ((blogTimes / 3600) + " " + context
					.getResources().getString(R.string.hours));
			
		} 
		else if (blogTimes / 2592000 < 1) { // 一月内

			resultString = ((blogTimes / 86400) + " " + context
					.getResources().getString(R.string.days));
			
		} 
		else if (blogTimes / 31104000 < 1) { // 一年内
			
			resultString = ((blogTimes / 2592000) + " "  + context
					.getResources().getString(R.string.months));
			
		} 
		else { // 一年以上

			resultString = ((blogTimes / 31104000) + " "  + context
					.getResources().getString(R.string.years));
			
		}
		return resultString;
	}
}
