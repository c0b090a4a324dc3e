/*
 * Robolectric tests of the Prepare start page check which page it opens for a new device, for a
 * device the server knows and for a returning Weibo device. They also check the toast it shows
 * without network or server. Each test names the device through ANDROID_ID with device, prepares
 * server records with ask straight to the user-info service, and waits for Prepare's worker
 * threads with nextStarted or Wait.until. The last test checks that the DAOs read back the columns
 * they write.
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.syvenia.common.util.ThirdPartyPlatformFactory;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startServer() {
		// The server is started before every test, because Prepare contacts it on start.
		StandInServer.startOnce();
	}

	/** Gives the test device its ANDROID_ID. */
	static void device(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, id);
	}

	/** Sends one request to the stand-in user-info service, headers given as name/value pairs. */
	static HttpURLConnection ask(String action, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://s2.mediahub.example:7582/vsocial/userinfo").openConnection();
		c.setRequestProperty("Action", action);
		for (int i = 0; i < headers.length; i += 2) {
			c.setRequestProperty(headers[i], headers[i + 1]);
		}
		// A non-200 answer fails the test at once, so a bad setup request never reaches Prepare.
		assertEquals(200, c.getResponseCode());
		return c;
	}

	/** Waits (up to 10 s) for the activity to start another one. */
	static Intent nextStarted(Activity a) throws InterruptedException {
		// 100 rounds of 100 ms make the 10 s. Each round idles the main looper, so results posted
		// from worker threads can start the next page.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing started");
	}

	static void assertStarts(Class<?> screen, Intent next) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aNewDeviceGetsItsIdAndGoesToRegistration() throws Exception {
		device("start-new");
		Intent next = nextStarted(Robolectric.setupActivity(Prepare.class));
		System.out.println("Prepare reached " + next.getComponent().getShortClassName());
		assertStarts(Registe.class, next);
		// This holds only if the server gives the same Userid when getuid is asked again for the
		// same Deviceuuid.
		assertEquals(ask("getuid", "Deviceuuid", "start-new").getHeaderField("Userid"),
				next.getStringExtra("userid"));
	}

	@Test
	public void aKnownDeviceIsStoredAndOpensTheMainScreenAtOnceAfterwards() throws Exception {
		device("start-known");
		// The device is registered on the server first, so Prepare finds an existing account for
		// it.
		ask("saveuserinfo", "Userid", "T200000001", "Deviceuuid", "start-known", "Displayname", "Known",
				"gender", "1");
		assertStarts(MainIvm.class, nextStarted(Robolectric.setupActivity(Prepare.class)));
		User stored = new UserDao(RuntimeEnvironment.getApplication()).getUser().get(0);
		assertEquals("T200000001", stored.getUserId());
		assertEquals("Known", stored.getDisplayName());
		// The second Prepare is checked without waiting: with the user now stored locally, it
		// starts MainIvm during setup.
		assertStarts(MainIvm.class, shadowOf(Robolectric.setupActivity(Prepare.class)).getNextStartedActivity());
	}

	@Test
	public void aReturningWeiboDeviceIsReauthorizedAndStarts() throws Exception {
		device("start-tw");
		ask("saveuserinfo", "Userid", "TW200000002", "Deviceuuid", "start-tw", "Displayname", "Weibo",
				"gender", "2");
		assertStarts(MainIvm.class, nextStarted(Robolectric.setupActivity(Prepare.class)));
		// Polls for up to 10 s. The TencentWeibo platform's PlatformDb gains a user id only when
		// authorize runs on it.
		for (int i = 0; i < 100 && ThirdPartyPlatformFactory.getFactoryInstance(null)
				.getTencentWeiboPlatform().getDb().getUserId() == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(ThirdPartyPlatformFactory.getFactoryInstance(null).getTencentWeiboPlatform()
				.getDb().getUserId());
	}

	@Test
	public void withoutNetworkANewDeviceIsToldSo() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, Prepare shows the toast during setup and starts nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity prepare = Robolectric.setupActivity(Prepare.class);
		assertEquals(app.getString(R.string.NetWorkNotReachable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(prepare).getNextStartedActivity());
	}

	/** A new device whose id request cannot reach the server is told so, as one without network is. */
	@Test
	public void aNewDeviceThatCannotReachTheServerIsToldSo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Every HTTP connection is refused until finally restores the old selector, which keeps
		// later tests in this JVM able to reach the server.
		ProxySelector direct = Unreachable.servers();
		try {
			Activity prepare = Robolectric.setupActivity(Prepare.class);
			// The failure arrives from a worker thread, so the test waits for the toast.
			Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(app.getString(R.string.NetWorkNotReachable), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(prepare).getNextStartedActivity());
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	/** The tables hold every column the DAOs read, also for callers without an attached context. */
	@Test
	public void theSchemaHoldsTheColumnsTheDaosRead() {
		Context app = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setUserId("T200000003");
		user.setSpeak("1;2");
		new UserDao(app).insert(user);
		assertEquals("1;2", new UserDao(null).getUser().get(0).getSpeak());
		Friend friend = new Friend();
		friend.setFriendUserId("T200000004");
		friend.setCountry("CN");
		new FriendDao(app).insertFriend(friend);
		assertEquals("CN", new FriendDao(new ContextWrapper(null)).getFriendByID("T200000004").get(0).getCountry());
		ChatMessage message = new ChatMessage();
		message.setFriendUserID("T200000004");
		message.setTextContent("hi");
		new ChatMessageDAO(app).SaveMessage(message);
		assertEquals("hi", new ChatMessageDAO(app).getMessageById("T200000004", 10).get(0).getTextContent());
	}
}
