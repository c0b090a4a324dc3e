/*
 * Single shared holder, created on the first getInstance, for the activities to finish together
 * and the set of liked post ids. The constructor loads blogsNice.txt from the save directory, one
 * id per line. Duplicate lines collapse in the set. A missing or unreadable file leaves the set
 * empty or partly filled, without error.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;

import com.syvenia.common.util.Save;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录打开的界面以便一起退出；保存已点赞的微博id（blogsNice.txt）
 */
public class MyApplication {
	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();
	public Set<String> blogsHasDidNice = new HashSet<String>();

	private MyApplication() {
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(
					Save.SavePath(Save.ExistSDCard()), "blogsNice.txt")));
			String line;
			while ((line = br.readLine()) != null) {
				blogsHasDidNice.add(line);
			}
			br.close();
		} catch (Exception e) {
		}
	}

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
