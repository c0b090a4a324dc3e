/*
 * Reads and writes User rows in the SQLite table userInfo through the shared DBOpenHelper. SQLite
 * matches table names without regard to case, so userInfo and userinfo name one table. Unlike
 * LawCaseDao, this class does not create its table. Each method opens a writable database and
 * closes it in finally. Only insert logs its outcome; the other methods swallow errors without
 * notice.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	private DBOpenHelper helper;

	public UserDao(Context context) {
		// DBOpenHelper.getInstance is also used by LawCaseDao, so both DAOs work on the same
		// database.
		helper = DBOpenHelper.getInstance(context);
	}

	// 录入用户信息USERID USERIDSECOND DISPLAYNAME PUSHNOTIFICATIONID DEVICEID
	// USERACCOUNTSTAUS

	public void insert(User user) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Thirteen placeholders bind by position to the thirteen values below, so the values
			// must follow the column list exactly.
			db.execSQL(
					"insert into userInfo (userId,userIdSecond,displayName,pushNotificationId,deviceId,userAccountStatus, password, headImage, gender,describe,country,speak,learn) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { user.getUserId(), user.getUserIdSecond(),
							user.getDisplayName(),
							user.getPushNotificationId(), user.getDeviceId(),
							user.getUserAccountStatus(), user.getPassword(),
							user.getHeadImage(), user.getGender(),
							user.getDescribe(), user.getCountry(),
							user.getSpeak(), user.getLearn() });
			// Logged only when execSQL returns; the failure branch logs "exception" under the same
			// tag.
			Log.v("save user info", "successful");
		} catch (Exception e) {
			Log.v("save user info", "exception");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns every row of userinfo, or an empty or partly filled list if the database cannot be
	 * read.
	 */
	public List<User> getUser() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Created before the try, so the result is never null, unlike LawCaseDao.getCases.
		List<User> users = new ArrayList<User>();
		try {
			db = helper.getWritableDatabase();
			cursor = db
					.rawQuery(
							"select userId, userIdSecond, displayName, pushNotificationId, deviceId,userAccountStatus, password, headImage, gender,describe,country,speak,learn from userinfo",
							null);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				user.setUserIdSecond(cursor.getString(cursor.getColumnIndex("userIdSecond")));
				user.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
				user.setPushNotificationId(cursor.getString(cursor.getColumnIndex("pushNotificationId")));
				user.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
				user.setUserAccountStatus(cursor.getString(cursor.getColumnIndex("userAccountStatus")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				user.setHeadImage(cursor.getString(cursor.getColumnIndex("headImage")));
				// gender is read with getInt while every other column is read as a string, which
				// matches the int passed to the setter.
				user.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
				user.setDescribe(cursor.getString(cursor.getColumnIndex("describe")));
				user.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				user.setSpeak(cursor.getString(cursor.getColumnIndex("speak")));
				user.setLearn(cursor.getString(cursor.getColumnIndex("learn")));
				users.add(user);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			} else if (db != null) {
				db.close();
			}
		}
		return users;
	}
	
	public void update(User user){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Changes only the six profile columns of the row whose userId matches. A userId with
			// no row updates nothing and raises no error.
			db.execSQL("update userInfo set displayName = ?, gender = ?, describe = ?, country = ?, speak = ?, learn = ? where userId = ?",
					new Object [] {user.getDisplayName(), user.getGender(), user.getDescribe(), user.getCountry(), user.getSpeak(), user.getLearn(), user.getUserId()});
			Log.v("update success", "!!");
		} catch (Exception e) {
		} finally{
			if (db != null) {
				db.close();
			}
		}
	}
	
	public void delete(){
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Clears every user row; the table itself stays.
			db.execSQL("delete from userinfo");
		} catch (Exception e) {
		} finally{
			if (db != null) {
				db.close();
			}
		}
	}

}
