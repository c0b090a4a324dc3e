/*
 * Exercises the discover screens Share, Serch, Serch1 and NearMembers against the server started
 * by StandInServer. Users are seeded through user, which registers a user and then sets profile
 * keys one request at a time, both through send, which posts headers and an optional
 * JiaMI-encrypted JSON body. Each test gives its users their own ids, and their own age where a
 * search filters by age, so a count such as 10 or 11 is made up of that test's users. The static
 * helpers next, text and id are shared with BlogTest.
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.Friend;
import com.syvenia.widget.WheelView;

import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	private static final String ME = "T290000001";

	@Before
	public void signedIn() {
		StandInServer.startOnce();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		MyProfile.getInstance().userid = ME;
		// The same id as MyProfile.userid, ME.
		MyProfile.getInstance().user.setUserId(ME);
	}

	@Test
	public void recommendedUsersShowAndOpenTheirProfile() throws Exception {
		// Gender 2 and age 25; the age is read back from the cell.
		user("T290000011", "Rina Reco", 2, "age", "25");
		Share share = Robolectric.setupActivity(Share.class);
		AdapterView<?> grid = share.findViewById(R.id.grid_view);
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Rina Reco", text(cell, R.id.ItemText));
		assertEquals("25", text(cell, R.id.age));
		// An item click opens the profile with the user's id as contactid.
		grid.performItemClick(cell, 0, 0);
		Intent profile = shadowOf(share).getNextStartedActivity();
		assertEquals(ViewContactInformation.class.getName(), profile.getComponent().getClassName());
		assertEquals("T290000011", profile.getStringExtra("contactid"));
	}

	@Test
	public void pullingDownReloadsTheGridOnce() throws Exception {
		Share share = Robolectric.setupActivity(Share.class);
		AdapterView<?> grid = share.findViewById(R.id.grid_view);
		Wait.until(() -> grid.getAdapter() != null);
		// The user is created after the first load, so only a reload can bring them.
		user("T290000012", "Paul Pull", 1, "age", "30");
		View root = share.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		// A drag down on refresh_root from y 10 through 200 to 300 is the pull gesture.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 200, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300, 0));
		// The new user comes first and appears only once, so the reload replaced the rows instead
		// of adding to them.
		Wait.until(() -> grid.getAdapter().getCount() > 0 && id(grid.getAdapter(), 0).equals("T290000012"));
		for (int i = 1; i < grid.getAdapter().getCount(); i++) {
			assertNotEquals("T290000012", id(grid.getAdapter(), i));
		}
	}

	@Test
	public void shareButtonsOpenTheSearchesAndBackReturns() {
		Share share = Robolectric.setupActivity(Share.class);
		LocationManager lm = (LocationManager) share.getSystemService(Context.LOCATION_SERVICE);
		// With the network provider off, serch3 warns and opens the location settings instead of
		// the nearby list.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		share.serch3(null);
		assertEquals(share.getString(R.string.location_denied_str), ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(share).getNextStartedActivity().getAction());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		share.serch3(null);
		assertEquals(NearMembers.class.getName(), next(share));
		// Each button method is called directly with a null view.
		share.serch(null);
		assertEquals(Serch.class.getName(), next(share));
		share.serch1(null);
		assertEquals(Serch1.class.getName(), next(share));
		share.findViewById(R.id.back_to_list).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void aKeywordListsMatchesPageByPage() throws Exception {
		for (int i = 0; i < 11; i++) {
			// Ids T290000110 to T290000120.
			user("T2900001" + (10 + i), "Kiwi Key " + i, 1, "age", "40");
		}
		Serch serch = Robolectric.setupActivity(Serch.class);
		((EditText) serch.findViewById(R.id.editText1)).setText("kiwi key");
		// The lowercase keyword must match the capitalised names.
		serch.findViewById(R.id.btn_serch).performClick();
		// The search starts LoadingActivity, built here so it can be seen to finish when the
		// results come.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
				shadowOf(serch).getNextStartedActivity()).setup().get();
		AdapterView<?> list = serch.findViewById(R.id.listview);
		// The first page holds 10 of the 11 users.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertTrue(loading.isFinishing());
		assertEquals("Kiwi Key 0", text(list.getAdapter().getView(0, null, list), R.id.tv_username));
		View more = serch.findViewById(R.id.serchbutton);
		assertEquals(View.VISIBLE, more.getVisibility());
		// More brings the eleventh and hides the button, as nothing is left.
		more.performClick();
		Wait.until(() -> list.getAdapter().getCount() == 11);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void aShortKeywordIsRefusedWithoutWaiting() {
		Serch serch = Robolectric.setupActivity(Serch.class);
		((EditText) serch.findViewById(R.id.editText1)).setText("ab");
		// "ab" is refused with the atlfc toast, and no loading screen is started.
		serch.findViewById(R.id.btn_serch).performClick();
		assertEquals(serch.getString(R.string.atlfc), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(serch).getNextStartedActivity());
	}

	@Test
	public void chosenConditionsAreKeptAndSearched() throws Exception {
		for (int i = 0; i < 11; i++) {
			user("T2900002" + (10 + i), "Cora Cond " + i, 2, "age", "97");
		}
		Serch1 serch1 = Robolectric.setupActivity(Serch1.class);
		serch1.findViewById(R.id.re_2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.agegroup_wheel_1)).setCurrentItem(80);
		((WheelView) dialog.findViewById(R.id.agegroup_wheel_2)).setCurrentItem(80);
		dialog.findViewById(R.id.wheel_sure_button).performClick();
		// Wheel index 80 on both wheels shows as age 97, the age these users have; the preference
		// keeps the index 80, not the age.
		assertTrue(text(serch1.getWindow().getDecorView(), R.id.agegroup).startsWith("97"));
		assertEquals(80, serch1.getSharedPreferences("user_serch_conditions", 0).getInt("serch_age_top", 0));
		serch1.findViewById(R.id.s_serch1).performClick();
		AdapterView<?> list = serch1.findViewById(R.id.listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("Cora Cond 0", text(list.getAdapter().getView(0, null, list), R.id.tv_username));
		// More brings the eleventh user.
		serch1.findViewById(R.id.more).performClick();
		Wait.until(() -> list.getAdapter().getCount() == 11);
	}

	/** A fetch that can't reach the server says there is no result, and a page already shown stays. */
	@Test
	public void aFailedFetchSaysSoAndKeepsTheList() throws Exception {
		for (int i = 0; i < 11; i++) {
			user("T2900003" + (10 + i), "Faye Fail " + i, 2, "age", "96");
		}
		// Presetting 79 for both bounds skips the dialog; by the index 80 to age 97 pairing above,
		// this is age 96, the age given here.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_serch_conditions", 0).edit()
				.putInt("serch_age_low", 79).putInt("serch_age_top", 79).commit();
		Serch1 serch1 = Robolectric.setupActivity(Serch1.class);
		serch1.findViewById(R.id.s_serch1).performClick();
		AdapterView<?> list = serch1.findViewById(R.id.listview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The selector Unreachable.servers() returns is set back as the default in finally, so
		// later tests reach the server again.
		ProxySelector direct = Unreachable.servers();
		try {
			// Reset so an earlier toast cannot satisfy the wait.
			ShadowToast.reset();
			serch1.findViewById(R.id.more).performClick();
			Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(serch1.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
			// The failed next page leaves the 10 rows that are shown.
			assertEquals(10, list.getAdapter().getCount());
			ShadowToast.reset();
			// Share's first load fails the same way and shows the same toast.
			Share share = Robolectric.setupActivity(Share.class);
			Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(share.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void aLocationFixListsNearbyUsersWithTheirDistance() throws Exception {
		user("T290000301", "Nina Near", 2, "age", "28");
		// The stored position is 0.01 degrees of latitude north of the fix set below, at the same
		// longitude.
		send("{\"UserId\":\"T290000301\",\"CurrentlyLatitude\":\"31.01\",\"CurrentlyLongitude\":\"121.0\","
				+ "\"Visible\":\"1\",\"UploadTime\":\"2026-01-01 10:00:00\"}", "Action", "saveUserLocation");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		NearMembers near = Robolectric.setupActivity(NearMembers.class);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.0);
		here.setLongitude(121.0);
		shadowOf(lm).simulateLocation(here);
		AdapterView<?> list = near.findViewById(R.id.nearitemlistview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Nina Near", text(row, R.id.tv_username));
		// 0.01 degrees of latitude is about 1.11 km, shown rounded to one decimal.
		assertEquals("1.1 km", text(row, R.id.tv_distance));
	}

	static String next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String id(Adapter adapter, int position) {
		// Items are Friend objects.
		return ((Friend) adapter.getItem(position)).getFriendUserId();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}


	/** A registered user with profile values, as saveuserinfo and updateDatingDetails leave it. */
	static void user(String id, String name, int gender, String... keyValues) throws Exception {
		// The gender is sent as a string; keyValues must come in key, value pairs, or the i + 1
		// index throws.
		send(null, "Action", "saveuserinfo", "Userid", id, "Displayname", name, "gender", "" + gender);
		for (int i = 0; i < keyValues.length; i += 2) {
			send(null, "Action", "updateDatingDetails", "userid", id, "key", keyValues[i], "value", keyValues[i + 1]);
		}
	}

	static void send(String json, String... headers) throws Exception {
		// Headers go in pairs as request properties; with no body no output is opened, so the
		// request stays a GET.
		HttpURLConnection c = (HttpURLConnection) new URL("http://s2.chatserver.example:7582/vsocial/userinfo").openConnection();
		for (int i = 0; i < headers.length; i += 2) {
			c.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (json != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(JiaMI.encrypt(json).getBytes("UTF-8"));
		}
		// Every seeding request must return 200.
		assertEquals(200, c.getResponseCode());
	}
}
