/*
 * Robolectric tests that drive the live-streaming screens (Live_New, OnlineLiveStudio,
 * Live_Myself_new, Live, Online_live_item and Online_live_item_new) against the HTTP server
 * started by StandInServer. Each test first sets up server state with post, which sends encrypted
 * JSON actions such as startSession or uploadChatText, and with upload, which puts files on the
 * media host. It then opens screens through start and polls with Wait.until until the views, the
 * server's live list or the recorded MediaPlayers reach the expected state. setUp makes a
 * ShadowMediaPlayer source playable only when an HTTP request to it answers 200, and records every
 * created player in players for playing and playingCount.
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.MessageContent;
import com.syvenia.db.User;
import com.syvenia.widget.MyTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Suffix of every clip name; clips are uploaded as sessionid/n<k> plus this suffix, and the
	 * playback URLs the tests expect end the same way.
	 */
	private static final String CLIP = "_testoutmoiveabc1089.mp4";
	/**
	 * A per-instance id from LV10000000 to LV99999998, since nextInt(89999999) yields 0..89999998.
	 * The server is shared by all tests, so session ids, nicknames and picture names built from it
	 * keep each run's data apart.
	 */
	private final String me = "LV" + (10000000 + new Random().nextInt(89999999));
	/**
	 * Every controller a test opened, so tearDown can destroy the ones the test left running.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	/**
	 * Filled by the create listener in creation order; tests take players.size() before an action
	 * and index from there to reach only the players that action created.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		// The server is shared across tests rather than restarted, which is why all seeded data is
		// keyed by me.
		StandInServer.startOnce();
		Context app = RuntimeEnvironment.getApplication();
		// ImageLoader is a process-wide singleton that outlives each test, so it is initialised
		// only the first time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
		// The screens read the signed-in user from this singleton: the chat lines the tests expect
		// start with the nickname "Me"+me, and gender 1 is the default that the go-live test
		// changes.
		MyProfile p = MyProfile.getInstance();
		p.myContext = app;
		p.userid = me;
		p.user = new User();
		p.user.setUserId(me);
		p.user.getAddnewinfo().setNickname("Me" + me);
		p.user.getAddnewinfo().setGendernew(1);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
		// the device's decoder: a clip plays when the media host serves it
		ShadowMediaPlayer.setMediaInfoProvider(ds -> status(ReflectionHelpers.getField(ds, "dataSource")) == 200
				? new MediaInfo(1000, 0) : null);
		// Every MediaPlayer the screens create lands in players, including the ones they create
		// later on background threads.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
	}

	@After
	public void tearDown() {
		// Some tests already destroy a screen themselves to check what leaving does, so those
		// controllers are skipped here.
		for (ActivityController<?> c : started) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	@Test
	public void listGroupsByCategoryAndTapsCountViewers() throws Exception {
		String sid = "ls" + me;
		startSession(sid, "V" + me, "Anna" + me, 3);
		Live_New ln = start(Live_New.class, null).get();
		View row = waitForRow(ln.findViewById(R.id.live_girls_item_layout), "Anna" + me);
		assertEquals(View.VISIBLE, ln.findViewById(R.id.live_girls_layout).getVisibility());
		row.performClick();
		Intent studio = shadowOf(ln).getNextStartedActivity();
		assertEquals(OnlineLiveStudio.class.getName(), studio.getComponent().getClassName());
		assertEquals(sid, studio.getStringExtra("sessionin"));
		waitForViewers(sid, 1);
		GridView grid = ln.findViewById(R.id.recommend_gridview);
		// Grid items are built straight from the adapter because the grid is never laid out; only
		// the item named for this run is tapped.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (text(item, R.id.item_tv_name).equals("Anna" + me)) {
				item.findViewById(R.id.item_imageview).performClick();
			}
		}
		assertEquals(sid, shadowOf(ln).getNextStartedActivity().getStringExtra("sessionin"));
		waitForViewers(sid, 2);
		start(OnlineLiveStudio.class, studio).pause().stop().destroy();
		waitForViewers(sid, 1);
	}

	@Test
	public void studioPlaysFromTheCurrentClip() throws Exception {
		String sid = "pl" + me;
		for (int k = 0; k < 3; k++) {
			upload(sid + "/n" + k + CLIP);
		}
		OnlineLiveStudio s = start(OnlineLiveStudio.class, new Intent().putExtra("sessionin", sid)).get();
		// The surface callback is fired by hand; the studio starts playback only once it has a
		// surface.
		surfaceCreated(s.findViewById(R.id.surface));
		final String first = "http://www.media-host.example/youcast/" + sid + "/n1" + CLIP;
		Wait.until(() -> playing(first));
		assertEquals(View.GONE, s.findViewById(R.id.videoLoading).getVisibility());
	}

	@Test
	public void studioShowsRoomChatAndSendsMessageAndLike() throws Exception {
		String sid = "ch" + me;
		post("uploadChatText", new JSONObject().put("sessionid", sid).put("text", "hello").put("nickname", "Bob"));
		OnlineLiveStudio s = start(OnlineLiveStudio.class, new Intent().putExtra("sessionin", sid)).get();
		final ListView list = s.findViewById(R.id.messagelistview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((EditText) s.findViewById(R.id.live_chat_content)).setText("hi all");
		s.findViewById(R.id.live_chat_send).performClick();
		Wait.until(() -> list.getAdapter().getCount() == 2);
		s.findViewById(R.id.btn_love).performClick();
		Wait.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("Bob:hello", line(list, 0));
		assertEquals("Me" + me + ":hi all", line(list, 1));
		// The like is posted as a chat line with a fixed text under the user's own nickname.
		assertEquals("Me" + me + ":\u8d5e", line(list, 2));
	}

	@Test
	public void studioMenuOpensCategoryChoiceForBroadcast() throws Exception {
		// The go-live test shows that a broadcast is refused without this profile picture on the
		// host, so it is uploaded first.
		upload("profilepic_" + me + "_small.png");
		OnlineLiveStudio s = start(OnlineLiveStudio.class, new Intent().putExtra("sessionin", "x" + me)).get();
		s.findViewById(R.id.btn_pop_dialog).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_start_session).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_dance).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Live_Myself_new.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("category", -1));
	}

	@Test
	public void goLiveNeedsGenderAndPictureAndPicksCategoryByGender() throws Exception {
		final Live_New ln = start(Live_New.class, null).get();
		View goLive = ((ViewGroup) ((ViewGroup) ln.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		MyProfile.getInstance().user.getAddnewinfo().setGendernew(0);
		goLive.performClick();
		assertEquals(ln.getString(R.string.start_session_info1), ShadowToast.getTextOfLatestToast());
		MyProfile.getInstance().user.getAddnewinfo().setGendernew(2);
		goLive.performClick();
		Wait.until(() -> ln.getString(R.string.start_session_info2).equals(ShadowToast.getTextOfLatestToast()));
		upload("profilepic_" + me + "_small.png");
		goLive.performClick();
		Wait.until(() -> shadowOf(ln).peekNextStartedActivity() != null);
		Intent i = shadowOf(ln).getNextStartedActivity();
		assertEquals(Live_Myself_new.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("category", -1));
	}

	@Test
	public void broadcastAppearsInListShowsRoomChatAndEnds() throws Exception {
		String sid = "tv" + me + "session";
		post("uploadChatText", new JSONObject().put("sessionid", sid).put("text", "welcome").put("nickname", "Ann"));
		ActivityController<Live_Myself_new> c = start(Live_Myself_new.class, new Intent().putExtra("category", 5));
		c.get().findViewById(R.id.start).performClick();
		final ListView list = c.get().findViewById(R.id.messagelistview);
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("Ann:welcome", line(list, 0));
		ActivityController<Live_New> lc = start(Live_New.class, null);
		final ViewGroup singing = lc.get().findViewById(R.id.live_singing_item_layout);
		waitForRow(singing, "Me" + me);
		c.pause().stop().destroy();
		Wait.until(() -> !listed(sid));
		lc.pause().resume();
		Wait.until(() -> find(singing, "Me" + me) == null);
	}

	@Test
	public void oldListPlaysHeaderAndItsRoomPlaysAndShowsChat() throws Exception {
		String sid = "old" + me;
		startSession(sid, "V" + me, "Old" + me, 6);
		upload(sid + "/n0" + CLIP);
		post("uploadChatText", new JSONObject().put("sessionid", sid).put("text", "hey").put("nickname", "Cy"));
		// The controller is only created here, so the surface callback can fire before start and
		// resume.
		ActivityController<Live> c = Robolectric.buildActivity(Live.class).create();
		started.add(c);
		Live live = c.get();
		surfaceCreated(live.findViewById(R.id.live_surfaceview));
		c.start().resume().visible();
		View row = waitForRow(live.findViewById(R.id.ll_others), "Old" + me);
		final String header = "http://www.vendor.example/youcast/" + sid + "/n0" + CLIP;
		Wait.until(() -> playing(header));
		row.performClick();
		Intent i = shadowOf(live).getNextStartedActivity();
		assertEquals(Online_live_item_new.class.getName(), i.getComponent().getClassName());
		Online_live_item_new room = start(Online_live_item_new.class, i).get();
		surfaceCreated(room.findViewById(R.id.surfaceView));
		VideoView video = room.findViewById(R.id.videoView);
		assertEquals("http://www.mediahub.example/youcast/" + sid + "/n0" + CLIP, shadowOf(video).getVideoPath());
		final ListView list = room.findViewById(R.id.messagelistview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Cy:hey", line(list, 0));
	}

	@Test
	public void helpRoomWithoutSessionPlaysAndShowsItsChat() throws Exception {
		String sid = "ivdT601221670session1462660574";
		upload(sid + "/n1" + CLIP);
		post("uploadChatText", new JSONObject().put("sessionid", sid).put("text", "help " + me).put("nickname", "Di"));
		Online_live_item room = start(Online_live_item.class,
				new Intent(RuntimeEnvironment.getApplication(), Online_live_item.class)).get();
		// With a 2000 ms load, firing the surface callback must not advance the clock (it returns
		// without blocking). Playback is reached only after idling the main looper for those 2000
		// ms.
		loadingTakes(2000);
		long t = SystemClock.uptimeMillis();
		surfaceCreated(room.findViewById(R.id.surfaceView));
		assertEquals(t, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(playing("http://www.media.example/youcast/" + sid + "/n1" + CLIP));
		final ListView list = room.findViewById(R.id.messagelistview);
		Wait.until(() -> list.getAdapter() != null && line(list, list.getAdapter().getCount() - 1).equals("Di:help " + me));
	}

	@Test
	public void studioLeftAndReturnedToPlaysOnlyTheNewChain() throws Exception {
		String sid = "rt" + me;
		for (int k = 0; k < 3; k++) {
			upload(sid + "/n" + k + CLIP);
		}
		OnlineLiveStudio s = start(OnlineLiveStudio.class, new Intent().putExtra("sessionin", sid)).get();
		SurfaceView v = s.findViewById(R.id.surface);
		surfaceCreated(v);
		Wait.until(() -> playing("http://www.media-host.example/youcast/" + sid + "/n1" + CLIP));
		final int before = players.size();
		surfaceDestroyed(v);
		surfaceCreated(v);
		Wait.until(() -> players.size() > before && players.get(before).isPlaying());
		assertEquals(1, playingCount());
	}

	@Test
	public void broadcasterLeavingWhileItsClipLoadsLeavesNothingPlaying() throws Exception {
		upload("ivd1549719536session1449143072/n1" + CLIP);
		Live_Myself_new b = start(Live_Myself_new.class, new Intent().putExtra("category", 2)).get();
		// the loading is slow: whatever runs in the background gets its turn only after the user left
		List<Runnable> later = Collections.synchronizedList(new ArrayList<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		SurfaceView v = b.findViewById(R.id.surfaceview);
		surfaceCreated(v);
		surfaceDestroyed(v);
		// The executor is restored before the queued tasks run, so any task they start runs
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable r : later) {
			r.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, playingCount());
	}

	@Test
	public void oldListAndItsRoomLoadingTogetherEachShowTheirOwnReply() throws Exception {
		String sid = "tg" + me;
		startSession(sid, "V" + me, "Tg" + me, 4);
		post("uploadChatText", new JSONObject().put("sessionid", sid).put("text", "yo").put("nickname", "Ed"));
		// both downloads finish before the screens handle either reply
		final List<Runnable> later = Collections.synchronizedList(new ArrayList<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		Live live = start(Live.class, null).get();
		Wait.until(() -> later.size() == 1);
		Online_live_item_new room = start(Online_live_item_new.class, new Intent().putExtra("sessionin", sid)).get();
		Wait.until(() -> later.size() == 2);
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Iterates over a copy, since the list is shared with the executor callback.
		for (Runnable r : new ArrayList<Runnable>(later)) {
			r.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(find(live.findViewById(R.id.ll_bored), "Tg" + me) != null);
		ListView list = room.findViewById(R.id.messagelistview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ed:yo", line(list, 0));
	}

	@Test
	public void roomChainsEachNextClipWithoutWaitingAndFreesTheOnesDone() throws Exception {
		String sid = "nx" + me;
		for (int k = 0; k < 4; k++) {
			upload(sid + "/n" + k + CLIP);
		}
		Online_live_item_new room = start(Online_live_item_new.class, new Intent().putExtra("sessionin", sid)).get();
		SurfaceView v = room.findViewById(R.id.surfaceView);
		surfaceCreated(v);
		loadingTakes(500);
		// The VideoView's own info listener is fetched by reflection, so the first clip's
		// rendering start can be signalled with a player the test owns.
		MediaPlayer.OnInfoListener video = ReflectionHelpers.getField(room.findViewById(R.id.videoView), "mOnInfoListener");
		// the video view starts rendering the first clip with its own player
		MediaPlayer first = new MediaPlayer();
		int before = players.size();
		long t = SystemClock.uptimeMillis();
		video.onInfo(first, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		assertEquals(t, SystemClock.uptimeMillis());
		assertEquals(before + 1, players.size());
		MediaPlayer second = players.get(before);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(shadowOf(second).isPrepared());
		shadowOf(second).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shadowOf(second).invokeCompletionListener();
		assertEquals(State.END, shadowOf(second).getState());
		MediaPlayer third = players.get(before + 1);
		shadowOf(third).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		assertEquals(before + 3, players.size());
		surfaceDestroyed(v);
		for (MediaPlayer mp : players.subList(before, players.size())) {
			assertEquals(State.END, shadowOf(mp).getState());
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeStudioStopsFlyingMessagesWhenItCloses() throws Exception {
		String sid = "fy" + me;
		post("uploadChatText", new JSONObject().put("sessionid", sid).put("text", "hello").put("nickname", "Bob"));
		ActivityController<OnlineLiveStudio> c = start(OnlineLiveStudio.class, new Intent().putExtra("sessionin", sid));
		final ListView list = c.get().findViewById(R.id.messagelistview);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((EditText) c.get().findViewById(R.id.live_chat_content)).setText("fly");
		c.get().findViewById(R.id.live_chat_send).performClick();
		final FrameLayout video = c.get().findViewById(R.id.videoLayout);
		Wait.until(() -> video.getChildAt(video.getChildCount() - 1) instanceof MyTextView);
		assertTrue(flying());
		c.pause().stop().destroy();
		Wait.until(() -> !flying());
	}

	private <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. Registering the
		// controller lets tearDown destroy it.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		started.add(controller);
		return controller;
	}

	private static void surfaceCreated(SurfaceView v) {
		// Callbacks are copied first, so any that register or remove callbacks during the call do
		// not disturb the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(
				shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceCreated(v.getHolder());
		}
	}

	private static void surfaceDestroyed(SurfaceView v) {
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(
				shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
			cb.surfaceDestroyed(v.getHolder());
		}
	}

	/** Clips the media host serves now take this long to load. */
	private static void loadingTakes(int ms) {
		// Replaces setUp's provider with one whose second MediaInfo argument is the preparation
		// delay, so a player prepares only after the looper clock has moved by ms. Sources that
		// don't answer 200 still get null.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> status(ReflectionHelpers.getField(ds, "dataSource")) == 200
				? new MediaInfo(1000, ms) : null);
	}

	private int playingCount() {
		int n = 0;
		// Iterates over a copy because the create listener may add players while this loop runs.
		for (MediaPlayer mp : new ArrayList<MediaPlayer>(players)) {
			n += mp.isPlaying() ? 1 : 0;
		}
		return n;
	}

	/** Whether a chat line still flies over the video. */
	private static boolean flying() {
		// Looks through every live thread's stack for MyTextView's run method, so a line counts as
		// flying while a thread is still inside that method, even after its view is gone.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(MyTextView.class.getName()) && e.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean playing(String url) {
		for (MediaPlayer mp : new ArrayList<MediaPlayer>(players)) {
			// A player counts only when its data source equals the one built from url and it is
			// playing; a player that is merely prepared or finished does not.
			if (DataSource.toDataSource(url).equals(shadowOf(mp).getDataSource()) && mp.isPlaying()) {
				return true;
			}
		}
		return false;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String line(ListView list, int i) {
		// Also checks that the row's text view shows the message's own text before returning the
		// name and text joined.
		MessageContent m = (MessageContent) list.getAdapter().getItem(i);
		View row = list.getAdapter().getView(i, null, list);
		assertEquals(m.getText(), text(row, R.id.tv_text));
		return text(row, R.id.tv_name) + text(row, R.id.tv_text);
	}

	private static View find(ViewGroup g, String name) {
		// Every child is expected to carry item_tv_name; returns the first match, or null.
		for (int i = 0; i < g.getChildCount(); i++) {
			if (text(g.getChildAt(i), R.id.item_tv_name).equals(name)) {
				return g.getChildAt(i);
			}
		}
		return null;
	}

	private static View waitForRow(final ViewGroup g, final String name) throws Exception {
		Wait.until(() -> find(g, name) != null);
		return find(g, name);
	}


	private static JSONObject session(String sid) throws Exception {
		// downloadLivelist answers with an object whose every key maps to an array of session
		// rows. All arrays are searched, so the category does not matter, and null means the
		// session is not listed.
		JSONObject all = new JSONObject(post("downloadLivelist", new JSONObject()));
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			JSONArray rows = all.getJSONArray(it.next());
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("sessionid").equals(sid)) {
					return rows.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static boolean listed(String sid) throws Exception {
		return session(sid) != null;
	}

	private static void waitForViewers(final String sid, final int n) throws Exception {
		// The server's totalviewer field for the session must reach exactly n.
		Wait.until(() -> session(sid).getInt("totalviewer") == n);
	}

	private static void startSession(String sid, String userid, String name, int category) throws Exception {
		post("startSession", new JSONObject().put("sessionid", sid).put("userid", userid).put("username", name)
				.put("category", category));
	}

	private static String post(String action, JSONObject json) throws Exception {
		// Every action goes to the same endpoint. The Action header selects it, and the body is
		// the JiaMI.encrypt output of the JSON text.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://s2.server.example:7582/vsocial/userinfo")
				.openConnection();
		conn.setRequestProperty("Action", action);
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(JiaMI.encrypt(json.toString()).getBytes("UTF-8"));
		}
		// Any other status fails the calling test right here; the body is returned unparsed.
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Puts a small file on the media host (a clip when the name is sessionid/n<k>_...mp4). */
	private static void upload(String name) throws Exception {
		// The filename header names the stored path, and the sid/n<k> prefix puts a clip under a
		// session.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://www.mediahost.example/youcast/mediamsg")
				.openConnection();
		conn.setRequestProperty("filename", name);
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The content is the same few bytes for every file; the tests rely only on the file
			// existing.
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm' });
		}
		assertEquals(200, conn.getResponseCode());
	}

	/**
	 * Any failure to connect or read gives -1, so the media-info provider returns null for that
	 * source.
	 */
	private static int status(String url) {
		try {
			return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
		} catch (Exception e) {
			return -1;
		}
	}
}
