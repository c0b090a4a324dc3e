/*
 * Creates the local SQLite database at version 1 with four tables and hands out one shared helper
 * per application context. DAOs get the helper from getInstance and open the database through
 * getWritableDatabase. The shared helper adds a reference on each open, so one caller's close does
 * not shut the connection for the others.
 */
package com.syvenia.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：用户、好友、聊天消息、会话
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "vsocial.db";
	private static DBOpenHelper instance;
	private Context appContext;
	/**
	 * Only getInstance sets this; a helper built with the public constructor returns the database
	 * without the extra reference.
	 */
	private boolean shared;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
		appContext = context;
	}

	/** context 可为 null 或未附着的 Service，此时沿用已有实例 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		Context app = context == null || context instanceof ContextWrapper
				&& ((ContextWrapper) context).getBaseContext() == null ? null : context.getApplicationContext();
		// A new helper replaces the old one when none exists or the application context has
		// changed. A null app keeps whatever instance already exists, so a detached Service reuses
		// it.
		if (instance == null || app != null && app != instance.appContext) {
			instance = new DBOpenHelper(app);
			instance.shared = true;
		}
		return instance;
	}

	/** 共用实例的库由各 DAO 在多个线程里用完即 close：每次取库多持一个引用，close 只放掉自己那一个 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		if (shared) {
			db.acquireReference();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first made. The version is fixed at 1 and
		// onUpgrade is empty, so editing these statements does not change tables on devices that
		// already have the file.
		db.execSQL("CREATE TABLE IF NOT EXISTS userInfo (userId text primary key not null, userIdSecond text,"
				+ " displayName text, pushNotificationId text, deviceId text, userAccountStatus text, password text,"
				+ " headImage text, gender integer, describe text, country text, speak text, learn text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS friend (friendUserId text primary key not null, friendUserType integer,"
				+ " friendDisplayName text, headImage text, gender integer, age integer, describe text, country text,"
				+ " speak text, learn text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS chatmessage (keyid integer primary key autoincrement, msgID text,"
				+ " friendUserID text, msgInOrOut integer, type integer, status integer, textContent text,"
				+ " largeImage text, largeImageFileName text, largeImageUrl text, smallImage text,"
				+ " smallImageFileName text, smallImageUrl text, voiceFileName text, voiceUrl text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS messageSession (sessionId text primary key not null,"
				+ " friendUserId text, friendDisplayName text, latestMsgBody text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
