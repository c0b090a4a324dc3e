/*
 * Robolectric tests drive the Setting page and the pages it opens against StandInServer. Each test
 * logs in a fresh random id with login and opens activities only through start, so tearDown can
 * destroy them. Server commands go through HttpConnService.startCommand via command. Results made
 * on worker threads or by the server are awaited with Wait.until, which runs the main looper while
 * polling. Uploads are checked from outside the app: status asks the media host for a file, and
 * profile reads the user's record back from the user-info service.
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.FriendDao;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;
import com.syvenia.db.Lawyer.AddLawyerInfo;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * JUnit makes a new instance per test method, so each test gets its own id. 10000000 plus
	 * nextInt(89999999) lies between 10000000 and 99999998, always eight digits, so ids run from
	 * ST10000000 to ST99999998 and tests rarely share a server record.
	 */
	private final String me = "ST" + (10000000 + new Random().nextInt(89999999));
	/**
	 * Holds every controller made by start; tearDown destroys them so no page of one test stays
	 * alive into the next.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		StandInServer.startOnce();
		// ImageLoader is a process-wide singleton that lives across tests, so it is initialised
		// only the first time and is ready before any page starts.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		// The HttpConnService singleton also outlives each test, so its activitys list is emptied
		// of pages from earlier tests.
		HttpConnService.getInstance().activitys.clear();
		login(me, "Anna");
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : started) {
			c.destroy();
		}
	}

	@Test
	public void showsStoredProfileAndRefreshesWhenOwnProfileArrives() throws Exception {
		// Local data only: one gift entry and one album photo, set before Setting starts so it
		// reads them when created.
		AddnewInfo info = MyProfile.getInstance().user.getAddnewinfo();
		info.setGiftlist("{\"3\":\"2\"}");
		info.setPhotonames("addimage_1000000000001");
		final Setting s = start(Setting.class, null);
		assertEquals("Anna", text(s, R.id.nickname));
		assertEquals("ID:" + me, text(s, R.id.id_tv));
		// The strip holds one view per photo name plus one more. One name gives 2, and an empty
		// list gives 1, as cancelledPickerChangesNothing shows.
		assertEquals(2, strip(s).getChildCount());
		assertEquals(1, ((GridView) s.findViewById(R.id.gift_grid)).getAdapter().getCount());
		// The server now gets a new nickname and two album photos; the locally set first photo was
		// never sent to it.
		command(Constants.UPDATENEWINFO, "key", "nickname", "value", "Bella");
		command(Constants.UPDATEPHOTOS, "value", "addimage_1000000000002");
		command(Constants.UPDATEPHOTOS, "value", "addimage_1000000000003");
		// The page changes only after GetProfileById reloads the own profile: two server photos
		// plus the extra view make 3 children.
		command(Constants.GetProfileById);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(s, R.id.nickname).equals("Bella") && strip(s).getChildCount() == 3;
			}
		});
	}

	@Test
	public void headImageFromGalleryIsSavedUploadedAndRecorded() throws Exception {
		Setting s = start(Setting.class, null);
		s.findViewById(R.id.add_pic).performClick();
		// Item 0 of the chooser picks from the gallery, as the GET_CONTENT action checked below
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// This is a real 200x150 PNG rather than an empty file, so the picked picture can be read
		// as an image.
		File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		final String name = "profilepic_" + me + "_small.png";
		// This is checked without waiting, so the small copy must already be in savePath when
		// receiveResult returns.
		assertTrue(new File(HttpConnService.getInstance().savePath, name).exists());
		Wait.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The head_photo field takes the literal value head_photo once the app has
				// reported the picture. Until the server answers 200, profile gives an empty
				// object and the wait goes on.
				return "head_photo".equals(profile(me).optString("head_photo"));
			}
		});
		assertEquals(200, status("http://www.media.example/youcast/mediamessages/" + name));
	}

	@Test
	public void albumPhotoFromCameraIsAddedUploadedAndDownloadedAgain() throws Exception {
		final Setting s = start(Setting.class, null);
		s.findViewById(R.id.add_pic_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The shot is placed where the page reads it, faceImage.jpg in savePath, because the
		// result below has no intent and so carries no picture.
		picture(new File(HttpConnService.getInstance().savePath, "faceImage.jpg"));
		shadowOf(s).receiveResult(capture, Activity.RESULT_OK, null);
		final String name = MyProfile.getInstance().user.getAddnewinfo().getPhotonames();
		assertTrue(name.startsWith("addimage_"));
		assertEquals(2, strip(s).getChildCount());
		assertEquals(name, AddnewInfo.loadAddInfo(me).getPhotonames());
		// After a reload, the server's list holds the same single name, and the page still shows
		// the photo plus the extra view.
		reloadUntilPhotonames(s, name, 2);
		assertEquals(2, strip(s).getChildCount());
		assertEquals(200, status("http://www.mediahost.example/youcast/mediamessages/" + name + "_large.png"));
	}

	/** With no card the camera gets no output file and returns its picture in the result. */
	@Test
	public void cameraPhotoWithoutOutputFileIsTakenFromTheResult() {
		Setting s = start(Setting.class, null);
		s.findViewById(R.id.add_pic_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(s).getNextStartedActivityForResult().intent;
		assertFalse(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
		// The file is removed so that nothing left by another test can supply the picture; only
		// the result's data extra can.
		new File(HttpConnService.getInstance().savePath, "faceImage.jpg").delete();
		// With invalid data disallowed, Robolectric decodes a missing or unreadable file to null
		// instead of a made-up bitmap, so a wrong source yields no photo.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The 160x120 thumbnail goes in the data extra, the key under which a camera returns its
		// small picture.
		Bitmap thumb = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		shadowOf(s).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		assertEquals(2, strip(s).getChildCount());
		assertTrue(MyProfile.getInstance().user.getAddnewinfo().getPhotonames().startsWith("addimage_"));
	}

	/** A closed settings page no longer listens for nickname changes. */
	@Test
	public void closedPageStopsListening() {
		// The activity is built without start because it is destroyed here, and tearDown would
		// otherwise destroy it a second time.
		Robolectric.buildActivity(Setting.class).setup().destroy();
		// hasReceiverForIntent matches on the action, so this string must match what Setting
		// registers exactly, letter case included.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("UPdateNickname")));
	}

	@Test
	public void cancelledPickerChangesNothing() {
		Setting s = start(Setting.class, null);
		s.findViewById(R.id.add_pic_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, strip(s).getChildCount());
		assertEquals("", MyProfile.getInstance().user.getAddnewinfo().getPhotonames());
	}

	@Test
	public void longPressDeletesAlbumPhotoHereAndOnTheServer() throws Exception {
		// Both photos are put on the server first. The same two names are set locally, joined by a
		// semicolon, so the page starts with 3 children.
		command(Constants.UPDATEPHOTOS, "value", "addimage_1000000000001");
		command(Constants.UPDATEPHOTOS, "value", "addimage_1000000000002");
		MyProfile.getInstance().user.getAddnewinfo().setPhotonames("addimage_1000000000001;addimage_1000000000002");
		Setting s = start(Setting.class, null);
		// Child 0 is the photo ending 001, since 002 is what remains afterwards.
		strip(s).getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, strip(s).getChildCount());
		assertEquals("addimage_1000000000002", AddnewInfo.loadAddInfo(me).getPhotonames());
		// The reload shows the server also dropped 001: its list must equal the remaining name
		// alone.
		reloadUntilPhotonames(s, "addimage_1000000000002", 2);
		assertEquals(2, strip(s).getChildCount());
	}

	@Test
	public void editorButtonsOpenInformationDetailOnTheirPage() {
		Setting s = start(Setting.class, null);
		// labels and pages are parallel arrays. The label at index i must open InformationDetail
		// with infoindex pages[i]; no label here leads to page 4.
		int[] labels = { R.string.jibenqingkuangaaaaa, R.string.xingqvaihao, R.string.shenghuoxiguan,
				R.string.chengjiuqingkuang, R.string.gongzuoqingkuang, R.string.zeouyaoqiu };
		int[] pages = { 1, 2, 3, 5, 6, 7 };
		for (int i = 0; i < pages.length; i++) {
			click(s, labels[i]);
			// getNextStartedActivity takes each intent off the queue, so every round sees only its
			// own click. A missing infoindex reads as 0, which no entry expects.
			Intent next = shadowOf(s).getNextStartedActivity();
			assertEquals(InformationDetail.class.getName(), next.getComponent().getClassName());
			assertEquals(pages[i], next.getIntExtra("infoindex", 0));
		}
	}

	@Test
	public void helpOpensTheLiveItem() {
		Setting s = start(Setting.class, null);
		click(s, R.string.setting_help);
		assertEquals(Online_live_item.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitAsksThenQuitsThroughMyApplication() {
		Setting s = start(Setting.class, null);
		MyApplication.getInstance().addActivity(s);
		CheckNetWork.getInstance(s); // as MainIvm does before its tabs open
		click(s, R.string.setting_quit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.querentuichu), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The quit is delayed, so the page is not finishing right after the click. idleFor below
		// runs whatever falls due in the next 100 ms of looper time.
		assertFalse(s.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(s.isFinishing());
		// stopmessageservice must be the last broadcast sent on the way out.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("stopmessageservice", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void chatTranslateButtonOpensTheTranslatePage() {
		ChatActivity c = start(ChatActivity.class, new Intent().putExtra("friendId", "ST00000009"));
		c.findViewById(R.id.re_ib).performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(Translate.class.getName(), next.getComponent().getClassName());
		Translate t = start(Translate.class, next);
		assertEquals("https://translate.google.com", shadowOf((WebView) t.findViewById(R.id.tr_webview)).getLastLoadedUrl());
		click(t, R.string.back);
		assertTrue(t.isFinishing());
	}

	@Test
	public void lawyerIndustryOpensTheFormWhoseDataOthersSee() throws Exception {
		InformationDetail d = start(InformationDetail.class, new Intent().putExtra("infoindex", 6));
		// set_hangye is called directly with a null View, which opens the choice dialog without a
		// click.
		d.set_hangye(null);
		Dialog list = ShadowDialog.getLatestDialog();
		// The entry at position 17, confirmed with wheel_sure_button, is the one that opens
		// LawyerRegisterActivity.
		shadowOf((ListView) list.findViewById(R.id.info_love_listview)).performItemClick(17);
		list.findViewById(R.id.wheel_sure_button).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(LawyerRegisterActivity.class.getName(), next.getComponent().getClassName());
		LawyerRegisterActivity l = start(LawyerRegisterActivity.class, next);
		// All six fields get the same text, so the legal-name and firm-name lines checked later
		// read alike.
		int[] fields = { R.id.legalname, R.id.firmname, R.id.phonenumber, R.id.email, R.id.address, R.id.description };
		for (int f : fields) {
			((TextView) l.findViewById(f)).setText("Ann Smith");
		}
		l.findViewById(R.id.register_btn).performClick();
		assertTrue(l.isFinishing());
		assertEquals("Ann Smith", AddnewInfo.loadAddInfo(me).getLegalname());
		// A second user with a new random id logs in. me still holds the first id, whose contact
		// page is opened next.
		login("ST" + (10000000 + new Random().nextInt(89999999)), "Carl");
		final ViewContactInformation v = start(ViewContactInformation.class, new Intent().putExtra("contactid", me));
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				// The page shows the prefix, the legal name, a line break and the firm name. Only
				// the server can supply these to the second user.
				return text(v, R.id.friend_describe).startsWith("Lawyer: Ann Smith\nAnn Smith");
			}
		});
	}

	/** A lawyer profile saved with an address loads back with it. */
	@Test
	public void savedLawyerProfileLoadsBackItsAddress() {
		// The folder of the save file is created first, since a fresh run may not have it.
		new File(Constants.JSONOBJECT_SAVE_PROFESSIONAL_FILENMAE).getParentFile().mkdirs();
		AddLawyerInfo info = new AddLawyerInfo();
		info.setUserid(me);
		info.setLegalname("Ann Smith");
		info.setFirmname("Smith & Co");
		info.setEmail("ann@smith.example");
		info.setAddress("1 Main Street");
		info.setPhonenumber("555 0100");
		info.setDecription("Family law");
		AddLawyerInfo.saveAddInfo(info);
		assertEquals("1 Main Street", AddLawyerInfo.loadAddInfo(me).getAddress());
	}

	/**
	 * Replaces MyProfile's user and DAOs in place without contacting any server; pages started
	 * afterwards read this user.
	 */
	private void login(String id, String name) {
		MyProfile p = MyProfile.getInstance();
		p.user = new User();
		p.user.setUserId(id);
		p.user.setDisplayName(name);
		p.myContext = RuntimeEnvironment.getApplication();
		p.userdao = new UserDao(p.myContext);
		p.frienddao = new FriendDao(p.myContext);
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/**
	 * extras are key/value pairs added after id=me. For example, command(UPDATEPHOTOS, "value",
	 * "x") sends id me and value x; an odd count throws on extras[i + 1].
	 */
	private void command(Integer type, String... extras) {
		Intent intent = new Intent().putExtra("id", me);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		HttpConnService.getInstance().startCommand(type, intent);
	}

	/** Loads the own profile again, as MainIvm does, until downloadUserImages has given the names and the page shows them. */
	private void reloadUntilPhotonames(final Activity s, final String names, final int shown) throws Exception {
		// A new User object in MyProfile marks a finished reload. Without this check, the wait
		// could pass on the local copy that already held the same names.
		final User before = MyProfile.getInstance().user;
		command(Constants.GetProfileById);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				User u = MyProfile.getInstance().user;
				return u != before && names.equals(u.getAddnewinfo().getPhotonames()) && strip(s).getChildCount() == shown;
			}
		});
	}

	private static LinearLayout strip(Activity a) {
		return (LinearLayout) a.findViewById(R.id.add_linearlayout);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the first view showing the label's text. If byText finds none, it returns null and
	 * this call throws NullPointerException.
	 */
	private static void click(Activity a, int label) {
		byText(a.getWindow().getDecorView(), a.getString(label)).performClick();
	}

	/**
	 * Searches depth first, parents before children and children in order, so the first match in
	 * layout order wins. contentEquals compares content, so styled text matches too.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Writes a blank 200x150 RGB image, as PNG when the name ends in .png and as JPEG otherwise,
	 * after creating the folder.
	 */
	private static File picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), f.getName().endsWith(".png") ? "png" : "jpg", f);
		return f;
	}


	private static int status(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** The profile the stand-in gives out for id. */
	private static JSONObject profile(String id) throws Exception {
		// The request carries Action and Userid headers. A non-200 answer gives an empty object,
		// so optString returns an empty string and Wait.until keeps polling. Otherwise the lines
		// are joined with line breaks and passed through JiaMI.decrypt before parsing.
		HttpURLConnection c = (HttpURLConnection) new URL("http://s2.chatserver.example:7582/vsocial/userinfo").openConnection();
		c.setRequestProperty("Action", "getDatingDetails");
		c.setRequestProperty("Userid", id);
		if (c.getResponseCode() != 200) {
			return new JSONObject();
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()));
		StringBuilder body = new StringBuilder();
		for (String line; (line = r.readLine()) != null;) {
			body.append(line).append("\n");
		}
		return new JSONObject(JiaMI.decrypt(body.toString()));
	}
}
