/*
 * Shows the list of recent conversations and opens a ChatActivity for the tapped row. On create it
 * registers with HttpConnService under the notify name "updateMsgsession"; each such notification
 * reaches doSomething, which rebuilds the list from MessageSessionDB. onDestroy deregisters with a
 * fresh MyActivity that carries the same notify name but no activity.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvenia.db.MessageSession;
import com.syvenia.db.MessageSessionDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近聊天：每个联系人的最新一条消息，新的在前。
 */
public class Chat extends Activity implements UpdateNotify {

	private ListView listview;
	/**
	 * This list is replaced on every load and read by position in the click listener, so it must
	 * keep the same order as the adapter's rows, which loadSessions builds from it one for one.
	 */
	private List<MessageSession> sessions = new ArrayList<MessageSession>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_chat);
		listview = (ListView) findViewById(R.id.mainchatListview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Chat.this, ChatActivity.class);
				intent.putExtra("friendId", sessions.get(position).getFriendUserId());
				startActivity(intent);
			}
		});
		MyActivity ac = new MyActivity();
		ac.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "updateMsgsession");
		ac.notify = acMap;
		HttpConnService.getInstance().addActivity(ac);
		loadSessions();
	}

	@Override
	protected void onDestroy() {
		MyActivity ac = new MyActivity();
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "updateMsgsession");
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		super.onDestroy();
	}

	public void loadSessions() {
		List<MessageSession> all = new MessageSessionDB(this).allSessionsOrderById();
		sessions = all == null ? new ArrayList<MessageSession>() : all;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (MessageSession s : sessions) {
			Map<String, Object> item = new HashMap<String, Object>();
			String time = s.getSessionId();
			// A non-numeric sessionId such as "abc" throws NumberFormatException and is shown
			// unchanged. A null sessionId also throws and leaves time null, so it is shown as an
			// empty string.
			try {
				time = sdf.format(new Date(Long.parseLong(time)));
			} catch (NumberFormatException e) {
			}
			item.put("friendDisplayName", s.getFriendDisplayName() == null ? "" : s.getFriendDisplayName());
			item.put("sessionId", time == null ? "" : time);
			item.put("latestMsgBody", s.getLatestMsgBody() == null ? "" : s.getLatestMsgBody());
			item.put("friendUserId", s.getFriendUserId());
			items.add(item);
		}
		// A new adapter is set on every load instead of updating the old one, which sends the list
		// back to the top.
		listview.setAdapter(new MainchatAdapter(this, items));
	}

	@Override
	public void doSomething(HashMap<String, Object> notify) {
		loadSessions();
	}
}
