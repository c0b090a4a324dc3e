/*
 * Collects app-wide settings in static fields: server and media endpoints, local storage paths,
 * numeric message codes, timeouts, SQLite table definitions and Universal Image Loader display
 * options. Every field is set in the class's static initializer on first use, so touching any
 * constant also runs the Environment lookups, the two Save.SavePath(true) calls and both option
 * builders. The Integer fields are boxed objects rather than compile-time constants, so they
 * cannot serve as switch case labels. The timeouts are in milliseconds: 1000*30 is 30 seconds and
 * 1000*60*30 is 1 800 000, or 30 minutes.
 */
package com.syvenia.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.syvenia.vsocialpro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Constants {
	public static final String APPNAME = "Dating";
	
	public static final String LIVEHADFPAT1 = "http://www.app.example/youcast/";
	public static final String LIVEHADFPAT2 = "/n";
	public static final String LIVEHADFPAT3 = "_testoutmoiveabc1089.mp4";
	
	/**
	 * Resolved once when the class loads, so a later change in external storage does not update
	 * this path.
	 */
	public static final String HAVE_SDCARD = Environment
			.getExternalStorageDirectory().toString() + "/AllTalks";
	/**
	 * Counterpart built from the internal data directory plus the package folder, so it does not
	 * depend on external storage.
	 */
	public static final String NO_SDCARD = Environment.getDataDirectory()
			.toString() + "/data/com.syvenia.vsocialpro/AllTalks";
	
	/** 博客图片本地缓存路径 */
	public static final String BLOG_IMAGE_SAVE_PATH = Environment
			.getExternalStorageDirectory().toString() + "/Vsocial/blog_image_cache";
	
	public static final Integer GETLOCATIONINDEX = 0;
	public static final Integer GETLOCATIONLENGTH = 10;

	/** FriendType：现在的好友 */
	public static final Integer FriendType = 0;
	/** StrangerType：飘过的陌生人 */
	public static final Integer StrangerType = 1;
	/** BlockType：屏蔽的好友 */
	public static final Integer BlockType = 2;

	
	/**
	 * Codes for image and profile operations; the values run 1 to 4, then 6, then the larger
	 * numbers below, and each field holds its own value.
	 */
	public static final Integer DownloadImage = 1;
	public static final Integer UploadImage = 2;
	public static final Integer GetProfileById = 3;
	public static final Integer SaveUserProfile = 4;
	
	public static final Integer UpdateContactInformation = 6;
	public static final Integer UpdateUserFriends = 10086;
	public static final Integer UPDATENEWINFO = 1990;
	public static final Integer UPDATEPHOTOS = 2014;
	public static final Integer DELETEPHOTOBYNAME = 2015;
	public static final Integer DOWNLOADPHOTONAMES = 2016;
	/** 下载单个视频超过这个时间未响应，则停止下载并删除已下载的部分 */
	public static final int DOWNLOAD_ONECE_TIMELENTH = 1000*30;
	/** 上传单个视频超过这个时间未响应，则停止上传  毫秒*/
	public static final int UPLOAD_ONECE_TIMELENTH = 1000*60*30;
	/**
	 * Host and port for the text server; it is the same host as SERVER_IP (port 7582) and
	 * SERVER_TIME (port 9080).
	 */
	public static final Integer TEXT_SERVER_PORT = 5582;
	public static final String TEXT_SERVER_NAME = "s2.app.example";
	public static final Integer INDEXOFEMOJI=1;
	public static final  Integer INDEXOFGIFT=2;
	/** 消息数据库相关常量 */
	public static final String CHATMESSAGESQL = "CREATE TABLE IF NOT EXISTS chatmessage(id integer primary key autoincrement,msgID text,"
			+ "friendUserID text,msgInOrOut integer,"
			+ "type integer,status integer,"
			+ "textContent text,"
			+ "largeImage text,largeImageFileName text,largeImageUrl text,"
			+ "smallImage text,smallImageFileName text,smallImageUrl text,"
			+ "voiceFileName text,voiceUrl text)";// 创建消息表
	
	/**
	 * Unlike chatmessage, whose rows get an autoincrement id and may repeat msgID, this table is
	 * keyed by a non-null sessionId, so a plain insert of an existing sessionId fails.
	 */
	public static final String MsgSessionSQL = "CREATE TABLE IF NOT EXISTS messageSession(sessionId text primary key not null,friendUserID text,friendDisplayName text,latestMsgBody text)";// 创建消息session表
	
	/**
	 * friendUserId is the primary key, so each friend has one row whatever its friendUserType.
	 */
	public static final String FRIENDSQL = "CREATE TABLE  IF NOT EXISTS friend (friendUserId text primary key not null,friendUserType integer,friendDisplayName text,headImage text,gender integer,age integer)";// 创建friend表
	
	/**
	 * userId is the primary key, so each user has one row here.
	 */
	public static final String USERSQL = "CREATE TABLE  IF NOT EXISTS  userInfo (userId text primary key not null,"
			+ "userIdSecond text, displayName text, pushNotificationId text, deviceId text, userAccountStatus text, password text, headImage text, gender integer"
			+ ")";// 创建user表
/**
 * Fixed string keys matched by exact, case-sensitive text; several values differ in case or
 * spelling from their names (UPdateall, UPdatemic), so copy the field rather than retyping its
 * text.
 */
public static final String CANCLEDOWNLOADLIVE="cancledownloadlive";
public static final String CLOSEPHOTOACTIVITIES="CloseAll";
public static final String UPDATELISTVIEW="UPdateall";

public static final String UPDATELISTVIEW1="UPdatemic";
public static final String UPDATELISTVIEW2="UPdateVedio";
public static final String UPDATENICKNAME="UPdateNickname";
public static final String STOPMESSAGESERVICE="stopmessageservice";
public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
public static final String SERVER_IP = "http://s2.app.example:7582/vsocial/userinfo";
public static final String SERVICEUPDATECHAT="serviceupdatechat";
public static final String SERVICEUPDATECHATACTIVITY="serviceupdateactivity";
public static final String SERVER_TIME = "http://s2.app.example:9080";
public static final String SYVENIA_SHARE_URL = "http://www.app.example/youcast/mediamessages/talkallpublic.html";
public static final String ERROR_ID = "fake-android-push-id";

public static final String UP_LODA = "http://www.app.example/youcast/mediamsg";

/**
 * DOWN_LODA and SMALLPIC_IP hold identical text, but they are separate fields: changing one does
 * not change the other.
 */
public static final String DOWN_LODA = "http://www.app.example/youcast/mediamessages/";
public static final String SMALLPIC_IP = "http://www.app.example/youcast/mediamessages/";
public static final String TRANSLATE = "http://translate.google.com";
/**
 * Both paths call Save.SavePath(true) when the class loads and then add a file name; the two names
 * differ only in the _professional suffix.
 */
public static final String JSONOBJECT_SAVE_FILENMAE=Save.SavePath(true)+"/msg_json_saveaddinfo";
public static final String JSONOBJECT_SAVE_PROFESSIONAL_FILENMAE=Save.SavePath(true)+"/msg_json_saveaddinfo_professional";
public static final String LIVE_STREAMING = "http://www.app.example/youcast/streaming";
public static final String DOWNLOAD_IMAGE_FINISHED = "DOWNLOAD_IMAGE_FINISHED";
//下载图像配置
public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.headimage_default)// 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.headimage_default)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.headimage_default)// 设置图片加载/解码过程中错误时候显示的图片
		.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
		.build(); // 构建完成

	/**
	 * 博客详情图片下载配置
	 */
	public static final DisplayImageOptions BLOG_DETAIL_IMAGES_OPRTION = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.blog_image_loading)// 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.blog_image_loading)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.blog_image_loading)// 设置图片加载/解码过程中错误时候显示的图片
			.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new FadeInBitmapDisplayer(50))// 是否图片加载好后渐入的动画时间
			.displayer(new RoundedBitmapDisplayer(20))// 圆角显示，替换上面的渐入效果
			.build(); // 构建完成

}
