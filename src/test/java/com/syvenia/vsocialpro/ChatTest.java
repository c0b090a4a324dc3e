/*
 * Exercises one-to-one chat under Robolectric, with the app signed in as ME and a raw socket
 * talking to the chat relay as PEER. setUp wires MyProfile to fresh DAOs and stores PEER as a
 * friend; connectBoth then starts the app's connection thread and opens the peer socket, which
 * every relay test needs before it opens ChatActivity. Frames go out through send and come back
 * through receive, which idles the main looper while it waits so the app's posted work runs. Media
 * goes to the host through upload and lands in savePath, which saved reads; lastRow polls the
 * conversation until the expected row appears.
 */
package com.syvenia.vsocialpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private static final String MEDIA = "http://www.mediahost.example/youcast/mediamessages/";
	private static final String ME = "CH00000001";
	private static final String PEER = "CH00000002";
	private Application app;
	/**
	 * The test's socket to the relay; it stays null in tests that never call connectBoth, which
	 * tearDown allows for.
	 */
	private Socket peer;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MyProfile p = MyProfile.getInstance();
		p.myContext = app;
		p.userdao = new UserDao(app);
		p.frienddao = new FriendDao(app);
		User me = new User();
		me.setUserId(ME);
		me.setDisplayName("Me");
		p.user = me;
		Friend peer = new Friend();
		peer.setFriendUserId(PEER);
		peer.setFriendDisplayName("Peer");
		peer.setFriendType(0);
		p.frienddao.insertFriend(peer);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
		// Cleared so the service's list holds no activity left from an earlier test.
		HttpConnService.getInstance().activitys.clear();
		// Camera and recording permissions are granted up front for the picture, video and voice
		// tests.
		shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
		// With invalid image data not allowed, only real image bytes decode to a bitmap, which is
		// why png() builds a real one.
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.close();
		}
	}


	/** The app logs in as ME through its own socket code; the test speaks to the relay as PEER. */
	private void connectBoth() throws Exception {
		StandInServer.startOnce();
		final HttpConnService hcs = HttpConnService.getInstance();
		// The old thread is kept so the wait can tell a newly started connection thread from it.
		final Thread old = hcs.thread;
		hcs.startConnect();
		Wait.until(() -> hcs.thread != old && hcs.thread.isAlive());
		// The 100 ms read timeout lets receive poll and idle the main looper between reads.
		peer = new Socket("s2.chatserver.example", 5582);
		peer.setSoTimeout(100);
		// The fixed frame names PEER as sender; the 300 ms pause gives the relay and the app's
		// thread time before the test sends or reads.
		peer.getOutputStream().write(("ivmmsgv1:text:77:" + PEER + ":TTTTTTTTTT:1366343322.723076:|......Kjh|ivmmsgend").getBytes());
		Thread.sleep(300);
	}

	/** Reads frames from the relay until one of the given type arrives. */
	private IvmMessage receive(String type) throws Exception {
		// A 10-second deadline is checked on each timed-out read, so a frame that never comes
		// fails the test instead of looping for ever.
		for (long end = System.currentTimeMillis() + 10000; ; ) {
			byte[] buf = new byte[1024];
			try {
				peer.getInputStream().read(buf);
			} catch (java.net.SocketTimeoutException e) {
				assertTrue(System.currentTimeMillis() < end);
				// Idling runs the app's queued main-thread work, such as handling a click, while
				// the peer waits.
				shadowOf(Looper.getMainLooper()).idle();
				continue;
			}
			// parseMsgArray returns null when nothing in the buffer parses, which the loop
			// condition allows.
			List<IvmMessage> got = IvmMessage.parseMsgArray(new String(buf, "UTF-8"));
			for (int i = 0; got != null && i < got.size(); i++) {
				// Frames of other types are skipped; the matching one must go from ME to PEER.
				if (got.get(i).m_strType.equals(type)) {
					assertEquals(ME, got.get(i).m_strFromID);
					assertEquals(PEER, got.get(i).m_strToID);
					return got.get(i);
				}
			}
		}
	}

	private void send(String type, String body) throws Exception {
		IvmMessage m = new IvmMessage();
		m.m_strType = type;
		m.m_strFromID = PEER;
		m.m_strToID = ME;
		m.m_strSendTime = String.valueOf(System.currentTimeMillis());
		m.m_strMsgBody = body;
		peer.getOutputStream().write(m.getString().getBytes("UTF-8"));
		// The pause lets the app's reader take the frame before the test looks.
		Thread.sleep(200);
	}

	static void upload(String name, byte[] data) throws Exception {
		// Puts bytes on the media host under the name in the filename header, so the app can fetch
		// them later.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.mediahost.example/youcast/mediamsg").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("filename", name);
		c.getOutputStream().write(data);
		assertEquals(200, c.getResponseCode());
	}

	private static byte[] png() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A real 300 by 200 PNG, since invalid image data does not decode here.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private File file(String name, byte[] data) throws Exception {
		// Written to the cache dir so it can be handed back as a picked file URI.
		File f = new File(app.getCacheDir(), name);
		OutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	private static Bitmap bitmap(Activity a, int id) {
		android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Null while the image view has no drawable yet, which waits poll for.
		return d == null ? null : ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
	}

	private static File saved(String name) {
		// Where the app keeps downloaded and recorded media.
		return new File(HttpConnService.getInstance().savePath, name);
	}

	/** Waits until the conversation's newest row is of the given direction and type, and binds it. */
	private View lastRow(final ChatActivity a, final int inOut, final int type) throws Exception {
		// Direction 0 is received and 1 sent; types are text 0, picture 1, voice 2, video 3, gift
		// 4, as the tests use them. The returned view is bound fresh with no view to reuse.
		final ListView list = (ListView) a.findViewById(R.id.listview);
		Wait.until(() -> {
			int n = list.getAdapter().getCount();
			ChatMessage m = n == 0 ? null : (ChatMessage) list.getAdapter().getItem(n - 1);
			return m != null && m.getMsgInOrOut() == inOut && m.getType() == type;
		});
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static ChatMessage msg(String id, int inOut, int type, String text) {
		// The id is a millisecond string; 0 and nulls fill the remaining fields.
		return new ChatMessage(id, PEER, inOut, type, 0, text, null, null, null, null, null, null, null, null);
	}

	private ChatActivity open() {
		Intent i = new Intent(app, ChatActivity.class).putExtra("friendId", PEER);
		// setup drives the activity through create, start and resume with PEER as friendId.
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	@Test
	public void openingAConversationShowsHistoryAndClearsUnread() {
		// One received and one sent message, saved in time order.
		new ChatMessageDAO(app).SaveMessage(msg("1700000000000", 0, 0, "old"));
		new ChatMessageDAO(app).SaveMessage(msg("1700000001000", 1, 0, "reply"));
		// An unread count of 2 for PEER, which must be gone once the conversation is open.
		HttpConnService.getInstance().weidu = new HashMap<String, Integer>();
		HttpConnService.getInstance().weidu.put(PEER, 2);
		ChatActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("reply", ((ChatMessage) list.getAdapter().getItem(1)).getTextContent());
		assertNull(HttpConnService.getInstance().weidu.get(PEER));
	}

	@Test
	public void framesRoundTripAndBrokenOnesAreDropped() {
		IvmMessage out = new IvmMessage();
		out.m_strType = "text";
		out.m_strFromID = ME;
		out.m_strToID = PEER;
		out.m_strSendTime = "1700000000000";
		out.m_strMsgBody = "hi";
		String frame = out.getString();
		// 64 + 2 + 10 = 76 characters, the same number the header carries after the type, so that
		// field counts the whole frame.
		assertEquals(64 + 2 + 10, frame.length());
		assertTrue(frame.startsWith("ivmmsgv1:text:76:" + ME + ":" + PEER + ":1700000000000:|...."));
		assertEquals("hi", IvmMessage.parseMsgArray(frame).get(0).m_strMsgBody);
		// One good frame, one with ':|' turned into '|', and the first 20 characters of another:
		// only the good one survives the parse.
		ArrayList<IvmMessage> in = IvmMessage.parseMsgArray(frame + frame.replace(":|", "|") + frame.substring(0, 20));
		assertEquals(1, in.size());
		assertEquals("hi", in.get(0).m_strMsgBody);
		assertEquals(ME, in.get(0).m_strFromID);
		// An empty body yields no frame at all, and a body of one space builds a frame that parses
		// to null.
		out.m_strMsgBody = "";
		assertNull(out.getString());
		out.m_strMsgBody = " ";
		assertNull(IvmMessage.parseMsgArray(out.getString()));
	}

	@Test
	public void textGoesThroughTheRelayBothWays() throws Exception {
		connectBoth();
		ChatActivity a = open();
		// Tapping send with an empty box stores nothing.
		a.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(0, new ChatMessageDAO(app).getMessage(PEER).size());
		((EditText) a.findViewById(R.id.edit_user_comment)).setText("hello");
		a.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("hello", receive("text").m_strMsgBody);
		send("text", "hi there");
		View row = lastRow(a, 0, 0);
		assertEquals("hi there", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(2, new ChatMessageDAO(app).getMessage(PEER).size());
		// The session list's first entry takes the latest message body.
		assertEquals("hi there", new com.syvenia.db.MessageSessionDB(app).allSessionsOrderById().get(0).getLatestMsgBody());
	}

	@Test
	public void aLongMessageArrivesWholeAndTheChatReconnectsAfterTheServerCloses() throws Exception {
		connectBoth();
		ChatActivity a = open();
		// "a" plus 500 '好' is 501 characters and 1 + 500 × 3 = 1501 bytes in UTF-8; the short
		// message after it checks the stream stays in step.
		StringBuilder longText = new StringBuilder("a");
		for (int i = 0; i < 500; i++) {
			longText.append("好");
		}
		send("text", longText.toString());
		assertEquals(longText.toString(), ((TextView) lastRow(a, 0, 0).findViewById(R.id.tv_chatcontent)).getText().toString());
		send("text", "short");
		assertEquals("short", ((TextView) lastRow(a, 0, 0).findViewById(R.id.tv_chatcontent)).getText().toString());

		final HttpConnService hcs = HttpConnService.getInstance();
		final Thread old = hcs.thread;
		// Shutting down the input ends the app's reader; the wait needs the old thread dead and a
		// new one alive, which must carry the next frame.
		hcs.s.shutdownInput();
		Wait.until(() -> !old.isAlive() && hcs.thread != old && hcs.thread.isAlive());
		send("text", "again");
		assertEquals("again", ((TextView) lastRow(a, 0, 0).findViewById(R.id.tv_chatcontent)).getText().toString());
	}

	@Test
	public void withoutNetworkOrConnectionNothingIsSent() throws Exception {
		connectBoth();
		ChatActivity a = open();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, send refuses at once with the unreachable toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) a.findViewById(R.id.edit_user_comment)).setText("lost");
		a.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(app.getString(R.string.NetWorkNotReachable), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		// Once the closed socket leaves s null, a send fails with failtosend.
		HttpConnService.getInstance().s.close();
		Wait.until(() -> HttpConnService.getInstance().s == null);
		((EditText) a.findViewById(R.id.edit_user_comment)).setText("lost");
		a.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(app.getString(R.string.failtosend), ShadowToast.getTextOfLatestToast());
		// Neither failed attempt stored a message.
		assertEquals(0, new ChatMessageDAO(app).getMessage(PEER).size());
	}

	@Test
	public void pictureIsUploadedSentAndOpened() throws Exception {
		connectBoth();
		ChatActivity a = open();
		a.findViewById(R.id.tv_picture).performClick();
		// The picker's result is a file URI of a real PNG; the test then builds the Image_preview
		// screen that this starts.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file("pick.png", png()))));
		Image_preview preview = Robolectric.buildActivity(Image_preview.class, shadowOf(a).getNextStartedActivity()).setup().get();
		preview.findViewById(R.id.image_send).performClick();
		String url = receive("pic").m_strMsgBody;
		// MEDIA's dots are escaped for the regex; the name carries ME and a number, with the
		// _small suffix.
		assertTrue(url.matches(MEDIA.replace(".", "\\.") + "mediamsg_" + ME + "_\\d+_small\\.png"));
		// The large version must be on the host too.
		assertEquals(200, ((HttpURLConnection) new URL(url.replace("small", "large")).openConnection()).getResponseCode());
		// The sent picture row opens Image, which must show a bitmap.
		lastRow(a, 1, 1).findViewById(R.id.tv_chatcontent).performClick();
		Intent own = shadowOf(a).getNextStartedActivity();
		assertEquals(Image.class.getName(), own.getComponent().getClassName());
		Image image = Robolectric.buildActivity(Image.class, own).setup().get();
		assertTrue(bitmap(image, R.id.image) != null);

		// Local copies are removed first so the app has to fetch them.
		saved("mediamsg_" + PEER + "_42_small.png").delete();
		saved("mediamsg_" + PEER + "_42_large.png").delete();
		upload("mediamsg_" + PEER + "_42_small.png", png());
		upload("mediamsg_" + PEER + "_42_large.png", png());
		send("pic", MEDIA + "mediamsg_" + PEER + "_42_small.png");
		final View row = lastRow(a, 0, 1);
		// The click is tried only once the small copy is saved and the row has a listener.
		Wait.until(() -> saved("mediamsg_" + PEER + "_42_small.png").exists() && row.findViewById(R.id.tv_chatcontent).hasOnClickListeners());
		row.findViewById(R.id.tv_chatcontent).performClick();
		Intent theirs = shadowOf(a).getNextStartedActivity();
		// The viewer is given the large name, derived from the small URL that was sent.
		assertEquals("mediamsg_" + PEER + "_42_large.png", theirs.getStringExtra("image"));
		final Image1 image1 = Robolectric.buildActivity(Image1.class, theirs).setup().get();
		Wait.until(() -> bitmap(image1, R.id.image1) != null);
	}

	@Test
	public void voiceClipIsRecordedSentAndTheReceivedOneFetched() throws Exception {
		connectBoth();
		ChatActivity a = open();
		a.findViewById(R.id.btn_chat_voice).performClick();
		View speak = a.findViewById(R.id.btn_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Pressing down names the clip ME_<digits>.mp3; the test writes three bytes under that
		// name itself before releasing.
		assertTrue(a.voiceName.matches(ME + "_\\d+\\.mp3"));
		OutputStream clip = new FileOutputStream(saved(a.voiceName));
		clip.write(new byte[]{1, 2, 3});
		clip.close();
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The frame body is the clip's URL, then '|', then the length text; the received row below
		// shows 3'' from such a body.
		assertEquals(MEDIA + a.voiceName + "|0''", receive("voice").m_strMsgBody);

		saved(PEER + "_77.mp3").delete();
		upload(PEER + "_77.mp3", new byte[]{4, 5, 6});
		send("voice", MEDIA + PEER + "_77.mp3|3''");
		View row = lastRow(a, 0, 2);
		assertEquals("3''", ((TextView) row.findViewById(R.id.tv_tv)).getText().toString());
		// The received clip is fetched into savePath; length 3 matches the uploaded bytes.
		Wait.until(() -> saved(PEER + "_77.mp3").length() == 3);
	}

	@Test
	public void videoIsSentAndTheReceivedOneDownloadedAndPlayed() throws Exception {
		connectBoth();
		ChatActivity a = open();
		a.findViewById(R.id.tv_camera).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file("take.mp4", new byte[]{9, 9}))));
		// The body is the URL of the sent video under videoName.
		assertEquals(MEDIA + a.videoName, receive("movie").m_strMsgBody);

		saved(PEER + "_88.mp4").delete();
		upload(PEER + "_88.mp4", new byte[]{7, 7, 7});
		send("movie", MEDIA + PEER + "_88.mp4");
		lastRow(a, 0, 3).findViewById(R.id.tv_chatcontent).performClick();
		// peek waits without consuming the intent, which is then taken and checked.
		Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("video/mp4", play.getType());
		// The player gets the downloaded local file, three bytes like the upload.
		assertEquals(3, new File(play.getData().getPath()).length());
	}

	@Test
	public void aVideoPlayedByNameIsFetchedOnceAndOpenedFromItsFile() throws Exception {
		StandInServer.startOnce();
		File local = new File(Environment.getExternalStorageDirectory(), PEER + "_89.mp4");
		local.delete();
		upload(PEER + "_89.mp4", new byte[]{7, 7, 7});
		// playvedio downloads into the external storage root and starts a video/mp4 viewer,
		// asserted right after the call with no wait.
		HttpConnService.getInstance().playvedio(PEER + "_89.mp4");
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals("video/mp4", play.getType());
		assertEquals(local.getPath(), play.getData().getPath());
		assertEquals(3, local.length());
		// The host's copy changes to four bytes, but the second call opens the existing three-byte
		// file: a file already there is not fetched again.
		upload(PEER + "_89.mp4", new byte[]{8, 8, 8, 8});
		HttpConnService.getInstance().playvedio(PEER + "_89.mp4");
		assertEquals(local.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		assertEquals(3, local.length());
	}

	@Test
	public void aRecycledRowShowsAndOpensOnlyItsOwnMessage() throws Exception {
		StandInServer.startOnce();
		// A local video file means the movie row needs no download; the picture's small file is
		// removed locally so its row must fetch it.
		OutputStream video = new FileOutputStream(saved(PEER + "_91.mp4"));
		video.write(new byte[]{1});
		video.close();
		saved("mediamsg_" + PEER + "_45_small.png").delete();
		upload("mediamsg_" + PEER + "_45_small.png", png());
		ChatActivity a = open();
		List<ChatMessage> msgs = new ArrayList<ChatMessage>();
		msgs.add(msg("1700000000000", 0, 3, MEDIA + PEER + "_91.mp4"));
		msgs.add(msg("1700000001000", 0, 0, "plain"));
		msgs.add(msg("1700000002000", 0, 1, MEDIA + "mediamsg_" + PEER + "_45_small.png"));
		ChatMsgViewAdapter adapter = new ChatMsgViewAdapter(a, msgs);
		// Each getView is given the previous row back, so one row is rebound for the movie, the
		// text and the picture.
		View row = adapter.getView(0, null, null);
		row = adapter.getView(1, row, null);
		TextView content = (TextView) row.findViewById(R.id.tv_chatcontent);
		// Clicking the text row must start nothing left over from the movie row.
		content.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		row = adapter.getView(2, row, null);
		// Binding the picture clears the text the row had.
		assertEquals("", content.getText().toString());
		// Rebinds to the text message while the picture fetch is still in flight.
		row = adapter.getView(1, row, null);
		// the picture's fetch ends before this task runs; both report back in order
		final boolean[] fetched = {false};
		// A no-op task whose onPostExecute marks the point after the picture's fetch has reported
		// back.
		new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				fetched[0] = true;
			}
		}.execute();
		Wait.until(() -> fetched[0]);
		// The late picture result must not touch the row now bound to the text; content is the
		// view found after the first rebind, so these checks rely on getView reusing the row it is
		// given.
		assertTrue(saved("mediamsg_" + PEER + "_45_small.png").exists());
		assertEquals("plain", content.getText().toString());
		assertFalse(content.hasOnClickListeners());
	}

	@Test
	public void giftIsSentAndShownAsAnimation() throws Exception {
		connectBoth();
		ChatActivity a = open();
		a.findViewById(R.id.btn_chat_emo).performClick();
		GridView gifts = (GridView) a.findViewById(R.id.pager_gift);
		// The gift grid has 16 items; clicking position 3 sends the body "3".
		assertEquals(16, gifts.getAdapter().getCount());
		gifts.performItemClick(null, 3, 3);
		assertEquals("3", receive("gift").m_strMsgBody);
		ImageView gift = (ImageView) lastRow(a, 1, 4).findViewById(R.id.tv_gift);
		assertEquals(View.VISIBLE, gift.getVisibility());
		// The sent gift row shows an animation that is running.
		assertTrue(((AnimationDrawable) gift.getDrawable()).isRunning());
	}

	@Test
	public void longPressOnTextCopiesIt() throws Exception {
		new ChatMessageDAO(app).SaveMessage(msg("1700000000000", 0, 0, "copy me"));
		ChatActivity a = open();
		// A long press opens a dialog whose first item copies the text.
		lastRow(a, 0, 0).findViewById(R.id.tv_chatcontent).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
