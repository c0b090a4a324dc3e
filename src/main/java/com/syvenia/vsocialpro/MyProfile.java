/*
 * Holds the current user's data in one lazily created instance reached through getInstance. Its
 * userid is read, for example, by MicroBlogAdapter when it builds a report.
 */
package com.syvenia.vsocialpro;

import android.content.Context;

import com.syvenia.db.FriendDao;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.util.HashMap;
import java.util.List;

public class MyProfile{
	public UserDao userdao;
	public FriendDao frienddao;
	public User user = null;
	public HashMap<String, Integer> quanjuweidu;
	public String userid = null;
	public Context myContext = null;
	public Context registemyContext;
	List<Integer> speakscount;
	String[] speaks;
	

	private static MyProfile instance = null;
	
	public MyProfile() {
		user = new User();

	}
	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static MyProfile getInstance(){
		if(instance == null){
			instance = new MyProfile();
		}
		return instance;
	}
	
	
}
