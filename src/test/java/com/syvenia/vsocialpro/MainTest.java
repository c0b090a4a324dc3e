/*
 * Robolectric tests of the main tabbed screen MainIvm and its tabs (the Chat session list and
 * Scroll's contact lists), the unread badge and the quit dialog, against the server started by
 * StandInServer. setUp gives each test a fresh user id, registers it both on the server and in the
 * local UserDao, and clears HttpConnService's activitys and the saved msg_weidu file so no unread
 * state carries over. openMain builds MainIvm and waits until HttpConnService has a new chat
 * thread running. sendFromPeer then logs a peer in to the relay over a raw socket and writes one
 * IvmMessage to me, and tests poll the lists, the DAO or the badge.
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Counts tests in this process; appended to the id so two setUps in the same millisecond still
	 * differ.
	 */
	private static int run;
	private String me;
	private final List<Socket> peers = new ArrayList<Socket>();
	private ActivityController<MainIvm> main;

	@Before
	public void setUp() throws Exception {
		// Tabs are activities inside activities (LocalActivityManager); the SDK sandbox check on their launch needs a
		// system context the test runtime does not have, so that check is turned off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		StandInServer.startOnce();
		Application app = RuntimeEnvironment.getApplication();
		// % binds before +, so this is "MN", then the clock modulo 10^8, then run; for example, a
		// clock ending in 12345678 with run 2 gives "MN123456782".
		me = "MN" + System.currentTimeMillis() % 100000000 + (run++);
		// The server's record is named "Meg" and the local one "Me". The first test waits for the
		// name to turn into Meg, which shows that MainIvm refreshes the profile from the server.
		seedUser(me, "Meg");
		User u = new User();
		u.setUserId(me);
		u.setDisplayName("Me");
		new UserDao(app).insert(u);
		MyProfile.getInstance().user = u;
		MyProfile.getInstance().userid = me;
		HttpConnService hcs = HttpConnService.getInstance();
		hcs.activitys.clear();
		// Deleting the saved unread map keeps a previous test's badge from appearing at start.
		new File(hcs.savePath, "msg_weidu").delete();
	}

	@After
	public void tearDown() throws Exception {
		for (Socket s : peers) {
			s.close();
		}
		if (main != null) {
			main.pause().stop().destroy();
		}
	}


	/**
	 * When userid is given, the user's id, display name and gender go in headers. A null body
	 * sends nothing, and otherwise the body is the JiaMI.encrypt output.
	 */
	private static void post(String action, String userid, String name, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://s2.chatserver.example:7582/vsocial/userinfo").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Action", action);
		if (userid != null) {
			c.setRequestProperty("Userid", userid);
			c.setRequestProperty("Displayname", name);
			c.setRequestProperty("gender", "1");
		}
		c.setDoOutput(true);
		c.getOutputStream().write(body == null ? new byte[0] : JiaMI.encrypt(body).getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	private static void seedUser(String id, String name) throws Exception {
		post("saveuserinfo", id, name, null);
	}

	/** Opens MainIvm as a returning user: it connects the chat socket as me. */
	private MainIvm openMain() throws Exception {
		final HttpConnService hcs = HttpConnService.getInstance();
		// The previous thread is remembered so the wait needs a new, alive thread; one left over
		// from an earlier test would not count.
		final Thread old = hcs.thread;
		main = Robolectric.buildActivity(MainIvm.class).setup();
		Wait.until(() -> hcs.thread != old && hcs.thread != null && hcs.thread.isAlive());
		return main.get();
	}

	/** A peer logs in to the relay and sends me one frame. */
	private void sendFromPeer(String peer, String name, String body) throws Exception {
		seedUser(peer, name);
		// The relay listens on port 5582 of the chat host; sockets are kept in peers so tearDown
		// closes them.
		Socket s = new Socket("s2.chatserver.example", 5582);
		peers.add(s);
		s.getOutputStream().write(("ivmmsgv1:text:77:" + peer + ":TTTTTTTTTT:1366343322.723076:|......Kjh|ivmmsgend").getBytes());
		IvmMessage m = new IvmMessage();
		m.m_strType = "text";
		m.m_strFromID = peer;
		m.m_strToID = me;
		m.m_strSendTime = String.valueOf(System.currentTimeMillis());
		m.m_strMsgBody = body;
		// The pause lets the relay handle the login frame before the message frame arrives on the
		// same socket.
		Thread.sleep(200);
		s.getOutputStream().write(m.getString().getBytes("UTF-8"));
	}

	/** The activity class the shown tab starts. */
	private static String shownTab(MainIvm m) {
		return shadowOf(shadowOf(m.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	private static ListView list(Activity a, int id) {
		// The list is measured and laid out at 480x2000 so it creates row views; without a layout
		// getChildAt returns nothing.
		ListView l = (ListView) a.findViewById(id);
		l.measure(0, 0);
		l.layout(0, 0, 480, 2000);
		return l;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mainOpensOnLiveAndEachRadioShowsItsTab() throws Exception {
		MainIvm m = openMain();
		assertEquals(Live_New.class.getName(), shownTab(m));
		Wait.until(() -> "Meg".equals(MyProfile.getInstance().user.getDisplayName()));
		int[] radios = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4 };
		Class<?>[] tabs = { Chat.class, Scroll.class, MicroBlogActivity.class, Setting.class, Live_New.class };
		for (int i = 0; i < radios.length; i++) {
			m.findViewById(radios[i]).performClick();
			assertEquals(tabs[i].getName(), shownTab(m));
		}
	}

	@Test
	public void chatListsSessionsNewestFirstAndRowOpensTheConversation() throws Exception {
		openMain();
		final Chat chat = Robolectric.setupActivity(Chat.class);
		String a = me + "a", b = me + "b";
		sendFromPeer(a, "Anna", "http://www.mediahost.example/youcast/mediamessages/mediamsg_" + a + "_1_small.png");
		Wait.until(() -> list(chat, R.id.mainchatListview).getCount() == 1);
		sendFromPeer(b, "Bob", "http://www.mediahost.example/youcast/mediamessages/" + b + "_1.mp3|12''");
		Wait.until(() -> list(chat, R.id.mainchatListview).getCount() == 2);
		ListView l = list(chat, R.id.mainchatListview);
		assertEquals("Bob", text(l.getChildAt(0), R.id.mainchat_displayname));
		assertEquals("[Voice]", text(l.getChildAt(0), R.id.mainchat_lastmessage));
		assertEquals("[Image]", text(l.getChildAt(1), R.id.mainchat_lastmessage));
		assertTrue(text(l.getChildAt(1), R.id.mainchat_lasttalktime).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		l.performItemClick(l.getChildAt(0), 0, 0);
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(b, next.getStringExtra("friendId"));
	}

	@Test
	public void contactListsFromTheServerAreSplitByType() throws Exception {
		String f = me + "f", s = me + "s", k = me + "k";
		seedUser(f, "Fay");
		seedUser(s, "Sam");
		seedUser(k, "Kim");
		post("saveuserfriends", null, null,
				"{\"id\":\"" + me + "\",\"friends\":\"" + f + "\",\"strangers\":\"" + s + "\",\"blockeds\":\"" + k + "\"}");
		openMain();
		final Scroll scroll = Robolectric.setupActivity(Scroll.class);
		Intent ask = new Intent();
		ask.putExtra("id", me);
		HttpConnService.getInstance().startCommand(11, ask);
		final Activity all = scroll.getLocalActivityManager().getActivity("all");
		final Activity friends = scroll.getLocalActivityManager().getActivity("friends");
		final Activity strangers = scroll.getLocalActivityManager().getActivity("strangers");
		Wait.until(() -> list(all, R.id.alllistview).getCount() == 2 && list(strangers, R.id.strangerlistview).getCount() == 1);
		assertEquals(1, list(friends, R.id.friendlistview).getCount());
		assertEquals("Fay", text(list(friends, R.id.friendlistview).getChildAt(0), R.id.tv_username));
		assertEquals("Sam", text(list(strangers, R.id.strangerlistview).getChildAt(0), R.id.tv_username));
		scroll.findViewById(R.id.tab3).performClick();
		assertTrue(list(strangers, R.id.strangerlistview).isShown());
		// someone unknown writes: the sender joins the strangers
		sendFromPeer(me + "u", "Uma", "hi");
		Wait.until(() -> list(strangers, R.id.strangerlistview).getCount() == 2);
		list(friends, R.id.friendlistview).getChildAt(0).findViewById(R.id.iv_header).performClick();
		Intent next = shadowOf(friends).getNextStartedActivity();
		assertEquals(ViewContactInformation.class.getName(), next.getComponent().getClassName());
		assertEquals(f, next.getStringExtra("contactid"));
		// a contact's row opens the conversation with that contact
		list(friends, R.id.friendlistview).performItemClick(list(friends, R.id.friendlistview).getChildAt(0), 0, 0);
		next = shadowOf(friends).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(f, ((Friend) next.getSerializableExtra("friend")).getFriendUserId());
	}

	/** A text sent while the app was closed waits at the relay and arrives at the start, and later ones too. */
	@Test
	public void aTextWaitingAtTheRelayIsReceivedAtTheStartAndLaterOnesToo() throws Exception {
		final String w = me + "w";
		sendFromPeer(w, "Wes", "waited");
		MyProfile.getInstance().frienddao = null; // a new process: MainIvm sets the DAOs
		openMain();
		final ChatMessageDAO dao = new ChatMessageDAO(RuntimeEnvironment.getApplication());
		// The message sent before MainIvm opened must be stored once it connects; the later
		// message must follow it.
		Wait.until(() -> dao.getMessageById(w, 10).size() == 1);
		assertEquals(1, list(Robolectric.setupActivity(Chat.class), R.id.mainchatListview).getCount());
		sendFromPeer(w, "Wes", "later");
		Wait.until(() -> dao.getMessageById(w, 10).size() == 2);
	}

	@Test
	public void goSearchOpensDiscovery() throws Exception {
		openMain();
		Scroll scroll = Robolectric.setupActivity(Scroll.class);
		scroll.findViewById(R.id.go_search).performClick();
		assertEquals(Share.class.getName(), shadowOf(scroll).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badgeShowsForAClosedChatAndHidesWhenRead() throws Exception {
		final MainIvm m = openMain();
		final View badge = m.findViewById(R.id.new_img);
		assertEquals(View.GONE, badge.getVisibility());
		String p = me + "p";
		sendFromPeer(p, "Pia", "hi");
		Wait.until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(1, ((HashMap<?, ?>) MainIvm.Reader(HttpConnService.getInstance().savePath + "/msg_weidu")).size());
		Intent open = new Intent().putExtra("friendId", p);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, ((HashMap<?, ?>) MainIvm.Reader(HttpConnService.getInstance().savePath + "/msg_weidu")).size());
		// a message for the chat on screen is read at once: no badge
		sendFromPeer(p, "Pia", "again");
		Wait.until(() -> ((ListView) chat.get().findViewById(R.id.listview)).getAdapter().getCount() == 2);
		assertTrue(HttpConnService.getInstance().weidu.isEmpty());
		assertEquals(View.GONE, badge.getVisibility());
		chat.pause().stop().destroy();
	}

	@Test
	public void unreadSavedBeforeARestartShowsTheBadgeAtStart() throws Exception {
		MainIvm m = openMain();
		sendFromPeer(me + "r", "Rae", "hi");
		Wait.until(() -> m.findViewById(R.id.new_img).getVisibility() == View.VISIBLE);
		main.pause().stop().destroy();
		main = null;
		HttpConnService.getInstance().weidu = null;
		assertEquals(View.VISIBLE, openMain().findViewById(R.id.new_img).getVisibility());
	}

	@Test
	public void quitAsksThenExits() throws Exception {
		MainIvm m = openMain();
		m.onOptionsItemSelected(new RoboMenuItem(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!m.isFinishing());
		m.onOptionsItemSelected(new RoboMenuItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());
	}
}
