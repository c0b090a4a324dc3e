/*
 * Shows live broadcast sessions grouped into seven category sections, plus a grid of up to six
 * recommended users, and lets the user open a session or start their own. While the activity is
 * resumed, a timer fetches the session list every five minutes on a background task and hands the
 * JSON text to handleReturnJson. That parse fills liveListMap and the session-ID lists, then
 * refreshLiveView builds rows on the first load or diffs against the rows already shown.
 * liveListSessionID and liveListViews are shared between runs, so they always describe the rows
 * currently on screen.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.LiveReturnMessage;
import com.syvenia.requestManager.LiveRequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Live_New extends Activity {
	/**
	 * Both fields are set to null by stopTimer, because a cancelled Timer or TimerTask cannot be
	 * scheduled again; startTimer then builds fresh ones.
	 */
	private TimerTask task;
	private Timer timer;

	private LayoutInflater mInflater;
	private GridView gridview_recommend;
	/**
	 * Each item layout holds the rows of one category, while the matching outer layout is the
	 * whole section, which stays hidden until that category has a session.
	 */
	private LinearLayout live_musicians_item_layout, live_dance_item_layout,
			live_guys_item_layout, live_girls_item_layout,
			live_bored_item_layout, live_singing_item_layout,
			live_others_item_layout,
			live_musicians_layout, live_dance_layout, live_guys_layout,
			live_girls_layout, live_bored_layout, live_singing_layout,
			live_others_layout;

	/**
	 * Scratch references reused by every row built or updated; they only point at the last row
	 * touched.
	 */
	private View liveSessionView;
	private ImageView live_item_userhead;
	private TextView live_item_username, live_item_totalViewer;

	/**
	 * Category number to its sessions from the latest download; an empty map makes the next
	 * download take the first-load path.
	 */
	private Map<Integer, List<LiveReturnMessage>> liveListMap = new HashMap<Integer, List<LiveReturnMessage>>();
	private List<LiveReturnMessage> liveListByCategory = new ArrayList<LiveReturnMessage>(); //生成直播信息列表
	/**
	 * Session IDs whose rows are on screen, kept in step with liveListViews as rows are added and
	 * removed.
	 */
	private List<String> liveListSessionID = new ArrayList<String>();
	/**
	 * Every session ID in the latest non-first download, used to spot ended and new sessions.
	 */
	private List<String> liveListSessionIDNew;
	/**
	 * Session ID to its row view, so later downloads can update or remove that exact row.
	 */
	private Map<String, View> liveListViews = new HashMap<String, View>();
	/**
	 * Running record of the session with the most viewers; it is never reset, so it spans all
	 * downloads.
	 */
	private LiveReturnMessage maxTotalViewer = new LiveReturnMessage();

	@Override
	protected void onPause() {
		super.onPause();
		// Stops pending avatar loads and the periodic download while the screen is not visible.
		ImageLoader.getInstance().stop();
		stopTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the five-minute polling; the first download runs at once.
		startTimer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_new);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}

	private void initViews() {
		mInflater = LayoutInflater.from(this);
		gridview_recommend = (GridView) findViewById(R.id.recommend_gridview);

		live_musicians_item_layout = (LinearLayout) findViewById(R.id.live_musicians_item_layout);
		live_dance_item_layout = (LinearLayout) findViewById(R.id.live_dance_item_layout);
		live_guys_item_layout = (LinearLayout) findViewById(R.id.live_guys_item_layout);
		live_girls_item_layout = (LinearLayout) findViewById(R.id.live_girls_item_layout);
		live_bored_item_layout = (LinearLayout) findViewById(R.id.live_bored_item_layout);
		live_singing_item_layout = (LinearLayout) findViewById(R.id.live_singing_item_layout);
		live_others_item_layout = (LinearLayout) findViewById(R.id.live_others_item_layout);
		
		live_musicians_layout = (LinearLayout) findViewById(R.id.live_musicians_layout);
		live_dance_layout = (LinearLayout) findViewById(R.id.live_dance_layout);
		live_guys_layout = (LinearLayout) findViewById(R.id.live_guys_layout);
		live_girls_layout = (LinearLayout) findViewById(R.id.live_girls_layout);
		live_bored_layout = (LinearLayout) findViewById(R.id.live_bored_layout);
		live_singing_layout = (LinearLayout) findViewById(R.id.live_singing_layout);
		live_others_layout = (LinearLayout) findViewById(R.id.live_others_layout);
	}
	/**
	 * Replaces the grid's adapter on every download, so the grid always shows the latest
	 * recommendations.
	 */
	private void initGridView(ArrayList<LiveReturnMessage> listRecommendUsers){
		LiveRecommendAdapter adapter=new LiveRecommendAdapter(this,listRecommendUsers);
		  gridview_recommend.setAdapter(adapter); 
	}
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					downloadLiveList();
				}

			};
		}
		// Delay 0 and period 300000 ms: fetch now, then every five minutes; run executes on the
		// timer's own thread.
		if (timer != null && task != null)
			timer.schedule(task, 0, 300000L);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Fetches the session list on a background task and passes non-empty text to handleReturnJson
	 * on the UI thread.
	 */
	private void downloadLiveList() {
		new AsyncTask<Void, Void, String>() {
			// Stays empty unless the whole body is read, so an empty result marks any failed
			// request.
			String resultData = "";

			protected String doInBackground(Void... voids) {
				try {
					URL url = new URL("http://s2.livehost.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("Action",
							"downloadLivelist");
					// The country header is sent only when the SIM country code is CN.
					if (getCountryZipCode().equals("CN")) {
						conn.setRequestProperty("country",
								"cn");
					}
					int code = conn.getResponseCode();
					if (code == 200) {
						String responseCode = conn
								.getHeaderField("responseCode");
						// The body is read only when the server's own responseCode header matches
						// this value as well as the HTTP status being 200.
						if (responseCode
								.equals("123456")) {
							BufferedReader br = new BufferedReader(
									new InputStreamReader(
											conn.getInputStream()));
							String line = null;
							while ((line = br.readLine()) != null) {
								resultData += line + "\n";
							}
							br.close();
						} else {
							Log.v("downloadLiveList", "get an exception....");
						}
					} else {
						Log.v("downloadLiveList",
								"connect to server failed....");
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return resultData;
			}

			protected void onPostExecute(String result) {
				if (!result.equals("")) {
					Log.v("downloadLiveList", result);
					// An empty map means nothing has been parsed yet, so rows are built from
					// scratch rather than diffed.
					if (liveListMap.size() <= 0) {
						handleReturnJson(result, true);
					} else {
						handleReturnJson(result, false);
					}
				} else {
					Log.v("downloadLiveList", "no result");
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Returns the SIM's ISO 3166-1 country code in upper case.
	 */
	public String getCountryZipCode() { // ISO 3166-1
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimCountryIso().toUpperCase();
	}

	/**
	 * Expects a JSON object whose keys are category numbers and whose values are arrays of
	 * sessions with userid, username, sessionid and totalviewer. The map and new-ID list are
	 * rebuilt on each call, and the grid and rows are refreshed even after a parse error, using
	 * whatever was parsed before it.
	 */
	private void handleReturnJson(String resultData, boolean isFirstTime) {
		liveListMap = new HashMap<Integer, List<LiveReturnMessage>>();
		liveListSessionIDNew = new ArrayList<String>();
		ArrayList<LiveReturnMessage> listRecommendUsers=new ArrayList<LiveReturnMessage>();
		try {
			JSONObject resultJson = new JSONObject(resultData);
			if (resultJson.length() > 0) {
				Iterator<String> it = resultJson.keys();

				while (it.hasNext()) {
					String category = it.next();
					JSONArray liveList_category = resultJson.getJSONArray(category);
					List<LiveReturnMessage> messageList = new ArrayList<LiveReturnMessage>();
					for (int i = 0; i < liveList_category.length(); i++) {
						LiveReturnMessage message = new LiveReturnMessage();
						String userID = liveList_category.getJSONObject(i).getString("userid");
						message.setUserid(userID);
						String userName = liveList_category.getJSONObject(i).getString("username");
						message.setUsername(userName);
						String sessionID = liveList_category.getJSONObject(i).getString("sessionid");
						message.setSessionid(sessionID);
						int totalViewer = liveList_category.getJSONObject(i).getInt("totalviewer");
						message.setTotalviewer(totalViewer);
						// Only category 3 feeds the recommendation grid, keeping at most six
						// entries with distinct user IDs; for user IDs a, a, b, c the grid gets a,
						// b, c.
						if(category.equals("3")&&listRecommendUsers.size()<6){
							boolean flag=false;
							for(LiveReturnMessage msg:listRecommendUsers){
								if(msg.getUserid().equals(message.getUserid())){
									flag=true;
								}
							}
							if(!flag)
							listRecommendUsers.add(message);
						}
						if(totalViewer>maxTotalViewer.getTotalviewer()){
							maxTotalViewer.setUserid(userID);
							maxTotalViewer.setUsername(userName);
							maxTotalViewer.setSessionid(sessionID);
							maxTotalViewer.setTotalviewer(totalViewer);
						}
						messageList.add(message);
						// On the first load IDs are appended to the on-screen list; later loads
						// fill the new list so refreshLiveView can compare the two.
						if(isFirstTime){
							liveListSessionID.add(liveList_category.getJSONObject(i).getString("sessionid"));
						}else{
							liveListSessionIDNew.add(liveList_category.getJSONObject(i).getString("sessionid"));
						}
					}
					// A key that is not a number makes parseInt throw, which stops parsing;
					// categories already stored are kept.
					liveListMap.put(Integer.parseInt(category), messageList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initGridView(listRecommendUsers);
		refreshLiveView(isFirstTime);
	}
	
	/**
	 * On later loads, rows whose sessions left the list are removed first, then each category
	 * section is built or updated.
	 */
	private void refreshLiveView(boolean isFirstTime){
		//end one session
		if(!isFirstTime)
		for(int i=liveListSessionID.size()-1;i>=0;i--){
			String liveID=liveListSessionID.get(i);
			if(!liveListSessionIDNew.contains(liveID)){
				Log.v("live_new", "end one session");
				liveSessionView=liveListViews.get(liveID);
				((LinearLayout) liveSessionView.getParent()).removeView(liveSessionView);
				liveListSessionID.remove(liveID);
			}
		}
		
		Set<Integer> keySet = liveListMap.keySet();
		Iterator<Integer> it = keySet.iterator();
		while (it.hasNext()) {
			Integer category = it.next();
			// Category numbers map to sections: 0 musicians, 1 dance, 2 guys, 3 girls, 4 bored, 5
			// singing, 6 others; any other key is ignored.
			switch (category) {
			case 6:
				// A section is shown only when its category has at least one session, and nothing
				// here hides it again.
				if (liveListMap.get(6).size() >= 1) {
					live_others_layout.setVisibility(View.VISIBLE);
					if(isFirstTime){
						initLiveViews(6, live_others_item_layout);
					}else{
						refreshLiveViews(6, live_others_item_layout);
					}
				}
				break;
			case 0:
				if (liveListMap.get(0).size() >= 1) {
					live_musicians_layout.setVisibility(View.VISIBLE);
					if(isFirstTime){
						initLiveViews(0, live_musicians_item_layout);
					}else{
						refreshLiveViews(0, live_musicians_item_layout);
					}
				}
				break;
			case 1:
				if (liveListMap.get(1).size() >= 1) {
					live_dance_layout.setVisibility(View.VISIBLE);
					if(isFirstTime){
						initLiveViews(1, live_dance_item_layout);
					}else{
						refreshLiveViews(1, live_dance_item_layout);
					}
				}
				break;
			case 2:
				if (liveListMap.get(2).size() >= 1) {
					live_guys_layout.setVisibility(View.VISIBLE);
					if(isFirstTime){
						initLiveViews(2, live_guys_item_layout);
					}else{
						refreshLiveViews(2, live_guys_item_layout);
					}
				}
				break;
			case 3:
				if (liveListMap.get(3).size() >= 1) {
					live_girls_layout.setVisibility(View.VISIBLE);
					if(isFirstTime){
						initLiveViews(3, live_girls_item_layout);
					}else{
						refreshLiveViews(3, live_girls_item_layout);
					}
				}
				break;
			case 5:
				if (liveListMap.get(5).size() >= 1) {
					live_singing_layout.setVisibility(View.VISIBLE);
					if(isFirstTime){
						initLiveViews(5, live_singing_item_layout);
					}else{
						refreshLiveViews(5, live_singing_item_layout);
					}
				}
				break;
			case 4:
				if (liveListMap.get(4).size() >= 1) {
					live_bored_layout.setVisibility(View.VISIBLE);
					if(isFirstTime){
						initLiveViews(4, live_bored_item_layout);
					}else{
						refreshLiveViews(4, live_bored_item_layout);
					}
				}
				break;
			}
		}
	}

	/**
	 * Adds one row per session of the category to the given layout and records each row by session
	 * ID for later refreshes.
	 */
	private void initLiveViews(Integer category, LinearLayout linearLayout) {
		liveListByCategory = liveListMap.get(category);
		for (final LiveReturnMessage liveSessionInfo : liveListByCategory) {
			// Inflated without attaching so the row can be registered in liveListViews before
			// addView puts it in the layout.
			liveSessionView = mInflater.inflate(R.layout.live_view_item,linearLayout, false);
			live_item_userhead = (ImageView) liveSessionView
					.findViewById(R.id.item_imageview);
			live_item_username = (TextView) liveSessionView
					.findViewById(R.id.item_tv_name);
			live_item_totalViewer = (TextView) liveSessionView
					.findViewById(R.id.item_tv_renshu);
			
			live_item_username.setText(liveSessionInfo.getUsername());
			live_item_totalViewer.setText(liveSessionInfo.getTotalviewer() + "");
			
			// The avatar URL is built from the user ID, so every row of the same user shows the
			// same picture.
			String headImageURL = "http://www.mediahost.example/youcast/mediamessages/profilepic_" + liveSessionInfo.getUserid() + "_small.png";
			ImageLoader.getInstance().displayImage(headImageURL, live_item_userhead, Constants.options);
			
			final String sessionID = liveSessionInfo.getSessionid();
			liveSessionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap first reports one more viewer for the session, then opens the studio
					// screen with the session ID under the key sessionin.
					LiveRequestManager.addLiveTotalViewer(sessionID);
					Intent intent = new Intent(Live_New.this, OnlineLiveStudio.class);
					intent.putExtra("sessionin", sessionID);
					Live_New.this.startActivity(intent);
				}
			});
			liveListViews.put(sessionID, liveSessionView);
			linearLayout.addView(liveSessionView);
		}
	}
	
	/**
	 * Diffs one category against the rows on screen: sessions already shown get new name and
	 * viewer count, and unseen ones get a new row built the same way as in initLiveViews.
	 */
	private void refreshLiveViews(Integer category,LinearLayout linearLayout){
		liveListByCategory = liveListMap.get(category);
		for (final LiveReturnMessage liveSessionInfo : liveListByCategory) {
			String sessionID = liveSessionInfo.getSessionid();
			//update show info
			if(liveListSessionID.contains(sessionID)&&liveListSessionIDNew.contains(sessionID)){
				liveSessionView=liveListViews.get(sessionID);
				live_item_username = (TextView) liveSessionView
						.findViewById(R.id.item_tv_name);
				live_item_totalViewer = (TextView) liveSessionView
						.findViewById(R.id.item_tv_renshu);
				live_item_username.setText(liveSessionInfo.getUsername());
				live_item_totalViewer.setText(liveSessionInfo.getTotalviewer() + "");
			//add one new session
			}else if(liveListSessionIDNew.contains(sessionID)&&!liveListSessionID.contains(sessionID)){
				// Recording the ID here keeps the next download's end-of-session check aware of
				// this new row.
				liveListSessionID.add(sessionID);
				liveSessionView = mInflater.inflate(R.layout.live_view_item,linearLayout, false);
				live_item_userhead = (ImageView) liveSessionView
						.findViewById(R.id.item_imageview);
				live_item_username = (TextView) liveSessionView
						.findViewById(R.id.item_tv_name);
				live_item_totalViewer = (TextView) liveSessionView
						.findViewById(R.id.item_tv_renshu);
				
				live_item_username.setText(liveSessionInfo.getUsername());
				live_item_totalViewer.setText(liveSessionInfo.getTotalviewer() + "");
				
				String headImageURL = "http://www.mediahost.example/youcast/mediamessages/profilepic_" + liveSessionInfo.getUserid() + "_small.png";
				ImageLoader.getInstance().displayImage(headImageURL, live_item_userhead, Constants.options);

				final String sessionId = liveSessionInfo.getSessionid();
				liveSessionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LiveRequestManager.addLiveTotalViewer(sessionId);
						Intent intent = new Intent(Live_New.this, OnlineLiveStudio.class);
						intent.putExtra("sessionin", sessionId);
						Live_New.this.startActivity(intent);
					}
				});
				liveListViews.put(sessionID, liveSessionView);
				linearLayout.addView(liveSessionView);
			}
		}
	}

	/**
	 * Starting a broadcast needs API 18 or later and a profile gender of 1 or 2; otherwise a toast
	 * explains why it cannot start.
	 */
	public void gotolive(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (MyProfile.getInstance().user.getAddnewinfo().getGendernew() == 1
					|| MyProfile.getInstance().user.getAddnewinfo().getGendernew() == 2) {
				checkIsSetUserHead(MyProfile.getInstance().user.getAddnewinfo().getGendernew());
			} else {
				Toast.makeText(Live_New.this,
						getString(R.string.start_session_info1), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(Live_New.this, getString(R.string.start_session_info3), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks that the user's avatar exists on the media server before opening the broadcast
	 * screen.
	 */
	private void checkIsSetUserHead(final int gender) {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = -1;
				try {
					Log.e("checkIsSetUserHead", "http://www.mediahost.example/youcast/mediamessages/profilepic_"
							+ MyProfile.getInstance().userid + "_small.png");
					URL url = new URL("http://www.mediahost.example/youcast/mediamessages/profilepic_"
							+ MyProfile.getInstance().userid + "_small.png");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Any IOException leaves the code at -1, which fails the 200 check below and
					// shows the same toast as a missing avatar.
					responseCode = conn.getResponseCode();
					conn.disconnect();
				} catch (IOException e) {
				}
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer responseCode) {
				if (responseCode.intValue() != 200) {
					Toast.makeText(
							Live_New.this,
							Live_New.this
									.getString(R.string.start_session_info2),
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(Live_New.this,
							Live_Myself_new.class);
					// Gender plus one picks the category, so gender 1 starts in category 2 and
					// gender 2 in category 3.
					intent.putExtra("category", gender + 1);
					startActivity(intent);
				}
			}
		}.execute();
	}

	/**
	 * initTvOnclick looks up its text views in this window and closes dlg, so both must be set
	 * before it is called.
	 */
	private Window window;

	private AlertDialog dlg;
	private View dilagView;

	/**
	 * Wires each category label so it opens the broadcast screen with that category number, 0 to
	 * 6, matching the sections above, then closes the dialog.
	 */
	private void initTvOnclick() {
		TextView tv_music = (TextView) window.findViewById(R.id.tv_music);
		tv_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转直播页面
				Intent intent = new Intent(Live_New.this, Live_Myself_new.class);
				intent.putExtra("category", 0);
				startActivity(intent);
				dlg.cancel();
			}
		});
		TextView tv_dance = (TextView) window.findViewById(R.id.tv_dance);
		tv_dance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转直播页面
				Intent intent = new Intent(Live_New.this, Live_Myself_new.class);
				intent.putExtra("category", 1);
				startActivity(intent);
				dlg.cancel();
			}
		});
		TextView tv_guys = (TextView) window.findViewById(R.id.tv_guys);
		tv_guys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Live_New.this, Live_Myself_new.class);
				intent.putExtra("category", 2);
				startActivity(intent);
				dlg.cancel();
			}
		});
		TextView tv_girls = (TextView) window.findViewById(R.id.tv_girls);
		tv_girls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转直播页面
				Intent intent = new Intent(Live_New.this, Live_Myself_new.class);
				intent.putExtra("category", 3);
				startActivity(intent);
				dlg.cancel();
			}
		});
		TextView tv_bored = (TextView) window.findViewById(R.id.tv_bored);
		tv_bored.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转直播页面
				Intent intent = new Intent(Live_New.this, Live_Myself_new.class);
				intent.putExtra("category", 4);
				startActivity(intent);
				dlg.cancel();
			}
		});
		TextView tv_singing = (TextView) window.findViewById(R.id.tv_singing);
		tv_singing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转直播页面
				Intent intent = new Intent(Live_New.this, Live_Myself_new.class);
				intent.putExtra("category", 5);
				startActivity(intent);
				dlg.cancel();
			}
		});
		TextView tv_others = (TextView) window.findViewById(R.id.tv_others);
		tv_others.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转直播页面
				Intent intent = new Intent(Live_New.this, Live_Myself_new.class);
				intent.putExtra("category", 6);
				startActivity(intent);
				dlg.cancel();
			}
		});
	}
}
