/*
 * Drives the blog screens under Robolectric against the server started by StandInServer: posts are
 * seeded over HTTP with postBlog, MicroBlogActivity is opened, and rows are read through the
 * unwrapped list adapter before buttons are tapped and the started activities followed. signedIn
 * must run first. It gives MyProfile the user ME, whose display name the post and review tests
 * later expect, and it creates savePath, where pickAPicture finds the copy of a chosen picture.
 * The paging test queues its own tasks on AsyncTask.SERIAL_EXECUTOR, which runs one task at a
 * time, to hold back or follow the app's background reads.
 */
package com.syvenia.vsocialpro;

import static com.syvenia.vsocialpro.DiscoverTest.next;
import static com.syvenia.vsocialpro.DiscoverTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {
	private static final String ME = "T290000501";

	@Before
	public void signedIn() {
		StandInServer.startOnce();
		// ImageLoader is a process-wide singleton, so init is guarded and later tests reuse the
		// first configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		MyProfile.getInstance().userid = ME;
		MyProfile.getInstance().user.setUserId(ME);
		MyProfile.getInstance().user.setDisplayName("Wendy Writer");
		// pickAPicture lists savePath, and File.list returns null for a missing directory, which
		// Arrays.asList would reject.
		HttpConnService.getInstance().savePath.mkdirs();
	}

	@Test
	public void theFeedPagesBackToTheOldestPost() throws Exception {
		// Six posts with seconds 01 to 06, so the first page holds five of them and load more must
		// bring post 1, the oldest.
		for (int i = 1; i <= 6; i++) {
			postBlog("T290000401", "1999-01-01 00:00:0" + i, "old post " + i, "");
		}
		MicroBlogActivity blog = Robolectric.setupActivity(MicroBlogActivity.class);
		ListView list = blog.findViewById(R.id.blog_list);
		Wait.until(() -> rows(list) != null && rows(list).getCount() == 5);
		View more = blog.findViewById(R.id.loadMoreButton);
		// the list is loaded anew and its first page is slow to come: load more is tapped meanwhile
		ListAdapter first = rows(list);
		// The first adapter is kept so a new one can be told apart by identity; the task then
		// blocks the serial executor for up to 10 seconds, so the refresh and the load-more queued
		// behind it cannot run until countDown.
		CountDownLatch slowReply = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slowReply.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		blog.findViewById(R.id.btn_refresh).performClick();
		more.performClick();
		slowReply.countDown();
		// A new adapter with exactly five rows shows that the load more tapped during the refresh
		// added nothing to the fresh list.
		Wait.until(() -> rows(list) != first && rows(list).getCount() == 5);

		// load more: once the older page has been read, the list shown changes only when the page is shown
		more.performClick();
		CountDownLatch read = new CountDownLatch(1);
		// This task is queued behind the load-more read, so once it has counted down the read is
		// done; the count still being 5 shows the result waits for the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
		assertTrue(read.await(30, TimeUnit.SECONDS));
		assertEquals(5, rows(list).getCount());
		Wait.until(() -> rows(list).getCount() > 5);
		// Rows run newest first, so after the second page the last row is the post at second 01.
		assertEquals("old post 1", content(list, rows(list).getCount() - 1));
		// A third tap finds no older posts: the button is hidden and the no-more toast shown.
		more.performClick();
		Wait.until(() -> more.getVisibility() == View.GONE);
		assertEquals(blog.getString(R.string.blog_no_more), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostIsLikedOnceAndOpensItsAuthorPictureAndReport() throws Exception {
		postBlog("T290000402", now(), "look at this", "blogimage_1.png;");
		// The recorded likes are cleared so the first tap on this post starts from none.
		MyApplication.getInstance().blogsHasDidNice.clear();
		MicroBlogActivity blog = Robolectric.setupActivity(MicroBlogActivity.class);
		ListView list = blog.findViewById(R.id.blog_list);
		Wait.until(() -> rows(list) != null && rows(list).getCount() > 0);
		View row = rows(list).getView(0, null, list);
		row.findViewById(R.id.btn_nice).performClick();
		Wait.until(() -> text(rows(list).getView(0, null, list), R.id.btn_nice).endsWith("(1)"));
		// The second tap, on a freshly bound row, must not add a like; after the refresh the count
		// read back is still (1).
		rows(list).getView(0, null, list).findViewById(R.id.btn_nice).performClick();
		ListAdapter shown = rows(list);
		blog.findViewById(R.id.btn_refresh).performClick();
		Wait.until(() -> rows(list) != shown);
		assertEquals("look at this", content(list, 0));
		assertTrue(text(rows(list).getView(0, null, list), R.id.btn_nice).endsWith("(1)"));

		// row was bound before the like and the refresh; its head, picture and report listeners
		// still work.
		row.findViewById(R.id.img_wb_item_head).performClick();
		assertEquals("T290000402", shadowOf(blog).getNextStartedActivity().getStringExtra("contactid"));
		((ViewGroup) row.findViewById(R.id.blog_images)).getChildAt(0).performClick();
		Dialog large = ShadowDialog.getLatestDialog();
		assertTrue(large.isShowing());
		((View) large.findViewById(R.id.large_image).getParent()).performClick();
		// Tapping the container around the large picture closed the dialog.
		assertFalse(large.isShowing());
		row.findViewById(R.id.btn_report).performClick();
		Intent report = shadowOf(blog).getNextStartedActivity();
		assertEquals(ReportDetil.class.getName(), report.getComponent().getClassName());
		assertEquals("T290000402", report.getStringExtra("friendid"));
	}

	@Test
	public void aNewPostWithAPictureShowsInTheFeed() throws Exception {
		MicroBlogActivity blog = Robolectric.setupActivity(MicroBlogActivity.class);
		blog.findViewById(R.id.btn_writer).performClick();
		// The writer button only records an intent; Robolectric does not launch it, so the test
		// builds WriteBlogActivity itself.
		assertEquals(WriteBlogActivity.class.getName(), next(blog));
		WriteBlogActivity write = Robolectric.setupActivity(WriteBlogActivity.class);
		String saved = pickAPicture(write);
		((EditText) write.findViewById(R.id.blog_text_content)).setText("Hello from my phone");
		write.findViewById(R.id.write_blog_done).performClick();
		Wait.until(write::isFinishing);

		ListView list = blog.findViewById(R.id.blog_list);
		// The feed opened before writing must come to show the new text in its top row.
		Wait.until(() -> rows(list).getCount() > 0 && content(list, 0).equals("Hello from my phone"));
		View row = rows(list).getView(0, null, list);
		assertEquals("Wendy Writer", text(row, R.id.txt_wb_item_uname));
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.blog_images)).getChildCount());
		// The picture must now be on the media host under its kept name, and the local copy is
		// removed once sent.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.vendor.example/youcast/mediamessages/" + saved).openConnection();
		assertEquals(200, c.getResponseCode());
		Wait.until(() -> !new File(HttpConnService.getInstance().savePath, saved).exists());
	}

	@Test
	public void aReviewIsPostedOnTopAndCounted() throws Exception {
		postBlog("T290000403", now(), "review me", "");
		MicroBlogActivity blog = Robolectric.setupActivity(MicroBlogActivity.class);
		ListView list = blog.findViewById(R.id.blog_list);
		Wait.until(() -> rows(list) != null && rows(list).getCount() > 0);
		// The review tap starts BlogReviewActivity; its intent is kept so the same post can be
		// opened again later.
		rows(list).getView(0, null, list).findViewById(R.id.btn_review).performClick();
		Intent open = shadowOf(blog).getNextStartedActivity();
		BlogReviewActivity reviews = Robolectric.buildActivity(BlogReviewActivity.class, open).setup().get();
		ListView reviewList = reviews.findViewById(R.id.review_list);
		Wait.until(() -> reviewList.getAdapter() != null);
		// A new post starts with no reviews.
		assertEquals(0, reviewList.getAdapter().getCount());

		reviews.findViewById(R.id.review_writer).performClick();
		WriteReviewActivity write = Robolectric.buildActivity(WriteReviewActivity.class,
				shadowOf(reviews).getNextStartedActivity()).setup().get();
		((EditText) write.findViewById(R.id.review_text_content)).setText("Nice one");
		write.findViewById(R.id.write_review_done).performClick();
		Wait.until(write::isFinishing);
		// The new review is the top row, and the post's counter in the feed that is still open
		// shows (1).
		assertEquals("Nice one", text(reviewList.getAdapter().getView(0, null, reviewList), R.id.blog_review_content));
		assertTrue(text(rows(list).getView(0, null, list), R.id.btn_review).endsWith("(1)"));

		// A second screen from the same intent reads the reviews back, carrying the display name
		// set in signedIn.
		BlogReviewActivity again = Robolectric.buildActivity(BlogReviewActivity.class, open).setup().get();
		ListView stored = again.findViewById(R.id.review_list);
		Wait.until(() -> stored.getAdapter() != null && stored.getAdapter().getCount() == 1);
		assertEquals("Wendy Writer", text(stored.getAdapter().getView(0, null, stored), R.id.blog_review_username));
	}

	@Test
	public void aPictureTheMediaHostCannotStoreLeavesThePostToBeSentAgain() throws Exception {
		WriteBlogActivity write = Robolectric.setupActivity(WriteBlogActivity.class);
		String saved = pickAPicture(write);
		// A directory with the kept name under the media path blocks the host from storing the
		// upload; asserting mkdirs makes sure the block is in place.
		File taken = new File(System.getProperty("standin.media"), saved);
		assertTrue(taken.mkdirs());
		try {
			((EditText) write.findViewById(R.id.blog_text_content)).setText("A picture that does not arrive");
			write.findViewById(R.id.write_blog_done).performClick();
			// Waits until the latest dialog has closed, so the send attempt is over.
			Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The directory is removed even if the send fails, so the media path is left usable
			// for other tests.
			taken.delete();
		}
		assertEquals(write.getString(R.string.blog_publish_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		// The activity stays open and the local copy is kept, so the post can be sent again.
		assertTrue(new File(HttpConnService.getInstance().savePath, saved).exists());
	}

	/** Picks one picture from the gallery for the post; returns the name it is kept under until sent. */
	private static String pickAPicture(WriteBlogActivity write) {
		// Fixed bytes, decoded from Base64, are registered as the content behind a gallery URI.
		Uri picture = Uri.parse("content://media/external/images/1");
		shadowOf(write.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4oaGBFTEMLQkAgl1GARdiiXUAAAAASUVORK5CYII=")));
		// The listing taken before the pick lets the new file be found by difference.
		List<String> before = Arrays.asList(HttpConnService.getInstance().savePath.list());
		write.findViewById(R.id.add_blog_pics).performClick();
		// Item 0 of the chooser is the one that starts a pick for result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		// Answering with the URI hands the registered bytes to the activity, which leaves a new
		// blogimage_ file in savePath.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// One picture added gives two children in add_linearlayout.
		assertEquals(2, ((ViewGroup) write.findViewById(R.id.add_linearlayout)).getChildCount());
		// The first new blogimage_ file is returned; if none appeared, index [0] throws.
		return HttpConnService.getInstance().savePath.list((d, n) -> n.startsWith("blogimage_") && !before.contains(n))[0];
	}

	private static ListAdapter rows(ListView list) {
		// The blog list wraps its adapter in HeaderViewListAdapter; rows unwraps it, or returns
		// null before any adapter is set, which the waits check first.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String content(ListView list, int position) {
		return text(rows(list).getView(position, null, list), R.id.txt_wb_item_content);
	}

	private static String now() {
		// Same pattern as the fixed times the paging test gives its posts.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void postBlog(String user, String time, String text, String images) throws Exception {
		// postBlog sends UploadBlog straight to the server; unlike DiscoverTest.send, the JSON
		// body goes as is, not through JiaMI.encrypt.
		HttpURLConnection c = (HttpURLConnection) new URL("http://s2.vendor.example:7582/vsocial/userinfo").openConnection();
		c.setRequestProperty("Action", "UploadBlog");
		c.setDoOutput(true);
		// images follows the 'name;' form used by the like test, and "" means no pictures.
		c.getOutputStream().write(("{\"UserName\":\"Bea\",\"UserID\":\"" + user + "\",\"Time\":\"" + time
				+ "\",\"BlogText\":\"" + text + "\",\"Images\":\"" + images + "\"}").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}
}
