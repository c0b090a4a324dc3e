/*
 * Launch screen that makes sure the local tables exist and resolves who the user is before opening
 * the main screen. A background task creates the userInfo, friend, chatmessage and messageSession
 * tables if missing, while onCreate reads the stored user; a stored user with a non-empty id goes
 * straight to MainIvm. Otherwise, if the network check passes, a second background task asks the
 * user-info server for an id and display name for this device's ANDROID_ID. Its onPostExecute then
 * picks registration, the main screen, or a toast.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvenia.common.util.ThirdPartyPlatformFactory;
import com.syvenia.common.util.ThirdPartyPlatformUtil;
import com.syvenia.db.DBOpenHelper;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

public class Prepare extends Activity {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	GoogleCloudMessaging gcm;
	Context context;

	String regid;
	public List<String> values;

	public String android_id;
	public UserDao dao;
	public String userID;
	public String disPlayName;
	 boolean checked;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list.
		MyApplication.getInstance().addActivity(this);

		checked = false;
		context = getApplicationContext();
		MyProfile.getInstance().myContext = getBaseContext();
		ShareSDK.initSDK(this);
		// Nothing waits for this task; the stored-user lookup below runs right away on the main
		// thread. Errors are printed and swallowed.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					
					DBOpenHelper dbOpenHelper = new DBOpenHelper(
							getBaseContext());
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					// IF NOT EXISTS makes every launch after the first a no-op for each table.
					db.execSQL("CREATE TABLE  IF NOT EXISTS  userInfo (userId text primary key not null,"
							+ "userIdSecond text, "
							+ "displayName text, "
							+ "pushNotificationId text, "
							+ "deviceId text, "
							+ "userAccountStatus text, "
							+ "password text, "
							+ "headImage text, " + "gender integer)");
					db.execSQL("CREATE TABLE  IF NOT EXISTS friend (friendUserId text primary key not null,"
							+ "friendUserType integer,"
							+ "friendDisplayName text,"
							+ "headImage text,"
							+ "gender integer,"
							+ "age integer)");

					db.execSQL("CREATE TABLE IF NOT EXISTS chatmessage("
							+
							"id integer primary key autoincrement,"
							+ "msgID text,"
							+ "friendUserID text,"
							+ "msgInOrOut integer,"
							+ "type integer,"
							+ "status integer,"
							+ "textContent text,"
							+ "largeImage text,"
							+ "largeImageFileName text,"
							+ "largeImageUrl text,"
							+ "smallImage text,"
							+ "smallImageFileName text,"
							+ "smallImageUrl text,"
							+ "voiceFileName text,"
							+ "voiceUrl text)");

					db.execSQL("CREATE TABLE IF NOT EXISTS messageSession("
							+ "sessionId text primary key not null,"
							+ "friendUserID text,"
							+ "friendDisplayName text,"
							+ "latestMsgBody text)");

					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}
		}.execute(null, null, null);

		android_id = Settings.Secure.getString(getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);

		dao = new UserDao(getBaseContext());
		List<User> u = dao.getUser();
		// Needs at least one stored row and a non-empty id in the first row; only that first row
		// is used.
		if (u.size() > 0 && u.get(0).getUserId().length() > 0) {

			User user = u.get(0);
			MyProfile.getInstance().user = user;
			MyProfile.getInstance().userid = user.getUserId();
			Intent intent = new Intent();
			intent.setClass(this, MainIvm.class);
			startActivity(intent);
			finish();

		} else {
			// With no network the user sees a toast and stays on this screen.
			if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {
				Toast.makeText(getApplicationContext(),
						R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
			} else {
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						Hashtable<String, String> param = new Hashtable<String, String>();
						param.put("RequestName", "1");

						try {
							URL url = new URL(
									"http://s2.mediahub.example:7582/vsocial/userinfo");
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();

							conn.setRequestMethod("GET");
							// Only the connect timeout is bounded, at 5 seconds.
							conn.setConnectTimeout(5000);
							conn.setRequestProperty("x-syvenia-cert",
									"YOUR_CERT_TOKEN");
							// The device id goes in a header, and the server answers through
							// response headers rather than a body.
							conn.setRequestProperty("Deviceuuid", android_id);
							conn.setRequestProperty("Action", "getuid");
							conn.setRequestProperty("Appname", "Dating");
							int code = conn.getResponseCode();
							Log.v("Prepare--Code", "" + code);
							if (code == 200) {
								
								
								// getHeaderField returns null when the header is absent.
								userID = conn.getHeaderField("Userid");
								MyProfile.getInstance().userid = userID;
								
								Log.v("appstar-用户ID", userID);
								disPlayName = conn.getHeaderField("Displayname");
				

								// A non-empty id and display name mean an existing account; it is
								// saved locally so the next launch takes the stored-user path.
								if (userID.length() > 0 && disPlayName != null
										&& disPlayName.length() > 0) {

									Log.v("appstar-老用户了", "——————————————————");
									User user = new User();
									user.setUserId(userID);
									user.setDisplayName(disPlayName);
									dao.insert(user);
									MyProfile.getInstance().user = user;

								}

							} else {

								Log.v("appstar-注册失败", "failed————————————");

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// An id without a display name means the user must register, and the id is
						// passed to Registe as "userid".
						if (userID != null && userID.length() > 0 && disPlayName == null) {
							Intent intent = new Intent();
							intent.setClass(Prepare.this, Registe.class);
							intent.putExtra("userid", userID);
							Log.v("appstar-用户注册的ID", userID);
							startActivity(intent);
							finish();
						}
						else if (userID != null && userID.length() > 0 && disPlayName.length() > 0) {
							// With both values, authorization is requested, the main screen opens,
							// and HttpConnService is sent command 11 with the id. Any other
							// outcome, including a failed request, ends in the toast.
							getAuthorization(userID);
							Intent intent = new Intent();
							intent.setClass(Prepare.this, MainIvm.class);
							startActivity(intent);
							finish();
							Intent intent11 = new Intent();
							intent11.putExtra("id", userID);
							HttpConnService.getInstance().startCommand(11,
									intent11);

						} else {
							Toast.makeText(getApplicationContext(),
									R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
						}

					}
				}.execute(null, null, null);
			}
		}
		
	 }
		/**
		 * The id's prefix picks the platform from the factory: "SW", "TW" or "WF". Any other
		 * prefix requests no authorization.
		 */
		private void getAuthorization(String UserID) {
			Platform plat;
			if (UserID.startsWith("SW")) {
				plat = ThirdPartyPlatformFactory.getFactoryInstance(context).getSinaWeiboPlatform();
				ThirdPartyPlatformUtil.getAuthorization(plat);
			} else if (UserID.startsWith("TW")) {
				plat = ThirdPartyPlatformFactory.getFactoryInstance(context).getTencentWeiboPlatform();
				ThirdPartyPlatformUtil.getAuthorization(plat);
			} else if (UserID.startsWith("WF")) {
				plat = ThirdPartyPlatformFactory.getFactoryInstance(context).getWechatPlatform();
				ThirdPartyPlatformUtil.getAuthorization(plat);
			}
		}
	 
	
	}
