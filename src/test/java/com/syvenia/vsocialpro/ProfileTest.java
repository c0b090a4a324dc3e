/*
 * Robolectric tests that drive the contact page, photo viewer, report, head viewer and own-profile
 * edit pages by taps, then check both what is shown and what reached the server that
 * StandInServer.startOnce brings up. setUp rewires the MyProfile singleton before every test: this
 * test's application, new UserDao and FriendDao, and user ME stored in the user table. It also
 * initialises ImageLoader once and creates the save folders. call and put write and read profile
 * data through request headers; open waits until a contact page has applied the server's profile;
 * tap, wheel, pick, type and sure drive edit dialogs in that order. The server keeps users for the
 * whole run, so each test takes a fresh id from contact().
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;
import com.syvenia.widget.WheelView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The signed-in user's id. seenByOthers swaps MyProfile.user to another id so this profile can
	 * be opened as someone else's contact.
	 */
	private static final String ME = "SWP0000001";
	/**
	 * Static, so the count keeps growing across every test in the run and contact() never hands
	 * out the same id twice.
	 */
	private static int next;
	private Application app;
	private FriendDao dao;

	@Before
	public void setUp() {
		// Every HTTP and socket call below goes to the server this starts, so it runs before
		// anything else in setUp.
		StandInServer.startOnce();
		app = RuntimeEnvironment.getApplication();
		// The activities under test read the user and the friend table through this singleton, so
		// its fields are replaced each test rather than carried over from the last one.
		MyProfile p = MyProfile.getInstance();
		p.myContext = app;
		p.userdao = new UserDao(app);
		// The same FriendDao is kept in a field so that tests can check the rows the pages write.
		p.frienddao = dao = new FriendDao(app);
		p.user = user(ME);
		p.userdao.insert(p.user);
		// ImageLoader is a process-wide singleton, so it is only initialised when an earlier test
		// has not already done so.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
		// HttpConnService is also a singleton; its activitys list is emptied so entries from
		// earlier tests do not carry over.
		HttpConnService.getInstance().activitys.clear();
		// The folders for cached images and for the profile JSON file are created up front, before
		// any code under test writes into them.
		HttpConnService.getInstance().savePath.mkdirs();
		new File(Constants.JSONOBJECT_SAVE_FILENMAE).getParentFile().mkdirs();
	}

	/**
	 * The display name is the id itself, and the addnewinfo carries the same id so that profile
	 * saves are keyed to this user.
	 */
	private static User user(String id) {
		User u = new User();
		u.setUserId(id);
		u.setDisplayName(id);
		u.getAddnewinfo().setUserid(id);
		return u;
	}

	/** A fresh contact id per test, since the stand-in keeps its users for the whole run. */
	private static String contact() {
		// %07d pads to seven digits: with next at 0 this returns SWP0000100, and the next call
		// returns SWP0000101.
		return String.format("SWP%07d", 100 + next++);
	}

	/**
	 * Sends action and userid as request headers, then adds the extra headers as name/value pairs;
	 * an odd count reads past the array and throws ArrayIndexOutOfBoundsException. Any status
	 * other than 200 fails the test, and a reply body is passed through JiaMI.decrypt.
	 */
	private static String call(String action, String userid, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://s2.chatserver.example:7582/vsocial/userinfo").openConnection();
		c.setRequestProperty("Action", action);
		c.setRequestProperty("Userid", userid);
		for (int i = 0; i < headers.length; i += 2) {
			c.setRequestProperty(headers[i], headers[i + 1]);
		}
		assertEquals(200, c.getResponseCode());
		// The \A delimiter makes next() return the whole stream as one token; an empty body has no
		// token, so call returns "".
		Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? JiaMI.decrypt(s.next()) : "";
	}

	private static void put(String id, String key, String value) throws Exception {
		// Stores one profile field for the given user on the server as a key/value header pair.
		call("updateDatingDetails", id, "key", key, "value", value);
	}


	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a contact as the lists do and waits until the stand-in's profile is shown. */
	private ViewContactInformation open(String id, Friend friend) throws Exception {
		// The contact id always goes in the "contactid" extra; "friend" is added only when a row
		// is given, as when a list opens the page.
		Intent i = new Intent(app, ViewContactInformation.class).putExtra("contactid", id);
		if (friend != null) {
			i.putExtra("friend", friend);
		}
		final ViewContactInformation v = Robolectric.buildActivity(ViewContactInformation.class, i).setup().get();
		// Either marker shows that the server's profile has reached the page: the no-photos view
		// is made visible, or at least one photo view has been added.
		Wait.until(() -> v.findViewById(R.id.notphotos).getVisibility() == View.VISIBLE
				|| ((LinearLayout) v.findViewById(R.id.add_linearlayout)).getChildCount() > 0);
		return v;
	}

	private Friend friend(String id, int type) {
		// Only the id, the type and the display name vary; every other constructor value is fixed.
		// The row is written to the table before the page opens.
		Friend f = new Friend(id, type, id, null, 2, 0, "", "", "", "", 0.0, "", null);
		dao.insertFriend(f);
		return f;
	}

	private static String contacts() throws Exception {
		// ME's contact list as decrypted text; tests look for a contact's id and type as
		// substrings.
		return call("getDatingContactList", ME);
	}

	@Test
	public void contactPageShowsFieldsGiftsPhotosAndLawyerLine() throws Exception {
		// Sets the fields shown on the page, uploads two images and sends one gift, so that each
		// section has something to render.
		String b = contact();
		put(b, "nickname", "Bella");
		put(b, "age", "25");
		put(b, "gender", "2");
		put(b, "food", "1;4");
		put(b, "company_trade", "18");
		put(b, "legalname", "B. Law");
		call("uploadUserImages", b, "imageName", "addimage_1");
		call("uploadUserImages", b, "imageName", "addimage_2");
		IvmMessage gift = new IvmMessage();
		gift.m_strType = "gift";
		gift.m_strFromID = ME;
		gift.m_strToID = b;
		gift.m_strSendTime = "1";
		gift.m_strMsgBody = "3";
		// The gift goes over a raw socket as the bytes of IvmMessage.getString(). The socket stays
		// open until getDatingDetails no longer reports an empty giftInfo, and is closed only
		// after that.
		Socket s = new Socket("s2.chatserver.example", 5582);
		s.getOutputStream().write(gift.getString().getBytes("UTF-8"));
		Wait.until(() -> !call("getDatingDetails", b).contains("\"giftInfo\":\"{}\""));
		s.close();

		ViewContactInformation v = open(b, null);
		assertEquals("Bella", text(v, R.id.contacttitle));
		assertEquals("25" + app.getString(R.string.old), text(v, R.id.tv_age));
		assertEquals(app.getString(R.string.female), text(v, R.id.tv_gender));
		// Stored food "1;4" must show as food_1_key and food_4_key joined by a comma.
		assertEquals(app.getString(R.string.food_1_key) + "," + app.getString(R.string.food_4_key), text(v, R.id.tv_food));
		assertTrue(text(v, R.id.friend_describe).contains("Lawyer: B. Law"));
		// No height was stored, so its row is hidden; a stored gift makes the gift section
		// visible.
		assertEquals(View.GONE, v.findViewById(R.id.ll_height).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_gift).getVisibility());
		assertEquals(1, ((android.widget.GridView) v.findViewById(R.id.gift_grid)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) v.findViewById(R.id.add_linearlayout)).getChildCount());
		assertEquals(View.GONE, v.findViewById(R.id.notphotos).getVisibility());
		// A second notice (e.g. a contact list download) must not duplicate gifts or photos.
		HttpConnService.getInstance().notifyUpdate(6);
		// After the extra notice the counts must still be 2 photos and 1 gift.
		assertEquals(2, ((LinearLayout) v.findViewById(R.id.add_linearlayout)).getChildCount());
		assertEquals(1, ((android.widget.GridView) v.findViewById(R.id.gift_grid)).getAdapter().getCount());
	}

	@Test
	public void tappingAPhotoOpensItLarge() throws Exception {
		String b = contact();
		put(b, "nickname", "Pia");
		call("uploadUserImages", b, "imageName", "addimage_7");
		ViewContactInformation v = open(b, null);
		((LinearLayout) v.findViewById(R.id.add_linearlayout)).getChildAt(0).performClick();
		Intent big = shadowOf(v).getNextStartedActivity();
		assertEquals(PhotosActivity.class.getName(), big.getComponent().getClassName());
		// The small image uploaded as addimage_7 must open as addimage_7_large.png in the
		// "bigpath" extra.
		assertEquals("addimage_7_large.png", big.getStringExtra("bigpath"));
		PhotosActivity pa = Robolectric.buildActivity(PhotosActivity.class, big).setup().get();
		assertNotNull(pa.findViewById(R.id.photos));
		pa.onBackPressed();
		assertTrue(pa.isFinishing());
	}

	@Test
	public void addAsFriendStoresTheRowAndTellsTheServer() throws Exception {
		String b = contact();
		put(b, "nickname", "Fay");
		// The type is null, as for a contact who is not yet in the friend table.
		Friend f = new Friend(b, null, "Fay", null, 2, 0, "", "", "", "", 0.0, "", null);
		ViewContactInformation v = open(b, f);
		v.findViewById(R.id.addbutton).performClick();
		// Item 0 of the choice dialog adds the contact as a friend and item 1 as a stranger, as
		// the stored types assert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Constants.FriendType, dao.getFriendByID(b).get(0).getFriendType());
		assertEquals(View.GONE, v.findViewById(R.id.addbutton).getVisibility());
		// The server must list the contact with type "0" once the page has told it.
		Wait.until(() -> contacts().contains("\"userid\":\"" + b + "\"") && contacts().contains("\"type\":\"0\""));
	}

	/** A blog head starts the page without a "friend" extra; the row then takes the profile's name. */
	@Test
	public void addAsStrangerWithoutFriendExtraUsesTheProfile() throws Exception {
		String b = contact();
		put(b, "nickname", "Sam");
		ViewContactInformation v = open(b, null);
		v.findViewById(R.id.addbutton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Friend row = dao.getFriendByID(b).get(0);
		assertEquals(Constants.StrangerType, row.getFriendType());
		assertEquals("Sam", row.getFriendDisplayName());
	}

	@Test
	public void blacklistBlocksTheContact() throws Exception {
		String b = contact();
		put(b, "nickname", "Bo");
		// The contact starts as a friend row, so blocking has a row to change.
		friend(b, Constants.FriendType);
		ViewContactInformation v = open(b, null);
		v.findViewById(R.id.blacklist).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted work before the row type and finishing are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.BlockType, dao.getFriendByID(b).get(0).getFriendType());
		assertTrue(v.isFinishing());
		// The server must list the contact with type "2" after the block.
		Wait.until(() -> contacts().contains("\"userid\":\"" + b + "\"") && contacts().contains("\"type\":\"2\""));
	}

	@Test
	public void reportSendsTheChosenReason() throws Exception {
		String b = contact();
		put(b, "nickname", "Rex");
		ViewContactInformation v = open(b, null);
		v.findViewById(R.id.reportabuse).performClick();
		Intent i = shadowOf(v).getNextStartedActivity();
		assertEquals(b, i.getStringExtra("friendid"));
		ReportDetil rd = Robolectric.buildActivity(ReportDetil.class, i).setup().get();
		((View) rd.findViewById(R.id.imageView2).getParent()).performClick();
		assertEquals(View.VISIBLE, rd.findViewById(R.id.imageView2).getVisibility());
		rd.findViewById(R.id.send).performClick();
		final String ok = app.getString(R.string.reportOk);
		// The report is sent off the main thread, so the test waits until the reportOk toast
		// appears.
		Wait.until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** After a report that went through, one the server refuses must not be toasted as sent. */
	@Test
	public void refusedReportAfterASentOneToastsFailure() throws Exception {
		String b = contact();
		put(b, "nickname", "Ria");
		ReportDetil rd = Robolectric.buildActivity(ReportDetil.class, new Intent().putExtra("friendid", b)).setup().get();
		((View) rd.findViewById(R.id.imageView0).getParent()).performClick();
		rd.findViewById(R.id.send).performClick();
		final String ok = app.getString(R.string.reportOk), fail = app.getString(R.string.reportFail);
		Wait.until(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
		// An empty "friendid" makes the server refuse this report. The wait only passes on the
		// reportFail text, so the earlier reportOk toast cannot satisfy it.
		ReportDetil none = Robolectric.buildActivity(ReportDetil.class, new Intent().putExtra("friendid", "")).setup().get();
		((View) none.findViewById(R.id.imageView1).getParent()).performClick();
		none.findViewById(R.id.send).performClick();
		Wait.until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void backFromAStrangersPageDeletesItsCachedImages() throws Exception {
		String b = contact();
		put(b, "nickname", "Dee");
		call("uploadUserImages", b, "imageName", "addimage_9");
		File dir = HttpConnService.getInstance().savePath;
		// Empty cached files for the head and the small photo; leaving the page of a contact with
		// no friend row must delete both.
		File head = new File(dir, "profilepic_" + b + "_small.png"), small = new File(dir, "addimage_9_small.png");
		head.createNewFile();
		small.createNewFile();
		ViewContactInformation v = open(b, null);
		v.findViewById(R.id.vci_back_btn).performClick();
		assertTrue(v.isFinishing());
		assertFalse(head.exists());
		assertFalse(small.exists());
	}

	@Test
	public void tappingTheHeadShowsItLarge() throws Exception {
		String b = contact();
		put(b, "nickname", "Hal");
		String head = "profilepic_" + b + "_small.png";
		// Deleting the cached head forces the page to fetch it from the server.
		new File(HttpConnService.getInstance().savePath, head).delete();
		// With invalid image data disallowed, only a real PNG decodes, so the default head image
		// file is uploaded instead of arbitrary bytes.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ChatTest.upload(head, Files.readAllBytes(Paths.get("src/main/res/drawable/headimage_default.png")));
		ViewContactInformation v = open(b, null);
		v.findViewById(R.id.contact_userhead).performClick();
		Intent i = StartTest.nextStarted(v);
		assertEquals(ViewHead.class.getName(), i.getComponent().getClassName());
		ViewHead vh = Robolectric.buildActivity(ViewHead.class, i).setup().get();
		// A background on the large head shows that the fetched image decoded.
		assertNotNull(vh.findViewById(R.id.image1).getBackground());
	}

	// ---- own profile pages (InformationDetail)

	private InformationDetail page(int index) {
		// "infoindex" picks the page of the own profile: these tests use 1 basic, 2 interests, 3
		// lifestyle, 5 and 6 for car and trade, and 7 partner.
		Intent i = new Intent(app, InformationDetail.class).putExtra("infoindex", index);
		return Robolectric.buildActivity(InformationDetail.class, i).setup().get();
	}

	/** Taps the row holding the value TextView, as the user does; returns the dialog it opens. */
	private static Dialog tap(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
		// The last dialog opened is the one the tap just opened.
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog wheel(Dialog d, int id, int index) {
		((WheelView) d.findViewById(id)).setCurrentItem(index);
		return d;
	}

	private static Dialog pick(Dialog d, int... positions) {
		ListView list = (ListView) d.findViewById(R.id.info_love_listview);
		for (int p : positions) {
			// Each click toggles one position, so clicking the same position twice unticks it
			// again.
			list.performItemClick(null, p, p);
		}
		return d;
	}

	private static Dialog type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
		return d;
	}

	private static void sure(Dialog d) {
		// The confirm button saves the choice; idling the looper applies the posted updates before
		// anything is checked.
		d.findViewById(R.id.wheel_sure_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another user opens my page once my edits have reached the stand-in. */
	private ViewContactInformation seenByOthers(final String key, final String value) throws Exception {
		// value includes its JSON quotes, e.g. "\"2;5\"". MyProfile.user then stays on SWP0000002
		// for the rest of the test; setUp resets it for the next one.
		Wait.until(() -> call("getDatingDetails", ME).contains("\"" + key + "\":" + value));
		MyProfile.getInstance().user = user("SWP0000002");
		return open(ME, null);
	}

	@Test
	public void basicPageSavesWheelTextAndLanguageValues() throws Exception {
		// Setting is built first so the test can check that a nickname change also reaches its
		// screen.
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		InformationDetail a = page(1);
		sure(type(tap(a, R.id.tv_nickname), R.id.info_et_nickname, "Mia"));
		assertEquals("Mia", text(setting, R.id.nickname));
		// Wheel index 7 must read back as age 25; on the next line, index 40 must read back as 170
		// cm.
		sure(wheel(tap(a, R.id.tv_age), R.id.set_page_wheel, 7));
		sure(wheel(tap(a, R.id.tv_height), R.id.set_page_wheel, 40));
		Dialog d = tap(a, R.id.tv_birthday);
		// Year, month and day wheels at 60, 2 and 6 must read back as 1960-3-7.
		sure(wheel(wheel(wheel(d, R.id.birth_wheel_1, 60), R.id.birth_wheel_2, 2), R.id.birth_wheel_3, 6));
		// Positions 1 and 4 are stored as "2;5", one higher than the positions, and shown as
		// langs[1] and langs[4].
		sure(pick(tap(a, R.id.tv_shanchangyuyan), 1, 4));
		sure(type(tap(a, R.id.tv_personality), R.id.info_et_personaly, "calm"));
		assertEquals("calm", text(a, R.id.tv_personality));
		ViewContactInformation v = seenByOthers("speak", "\"2;5\"");
		assertEquals("Mia", text(v, R.id.tv_name));
		assertEquals("25" + app.getString(R.string.old), text(v, R.id.tv_age));
		assertEquals("170" + app.getString(R.string.cm), text(v, R.id.tv_height));
		assertEquals("1960-3-7", text(v, R.id.tv_birthday));
		String[] langs = app.getResources().getStringArray(R.array.speaks1);
		assertEquals(langs[1] + "," + langs[4], text(v, R.id.tv_speak));
		assertEquals("calm", text(v, R.id.friend_describe));
	}

	/** Languages saved as "2;5" are shown and ticked again, the first one included. */
	@Test
	public void savedLanguagesReadBackWhole() {
		MyProfile.getInstance().user.setSpeak("2;5");
		InformationDetail a = page(1);
		String[] langs = app.getResources().getStringArray(R.array.speaks1);
		assertEquals(langs[1] + "," + langs[4], text(a, R.id.tv_shanchangyuyan));
	}

	/** My own profile arriving anew from the server keeps the languages chosen on page 1. */
	@Test
	public void chosenLanguagesStayWhenTheOwnProfileArrivesAgain() throws Exception {
		sure(pick(tap(page(1), R.id.tv_shanchangyuyan), 2, 5));
		Wait.until(() -> call("getDatingDetails", ME).contains("\"speak\":\"3;6\""));
		final User before = MyProfile.getInstance().user;
		// Fetches ME's profile again; the wait ends once MyProfile.user has been replaced by a new
		// object. Positions 2 and 5, stored as "3;6", must still show as langs[2] and langs[5].
		HttpConnService.getInstance().startCommand(Constants.GetProfileById, new Intent().putExtra("id", ME));
		Wait.until(() -> MyProfile.getInstance().user != before);
		String[] langs = app.getResources().getStringArray(R.array.speaks1);
		assertEquals(langs[2] + "," + langs[5], text(page(1), R.id.tv_shanchangyuyan));
	}

	@Test
	public void interestsPageSavesMultipleChoices() throws Exception {
		InformationDetail a = page(2);
		sure(pick(tap(a, R.id.tv_love_movie), 0, 3));
		// Position 31 is stored as "32" and shown as sport_32_key.
		sure(pick(tap(a, R.id.tv_love_sport), 31));
		ViewContactInformation v = seenByOthers("sports", "\"32\"");
		assertEquals(app.getString(R.string.movie_1_key) + "," + app.getString(R.string.movie_4_key), text(v, R.id.tv_movie));
		assertEquals(app.getString(R.string.sport_32_key), text(v, R.id.tv_sport));
	}

	@Test
	public void lifestyleFinanceAndWorkPagesSaveSingleChoices() throws Exception {
		InformationDetail a = page(3);
		// Drink position 3 shows drink_4, car position 1 shows car_2_key, and trade position 28 is
		// stored as "29".
		sure(pick(tap(a, R.id.life_tv_yinjiu), 3));
		a = page(5);
		sure(pick(tap(a, R.id.tv_car), 1));
		a = page(6);
		sure(pick(tap(a, R.id.tv_hangye), 28));
		ViewContactInformation v = seenByOthers("company_trade", "\"29\"");
		assertEquals(app.getString(R.string.drink_4), text(v, R.id.tv_isdrink));
		assertEquals(app.getString(R.string.car_2_key), text(v, R.id.tv_car));
		assertEquals(app.getString(R.string.hangye_29_key), text(v, R.id.tv_suozaihangye));
	}

	@Test
	public void partnerPageSavesRanges() throws Exception {
		InformationDetail a = page(7);
		// Age wheels at 8 and 13 read back as 25-30; height wheels at 21 and 31 are stored as
		// "150;160".
		sure(wheel(wheel(tap(a, R.id.tv_agegroup), R.id.agegroup_wheel_1, 8), R.id.agegroup_wheel_2, 13));
		sure(wheel(wheel(tap(a, R.id.tv_shengao), R.id.agegroup_wheel_1, 21), R.id.agegroup_wheel_2, 31));
		sure(pick(tap(a, R.id.tv_ischild), 2));
		ViewContactInformation v = seenByOthers("height_requirements", "\"150;160\"");
		assertEquals("25 " + app.getString(R.string.old) + "-30 " + app.getString(R.string.old), text(v, R.id.tv_age_group));
		assertEquals("150 " + app.getString(R.string.cm) + "-160 " + app.getString(R.string.cm), text(v, R.id.tv_shengaoyaoqiu));
		assertEquals(app.getString(R.string.wantchild_3_key), text(v, R.id.tv_ischild));
	}

	/** The label the wheel offers is the height that is stored and shown again. */
	@Test
	public void partnerHeightRangeReadsBackAsChosen() {
		InformationDetail a = page(7);
		sure(wheel(wheel(tap(a, R.id.tv_shengao), R.id.agegroup_wheel_1, 21), R.id.agegroup_wheel_2, 31));
		String shown = text(a, R.id.tv_shengao);
		assertEquals("150 " + app.getString(R.string.cm) + "-160 " + app.getString(R.string.cm), shown);
		// Finishing and rebuilding page 7 shows that the label comes back from the stored value,
		// not from the open dialog.
		a.finish();
		assertEquals(shown, text(page(7), R.id.tv_shengao));
	}

	/** Reopening a list keeps its saved choice; unticking it clears the value. */
	@Test
	public void singleChoiceConfirmedUnchangedKeepsItsValueAndUntickedClearsIt() {
		InformationDetail a = page(3);
		// Position 2 is stored as 3. Confirming the list unchanged must keep 3, and ticking
		// position 2 again unticks it, leaving 0.
		sure(pick(tap(a, R.id.life_tv_xiyan), 2));
		a.finish();
		a = page(3);
		String label = text(a, R.id.life_tv_xiyan);
		sure(tap(a, R.id.life_tv_xiyan));
		assertEquals(label, text(a, R.id.life_tv_xiyan));
		assertEquals(3, (int) MyProfile.getInstance().user.getAddnewinfo().getIssmoke());
		sure(pick(tap(a, R.id.life_tv_xiyan), 2));
		assertEquals(0, (int) MyProfile.getInstance().user.getAddnewinfo().getIssmoke());
		a = page(2);
		sure(pick(tap(a, R.id.tv_love_food), 0));
		// Ticking food position 0 and then unticking it must leave an empty string, not a leftover
		// separator.
		sure(pick(tap(a, R.id.tv_love_food), 0));
		assertEquals("", MyProfile.getInstance().user.getAddnewinfo().getLovefood());
	}

	/** The profile file keeps entries whose languages are unset, and the lawyer fields. */
	@Test
	public void savedProfileLoadsBackWithoutLanguagesAndWithLawyerFields() {
		AddnewInfo info = new AddnewInfo();
		info.setUserid(ME);
		info.setAgenew(30);
		info.setLegalname("L");
		info.setEmail("l@x");
		AddnewInfo.saveAddInfo(info);
		// Loads by user id from the same file; unset fields such as speak and firmname come back
		// null.
		AddnewInfo back = AddnewInfo.loadAddInfo(ME);
		assertEquals(30, (int) back.getAgenew());
		assertEquals(null, back.getSpeak());
		assertEquals("L", back.getLegalname());
		assertEquals("l@x", back.getEmail());
		assertEquals(null, back.getFirmname());
	}

	/** A profile file that cannot be read (here cut short) is not replaced by one holding only the new entry. */
	@Test
	public void unreadableProfileFileKeepsTheOtherProfiles() throws Exception {
		AddnewInfo other = new AddnewInfo();
		other.setUserid("SWP0000077");
		other.setNickname("Olga");
		AddnewInfo.saveAddInfo(other);
		File file = new File(Constants.JSONOBJECT_SAVE_FILENMAE);
		byte[] whole = Files.readAllBytes(file.toPath());
		try {
			// Cutting the last 10 bytes leaves a file that cannot be read back whole; the next
			// save must still keep Olga's entry.
			Files.write(file.toPath(), Arrays.copyOf(whole, whole.length - 10));
			AddnewInfo.saveAddInfo(MyProfile.getInstance().user.getAddnewinfo());
			assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Olga"));
		} finally {
			// The original bytes are always restored, so later tests read an intact file.
			Files.write(file.toPath(), whole);
		}
	}
}
