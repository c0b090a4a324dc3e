/*
 * Shows a paged list of blog posts fetched from a server and keeps it current. onCreate registers
 * the activity with HttpConnService, shows a loading view and starts downloadBlogFromService,
 * whose background task POSTs a request through JiaMI.encrypt, decompresses the reply and parses a
 * JSON array into BlogInfo objects. When the task finishes, the list is shown and the loading view
 * is removed. Later pages come from loadMoreBlogFromService, which uses the time of the last
 * loaded post as a cursor and appends to the same list. doSomething either adjusts one post's
 * review count or reloads everything.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvenia.common.util.JiaMI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MicroBlogActivity extends Activity implements UpdateNotify {

	private String resultData = "";
	private ListView blogList;
	private Button loadMoreButton;
	private MicroBlogAdapter adapter;
	/**
	 * Number of posts the adapter has already shown. After a page is appended, the list size is
	 * compared with it to decide whether anything new arrived.
	 */
	private int currentlyBlogTotal = 0;
	/**
	 * The list the adapter displays. A refresh replaces it with a new, empty list, and load-more
	 * pages are appended to it.
	 */
	private List<BlogInfo> blogsDownload;
	private Button btn_refresh;
	private Button btn_write_blog;
	private LinearLayout layout;
	private View loadingView;

	@Override
	public void onBackPressed() {
		// 程序在后台运行
		Intent i = new Intent(Intent.ACTION_MAIN);
		// Opening the home screen instead of calling super means the activity is never finished.
		// Its registration, list and scroll state therefore survive the back key.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_blog);

		// Registers this activity with HttpConnService under the notify name "refreshBlogList", so
		// the service can later call doSomething.
		MyActivity myActivity = new MyActivity();
		myActivity.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "refreshBlogList");
		myActivity.notify = acMap;
		HttpConnService.getInstance().addActivity(myActivity);
		
		layout = (LinearLayout)findViewById(R.id.blogView);
		loadingView = getLayoutInflater().inflate(R.layout.blog_loading, null);
		layout.addView(loadingView);
		
		blogList = (ListView)findViewById(R.id.blog_list);
		// The list stays hidden until the first download's onPostExecute makes it visible and
		// removes loadingView.
		blogList.setVisibility(View.GONE);
		downloadBlogFromService();
		View childView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) childView.findViewById(R.id.loadMoreButton);
		// The footer is added here, before onPostExecute calls setAdapter, which older ListView
		// versions require.
		blogList.addFooterView(childView);
		blogList.setFadingEdgeLength(0);
		
		loadMoreButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// downloadBlogFromService swaps in a new empty list at once, so an empty list
				// means a reload is still running or returned nothing, and there is no last post
				// to page from.
				if (blogsDownload.isEmpty()) { // 列表正在重新加载
					return;
				}
				loadMoreButton.setText(getString(R.string.blog_on_loading));
				// The Time of the last post becomes BeforeTime, so the server is asked for posts
				// older than everything already listed.
				loadMoreBlogFromService(blogsDownload.get(blogsDownload.size()-1).getTime());
			}
		});
		
		btn_refresh = (Button)findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the count to zero lets the fresh download count its posts from
				// scratch.
				currentlyBlogTotal = 0;
				downloadBlogFromService();
			}
		});
		
		btn_write_blog = (Button)findViewById(R.id.btn_writer);
		btn_write_blog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MicroBlogActivity.this, WriteBlogActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_micro_blog, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void downloadBlogFromService() {
		// The list is replaced before the task starts, not when it finishes. A click on load more
		// during the download therefore sees an empty list and returns.
		blogsDownload = new ArrayList<BlogInfo>();
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					URL url = new URL(
							"http://s2.blogserver.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Action", "RefreshBlogAll");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					// The request body asks for 5 posts and is passed through JiaMI.encrypt before
					// being sent as UTF-8 bytes.
					byte[] byteJson = JiaMI
							.encrypt(
									"{\"Count\":\"5\"}")
							.getBytes("UTF-8");
					conn.setRequestProperty("Content-length", "" + byteJson.length);
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(byteJson);
					outputStream.close();
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						byte[] input = readInputStream(in);
						byte[] data = GZipUtils.decompress(input);
						resultData = new String(data);
						Log.v("download blogs", resultData);
						// The body is parsed only when the custom ResponseCode header equals
						// 123456. A missing header gives 0, so nothing is added.
						if (conn.getHeaderFieldInt("ResponseCode", 0) == 123456) {
							JSONArray blogs = new JSONArray(resultData);
							for (int i = 0; i < blogs.length(); i++) {
								JSONObject blogInfo = blogs.getJSONObject(i);
								BlogInfo info = new BlogInfo();
								info.setBlogid(blogInfo.getString("BlogID"));
								info.setBlogtext(blogInfo.getString("BlogText"));
								info.setUserid(blogInfo.getString("UserID"));
								info.setUsername(blogInfo.getString("UserName"));
								info.setTime(blogInfo.getString("Time"));
								info.setImages(blogInfo.getString("Images"));
								info.setDianzancount(blogInfo.getString("DianZanCount"));
								info.setForwardcount(blogInfo.getString("ForwardCount"));
								info.setReviewcount(blogInfo.getString("ReviewCount"));
								blogsDownload.add(info);
								// Counts each post of the first page. For example, 5 posts leave
								// the total at 5, which is the baseline the first load more
								// compares against.
								currentlyBlogTotal++;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void i) {
				adapter = new MicroBlogAdapter(MicroBlogActivity.this,
						blogsDownload);
				blogList.setAdapter(adapter);
				blogList.setVisibility(View.VISIBLE);
				layout.removeView(loadingView);
				loadMoreButton.setText(getString(R.string.blog_load_more));
				// An empty first page hides the load more footer button.
				loadMoreButton.setVisibility(blogsDownload.isEmpty() ? View.GONE : View.VISIBLE);
			}
		}.execute(null, null, null);
	}
	
	private void loadMoreBlogFromService(final String tokenTime) {
		new AsyncTask<Void, Void, Void>() {
			// New posts are collected here on the background thread and only merged into
			// blogsDownload in onPostExecute on the UI thread.
			List<BlogInfo> moreBlogs = new ArrayList<BlogInfo>();

			protected Void doInBackground(Void... params) {
				try {
					URL url = new URL(
							"http://s2.blogserver.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Action", "RefreshBlogOld");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					byte[] byteJson = JiaMI
							.encrypt(
									"{\"Count\":\"5\",\"BeforeTime\":\""
									+ tokenTime 
									+ "\"}")
							.getBytes("UTF-8");
					conn.setRequestProperty("Content-length", "" + byteJson.length);
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(byteJson);
					outputStream.close();
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						byte[] input = readInputStream(in);
						System.out.println(input.length);
						byte[] data = GZipUtils.decompress(input);
						resultData = new String(data);
						Log.v("loadmore blogs", resultData);
						if (conn.getHeaderFieldInt("ResponseCode", 0) == 123456) {
							JSONArray blogs = new JSONArray(resultData);
							for (int i = 0; i < blogs.length(); i++) {
								JSONObject blogInfo = blogs.getJSONObject(i);
								BlogInfo info = new BlogInfo();
								info.setBlogid(blogInfo.getString("BlogID"));
								info.setBlogtext(blogInfo.getString("BlogText"));
								info.setUserid(blogInfo.getString("UserID"));
								info.setUsername(blogInfo.getString("UserName"));
								info.setTime(blogInfo.getString("Time"));
								info.setImages(blogInfo.getString("Images"));
								info.setDianzancount(blogInfo.getString("DianZanCount"));
								info.setForwardcount(blogInfo.getString("ForwardCount"));
								info.setReviewcount(blogInfo.getString("ReviewCount"));
								moreBlogs.add(info);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void i) {
				// Example: the total is 5 and the page adds 3, so the size is 8 and the button
				// stays. If the next page adds 0, the size stays at 8, which is not above 8, so
				// the button is hidden. A failed request also adds nothing and ends up in that
				// branch.
				blogsDownload.addAll(moreBlogs);
				//检测是否已有更多listview加载
				if(blogsDownload.size() > currentlyBlogTotal) {
					adapter.notifyDataSetChanged();
					currentlyBlogTotal = blogsDownload.size();
					loadMoreButton.setText(getString(R.string.blog_load_more));
				} else {
					loadMoreButton.setVisibility(View.GONE);
					Toast.makeText(MicroBlogActivity.this,
							getString(R.string.blog_no_more), Toast.LENGTH_LONG).show();
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
	 * both streams. An empty stream gives an empty array.
	 */
	public static byte[] readInputStream(InputStream inputStream)
			throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * Called through the UpdateNotify interface. A null map means reload the whole list. A map
	 * holding "notifyAdpater" names a blog ID whose review count goes up by one.
	 */
	@Override
	public void doSomething(HashMap<String, Object> notify) {
		if (notify != null) {
			if(notify.containsKey("notifyAdpater")) {
				String blogID = notify.get("notifyAdpater").toString();
				for(BlogInfo info : blogsDownload) {
					if(info.getBlogid().equals(blogID)) {
						// The count is stored as a string, so it is parsed, incremented and turned
						// back into text. For example, "4" becomes "5".
						info.setReviewcount(""+(Integer.valueOf(info.getReviewcount())+1));
					}
				}
				adapter.notifyDataSetChanged();
			}
		} else { // 通知刷新blog list
			// Does the same as the refresh button: reset the count, then fetch the first page
			// again.
			currentlyBlogTotal = 0;
			downloadBlogFromService();
		}
	}
}
