/*
 * Runs a process-wide chat client behind getInstance: a raw TCP socket carries text-protocol chat
 * messages, while HTTP requests fetch and save profiles, contact lists and photo names, and upload
 * or download media files. connect() logs in on a background task and starts doThread, whose
 * ReceiveMsg loop parses incoming messages, stores them and posts code 6529 to handler1.
 * startCommand queues numbered jobs on a one-thread pool, and their results come back to handler1
 * as Message codes. handler1 parses JSON, writes the database and calls notifyUpdate, which
 * refreshes the registered screens in activitys by matching their NotifyName. Fields such as
 * friend, addnewinfo and faddnewinfo are shared between jobs and handler branches, so the order of
 * those calls matters.
 */
package com.syvenia.vsocialpro;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.common.util.Save;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.MessageSession;
import com.syvenia.db.MessageSessionDB;
import com.syvenia.db.User;
import com.syvenia.widget.HandleWeidu;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnService extends Service{
	private final static String TAG = "HTTPConnServiceTAG";
	public File savePath;

	/**
	 * Friend lists by type (friend, stranger, blocked), replaced as a whole on each
	 * updatefriendlist call; they are static, so every instance sees the same lists.
	 */
	private static List<Friend>friendslist=new ArrayList<Friend>();
	private static List<Friend>strangerlist=new ArrayList<Friend>();
	private static List<Friend>blocklist=new ArrayList<Friend>();
	/**
	 * Full path of the voice file to play, set by playvoice to savePath plus the voice name; the
	 * download-and-play job (command 10) reads it instead of its own file variable, so playvoice
	 * must set it first.
	 */
	private static String mFileName = null;
	private String filename;
	private String downloadfilename;
	private Friend friend;
	private Friend mfriend;
	private String contString_pic;
	private String contString_voic;
	private Friend friend1;
	private Friend friend2;
	private String contString_vedio;
	private String smallImage;
	private String largeImage;
	private  String vicname;
	private int num;
	private Timer timer;
	private File audioFile;
	private TimerTask task;
	private AddnewInfo addnewinfo;
	private AddnewInfo faddnewinfo;
	/**
	 * Created on the first getInstance call and reused afterwards; calls that go through
	 * getInstance() reach this object rather than the receiver.
	 */
	private static HttpConnService instance = null;
	/**
	 * Written by the background part of upLoadAbuse and read by its onPostExecute to choose which
	 * toast to show; it is reset to false at the start of every report.
	 */
	static Boolean isUpDateAbuse=false;
	// 线程管理

	private final int HIGH_POOL_SIZE = 1;
	/**
	 * A fixed pool with one thread, so every startCommand job and every socket write from sendMsg
	 * runs one at a time in submission order; a slow download therefore holds back queued message
	 * sends.
	 */
	private ThreadPoolExecutor mHighPool;

	// 用户私信
	public ChatMessage m_chatmsg = null;
	/**
	 * Last session built by ReceiveMsg; it points at the same MessageSession object that is
	 * refilled for each incoming message.
	 */
	public MessageSession m_msgsession = null;//当前消息会话
	/**
	 * Holds MyActivity entries; notifyUpdate and removeActivity cast every element back to
	 * MyActivity, so nothing else may be added.
	 */
	public ArrayList<Object> activitys;
	/**
	 * Unread counter per sender ID: ReceiveMsg adds 1 for each stored message, e.g. the first
	 * message from "u1" gives 1 and the second gives 2.
	 */
	public HashMap<String, Integer> weidu = new HashMap<String, Integer>();

	public MessageSession msgentity;
	// 时间
	public Date date = null;
	public List<Map<String, Object>> mData;
	// 播放声音MediaPlayer

	private MediaPlayer mPlayer = null;
	public String iamgename;
	public long now;
	byte reMsg;
	/**
	 * Login line written by connect; sendMsg uses a local variable of the same name for outgoing
	 * messages.
	 */
	String strMsgToSend;
	/**
	 * Chooses savePath from Save.ExistSDCard and builds the one-thread pool; all file downloads,
	 * uploads and playback paths are resolved against savePath.
	 */
	public HttpConnService() {
		Boolean isornot = Save.ExistSDCard();
		savePath = Save.SavePath(isornot);
		mHighPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(HIGH_POOL_SIZE); // 下载
		activitys = new ArrayList<Object>();

	}
	/**
	 * Lazily creates the shared instance; later calls return the same object, and no Android
	 * Service lifecycle is involved in creating it.
	 */
	public static HttpConnService getInstance(){
		if (instance == null)
		{
			instance = new HttpConnService();
		}
		return instance;

	}
	/**
	 * Registers a screen so that notifyUpdate can reach it; a screen that is never removed stays
	 * in the list.
	 */
	public void addActivity(MyActivity object) {
		activitys.add(object);
	}

	/*
	 * activity销毁的时候删除
	 *
	 */
	public void removeActivity(MyActivity object) {

		for (int i = 0; i < activitys.size(); i++) {
			MyActivity ac = (MyActivity) activitys.get(i);
			HashMap<String, Object> mao1 = ac.notify;
			HashMap<String, Object> mao2 = object.notify;
			if (mao1.get("NotifyName").equals(mao2.get("NotifyName"))) {
				activitys.remove(i);
			}

		}

	}
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	 @SuppressLint("SdCardPath")
	 Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2: {
					// 图片上传完成，发送图片消息
					Bundle bundle1 = msg.getData();
					// Assigns the shared friend field; send_pic receives the same object as a
					// parameter.
					friend = (Friend) bundle1.getSerializable("friend");
					String time = (String) bundle1.get("time");
					send_pic(friend, time);
				}
				break;
				case 3: {
					// 解析个人资料，自己的存入user，别人的存入好友
					Bundle bundle = msg.getData();
					String json = (String) bundle.get("jsonString");
					try {
						JSONObject jo = new JSONObject(json);
						Log.v(json, jo.getString("learn"));
						// Checks the profile's userid against the logged-in user: the own profile
						// updates User and userdao, and any other profile updates the friend row
						// and its chat session name.
						if (jo.getString("userid").equals(MyProfile.getInstance().user.getUserId())) {
							Log.v("是自己", "------------");
							User user = new User();
							// Keeps the new user's AddnewInfo in a field because the photo-name
							// job (2016) later writes photonames into this same object and saves
							// it.
							addnewinfo = user.getAddnewinfo();
							user.setUserId(jo.getString("userid"));
							user.setDisplayName(jo.getString("nickname"));
							user.setLearn(jo.getString("learn"));
							user.setSpeak(jo.getString("speak"));
							user.setGender(jo.getInt("gender"));
							fillAddnewInfo(addnewinfo, jo);
							Log.v(TAG, "get user profile " + addnewinfo.toString());
							Intent intent = new Intent();
							intent.putExtra("id", jo.getString("userid"));
							// Queues the photo-name download for this ID before MyProfile.user is
							// replaced, so the queued job may run before or after that assignment.
							startCommand(Constants.DOWNLOADPHOTONAMES, intent);
							MyProfile.getInstance().user = user;
							MyProfile.getInstance().userdao.update(user);
							notifyUpdate(3);
						} else {
							Friend friend = new Friend();
							// Kept in faddnewinfo for the same reason as addnewinfo: the
							// photo-name job saves names into whichever object the last other-user
							// profile left here.
							faddnewinfo = friend.getAddnewinfo();
							friend.setFriendUserId(jo.getString("userid"));
							friend.setLearn(jo.getString("learn"));
							friend.setSpeak(jo.getString("speak"));
							friend.setFriendDisplayName(jo.getString("nickname"));
							friend.setGender(jo.getInt("gender"));
							friend.setDescribe(jo.getString("personality"));
							fillAddnewInfo(faddnewinfo, jo);
							MyProfile.getInstance().frienddao.updateChatView(friend);
							Intent intent = new Intent();
							intent.putExtra("id", jo.getString("userid"));
							startCommand(Constants.DOWNLOADPHOTONAMES, intent);
							MessageSession m = new MessageSession();
							m.setFriendUserId(jo.getString("userid"));
							m.setFriendDisplayName(jo.getString("nickname"));
							MessageSessionDB mdb = new MessageSessionDB(MyProfile.getInstance().myContext);
							String[] friendid = {jo.getString("userid")};
							// As in ReceiveMsg, a result of 0 leads to an update and 1 to an
							// insert, so only an existing session gets its display name changed
							// here.
							int hasResult = mdb.getSessionByid(friendid);
							if (hasResult == 0) {
								mdb.updateChatDisplayname(m);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				case 4: {
					// 声音上传完成，发送语音消息
					Bundle bundle2 = msg.getData();
					friend1 = (Friend) bundle2.getSerializable("friend");
					String vicpath = (String) bundle2.get("vicpath");
					Integer time1 = bundle2.getInt("time");
					send_voice(friend1, vicpath, time1);
				}
				break;
				case 5: {
					// 视频上传完成，发送视频消息
					Bundle bundle3 = msg.getData();
					friend2 = (Friend) bundle3.getSerializable("friend");
					String vdeopath = (String) bundle3.get("vdeopath");
					send_vedio(friend2, vdeopath);
				}
				break;
				// Handles the getuserprofile reply posted by command 6, whose keys differ from
				// code 3 (id, name, intro, country); views are refreshed through notifyUpdate(6)
				// even when parsing failed.
				case 6: {
					Bundle bundle = msg.getData();
					String json = (String) bundle.get("jsonString");
					try {
						JSONObject jo = new JSONObject(json);
						Friend f = new Friend();
						f.setFriendUserId(jo.getString("id"));
						f.setFriendDisplayName(jo.getString("name"));
						f.setGender(jo.getInt("gender"));
						f.setDescribe(jo.getString("intro"));
						f.setLearn(jo.getString("learn"));
						f.setSpeak(jo.getString("speak"));
						f.setCountry(jo.getString("country"));
						FriendDao fdao = new FriendDao(MyProfile.getInstance().myContext);
						fdao.updateChatView(f);
						MessageSession m = new MessageSession();
						m.setFriendUserId(jo.getString("id"));
						m.setFriendDisplayName(jo.getString("name"));
						MessageSessionDB mdb = new MessageSessionDB(MyProfile.getInstance().myContext);
						String[] friendid = {jo.getString("id")};
						int hasResult = mdb.getSessionByid(friendid);
						if (hasResult == 0) {
							mdb.updateChatDisplayname(m);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					notifyUpdate(msg.what);
				}
				break;
				// Inserts a contact with type 1 only when no row with that ID exists, and
				// refreshes the contact views only in that case.
				case 7: {
					Bundle bundle = msg.getData();
					String json = (String) bundle.get("jsonString");
					try {
						JSONObject jo = new JSONObject(json);
						Friend friend01 = new Friend();
						friend01.setFriendUserId(jo.getString("id"));
						friend01.setFriendDisplayName(jo.getString("name"));
						friend01.setFriendType(1);
						FriendDao dao = new FriendDao(MyProfile.getInstance().myContext);
						if (dao.getFriendByID(jo.getString("id")).size() == 0) {
							dao.insertFriend(friend01);
							notifyUpdate(6);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				// Builds a path under the fixed external-storage prefix and opens it in an
				// external video viewer.
				case 11: {
					Bundle bundle11 = msg.getData();
					String vedioname = (String) bundle11.get("vedioname");
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("/mnt/sdcard/" + vedioname);
					it.setDataAndType(uri, "video/mp4");
					// 本实例由getInstance创建，并未作为Service启动，没有自己的context：借应用的context在新任务中打开
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyProfile.getInstance().myContext.startActivity(it);
				}
				break;
				// Parses the contact list posted by command 11 and inserts one Friend per element,
				// taking type as a string and parsing it to int; an exception stops the loop,
				// keeps the rows already inserted, skips the refresh and is swallowed.
				case 12: {
					// 好友列表下载完成，存入数据库
					Bundle friendListbundle = msg.getData();
					String friendListjson = (String) friendListbundle.get("jsonString");
					Log.v("friendlist-----------------854", friendListjson);
					try {
						JSONArray array = new JSONArray(friendListjson);
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json1 = array.getJSONObject(i);
							String idString = json1.getString("userid");
							String disPlayName = json1.getString("nickname");
							String speak = json1.getString("speak");
							String learn = json1.getString("learn");
							int gender = json1.getInt("gender");
							String type = json1.getString("type");
							Friend afriend = new Friend();
							afriend.setFriendDisplayName(disPlayName);
							afriend.setFriendUserId(idString);
							afriend.setDescribe("");
							afriend.setGender(gender);
							afriend.setSpeak(speak);
							afriend.setLearn(learn);
							afriend.setFriendType(Integer.parseInt(type));
							new FriendDao(MyProfile.getInstance().myContext).insertFriend(afriend);
						}
						notifyUpdate(6);
					} catch (Exception e) {
					}
				}
				break;
				// Posted after the photo-name job saves names; refreshes the contact views (6) and
				// the own-profile screen (3).
				case 13:
					notifyUpdate(6);
					notifyUpdate(3);
					break;
				// Posted by ReceiveMsg for every stored message; it refreshes chat screens and
				// calls HandleWeidu.showWeidu, and any exception from either is ignored.
				case 6529:
					try
					{
						notifyUpdate(msg.what);
						HandleWeidu.showWeidu(MyProfile.getInstance().myContext);
					}
					catch (Exception e)
					{
					}
					break;
				default:
					break;
			}
		}
	 };

	 // 在base目录下定位文件，文件名不得指向目录之外
	 private static File fileInside(File base, String name) throws IOException {
		 File file = new File(base + "/" + name);
		 String basePath = base.getCanonicalPath();
		 String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		 if (!file.getCanonicalPath().startsWith(prefix)) {
			 throw new IOException("Invalid file name: " + name);
		 }
		 return file;
	 }

	 // 字段为空字符串时返回0，否则取整数值
	 private static int intOrZero(JSONObject jo, String key) throws JSONException {
		 return jo.getString(key).equals("") ? 0 : jo.getInt(key);
	 }

	 // 把资料json中的各项填入AddnewInfo
	 private void fillAddnewInfo(AddnewInfo info, JSONObject jo) throws JSONException {
		 info.setGiftlist(jo.getString("giftInfo"));
		 info.setUserid(jo.getString("userid"));
		 info.setNickname(jo.getString("nickname"));
		 info.setAgenew(jo.getInt("age"));
		 info.setGendernew(jo.getInt("gender"));
		 info.setShengao(intOrZero(jo, "height"));
		 info.setSuozaidi(intOrZero(jo, "seat"));
		 info.setXueli(intOrZero(jo, "education"));
		 info.setBirthday(jo.getString("birthday"));
		 info.setHunyinzhuangkuang(intOrZero(jo, "maritalstatus"));
		 info.setSignificate(jo.getString("personality"));
		 info.setYuexin(intOrZero(jo, "monthly_pay"));
		 info.setZhufang(intOrZero(jo, "housing_situation"));
		 info.setCar(intOrZero(jo, "vehicle_situation"));
		 info.setShenghuozuoxi(intOrZero(jo, "userschedule"));
		 info.setIssmoke(intOrZero(jo, "smoking"));
		 info.setIsdrink(intOrZero(jo, "drinking"));
		 info.setDuanlian(intOrZero(jo, "exercise"));
		 info.setSuozaihangye(intOrZero(jo, "company_trade"));
		 info.setGongzuozhuangtai(intOrZero(jo, "work_status"));
		 info.setLearn(jo.getString("learn"));
		 info.setSpeak(jo.getString("speak"));
		 // Age range is sent as "low;high": "18;30" sets lowage 18 and topage 30, while a string
		 // of length 0 or 1 such as "0" sets both to 0.
		 String ages = jo.getString("age_group");
		 if (ages.length() > 1) {
			 String[] arr = ages.split(";");
			 info.setLowage(Integer.parseInt(arr[0]));
			 info.setTopage(Integer.parseInt(arr[1]));
		 } else {
			 info.setLowage(0);
			 info.setTopage(0);
		 }
		 info.setZeoudiqv(intOrZero(jo, "location"));
		 // Uses the same "low;high" rule as age_group: "160;180" gives lowheight 160 and topheight
		 // 180.
		 String height = jo.getString("height_requirements");
		 if (height.length() > 1) {
			 String[] arr = height.split(";");
			 info.setLowheight(Integer.parseInt(arr[0]));
			 info.setTopheight(Integer.parseInt(arr[1]));
		 } else {
			 info.setLowheight(0);
			 info.setTopheight(0);
		 }
		 info.setXueliyaoqiu(intOrZero(jo, "education_requirements"));
		 info.setLovefood(jo.getString("food"));
		 info.setLovemovie(jo.getString("movie"));
		 info.setLovetravle(jo.getString("traveling"));
		 info.setLovebook(jo.getString("book"));
		 info.setLovesport(jo.getString("sports"));
		 info.setIschild(intOrZero(jo, "want_child"));
		 info.setHunshi(intOrZero(jo, "marital_history"));
		 info.setLegalname(jo.optString("legalname", null));
		 info.setFirmname(jo.optString("firmname", null));
		 info.setEmail(jo.optString("email", null));
		 info.setAddress(jo.optString("address", null));
		 info.setPhonenumber(jo.optString("phonenumber", null));
		 info.setDecription(jo.optString("description", null));
	 }

	 /**
	  * Socket state shared by the connect task, the receive thread, the timer thread and the pool
	  * thread; connect replaces s, dis and dos on every call.
	  */
	 Socket s = null;
	 InetSocketAddress isa = null;
	 DataInputStream dis = null;
	 DataOutputStream dos = null;
	 Boolean closeSockt = false;
	 /**
	  * Set true when the receive thread starts and false when reading or writing fails; sendMsg
	  * refuses to send while it is false.
	  */
	 private Boolean isConnected = false;
	 private Boolean reConnect=false;
	 Thread thread = null;
	 public HttpURLConnection conn;
	 private ArrayList<Friend> searchResults = new ArrayList<Friend>();
	 /*
		  * 启动timer
		  *
		  * */
		public void startConnect()
		{
			/*
			 * 打开connect
			 * */
			connect();
			/*
			 * 停止一切timer
			 * */
			stopTimer();
			/**
			 * 启动timer
			 * */
			timer = new Timer();
			task = new TimerTask(){
				@Override
				public void run(){
					try
					{
						// Sends one byte of TCP urgent data as a liveness probe; it throws when
						// the socket is closed or broken.
						s.sendUrgentData(0xff);
					}
					catch (Exception e)
					{
						Log.v("catch到断开","----------------------"+s);
						if(num<5){
							num++;
						}
						else{
							stopTimer();
						}
					}

				}
			};
			timer.schedule(task, 10000, 20000);
		}
		/**
		 * Cancels both the Timer and its task and clears the fields, so a later startConnect
		 * starts with a fresh schedule.
		 */
		private void stopTimer(){
        	if (timer != null){
        		timer.cancel();
        		timer = null;
			}
			if (task != null){
				task.cancel();
				task = null;
			}
        }
		/**
		 * Closes the current socket, if any, and then opens a new one; because connect is
		 * asynchronous, s is null until the new task assigns it.
		 */
		public void closeSocketandConnect(){
			Log.v("等于？？？",""+s);
			if (s!=null){
				try {
					s.close();
					s=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			connect();
		}

	/**
	 * 连接文本消息服务器，发送登录报文并启动接收线程
	 */
	public void connect() {
		// Runs on an AsyncTask because socket I/O is not allowed on the main thread; onPostExecute
		// does nothing, and every outcome is logged only.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					s = new Socket();
					isa = new InetSocketAddress("s2.chatserver.example", Constants.TEXT_SERVER_PORT);
					// Waits at most 5000 ms for the TCP handshake; a timeout arrives as
					// SocketTimeoutException and leaves isConnected unchanged.
					s.connect(isa, 5000);
					// Linger on with a timeout of 0 makes close() reset the connection at once and
					// drop any unsent data.
					s.setSoLinger(true, 0);
					s.setKeepAlive(true);
					if (s.isConnected()) {
						dos = new DataOutputStream(s.getOutputStream());
						dis = new DataInputStream(s.getInputStream());
						// The login line needs the logged-in user's ID, so MyProfile.user must be
						// set before connecting.
						String fromID = MyProfile.getInstance().user.getUserId();
						Log.v("fromID", "" + fromID);
						// Login line in the same framing as other messages, starting "ivmmsgv1:"
						// and ending "|ivmmsgend", with the own ID as the sender and the remaining
						// fields sent unchanged.
						strMsgToSend = "ivmmsgv1:text:77:" + fromID
								+ ":TTTTTTTTTT:1366343322.723076:|......Kjh|ivmmsgend";
						// writeBytes keeps only the low byte of each char, unlike sendMsg, which
						// encodes to UTF-8.
						dos.writeBytes(strMsgToSend);
						Log.v("send to server!!!!!!!!!!!!!! : ", strMsgToSend);
						// The receive thread starts only after the login line is written, so
						// isConnected becomes true only for a socket that got this far.
						thread = new Thread(doThread);
						thread.start();
						Log.v("連接成功", "連接成功");
					}
				} catch (UnknownHostException e) {
					Log.v("連接失敗", "連接失敗");
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					Log.v("連接超時，服務器未開啟或IP錯誤", "連接超時，服務器未開啟或IP錯誤");
					e.printStackTrace();
				} catch (Exception e) {
					Log.v("其他异常", "其他异常");
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {

			}

		}.execute(null, null, null);
	}

	 /* isConnected 起始是false，接收线程启动时设置为true；
	  * sendMsg()方法检测到isConnected为false时，弹出消息：发送失败 */
	 //子线程接收消息
	 private Runnable doThread = new Runnable() {
		@Override
	 	public void run() {
	 		Log.v("running","running");
	 		isConnected = true;
			ReceiveMsg();
		 }
		};
		/**
	     * 消息接收
	     */
	private void ReceiveMsg() {

		ChatMessage chatMessage = new ChatMessage();
		MessageSession msession = new MessageSession();
		    Message msgMessage;
		    // 按UTF-8读字符，跨两次读取的字符不会被拆坏；最后一个结束标记之后未收完的部分留到下次接上
		    InputStreamReader reader = new InputStreamReader(dis, Charset.forName("UTF-8"));
		    // Text after the last end marker is kept for the next read: reading "A|ivmmsgendB"
		    // leaves rest "B", and a following "C|ivmmsgend" forms "BC|ivmmsgend". With no marker
		    // at all, the whole text is kept and grows. The full combined text, tail included, is
		    // what parseMsgArray receives.
		    String rest = "";
			while (true) {
				Log.v("判断conntect状态(dis.read(buffer) != -1)",""+s.isConnected());
				char[] buffer = new char[1024];
				try {
					// Blocks until characters arrive; -1 means the server closed the stream, and
					// an exception leads to the catch below.
					int len = reader.read(buffer);
					if (len != -1) {

						String content = rest + new String(buffer, 0, len);
						int end = content.lastIndexOf("|ivmmsgend");
						rest = end < 0 ? content : content.substring(end + "|ivmmsgend".length());
						Log.v("ReceiveMsg", content);
						ArrayList<IvmMessage> msgArray = IvmMessage.parseMsgArray(content);
						for (int i=0; msgArray!=null && i<msgArray.size();i++) {
							IvmMessage aMsg = msgArray.get(i);

							try {
								FriendDao fdao =  new FriendDao(MyProfile.getInstance().myContext);
								Log.v("来信息人的ID",aMsg.m_strFromID);
								// A sender with no local row has their profile fetched over HTTP,
								// is inserted as a stranger, and the stranger view plus the
								// server-side lists are refreshed; any failure there is logged and
								// the message is still stored below.
								if (fdao.getFriendByID(aMsg.m_strFromID).size()==0){
									String resultData = "";
									URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setRequestMethod("GET");
									conn.setConnectTimeout(5 * 1000);
									conn.setRequestProperty("Connection", "Keep-Alive");
									conn.setRequestProperty("Userid", aMsg.m_strFromID);
									conn.setRequestProperty("Action", "getDatingDetails");
									conn.setRequestProperty("Appname", "Dating");
									if (conn.getResponseCode() == 200) {
										InputStream stream = conn.getInputStream();
										InputStreamReader in = new InputStreamReader(stream);
										BufferedReader buffere = new BufferedReader(in);
										String line = null;
										while ((line = buffere.readLine()) != null) {
											resultData += line + "\n";
										}
										// The reply body is passed through JiaMI.decrypt before
										// JSON parsing, the same as the other userinfo replies.
										JSONObject jo = new JSONObject(JiaMI.decrypt(resultData));
										Friend friend01=new Friend();
										friend01.setFriendUserId(jo.getString("userid"));
										friend01.setFriendDisplayName(jo.getString("nickname"));
										friend01.setFriendType(Constants.StrangerType);
										friend01.setDescribe(jo.getString("personality"));
										friend01.setSpeak(jo.getString("speak"));
										friend01.setLearn(jo.getString("learn"));
										friend01.setGender(jo.getInt("gender"));
										FriendDao dao =  new FriendDao(MyProfile.getInstance().myContext);
										// Checks again by the ID returned in the profile, because
										// it can differ from the sender ID checked above.
										if (dao.getFriendByID(jo.getString("userid")).size()==0){////保存好友
											dao.insertFriend(friend01);
											notifyUpdate(8);
											// Sends the updated friend, stranger and blocked ID
											// lists to the server through the saveuserfriends job.
											updatefriendlist();
										}
									}
								}
							} catch (Exception e) {

								e.printStackTrace();
							}

							// The sender's send time serves as the message ID and, below, as the
							// session ID.
							chatMessage.setMsgID(aMsg.m_strSendTime);
							chatMessage.setFriendUserID(aMsg.m_strFromID);
							Log.v("HttpConnService-492", aMsg.m_strMsgBody);
							chatMessage.setTextContent(aMsg.m_strMsgBody);
							chatMessage.setMsgInOrOut(MsgInOrOut.InMsg.ordinal());
							// Maps the wire type to the stored type number: text 0, pic 1, voice
							// 2, movie 3 by MsgType ordinal, and gift as the literal 4, matching
							// the switch in sendMsg.
							if (aMsg.m_strType.equals("text")){
								chatMessage.setType(MsgType.TextMsg.ordinal());
							} else if (aMsg.m_strType.equals("pic")){
								chatMessage.setType(MsgType.PicMsg.ordinal());
							} else if (aMsg.m_strType.equals("voice")){
								chatMessage.setType(MsgType.VoiceMsg.ordinal());
							} else if (aMsg.m_strType.equals("movie")){
								chatMessage.setType(MsgType.MovieMsg.ordinal());
							} else if (aMsg.m_strType.equals("gift")){
								chatMessage.setType(4);
							}
							Log.v("接收到消息的类型",aMsg.m_strType);
							m_chatmsg = chatMessage;

							searchResults = (ArrayList<Friend>) MyProfile.getInstance().frienddao.getFriendByID(aMsg.m_strFromID);
							// 取不到对方资料时（如资料请求失败）会话先以对方ID为名
							String friendName=searchResults.isEmpty() ? aMsg.m_strFromID : searchResults.get(0).getFriendDisplayName();
							msession.setSessionId(aMsg.m_strSendTime);
							msession.setFriendUserId(aMsg.m_strFromID);
							msession.setFriendDisplayName(friendName);
							msession.setLatestMsgBody(aMsg.m_strMsgBody);
							m_msgsession = msession;


							//聊天信息入库
							ChatMessageDAO dao = new ChatMessageDAO(MyProfile.getInstance().myContext);
							dao.SaveMessage(m_chatmsg);
							//会话入库
							MessageSessionDB msgdb = new MessageSessionDB(MyProfile.getInstance().myContext);
							String [] friendUserId ={m_msgsession.getFriendUserId()};
							// 0 updates the existing session row for this friend and 1 inserts a
							// new one; other values change nothing.
							int hasResult = msgdb.getSessionByid(friendUserId);
							if(hasResult==0){
								msgdb.update(m_msgsession);
							}
							else if(hasResult==1){
								msgdb.insetAMessageSession(m_msgsession);

							}
							msgMessage = new Message();
							msgMessage.what = 6529;
							// Creates the counter map when it is null; the next check then finds
							// the entry already set to 1 and raises it to 2, so the first message
							// after recreation counts twice.
							if(weidu==null){
								weidu =  new HashMap<String, Integer>();
								weidu.put(aMsg.m_strFromID, 1);
							}
							if(weidu.get(aMsg.m_strFromID)==null){
								weidu.put(aMsg.m_strFromID, 1);
							}
							else {
								weidu.put(aMsg.m_strFromID, weidu.get(aMsg.m_strFromID)+1);
							}
							// handler1 does the UI refresh on its own thread; the 100 ms pause
							// spaces out posts when one read holds several messages.
							handler1.sendMessage(msgMessage);
							Thread.sleep(100);
						}
					}
					else{
						Log.v("HttpConnService","readbuffer=-1了这时?来判断下socket的状?"+s.isConnected());
						// 服务器关闭了连接：结束本线程，关闭后重新连接
						isConnected = false;
						closeSocketandConnect();
						return;
					}
				} catch (Exception e) {
					isConnected = false;
					e.printStackTrace();
					try {
						if (s != null)
						{
							s.close();
						}
						s = null;

					} catch (IOException e1) {
						e1.printStackTrace();
					}

					return;
				}
			}

		}

	/**
	 * 发送消息
	 */
	public void sendMsg(ChatMessage message, Friend friend) {
    	try
    	{
        	if(!CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive){

        		Toast.makeText(MyProfile.getInstance().myContext, R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
        		return;
        	}else if(!isConnected) {
        		Log.v("disconnected",  "cannot send msg");
        		Toast.makeText(MyProfile.getInstance().myContext, R.string.failtosend, Toast.LENGTH_SHORT).show();
        		return;
			}
		}
       	catch (Exception e)
		{
		}
		IvmMessage formattedMsg = new IvmMessage();

		formattedMsg.m_strFromID = MyProfile.getInstance().user.getUserId();
		formattedMsg.m_strMsgBody = message.getTextContent();
		// Reverse of ReceiveMsg's mapping; an unknown type leaves m_strType as IvmMessage
		// initialises it.
		switch (message.getType()) {
			case 0:
				formattedMsg.m_strType = "text";
				break;
			case 1:
				formattedMsg.m_strType = "pic";
				break;
			case 2:
				formattedMsg.m_strType = "voice";
				break;
			case 3:
				formattedMsg.m_strType = "movie";
				break;
			case 4:
				formattedMsg.m_strType = "gift";
				break;
			default:
				break;
		}
		formattedMsg.m_strToID = message.getFriendUserID();
		formattedMsg.m_bStatus = false;
		formattedMsg.m_strSendTime = message.getMsgID();

		// A final local is needed for the anonymous Runnable; it shadows the field of the same
		// name.
		final String strMsgToSend = formattedMsg.getString();
		// 网络写入不能在主线程
		mHighPool.execute(new Runnable() { public void run() {
		try {
			Log.v("send text msg : ", strMsgToSend);
			// Encodes as UTF-8 on the pool thread; a failure marks the connection down and calls
			// connect, but the message is not sent again.
			dos.write(strMsgToSend.getBytes("UTF-8"));

		} catch (Exception e)
		{
			e.printStackTrace();
			isConnected = false;
			connect();
		}
		}});
		// Runs right after queuing the write, so the local copy is stored before the write happens
		// and even if it fails.
		try {
			//保存聊天信息
			ChatMessageDAO dao =  new ChatMessageDAO(MyProfile.getInstance().myContext);
			dao.SaveMessage(message);
			String content = message.getTextContent();
			saveMsgSession(message.getType(), message.getMsgID(), friend,content);

			notifyUpdate(6529);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues one numbered job on the one-thread pool, so jobs never overlap and run in call order.
	 * Each job reads its inputs from intent extras, such as filename, id, key or value, and most
	 * post results back to handler1 under a code that matches a handler case.
	 */
	public void startCommand (final Integer type, final Intent intent){

		//启动子线程
		Runnable runable = new Runnable() {
			@Override
			public void run() {
				switch (type){
				// Uploads savePath/filename as the raw POST body; on HTTP 200 the file name
				// pattern decides the follow-up: a profile picture updates head_photo, a small
				// image sends a picture message, .mp3 sends a voice message and .mp4 a video
				// message.
				case 2: {
					// 上传文件
					try {String filename = intent.getStringExtra("filename");
						Log.v("filename", filename);
						int len = filename.length();
						if(len>0){
							HttpURLConnection con = (HttpURLConnection) (new URL("http://www.mediahost.example/youcast/mediamsg"))
									.openConnection();
							con.setDoInput(true);
							con.setDoOutput(true);
							con.setUseCaches(false);
							con.setRequestMethod("POST");
							con.setRequestProperty("filename", filename);
							con.setRequestProperty("appname", "ivm");
							DataOutputStream ds = new DataOutputStream(con
									.getOutputStream());
							FileInputStream fStream = new FileInputStream(getInstance().savePath+ "/" + filename);
							int bufferSize = 1024;
							byte[] buffer = new byte[bufferSize];

							int length = -1;
							while ((length = fStream.read(buffer)) != -1) {
								ds.write(buffer, 0, length);
							}
							fStream.close();
							ds.flush();
							if (con.getResponseCode() == 200) {
								Log.v("filename_success", filename);
								// Stores the uploader's friend in the shared field; the follow-up
								// message carries it to handler1, which passes it on to the send
								// helper.
								friend=(Friend)intent.getSerializableExtra("friend");

								if(filename.startsWith("profilepic_"+MyProfile.getInstance().user.getUserId())){
									Intent intent1 = new Intent();
									intent1.putExtra("id", MyProfile.getInstance().user.getUserId());
									intent1.putExtra("key", "head_photo");
									intent1.putExtra("value","head_photo");
									HttpConnService.this
											.startCommand(Constants.UPDATENEWINFO, intent1);
								}
								// Image names look like mediamsg_<id>_<time>_small.png, so
								// splitting "mediamsg_42_900_small.png" on "_" gives part 2 "900",
								// which send_pic uses to rebuild both image names.
								if(filename.startsWith("mediamsg_") && filename.endsWith("_small.png")){
									Message msgMessage = new Message();
									msgMessage.what = 2;
									String time= filename.split("_")[2];
									Bundle bundle = new Bundle();
									Log.v("图片的时候看看friend对象",""+String.valueOf(friend));
									bundle.putSerializable("friend", friend);
									bundle.putString("time", time);
									msgMessage.setData(bundle); //描述数据包的数据
									handler1.sendMessage(msgMessage);
									Thread.sleep(100);

								}else if(filename.endsWith(".mp3")){
									// Voice names look like <id>_<rest>: part 1 of "42_abc.mp3" is
									// "abc.mp3", and send_voice puts the own ID back in front to
									// get "42_abc.mp3".
									Integer time=intent.getIntExtra("time",0);
									Message msgMessage = new Message();
									msgMessage.what = 4;
									String vicpath= filename.split("_")[1];
									Bundle bundle = new Bundle();
									Log.v("声音上传的时候看看friend对象",""+String.valueOf(friend));
									bundle.putSerializable("friend", friend);
									bundle.putString("vicpath", vicpath);
									bundle.putInt("time", time);
									msgMessage.setData(bundle); //描述数据包的数据
									handler1.sendMessage(msgMessage);
									Thread.sleep(100);
								}
								else if(filename.endsWith(".mp4")){
									Message msgMessage = new Message();
									msgMessage.what = 5;
									Bundle bundle = new Bundle();
									bundle.putSerializable("friend", friend);
									bundle.putString("vdeopath", filename);
									msgMessage.setData(bundle); //描述数据包的数据
									handler1.sendMessage(msgMessage);
									Thread.sleep(100);
								}
							} else {
								Log.v("filename_failed", filename);

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				// Downloads filename from the media host into savePath through fileInside; an
				// empty name does nothing, and every failure, including a rejected name, is
				// swallowed without logging.
				case 1:{
					// 下载文件
					 	String filename = intent.getStringExtra("filename");
						Log.v("filename_download", filename);
						int len = filename.length();
						try {
							if(len>0){
								URL url = new URL("http://www.mediahost.example/youcast/mediamessages/"+filename);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								conn.setConnectTimeout(5000);
								conn.setRequestMethod("GET");
								if (conn.getResponseCode() == 200) {
									InputStream is = conn.getInputStream();
									File file = fileInside(getInstance().savePath, filename);
									file.createNewFile();
									FileOutputStream fos = new FileOutputStream(file);
									byte[] buffer = new byte[1024];
									int len1 = -1;
									while ((len1 = is.read(buffer)) != -1) {
									fos.write(buffer, 0, len1);
									}
									fos.close();
									Log.v("download_filename_success", filename);
								}
								else {
									Log.v("download_filename_fail", filename);
								}
							}
						} catch (Exception e) {
						}
					}
				break;
				// Saves name, gender, intro, country, learn and speak; each string is passed
				// through JSONObject.quote, age is always "0", and the JSON text goes through
				// JiaMI.encrypt before being sent as a UTF-8 body. The reply is only logged.
				case 4:{
					try {
						String resultData = "";
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestProperty("Action", "saveuserprofile");
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						// 各值经JSONObject.quote转义，名字或简介里的引号、反斜杠不会破坏json
						String request = JiaMI.encrypt("{\"name\":"+JSONObject.quote(""+intent.getStringExtra("Displayname"))+",\"id\":"+JSONObject.quote(""+intent.getStringExtra("id"))+",\"gender\":\""+intent.getIntExtra("gender",0)+"\",\"age\":\""+0+"\",\"intro\":"+JSONObject.quote(""+intent.getStringExtra("describe"))+",\"country\":"+JSONObject.quote(""+intent.getStringExtra("country"))+",\"learn\":"+JSONObject.quote(""+intent.getStringExtra("learn"))+",\"speak\":"+JSONObject.quote(""+intent.getStringExtra("speak"))+"}");
						Log.v("requestString:", request);
						byte[] requestStringBytes = request.getBytes("UTF-8");
						conn.setRequestProperty("Content-length", ""+ requestStringBytes.length);
						conn.setRequestProperty("Content-Type","application/octet-stream");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						OutputStream outputStream = conn.getOutputStream();
						outputStream.write(requestStringBytes);
						outputStream.close();

						if (conn.getResponseCode() == 200) {
							InputStream stream=conn.getInputStream();
							InputStreamReader in=new InputStreamReader(stream);
							BufferedReader buffere=new BufferedReader(in);
							String line=null;
							while((line=buffere.readLine())!=null){
								resultData+=line+"\n";
							}
						Log.v("updgenderjson", resultData);
						Thread.sleep(100);
						}
						else
						{
							Log.v("update gender", "update faile");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				// Same request shape as command 4 but with only name (from NewDisplayname), id,
				// gender, age and describe.
				case 7:{
					try {
						String resultData = "";
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestProperty("Action", "saveuserprofile");
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						String request = JiaMI.encrypt("{\"name\":"+JSONObject.quote(""+intent.getStringExtra("NewDisplayname"))+",\"id\":"+JSONObject.quote(""+intent.getStringExtra("id"))+",\"gender\":\""+intent.getIntExtra("gender",0)+"\",\"age\":\""+0+"\",\"describe\":"+JSONObject.quote(""+intent.getStringExtra("describe"))+"}");
						Log.v("getjson", request);
						byte[] requestStringBytes = request.getBytes("UTF-8");
						conn.setRequestProperty("Content-length", ""+ requestStringBytes.length);
						conn.setRequestProperty("Content-Type","application/octet-stream");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						OutputStream outputStream = conn.getOutputStream();
						outputStream.write(requestStringBytes);
						outputStream.close();

						if (conn.getResponseCode() == 200) {
							InputStream stream=conn.getInputStream();
							InputStreamReader in=new InputStreamReader(stream);
							BufferedReader buffere=new BufferedReader(in);
							String line=null;
							while((line=buffere.readLine())!=null){
								resultData+=line+"\n";
							}
						Log.v("upddescribe", resultData);
						Thread.sleep(100);
						}
						else
						{
							Log.v("updateDisplayname", "update faile");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				// Fetches getDatingDetails for the id extra and posts the decrypted JSON under
				// this command's own number, which handler1 handles as the profile case; a non-200
				// reply posts nothing.
				case 3:{
					try
					{
						String resultData = "";
						HttpURLConnection conn = (HttpURLConnection) (new URL("http://s2.chatserver.example:7582/vsocial/userinfo")).openConnection();

						conn.setRequestMethod("GET");

						conn.setConnectTimeout(5 * 1000);

						conn.setRequestProperty("Userid", intent.getStringExtra("id"));
						conn.setRequestProperty("Action", "getDatingDetails");

						if (conn.getResponseCode() == 200)
						{
							InputStream stream=conn.getInputStream();
							InputStreamReader in=new InputStreamReader(stream);
							BufferedReader buffere=new BufferedReader(in);
							String line=null;
							while((line=buffere.readLine())!=null){
								resultData+=line+"\n";
							}
							Message msgMessage = new Message();
							msgMessage.what = type;
							Bundle bundle = new Bundle();
							bundle.putString("jsonString", JiaMI.decrypt(resultData));
							msgMessage.setData(bundle); //描述数据包的数据
							handler1.sendMessage(msgMessage);
							Thread.sleep(100);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
				// Fetches the contact list for the id extra and posts it as code 12, whose handler
				// inserts one Friend per JSON element.
				case 11:{
					try
					{
					String resultFriendList="";
					HttpURLConnection conn = (HttpURLConnection) (new URL("http://s2.chatserver.example:7582/vsocial/userinfo")).openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestProperty("Userid", intent.getStringExtra("id"));
					conn.setRequestProperty("Action", "getDatingContactList");
					Log.v("1315","------"+conn.getResponseCode());
						if (conn.getResponseCode() == 200)
						{
							Log.v("1317","------");
							InputStream stream=conn.getInputStream();
							InputStreamReader in=new InputStreamReader(stream);
							BufferedReader buffere=new BufferedReader(in);
							String line=null;
							while((line=buffere.readLine())!=null){
								resultFriendList+=line+"\n";
							}
							Message msgMessage = new Message();
							msgMessage.what = 12;
							Bundle bundle = new Bundle();
							bundle.putString("jsonString", JiaMI.decrypt(resultFriendList));
							msgMessage.setData(bundle); //描述数据包的数据
							handler1.sendMessage(msgMessage);
							Thread.sleep(100);
							Log.v("1332","------"+JiaMI.decrypt(resultFriendList));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				break;
				// Downloads the voice file into savePath and then plays mFileName, which playvoice
				// set to this same path just before queuing the job, so the new file is the one
				// played.
				case 10:{
					// 下载声音文件并播放
					String filename = intent.getStringExtra("filename");
					int len = filename.length();
					try {
						if(len>0){
							URL url = new URL("http://www.mediahost.example/youcast/mediamessages/"+filename);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(5000);
							conn.setRequestMethod("GET");

							if (conn.getResponseCode() == 200) {
								InputStream is = conn.getInputStream();

								File tmpFile = fileInside(getInstance().savePath, filename);

								FileOutputStream fos = new FileOutputStream(tmpFile);


								byte[] buffer = new byte[1024];
								int len1 = -1;

								while ((len1 = is.read(buffer)) != -1) {

									fos.write(buffer, 0, len1);
								}
								fos.close();


								Log.v("download_多媒体_success", filename);


								mPlayer = new MediaPlayer();
								//音频文件路径
								try {
									mPlayer.setDataSource(mFileName);
									//准备播放
									mPlayer.prepare();
									//开始播放

									mPlayer.start();
									mPlayer
											.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(MediaPlayer mp) {
												// Releases the player once playback ends; mPlayer is
												// a shared field, so a later play replaces the
												// reference.
												mPlayer.release();
												}
											});

								} catch (IOException e1) {
									e1.printStackTrace();
									Log.e("播放出?-下载的时候哦2222", "prepare() failed");
								}

							} else {
								Log.v("download_多媒体_fail", filename);
							}
						}
					} catch (Exception e) {
					}
				}
				break;
				// Posts the profile to handler1 under code 6 whatever the HTTP status; on a
				// non-200 reply resultData stays empty.
				case 6:
					try
					{
						String resultData = "";
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5000);
						conn.setRequestProperty("Userid", intent.getStringExtra("id"));
						conn.setRequestProperty("Action", "getuserprofile");
						conn.setRequestProperty("Appname", "Dating");

						if (conn.getResponseCode() == 200)
						{
							InputStream stream=conn.getInputStream();
							InputStreamReader in=new InputStreamReader(stream);
							BufferedReader buffere=new BufferedReader(in);
							String line=null;
							while((line=buffere.readLine())!=null){
								resultData+=line+"\n";
							}
						}

						Message msgMessage = new Message();
						msgMessage.what = type;
						Bundle bundle = new Bundle();
						bundle.putString("jsonString",JiaMI.decrypt(resultData));
						msgMessage.setData(bundle); //描述数据包的数据
						handler1.sendMessage(msgMessage);
					}

					catch (Exception e)
					{
						e.printStackTrace();
					}
				break;
				// Sends one profile field as userid, key and value headers. The value's UTF-8
				// bytes are reread as ISO-8859-1, so each byte becomes one header char and the raw
				// UTF-8 bytes travel unchanged. Success is judged by the responseCode header
				// equalling "123456", and the outcome is only logged.
				case 1990: {
					try {
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestProperty("Action", "updateDatingDetails");
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						String key=intent.getStringExtra("key");
						String value=intent.getStringExtra("value");
						String id=intent.getStringExtra("id");
						conn.setRequestProperty("userid", id);
  						conn.setRequestProperty("key", key);
  						conn.setRequestProperty("value",new String(value.getBytes("UTF-8"), "ISO-8859-1"));
  						if (conn.getResponseCode() == 200) {
  							String str = conn.getHeaderField("responseCode");
    						if(str.equals("123456")){
								Log.v("上传新newinfo成功", "上传成功!!!!!!!!!");
							}
							else
								Log.v("上传新newinfo失败-responseCode", "上传失败!!!!!!!!!"+str);
						} else {
							Log.v("上传新newinfo失败", "上传失败!!!!!!!!!");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}break;
				// Registers an uploaded image name for the user through headers only, with the
				// same responseCode check and logging as command 1990.
				case 2014:{
					try {
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestProperty("Action", "uploadUserImages");
						String id=intent.getStringExtra("id");
						String value=intent.getStringExtra("value");
						conn.setRequestProperty("userid", id);
						conn.setRequestProperty("imageName", value);
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						if (conn.getResponseCode() == 200) {
							String str = conn.getHeaderField("responseCode");
	    						if(str.equals("123456")){
									Log.v("上传新newinfo成功", "上传成功!!!!!!!!!");
								}
								else
									Log.v("上传新newinfo失败-responseCode", "上传失败!!!!!!!!!");
						} else {
							Log.v("上传新newinfo失败", "上传失败!!!!!!!!!");
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}break;
				// Removes an image name for the user through headers only, with the same
				// responseCode check as the upload.
				case 2015:{
					try {
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestProperty("Action", "deleteUserImages");
						String id=intent.getStringExtra("id");
						String value=intent.getStringExtra("value");
						conn.setRequestProperty("userid", id);
						conn.setRequestProperty("imageName", value);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						if (conn.getResponseCode() == 200) {
							String str = conn.getHeaderField("responseCode");
    						if(str.equals("123456")){
								Log.e("图片删除成功", "删除成功!!!!!!!!!");
							}
							else
								Log.e("图片删除成功-responseCode", "删除失败!!!!!!!!!");
						} else {
							Log.v("图片删除失败", "删除失败!!!!!!!!!");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}break;
				// Fetches the user's image names; when responseCode is "123456" it decrypts the
				// body, reads "imagename", and saves it into addnewinfo for the own ID or
				// faddnewinfo otherwise, then posts 13. Those fields are only assigned by
				// handler1's profile branch, so that branch must have run first.
				case 2016:{
					try {
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestProperty("Action", "downloadUserImages");

						String id=intent.getStringExtra("id");
						Log.v("ID is ",id);
						conn.setRequestProperty("userid", id);

						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						if (conn.getResponseCode() == 200) {
							String str = conn.getHeaderField("responseCode");
    						if(str.equals("123456")){
								BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
								String resultData="";
								String line=null;
								while((line=br.readLine())!=null){
									resultData+=line+"\n";
								}
								JSONObject json=new JSONObject(JiaMI.decrypt(resultData));
								String names=json.getString("imagename");
								if(id.equals(MyProfile.getInstance().user.getUserId())){
							addnewinfo.setPhotonames(names);
								AddnewInfo.saveAddInfo(addnewinfo);
								Message msgMessage1 = new Message();
								msgMessage1.what = 13;
								handler1.sendMessage(msgMessage1);}
								else {
									faddnewinfo.setPhotonames(names);
									AddnewInfo.saveAddInfo(faddnewinfo);
									Message msgMessage1 = new Message();
									msgMessage1.what = 13;
									handler1.sendMessage(msgMessage1);
								}

							}
							else
								Log.v("图片名字下载成功-responseCode", "下载失败!!!!!!!!!");
						} else {
							Log.v("图片名字下载失败", "下载失败!!!!!!!!!");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}break;
				// Uploads the alllist extra built by updatefriendlist, passed through
				// JiaMI.encrypt, as the saveuserfriends body; only the status is logged.
				case 10086: {
					try
					{
						URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestProperty("Action", "saveuserfriends");
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);

						String request = JiaMI.encrypt(intent.getStringExtra("alllist"));
						byte[] requestStringBytes = request.getBytes("UTF-8");
						conn.setRequestProperty("Content-length", ""+ requestStringBytes.length);
						conn.setRequestProperty("Content-Type","application/octet-stream");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");

						OutputStream outputStream = conn.getOutputStream();
						outputStream.write(requestStringBytes);
						outputStream.close();

						if (conn.getResponseCode() == 200) {
							Log.v("updateuserfriends", "shangchuanchenggong!!!!!!!!!");
							Thread.sleep(100);


						} else {
							Log.v("update userfriends", "update faile");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}	break;
				default:
					break;
				}
			}
		};
		mHighPool.execute(runable);

	}

	/**
	 * Finds registered screens by NotifyName and calls doSomething on the cast screen: 3 reaches
	 * Setting; 6 reaches the contact, all, friend, stranger and session screens; 7 reaches
	 * ChatActivity; 8 reaches the stranger screen; 6529 reaches ChatActivity and Chat. Callers
	 * include handler1 and the receive thread (type 8), so it does not always run on handler1's
	 * thread.
	 */
	public void notifyUpdate(int type) {
		switch (type) {
			case 3:
				for (int i = 0; i < activitys.size(); i++) {
					MyActivity ac = (MyActivity) activitys.get(i);

					if (ac.notify.get("NotifyName").equals("GetMyProfileFinished"))
					{
						((Setting) ac.activity).doSomething(null);
					}
				}
				break;

			case 6:
				for (int i = 0; i < activitys.size(); i++) {
					MyActivity ac = (MyActivity) activitys.get(i);
					HashMap<String, Object> bund = ac.notify;
					if (ac.notify.get("NotifyName").equals("UpdateContactInformation")) {
						((ViewContactInformation) ac.activity).doSomething(ac.notify);
					} else if (ac.notify.get("NotifyName").equals("UpdateAllView")) {
						HashMap<String, Object> acMap = new HashMap<String, Object>();
						((AllActivity) ac.activity).doSomething(acMap);
					} else if (ac.notify.get("NotifyName").equals("UpdateFriendView")) {
						HashMap<String, Object> acMap = new HashMap<String, Object>();
						((FriendsActivity) ac.activity).doSomething(acMap);
					} else if (ac.notify.get("NotifyName").equals("UpdateStangerView")) {
						HashMap<String, Object> acMap = new HashMap<String, Object>();
						((StrangerActivity) ac.activity).doSomething(acMap);
					} else if (ac.notify.get("NotifyName").equals("updateMsgsession")) {
						HashMap<String, Object> acMap = new HashMap<String, Object>();
						((Chat) ac.activity).doSomething(acMap);
					}

				}

				break;
			case 7:
				for (int i = 0; i < activitys.size(); i++) {
					MyActivity ac = (MyActivity) activitys.get(i);
					HashMap<String, Object> bund = ac.notify;
					if (ac.notify.get("NotifyName").equals("UpdateChatView")) {
						HashMap<String, Object> acMap = new HashMap<String, Object>();
						((ChatActivity) ac.activity).doSomething(acMap);
					}

				}
				break;
			case 8:
				for (int i = 0; i < activitys.size(); i++) {
					MyActivity ac = (MyActivity) activitys.get(i);
					HashMap<String, Object> bund = ac.notify;
					if (ac.notify.get("NotifyName").equals("UpdateStangerView")) {
						HashMap<String, Object> acMap = new HashMap<String, Object>();
						((StrangerActivity) ac.activity).doSomething(acMap);
					}

				}
				break;
			case 6529:
				for (int i = 0; i < activitys.size(); i++) {
					MyActivity ac = (MyActivity) activitys.get(i);
					HashMap<String, Object> bund = ac.notify;
					if (ac.notify.get("NotifyName").equals("UpdateChatView")) {
						HashMap<String, Object> acMap = new HashMap<String, Object>();
						((ChatActivity) ac.activity).doSomething(acMap);
					}
					if (ac.notify.get("NotifyName").equals("updateMsgsession")) {
						((Chat) ac.activity).doSomething(null);
					}

				}
				break;
			default:
				break;
		}
	}

	/**
	 * 下载图片并保存到本地，返回解码后的Bitmap
	 */
	public Bitmap getImage(Intent intent) {
		String filename = intent.getStringExtra("filename");
		String imageUrl = intent.getStringExtra("imageUrl");

		if(imageUrl.startsWith("http:/l")){
			imageUrl=imageUrl.replaceFirst("http:/", "http://");
		}

		Bitmap bit = null;

		int len = filename.length();
		try {
			if (len > 0) {
				URL url = new URL(imageUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 创建连接
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setUseCaches(true);
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					File file = fileInside(
							getInstance().savePath, filename);
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(
							file);
					if (is != null) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024 * 10];
						int read = 0;
						while ((read = is.read(buf)) != -1) {
							bos.write(buf, 0, read);
							fos.write(buf, 0, read);

						}
						fos.close();
						bos.close();
						is.close();
						byte[] data = bos.toByteArray();
						bit = BitmapFactory.decodeByteArray(data, 0,
								data.length);

					}
					return bit;
				}
			}
		} catch (Exception e) {
		}
		return bit;
	}
	/**
	 * Does the same download as command 1, but on the caller's thread with a 100 KB buffer; all
	 * failures are swallowed.
	 */
	public void downloadfile(String filename){
		int len = filename.length();
		try {
			if(len>0){
				URL url = new URL("http://www.mediahost.example/youcast/mediamessages/"+filename);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				Log.i("声音或\ufffd?视频下载里面接收到没", filename);
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();

					File tmpFile = fileInside(getInstance().savePath, filename);
					 tmpFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(tmpFile);
					byte[] buffer = new byte[1024*100];
					int len1 = -1;
					while ((len1 = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len1);
					}
					fos.close();
					Log.v("download_多媒体_success", filename);
				} else {
					Log.v("download_多媒体_fail", filename);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 发送图片
	 */
	private void send_pic(Friend friend, String time) {
		String id=MyProfile.getInstance().user.getUserId();
		contString_pic ="http://www.mediahost.example/youcast/mediamessages/mediamsg_"+id+"_" +time+"_small.png";
		smallImage = "mediamsg_"+id+"_" +time+"_small.png";
		largeImage = "mediamsg_"+id+"_" +time+"_large.png";
		mfriend = friend;
		if (contString_pic.length() > 0) {

			Date currDate = new Date(System.currentTimeMillis());
			ChatMessage entity = new ChatMessage();
			entity.setMsgInOrOut(MsgInOrOut.OutMsg.ordinal());
			entity.setTextContent(contString_pic);
			entity.setType(MsgType.PicMsg.ordinal());
			entity.setLargeImageFileName(largeImage);
			entity.setSmallImageFileName(smallImage);
			entity.setFriendUserID(mfriend.getFriendUserId());
			entity.setMsgID(String.valueOf(currDate.getTime()));
			getInstance().sendMsg(entity, mfriend);
		}
	}

	/**
	 * 发送语音
	 */
	private void send_voice(Friend friend,String vicpath,Integer time) {
		String id=MyProfile.getInstance().user.getUserId();
		vicname=id+'_'+vicpath;
		contString_voic ="http://www.mediahost.example/youcast/mediamessages/"+vicname+"|"+time.toString()+"''";
		mfriend = friend;
		if (contString_voic.length() > 0) {
			ChatMessage entity = new ChatMessage();
			Date currDate = new Date(System.currentTimeMillis());
			entity.setMsgInOrOut(MsgInOrOut.OutMsg.ordinal());
			entity.setTextContent(contString_voic);
			entity.setType(MsgType.VoiceMsg.ordinal());
			entity.setVoiceFileName(vicname);
			entity.setFriendUserID(mfriend.getFriendUserId());
			entity.setMsgID(String.valueOf(currDate.getTime()));
			getInstance().sendMsg(entity, mfriend);
		}
	}
	/**
	 * 发送视频
	 */
	private void send_vedio(Friend friend, String vdeopath) {
		mfriend = friend;
		contString_vedio ="http://www.mediahost.example/youcast/mediamessages/"+vdeopath;
		if (contString_vedio.length() > 0) {
			ChatMessage entity = new ChatMessage();
			Date currDate = new Date(System.currentTimeMillis());
			entity.setMsgInOrOut(MsgInOrOut.OutMsg.ordinal());
			entity.setTextContent(contString_vedio);
			entity.setType(MsgType.MovieMsg.ordinal());
			entity.setFriendUserID(mfriend.getFriendUserId());
			entity.setMsgID(String.valueOf(currDate.getTime()));
			getInstance().sendMsg(entity, mfriend);
		}
	}

	/**
	 * 保存消息会话到消息会话表
	 *
	 * @param msgType
	 *            消息类型 TextMsg,PicMsg,VoiceMsg,MovieMsg,礼物
	 * @param date
	 *            会话ID
	 * @param fromUserName
	 *            对方好友
	 * @param textString
	 *            消息内容
	 */
	private void saveMsgSession(int msgType, String date, Friend fromUserName,
								String textString) {
		String contString = null;
		try {
			switch (msgType) {
				case 0:
					contString = textString;

					break;
				case 1:
					contString = "[Image]";

					break;
				case 2:
					contString = "[Voice]";

					break;
				case 3:
					contString = "[Moive]";

					break;
				case 4:
					contString = "[Gift]";
					break;
				default:
					break;
			}
			msgentity = new MessageSession();
			msgentity.setSessionId(date);
			msgentity.setFriendUserId(fromUserName.getFriendUserId());
			msgentity.setFriendDisplayName(fromUserName.getFriendDisplayName());
			String friendUserId=fromUserName.getFriendUserId();
			msgentity.setLatestMsgBody(contString);
			MessageSessionDB msgdb = new MessageSessionDB(MyProfile.getInstance().myContext);

			String [] friendUserIdAry ={friendUserId};
			int hasResult = msgdb.getSessionByid(friendUserIdAry);
			if(hasResult==0){
				msgdb.update(msgentity);
			}
			else if(hasResult==1){
				msgdb.insetAMessageSession(msgentity);
			}

		} catch (Exception e) {
		}
	}
	/*
	 * 声音播放
	 */
	public void playvoice(String voiceName){
		mFileName=(HttpConnService.getInstance().savePath).toString();
		mFileName=mFileName+"/"+voiceName;
		if(checkFileExists(mFileName)){
			Log.v("声音播放界面Recivevoice声音已经存在","---------");
			mPlayer = new MediaPlayer();
			//音频文件路径
			try {
				mPlayer.setDataSource(mFileName);
				//准备播放
				mPlayer.prepare();
				//开始播放

				mPlayer.start();
				mPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								Log.v("声音播放完成","是的声音播放完了");
							mPlayer.release();
							}
						});

			} catch (IOException e1) {
				Log.e("播放出错?111", "prepare() failed");
			}
		}else{
			Intent voicIntent = new Intent();
			voicIntent.putExtra("filename", voiceName);
			getInstance().startCommand(10,voicIntent);

		}
	}
	/*
	 * 文件是否存在
	 */
		public boolean checkFileExists(String filepath){
			  File file = new File(filepath);
			  return file.exists();
		  }

	/*
	 * 图片缩放
	 */

	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height )
	{
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    Log.v("w", ""+w);
	    Log.v("h", ""+h);
	    Matrix matrix = new Matrix();
	    float scaleWidht = ((float)width / w);
	    float scaleHeight = ((float)height / h);
	    matrix.postScale(scaleWidht, scaleHeight);
	    return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
 /*
  * 缩放到指定宽高
  */
	public static Bitmap large(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
				true);
	}
	/*
	 * 保存bitmap为savePath下的png文件
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap)
			throws IOException {

		File f = new File(getInstance().savePath+"/" + bitName +".png");
		Log.v("image name", getInstance().savePath+"/" + bitName +".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 *视频播放
	 */

	public void playvedio(String vedioname){
		String checkname=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+vedioname;
		if(checkFileExists(checkname)){
			Log.v("视频播放界面Recivevedio视频已经存在","---------");
			Intent it =new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri .parse(checkname);
			Log.v("chatactivity-视频播放路径", "/mnt/sdcard/"+vedioname);
			it.setDataAndType(uri, "video/mp4");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyProfile.getInstance().myContext.startActivity(it);
		}else{
			try
			{
				URL url = new URL("http://www.mediahost.example/youcast/mediamessages/"+vedioname);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				Log.i("声音或?视频下载里面接收到没", vedioname);
				if (conn.getResponseCode() == 200)
				{
					InputStream is = conn.getInputStream();
					File tmpFile = fileInside(Environment.getExternalStorageDirectory(), vedioname);
					FileOutputStream fos = new FileOutputStream(tmpFile);
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = is.read(buffer)) != -1)
					{
						fos.write(buffer, 0, len);
					}
					fos.close();
					Log.v("download_多媒体_success", vedioname);
				}
				else
				{
					Log.v("download_多媒体_fail", vedioname);
				}

			}
			catch (Exception e)
			{
			}

			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(checkname);
			Log.v("chatactivity-视频播放路径", "/mnt/sdcard/"+vedioname);
			it.setDataAndType(uri, "video/mp4");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyProfile.getInstance().myContext.startActivity(it);
		}
	}

	/**
	 * 更新我的好友,陌生人 ，黑名单
	 */
	public static void updatefriendlist(){
		String id = MyProfile.getInstance().user.getUserId();

		friendslist=MyProfile.getInstance().frienddao.getFriendByType(Constants.FriendType);

		strangerlist=MyProfile.getInstance().frienddao.getFriendByType(Constants.StrangerType);

		blocklist=MyProfile.getInstance().frienddao.getFriendByType(Constants.BlockType);

		String friendid="";
		String friend_str="";
		if(friendslist.size()>0){
			for(int i=0;i<friendslist.size();i++){
				friendid=friendid+friendslist.get(i).getFriendUserId()+",";
				// Recomputed on every pass, so after the last pass it holds the IDs without the
				// trailing comma.
				friend_str = friendid.substring(0,friendid.length()-1);
			}
		}

		String strangerid="";
		String stranger_str="";
		if(strangerlist.size()>0){
			for(int i=0;i<strangerlist.size();i++){
				strangerid=strangerid+strangerlist.get(i).getFriendUserId()+",";
				stranger_str = strangerid.substring(0,strangerid.length()-1);
			}
		}

		String blockid="";
		String block_str="";
		if(blocklist.size()>0){
			for(int i=0;i<blocklist.size();i++){
				blockid=blockid+blocklist.get(i).getFriendUserId()+",";
				block_str = blockid.substring(0,blockid.length()-1);
			}
		}

		JSONObject json=new JSONObject();
		try {
			json.put("id", id);
			json.put("friends", friend_str);
			json.put("strangers", stranger_str);
			json.put("blockeds", block_str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String alllist=json.toString();

		Log.v("最后上传的alllist", alllist);
		Intent itent = new Intent();
		itent.putExtra("alllist",alllist);

		getInstance().startCommand(Constants.UpdateUserFriends,itent);

	}

	// 得到圆角图片 radius 角度
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {

		}
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/*
	 * 上传pushid
	 */
	public static  void upLoadPushId(String pushid){
		final String pushID = pushid;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestProperty("Action", "UploadPushID");
					String userid = "";
					if (MyProfile.getInstance().user.getUserId().length() > 0){
						userid = MyProfile.getInstance().user.getUserId();
					} else if(MyProfile.getInstance().userid.length()>0) {
						userid = MyProfile.getInstance().userid;
					}
					JSONObject json = new JSONObject();
					json.put("userid",userid);
					json.put("pushid", pushID );
					String request = JiaMI.encrypt(json.toString());

					Log.e("--------------request--uploadpushid", request);

					byte[] requestStringBytes = request.getBytes("UTF-8");
					conn.setRequestProperty("Content-length", ""
							+ requestStringBytes.length);
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");

					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(requestStringBytes);
					outputStream.close();
					if (conn.getResponseCode() == 200) {
						//上传成功
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {

			}

		}.execute(null, null, null);

	}

	/*
	 * 举报用户
	 */
	public static void upLoadAbuse(String friendid,final int num){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					URL url = new URL("http://s2.chatserver.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestProperty("Action", "ReportAbuse");
					conn.setDoOutput(true);
					isUpDateAbuse = false;
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date currDate=new Date(System.currentTimeMillis());

					Date sendtime=new Date(currDate.getTime());
					String locationSendTime=sdf.format(sendtime);
                    JSONObject json = new JSONObject();
					json.put("ReportFromID",MyProfile.getInstance().user.getUserId());
					json.put("ReportedID", friendid);
					json.put("ReportReason",num);
					json.put("ReportTime",locationSendTime);
					String request = JiaMI.encrypt(json.toString());
					Log.e("--------------request--uploadAbuse", request);
					byte[] requestStringBytes = request.getBytes("UTF-8");
					conn.setRequestProperty("Content-length", ""+ requestStringBytes.length);
					conn.setRequestProperty("Content-Type","application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(requestStringBytes);
					outputStream.close();
					if (conn.getResponseCode() == 200) {
						//上传成功
						String str = conn.getHeaderField("responseCode");
						if(str.equals("123456")){
							isUpDateAbuse = true;
						}
						else
							isUpDateAbuse = false;
					}




				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if (isUpDateAbuse){
					Toast.makeText(MyProfile.getInstance().myContext, R.string.reportOk, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MyProfile.getInstance().myContext, R.string.reportFail, Toast.LENGTH_SHORT).show();
				}

			}

		}.execute(null, null, null);

	}
	/** * 图片质量压缩方法（压缩到100kb以内） * * @param image * @return */
	public Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//
		// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩（质量最低到0）
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		Log.e("bigphoto1大小", "" + baos.toByteArray().length);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * Ordinals 0 to 3 are the stored message type numbers; gift messages use 4, which has no
	 * constant here.
	 */
	public enum MsgType {
		TextMsg, PicMsg,VoiceMsg,MovieMsg
	}

	/**
	 * Ordinal 0 marks received messages and 1 marks sent ones, as stored by ReceiveMsg and the
	 * send helpers.
	 */
	public enum MsgInOrOut {
		InMsg, OutMsg
	}
}
