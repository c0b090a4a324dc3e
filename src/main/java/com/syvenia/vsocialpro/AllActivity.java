/*
 * Shows the friend list from MyProfile's frienddao and rebuilds it whenever a "UPdateall"
 * broadcast arrives or HttpConnService calls doSomething. onCreate registers the broadcast
 * receiver and an entry whose notify map has NotifyName "UpdateAllView" with HttpConnService.
 * onDestroy removes an entry built with the same NotifyName and unregisters the receiver.
 * loadAllFriends fills searchResults, and loadData turns each Friend into a row map for MyAdapter.
 * Tapping a row's avatar opens ViewContactInformation for that friend.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;
import com.syvenia.widget.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllActivity extends Activity implements UpdateNotify {

	private ListView listview;
	private ImageView iv_header;
	private Bitmap bit;
	public static int selectedIndex = -1;
	public static boolean isEdting = false;
	/**
	 * Friends in row order; a row's position indexes straight into this list, which onClick relies
	 * on to map a tapped avatar back to its Friend.
	 */
	private ArrayList<Friend> searchResults = new ArrayList<Friend>();
	private Map<String, Object> temp;
	private String[] items = { "Delete Friend" };

	/**
	 * Reloads the whole list on each matching broadcast; registered in onCreate and unregistered
	 * in onDestroy, so it only fires while the activity exists.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String aciton = intent.getAction();
			if (aciton.equals("UPdateall")) {
				loadAllFriends();
			}

		}
	};

	@Override
	protected void onDestroy() {

		// Passes HttpConnService.removeActivity a new entry carrying the same "UpdateAllView"
		// notify map as the one added in onCreate; its activity field is left unset here.
		MyActivity ac = new MyActivity();
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateAllView");
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before setContentView, but the receiver's reload needs alllistview, which
		// exists only once the layout is set.
		registerBoradcastReceiver();
		MyActivity ac = new MyActivity();
		ac.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateAllView");
		ac.notify = acMap;
		HttpConnService.getInstance().addActivity(ac);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity1);
		loadAllFriends();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A failure in the query or the cast is caught and printed, and the list view is then left
	 * unchanged from the previous load.
	 */
	public void loadAllFriends() {
		try {
			this.searchResults = (ArrayList<Friend>) MyProfile.getInstance().frienddao
					.getAllFriend();
			// Looked up again on every reload; this only works after setContentView in onCreate.
			listview = (ListView) findViewById(R.id.alllistview);
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one map per Friend, in searchResults order, and binds a fresh MyAdapter each time
	 * instead of updating the old one.
	 */
	public void loadData() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < searchResults.size(); i++) {
			Friend aFriend = searchResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("personName", aFriend.getFriendDisplayName());
			listItem.put("personId", aFriend.getFriendUserId());
			// Stores "" for a missing description so that getView's toString() on "describe" never
			// hits null.
			if (aFriend.getDescribe() == null) {
				listItem.put("describe", "");
			} else {
				listItem.put("describe", aFriend.getDescribe());
			}
			listItems.add(listItem);
		}
		listview.setAdapter(new MyAdapter(this, listItems));
		ChatActivity.openOnRowClick(listview, searchResults);
	}

	/**
	 * Adapter over the row maps, and also the click listener for every avatar it creates.
	 */
	private final class MyAdapter extends BaseAdapter implements
			View.OnClickListener {
		// 填充数据的list
		private List<Map<String, Object>> mData;
		// 用来导入布局
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			// 根据context上下文加载布局，这里的是AllActivity本身，即this
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;
		}

		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			// 在此适配器中所代表的数据集中的条目数
			return mData.size();
		}

		@Override
		public Map<String, Object> getItem(int position) {
			// Get the data item associated with the specified position
			// in the data set.
			// 获取数据集中与指定索引对应的数据项
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Get the row id associated with the specified position in the list.
			// 获取在列表中与指定索引对应的行id
			return 0;
		}

		// Get a View that displays the data at the specified position in the
		// data set.
		// Get表示“获取”的意思，View表示“视图”的意思，Item是项的意思，而且更准确的来讲是 列表项。将这几个单词组合在一起，
		// 基本上就可以理解为是 获取显示在列表框里的内容的一种“视图”。
		// 获取一个在数据集中指定索引的视图来显示数据
		@Override

		public View getView(int position, View convertView, ViewGroup parent) {
			// inflate()函数：把xml定义的布局扩展成View 。
			// getView()函数中：创建一个View对象 ，并显示出来 。
			convertView = mInflater.inflate(R.layout.item, null);

			// 初始化控件
			iv_header = (ImageView) convertView.findViewById(R.id.iv_header);

			// A new row view is inflated on every call and convertView is never reused, so these
			// lookups run for each row shown.
			TextView tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			TextView tv_uerid = (TextView) convertView
					.findViewById(R.id.tv_userid);
			TextView tv_describe = (TextView) convertView
					.findViewById(R.id.tv_describe);

			// 获取当前position对应的数据项
			Map<String, Object> temp = mData.get(position);

			// 将数据绑定
			tv_username.setText(temp.get("personName").toString());

			tv_uerid.setText(temp.get("personId").toString());

			String describe = temp.get("describe").toString();

			tv_describe.setText(describe);
			// For personId "42" this gives "profilepic_42_small.png"; the image comes from the
			// file of that name under HttpConnService's savePath if it exists, otherwise from the
			// remote media folder with Constants.options.
			String filename = "profilepic_"
					+ temp.get("personId").toString() + "_small.png";
			if (FileUtils.checkFileExists(filename)) {
				/* 在本地找到图片，加载本地图片 */
				ImageLoader.getInstance().displayImage(
						"file:///" + HttpConnService.getInstance().savePath
								+ "/" + filename, iv_header);
			} else {
				/* 再服务器抓数据 */
				ImageLoader.getInstance().displayImage(
						"http://www.app-server.example/youcast/mediamessages/"
								+ filename, iv_header, Constants.options);

			}

			// The row position stored here is read back in onClick to find the friend.
			iv_header.setTag(position);
			iv_header.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView; for tag 3 the id comes from
			// searchResults.get(3).
			int index = (Integer) v.getTag();// 取出之前设置的标记。
			String friendid = searchResults.get(index).getFriendUserId();
			Intent intentRef = new Intent(AllActivity.this,
					ViewContactInformation.class);
			intentRef.putExtra("contactid", friendid);
			startActivity(intentRef);

		}

		/**
		 * Fetches an avatar through HttpConnService.getImage, using a filename built from the
		 * activity's temp field. If a bitmap comes back, it becomes iv_header's background with
		 * corners rounded by HttpConnService.toRoundCorner at radius 8.
		 */
		public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {

			// //后台执行，比较耗时的操作都可以放在这里。注意这里不能直接操作UI
			@Override
			protected Bitmap doInBackground(String... params) {
				Intent intent = new Intent();
				intent.putExtra("filename", "profilepic_"
						+ temp.get("personId").toString() + "_small.png");
				return HttpConnService.getInstance().getImage(intent);
			}

			@Override
			protected void onPostExecute(Bitmap bit) {
				if (bit != null) { // 判断Bitmap对象是否为null，从而决定是否显示图片
					Drawable drawable = new BitmapDrawable(
							HttpConnService.toRoundCorner(bit, 8));
					iv_header.setBackgroundDrawable(drawable);
				}
			}

		}
	}

	/**
	 * Listens only for the "UPdateall" action, which is why onReceive needs no further filtering.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPdateall");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Called through HttpConnService for the "UpdateAllView" registration; the notify map's
	 * contents are ignored and the full list is reloaded.
	 */
	@Override
	public void doSomething(HashMap<String, Object> notify) {

		this.loadAllFriends();
	}

	/**
	 * Goes to the home screen instead of finishing, so the activity and its registrations stay
	 * alive.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
}
