/*
 * Lists the friend-type contacts from the local database and reloads them whenever a change is
 * signalled. onCreate registers a MyActivity entry named UpdateFriendView with HttpConnService and
 * a receiver for the UPdateall action; both lead to loadFriends. onDestroy removes the entry and
 * unregisters the receiver. Each load replaces the list and installs a fresh adapter. Its rows
 * show name, id, description and a picture, taken from the saved file when one exists and
 * otherwise from the server.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.widget.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友列表（friendUserType 为 FriendType 的联系人）。
 */
public class FriendsActivity extends Activity implements UpdateNotify {

	private ListView listview;
	private List<Friend> friends = new ArrayList<Friend>();

	/**
	 * Reloads the whole list on every UPdateall broadcast; it is registered in onCreate and
	 * unregistered in onDestroy as a pair.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadFriends();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity2);
		listview = (ListView) findViewById(R.id.friendlistview);
		MyActivity ac = new MyActivity();
		ac.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateFriendView");
		ac.notify = acMap;
		HttpConnService.getInstance().addActivity(ac);
		registerReceiver(mBroadcastReceiver, new IntentFilter("UPdateall"));
		loadFriends();
	}

	@Override
	protected void onDestroy() {
		// Builds a fresh MyActivity carrying the same NotifyName as the entry added in onCreate,
		// with its activity field left unset.
		MyActivity ac = new MyActivity();
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateFriendView");
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	public void loadFriends() {
		// The adapter reads the friends field on every call, so it always works on the list loaded
		// last.
		friends = new FriendDao(this).getFriendByType(Constants.FriendType);
		listview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return friends.size();
			}

			public Object getItem(int position) {
				return friends.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated for each call; convertView is not used.
				View row = getLayoutInflater().inflate(R.layout.item, null);
				final Friend f = friends.get(position);
				((TextView) row.findViewById(R.id.tv_username)).setText(f.getFriendDisplayName());
				((TextView) row.findViewById(R.id.tv_userid)).setText(f.getFriendUserId());
				((TextView) row.findViewById(R.id.tv_describe)).setText(f.getDescribe() == null ? "" : f.getDescribe());
				ImageView head = (ImageView) row.findViewById(R.id.iv_header);
				// For user id 42 the file name is profilepic_42_small.png. It is looked up in
				// savePath first and otherwise fetched under the same name.
				String filename = "profilepic_" + f.getFriendUserId() + "_small.png";
				if (FileUtils.checkFileExists(filename)) {
					ImageLoader.getInstance().displayImage("file:///" + HttpConnService.getInstance().savePath + "/" + filename, head);
				} else {
					ImageLoader.getInstance().displayImage("http://www.app-server.example/youcast/mediamessages/" + filename, head, Constants.options);
				}
				// Tapping the picture opens that contact's details with the id as the contactid
				// extra; clicks on the row itself are wired separately below.
				head.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(FriendsActivity.this, ViewContactInformation.class);
						intent.putExtra("contactid", f.getFriendUserId());
						startActivity(intent);
					}
				});
				return row;
			}
		});
		// Given the newly loaded list after every reload.
		ChatActivity.openOnRowClick(listview, friends);
	}

	/**
	 * Reached through the UpdateNotify interface; reloads the list just as the broadcast does.
	 */
	@Override
	public void doSomething(HashMap<String, Object> notify) {
		loadFriends();
	}

	/**
	 * Sends the user to the home screen instead of finishing, so this activity and its
	 * registrations stay alive.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
}
