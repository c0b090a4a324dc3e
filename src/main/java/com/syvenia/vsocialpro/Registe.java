/*
 * Registers a new user with the server, either from a nickname and gender typed into the form or
 * from a profile fetched through a third-party platform login. Both paths end in
 * registeUserTOServer. It sends the basic user info as request headers on a background task. On a
 * 200 reply it stores the user locally, publishes it on MyProfile and posts a fuller JSON profile
 * passed through JiaMI.encrypt. The third-party path also downloads the profile picture, saves it
 * through HttpConnService and uploads the saved file on a separate thread. The shared userid field
 * names the user in every request and file.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.syvenia.common.util.JiaMI;
import com.syvenia.common.util.ThirdPartyPlatformFactory;
import com.syvenia.common.util.ThirdPartyPlatformUtil;
import com.syvenia.db.ThirdPartyUserProfile;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Registe extends Activity {

	private ProgressDialog MyDialog;
	private RadioGroup genders;
	private Button registeButton;
	/**
	 * 1 for male and 2 otherwise; set by the radio group and turned into "m" or "w" when the form
	 * is submitted.
	 */
	private int genderSelected = 1;
	private Context context;

	/**
	 * Device identifier, sent as the Deviceuuid header and inside the Pushid header.
	 */
	private String android_id;

	private EditText nick_name_edit_text;
	private Button registe_by_sinaweibo;
	/**
	 * Starts as the launching intent's "userid" extra and may be rewritten with a platform prefix
	 * in onThirdPartyProfileGetDone; requests and file names read its current value.
	 */
	private String userid;

	private String nickName;

	private Button registe_by_tencentweibo;

	private Button registe_by_wechat;

	/**
	 * Explicit reference to the activity for the anonymous listeners, where this would mean the
	 * listener.
	 */
	private final Registe registeObj = this;

	/**
	 * Stays null unless the userinfo GET returns 200; onPostExecute uses that to choose between
	 * the failure toast and opening MainIvm.
	 */
	private User userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registe);

		// Registers the activity with MyApplication, whose exit() the back button calls instead of
		// finish().
		MyApplication.getInstance().addActivity(this);
		context = this;

		android_id = Settings.Secure.getString(getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);

		userid = this.getIntent().getStringExtra("userid");

		TextView back = (TextView) findViewById(R.id.reg_back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().exit();
			}

		});

		genders = (RadioGroup) findViewById(R.id.radioGroup);
		genders.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radioMale counts as the second gender.
				setGender(checkedId == R.id.radioMale ? 1 : 2);
			}
		});

		nick_name_edit_text = (EditText) findViewById(R.id.reg_name);

		registe_by_sinaweibo = (Button) findViewById(R.id.registe_by_sinaweibo);
		registe_by_sinaweibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform weibo = ThirdPartyPlatformFactory
						.getFactoryInstance(context).getSinaWeiboPlatform();
				ThirdPartyPlatformUtil.getProfileFromThirdParty(weibo,
						registeObj, "SinaWeibo");
			}
		});

		registe_by_tencentweibo = (Button) findViewById(R.id.regist_by_tencentweibo);
		registe_by_tencentweibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform tcWeibo = ThirdPartyPlatformFactory
						.getFactoryInstance(context).getTencentWeiboPlatform();
				ThirdPartyPlatformUtil.getProfileFromThirdParty(tcWeibo,
						registeObj, "TencentWeibo");
			}
		});

		registe_by_wechat = (Button) findViewById(R.id.registe_by_wechat);
		registe_by_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform weChat = ThirdPartyPlatformFactory.getFactoryInstance(
						context).getWechatPlatform();
				// Unlike the two Weibo buttons, this shares a fixed message through
				// shareMsgToThirdParty instead of requesting a profile.
				ThirdPartyPlatformUtil
						.shareMsgToThirdParty(
								weChat,
								"我在潮流的直播互动交友APP:Vocial开启了一个直播间，快一起来试试吧！",
								"我在潮流的直播互动交友APP:Vocial开启了一个直播间，快一起来试试吧！");
			}
		});

		registeButton = (Button) findViewById(R.id.register_btn);
		registeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When CheckNetWork reports no connection, registration stops here, before any
				// dialog or request.
				if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {
					Toast.makeText(getApplicationContext(),
							R.string.NetWorkNotReachable, Toast.LENGTH_SHORT)
							.show();
				} else {
					nickName = nick_name_edit_text.getText().toString();
					// Nicknames need at least four characters: "abcd" proceeds, "abc" gets the
					// atlfc message.
					if (nickName.length() > 3) {
						String gender = genderSelected == 1 ? "m" : "w";
						ThirdPartyUserProfile profile = new ThirdPartyUserProfile(
								userid, gender, nickName, "");
						// Kept in MyDialog so onPostExecute of the registration task can cancel
						// it.
						MyDialog = ProgressDialog.show(Registe.this, "注册中",
								"正在进行注册，请稍候  ... ", true);
						registeUserTOServer(profile);
					} else if (nickName.length() <= 3) {
						Toast.makeText(getApplicationContext(), R.string.atlfc,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.registefail, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

	}

	/**
	 * Progress dialog for the third-party path, stored in MyDialog for onPostExecute to cancel.
	 */
	public void registrationInProgress() {
		MyDialog = ProgressDialog.show(Registe.this, "注册中",
				"获取授权成功，正在进行注册，请稍候  ... ", true);
	}

	public void showRegiteFaield() {
		Toast.makeText(getApplicationContext(), R.string.registefail,
				Toast.LENGTH_SHORT).show();
	}

	/* callBack */
	public void onThirdPartyProfileGetDone(ThirdPartyUserProfile profile,
			String platFormFlag) {
		// Starts the avatar download first; it runs alongside registration and reads userid only
		// when it finishes.
		fillUserHead(profile.getUserHeadImgUrl());

		// String.replace swaps every "T" in userid, so "T42" with the SinaWeibo flag becomes
		// "SW42"; an unknown flag leaves userid unchanged.
		if (platFormFlag.equals("SinaWeibo")) {
			userid = userid.replace("T", "SW");
		} else if (platFormFlag.equals("TencentWeibo")) {
			userid = userid.replace("T", "TW");
		} else if (platFormFlag.equals("WechatMoments")) {
			userid = userid.replace("T", "WF");
		}

		this.registeUserTOServer(profile);
	}

	/**
	 * The user fields travel as request headers, not in a body; the GET runs in doInBackground off
	 * the UI thread.
	 */
	private void registeUserTOServer(final ThirdPartyUserProfile profile) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					URL url = new URL("http://s2.api-server.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("x-syvenia-cert", "YOUR_CERT_TOKEN");
					conn.setRequestProperty("Deviceuuid", android_id);
					conn.setRequestProperty("Pushid", "fakepush" + android_id);
					conn.setRequestProperty("Appname", "Dating");
					conn.setRequestProperty("Userid", userid);
					// The name's UTF-8 bytes are reread as ISO-8859-1, one char per byte, so the
					// header carries the raw UTF-8 bytes.
					conn.setRequestProperty("Displayname", new String(profile
							.getUserName().getBytes("UTF-8"), "ISO-8859-1"));

					// Sent as "1" for "m" and "2" for any other gender value.
					conn.setRequestProperty(
							"gender",
							String.valueOf("m".equals(profile.getUserGender()) ? 1
									: 2));
					conn.setRequestProperty("Action", "saveuserinfo");
					int response = conn.getResponseCode();

					if (response == 200) {
						// The DAO's delete() runs before insert, and MyProfile is updated only
						// after the local row is written.
						UserDao ud = new UserDao(getBaseContext());
						ud.delete();
						userBean = new User();
						userBean.setUserId(userid);
						userBean.setDisplayName(profile.getUserName());
						userBean.setGender("m".equals(profile.getUserGender()) ? 1: 2);
						userBean.setLearn("");
						userBean.setSpeak("");
						
						ud.insert(userBean);
						MyProfile.getInstance().user = userBean;
						MyProfile.getInstance().userid = userid;

						// Called on the same background thread, so the profile POST completes
						// before onPostExecute runs.
						uploadUserProfile(userBean);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					MyDialog.cancel();
					// userBean is the only success signal: a non-200 reply, or an exception thrown
					// before it is assigned, leaves it null.
					if (userBean == null) {
						showRegiteFaield();
						return;
					}
					Intent c = new Intent();
					c.setClass(Registe.this, MainIvm.class);
					Registe.this.startActivity(c);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							R.string.registefail, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(null, null, null);
	}

	/* Escapes backslashes and quotes so a value can sit inside a JSON string */
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so those added before quotes are not doubled: a"b\ becomes
		// a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Runs on the caller's thread, here the registration task's background thread, and catches
	 * every exception, so its outcome shows only in the log.
	 */
	private void uploadUserProfile(User user) {
		try {
			String result = "";
			URL url = new URL("http://s2.api-server.example:7582/vsocial/userinfo");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Action", "saveuserprofile");
			/* 允许Input、Output，不使用Cache */
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Hand-built JSON: name and id go through escapeJson, gender is the number 1 or 2
			// written as a string, age is "0" and the other fields are empty.
			String requestString = "{\"name\":\"" + escapeJson(user.getDisplayName())
					+ "\",\"id\":\"" + escapeJson(user.getUserId()) + "\",\"gender\":\""
					+ user.getGender() + "\",\"age\":\"0\",\"intro\":\"" + "\""
					+ ",\"country\":\"" + "\"" + ",\"learn\":\""
					+ "\"" + ",\"speak\":\""
					+ "\"}";
			// The JSON text is replaced by the JiaMI.encrypt result before it is measured and
			// sent, so Content-length counts the bytes of that result.
			requestString = JiaMI.encrypt(requestString);
			Log.v("requestString:", requestString);
			byte[] requestStringBytes = requestString.getBytes("UTF-8");
			conn.setRequestProperty("Content-length", ""
					+ requestStringBytes.length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(requestStringBytes);
			outputStream.close();

			int response = conn.getResponseCode();
			if (response == 200) {
				InputStream updgenderInputStream = conn.getInputStream();
				InputStreamReader updgenderInputStreamReader = new InputStreamReader(
						updgenderInputStream);
				BufferedReader ubuffere = new BufferedReader(
						updgenderInputStreamReader);
				String line = "";
				// readLine drops line ends, so each line is given a \n again while the reply is
				// collected for the log.
				while ((line = ubuffere.readLine()) != null)
					result += line + "\n";
				Log.v("updgenderjson", result);

				Thread.sleep(100);

			} else {
				Log.v("update gender", "update faile");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the avatar on an AsyncTask, then saves and uploads it from onPostExecute on the UI
	 * thread.
	 */
	private void fillUserHead(final String imgUrl) {
		new AsyncTask<Void, Void, Bitmap>() {
			Bitmap bitmap = null;

			@Override
			protected Bitmap doInBackground(Void... arg0) {
				try {
					URL download_url = new URL(imgUrl);
					HttpURLConnection download_conn = (HttpURLConnection) download_url
							.openConnection();
					download_conn.setConnectTimeout(5000);
					download_conn.setRequestMethod("GET");

					int download_response = download_conn.getResponseCode();
					// Only a 200 reply is decoded; otherwise bitmap stays null and that null is
					// what onPostExecute passes to saveMyBitmap.
					if (download_response == 200) {
						InputStream is = download_conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				try {
					// userid is read when the download finishes, not when it starts, so the name
					// carries whatever prefix userid has by then.
					HttpConnService.getInstance().saveMyBitmap(
							"profilepic_" + userid + "_small", result);
					uploadHeadImageToServer();

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							R.string.registefail, Toast.LENGTH_SHORT).show();
				}

			}
		}.execute(null, null, null);
	}

	/**
	 * Streams the saved avatar file to the media endpoint on a plain thread; the fileName header
	 * and the local path both use profilepic_<userid>_small.png.
	 */
	private void uploadHeadImageToServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL("http://www.api-server.example/youcast/mediamsg");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("fileName", "profilepic_" + userid
							+ "_small.png");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					FileInputStream fis = new FileInputStream(
							HttpConnService.getInstance().savePath
									+ "/profilepic_" + userid + "_small.png");
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					int count = 0;
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1, flushing after each chunk.
					while ((count = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, count);
						dos.flush();
					}
					fis.close();
					dos.close();
					// Waits for the server's reply to the upload; only a 200 is logged.
					int response = conn.getResponseCode();
					if (response == 200) {
						Log.v("上传头像中", "成功!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void setGender(int gender) {
		this.genderSelected = gender;
	}
}
