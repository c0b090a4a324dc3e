/*
 * Hosts the app's main screen as a five-tab TabActivity whose tabs are driven by a RadioGroup
 * instead of the TabHost's own indicators. onCreate fills the MyProfile singleton with the DAOs
 * and the stored user, starts HttpConnService and requests the profile, and restores the
 * unread-message map from disk. It then builds the tabs in prepareIntent and setupIntent.
 * onCheckedChanged maps each radio id to a tab tag and swaps every button between its normal and
 * selected drawable. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * toggles a small new-message badge whose first visibility comes from the restored map.
 */
package com.syvenia.vsocialpro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.FriendDao;
import com.syvenia.db.Speak;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;
import com.syvenia.requestManager.RequestManager;
import com.syvenia.widget.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MainIvm extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Radio group that acts as the visible tab bar; this activity is its listener.
	 */
	private RadioGroup mainTab;
	private TabHost mTabHost;

	private Intent mIntent;
	private RadioButton recentButton, contactButton, microBlogButton,
			profileButton, liveButton;
	/**
	 * One pair of normal and selected backgrounds per tab button; onCheckedChanged gives the
	 * selected one to the checked button and the normal one to the other four.
	 */
	private Drawable recents, contacts, img_recents, img_contacts, share, img_share, proflie, img_proflie, live, img_live;

	public InputStream c_xml = null;
	public InputStream s_xml = null;
	public List<Speak> speaks;

	/**
	 * Each tag links a RadioButton case in onCheckedChanged to the tab added with the same tag in
	 * setupIntent; if only one side is renamed, that button no longer finds its tab.
	 */
	private static final String TAB_TAG_WEIXIN = "tab_tag_weixin";
	private static final String TAB_TAG_ADRESS = "tab_tag_adress";
	private static final String TAB_TAG_BLOG = "tab_tag_blog";
	private static final String TAB_TAG_SETTING = "tab_tag_setting";
	private static final String TAB_TAG_LIVE = "tab_tag_live";

	private Intent mWeixin;
	private Intent mAdress;
	private Intent mBlog;
	private Intent mSetting;
	private Intent mLive;
	private Intent mMovie;

	/**
	 * New-message badge; assigned in setupIntent, then shown or hidden by the restored unread map
	 * and by the receiver.
	 */
	private ImageButton btn;

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// The two actions are the only ones registered in registerBoradcastReceiver. The first shows
		// the new-message badge and the second hides it.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("UpdateMSGBtn")) {
				btn.setVisibility(View.VISIBLE);
			} else if (action.equals("UpdateMSGBtn1")) {
				btn.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with registerBoradcastReceiver in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The DAOs and context go into the MyProfile singleton first, so any code reading
		// MyProfile from here on finds them set.
		UserDao userdao = new UserDao(getBaseContext());
		FriendDao frienddao = new FriendDao(getBaseContext());
		MyProfile.getInstance().myContext = getBaseContext();
		MyProfile.getInstance().userdao = userdao;
		MyProfile.getInstance().frienddao = frienddao;

		// The connection is started before the profile request for MyProfile's userid is queued
		// below.
		HttpConnService.getInstance().startConnect();
		
		// ImageLoader has to be initialised before it loads images; the default configuration is
		// built from this activity.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		Intent itent = new Intent();
		Log.v("mainIvm userid", "myuserid" + MyProfile.getInstance().userid);
		itent.putExtra("id", MyProfile.getInstance().userid);
		HttpConnService.getInstance().startCommand(
				Constants.GetProfileById, itent);

		// Face text is loaded on a separate thread so onCreate does not wait for it.
		new Thread(new Runnable() {
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();

		// A failed reachability check only shows a toast; startup continues either way.
		if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {
			Toast.makeText(getApplicationContext(), R.string.NetWorkNotReachable, Toast.LENGTH_SHORT).show();
		}
		
		// The unread map has to be restored before setupIntent, which reads it to decide the
		// badge's first visibility. Reader yields null when the file is missing or unreadable,
		// which leaves the map null.
		registerBoradcastReceiver();
		// restore the saved unread-message map
		HttpConnService.getInstance().weidu = (HashMap) Reader(HttpConnService.getInstance().savePath
				+ "/msg_weidu");

		// requestWindowFeature has to come before setContentView; Android throws if a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.mainivm);

		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		// The listener is attached before setupIntent, so liveButton.setChecked(true) at the end
		// of setupIntent already runs onCheckedChanged and opens the live tab with its selected
		// background.
		mainTab.setOnCheckedChangeListener(this);

		// prepareIntent must run first because setupIntent passes its intents to the tab specs.
		prepareIntent();
		setupIntent();

		MyProfile.getInstance().speaks = this.getResources().getStringArray(R.array.speaks1);

		// Only the first stored user becomes the current user; with no stored user, MyProfile.user
		// is left untouched. Saved AddnewInfo is attached only when loadAddInfo returns one.
		List<User> u = userdao.getUser();
		if (u.size() > 0) {		
			Log.v("init userid", u.get(0).getUserId());		
			AddnewInfo addnewinfo=AddnewInfo.loadAddInfo(u.get(0).getUserId());
			if(addnewinfo!=null){
				u.get(0).setAddnewinfo(addnewinfo);
			}
			MyProfile.getInstance().user = u.get(0);			
		}

		// Registers this activity with MyApplication, whose exit() the quit dialog calls.
		MyApplication.getInstance().addActivity(this);
		
		RequestManager.uploadActiveTimeTask();
	}

	// 初始化
	private void prepareIntent() {
		mWeixin = new Intent(this, Chat.class);
		mAdress = new Intent(this, Scroll.class);
		mBlog = new Intent(this, MicroBlogActivity.class);
		mSetting = new Intent(this, Setting.class);
		mLive = new Intent(this, Live_New.class);
	}

	private void setupIntent() {

		// The screen width in pixels drives the badge's placement and size below.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;

		btn = (ImageButton) findViewById(R.id.new_img);

		recents = getResources().getDrawable(R.drawable.new_recent_normal);
		// setBounds gives each drawable its minimum size; all ten drawables are loaded once here
		// and reused on every tab change.
		recents.setBounds(0, 0, recents.getMinimumWidth(), recents.getMinimumHeight());
		img_recents = getResources().getDrawable(
				R.drawable.new_recent_selected);
		img_recents.setBounds(0, 0, img_recents.getMinimumWidth(),
				img_recents.getMinimumHeight());

		contacts = getResources().getDrawable(R.drawable.new_contact_normal);
		contacts.setBounds(0, 0, contacts.getMinimumWidth(), contacts.getMinimumHeight());
		img_contacts = getResources().getDrawable(
				R.drawable.new_contact_selected);
		img_contacts.setBounds(0, 0, img_contacts.getMinimumWidth(),
				img_contacts.getMinimumHeight());

		share = getResources().getDrawable(R.drawable.new_blog_normal);
		share.setBounds(0, 0, share.getMinimumWidth(), share.getMinimumHeight());
		img_share = getResources().getDrawable(R.drawable.new_blog_selected);
		img_share.setBounds(0, 0, img_share.getMinimumWidth(),
				img_share.getMinimumHeight());

		proflie = getResources().getDrawable(R.drawable.new_detail_normal);
		proflie.setBounds(0, 0, proflie.getMinimumWidth(),
				proflie.getMinimumHeight());
		img_proflie = getResources().getDrawable(R.drawable.new_detail_selected);
		img_proflie.setBounds(0, 0, img_proflie.getMinimumWidth(),
				img_proflie.getMinimumHeight());

		live = getResources().getDrawable(R.drawable.new_live_normal); // Liveshow
		live.setBounds(0, 0, live.getMinimumWidth(), live.getMinimumHeight());
		img_live = getResources().getDrawable(R.drawable.new_live_selected);
		img_live.setBounds(0, 0, img_live.getMinimumWidth(),
				img_live.getMinimumHeight());

		// position and size of the new-message badge
		FrameLayout.LayoutParams imagebtn_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Integer arithmetic: on a 720-pixel-wide screen the left margin is 720*3/18-1 = 119 and
		// the side is 720*3/64 = 33 (2160/64 truncated), so the badge scales with screen width.
		imagebtn_params.leftMargin = width * 3 / 18 - 1;
		imagebtn_params.topMargin = 2;
		imagebtn_params.width = width * 3 / 64;
		imagebtn_params.height = width * 3 / 64;
		btn.setLayoutParams(imagebtn_params);

		// A null map (nothing restored) or an empty map leaves the badge at its layout visibility;
		// only a non-empty map shows it.
		if (HttpConnService.getInstance().weidu == null) {

		} else if (HttpConnService.getInstance().weidu.size() > 0) {
			btn.setVisibility(View.VISIBLE);
		}

		mTabHost = getTabHost();

		// Tabs are added in the same order as the radio buttons, each bound to the activity intent
		// built in prepareIntent.
		mTabHost.addTab(buildTabSpec(TAB_TAG_WEIXIN, R.string.adress,
				R.drawable.recent, mWeixin));
		mTabHost.addTab(buildTabSpec(TAB_TAG_ADRESS, R.string.adress,
				R.drawable.contact, mAdress));
		mTabHost.addTab(buildTabSpec(TAB_TAG_BLOG, R.string.blog,
				R.drawable.newdetil, mBlog));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SETTING, R.string.setting,
				R.drawable.profile, mSetting));
		mTabHost.addTab(buildTabSpec(TAB_TAG_LIVE, R.string.live,
				R.drawable.zanshilive, mLive));

		int padSize = 10;
		recentButton = ((RadioButton) mainTab.findViewById(R.id.radio_button0));
		recentButton.setPadding(0, 0, padSize, 0);

		contactButton = (RadioButton) mainTab.findViewById(R.id.radio_button1);
		contactButton.setPadding(padSize, 0, padSize, 0);
		microBlogButton = (RadioButton) mainTab.findViewById(R.id.radio_button2);
		microBlogButton.setPadding(padSize, 0, padSize, 0);
		profileButton = (RadioButton) mainTab.findViewById(R.id.radio_button3);
		profileButton.setPadding(padSize, 0, 0, 0);

		liveButton = (RadioButton) mainTab.findViewById(R.id.radio_button4);
		liveButton.setPadding(padSize, 0, padSize, 0);
		liveButton.setMaxWidth(50);
		// The five button fields above must be assigned before this line, because the
		// onCheckedChanged call it fires sets the background of all five buttons.
		liveButton.setChecked(true);

	}

	/**
	 * The tag passed here is the one onCheckedChanged later hands to setCurrentTabByTag; the
	 * content intent starts that tab's activity.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case selects one tab and resets all five backgrounds, so exactly one button shows
		// its selected drawable; an unknown id changes neither the tab nor the backgrounds.
		switch (checkedId) {
		case R.id.radio_button0:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_WEIXIN);
			recentButton.setBackgroundDrawable(img_recents);
			contactButton.setBackgroundDrawable(contacts);
			microBlogButton.setBackgroundDrawable(share);
			profileButton.setBackgroundDrawable(proflie);
			liveButton.setBackgroundDrawable(live);
			break;
		case R.id.radio_button1:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_ADRESS);
			recentButton.setBackgroundDrawable(recents);
			contactButton.setBackgroundDrawable(img_contacts);
			microBlogButton.setBackgroundDrawable(share);
			profileButton.setBackgroundDrawable(proflie);
			liveButton.setBackgroundDrawable(live);
			break;
		case R.id.radio_button2:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_BLOG);
			recentButton.setBackgroundDrawable(recents);
			contactButton.setBackgroundDrawable(contacts);
			microBlogButton.setBackgroundDrawable(img_share);
			profileButton.setBackgroundDrawable(proflie);
			liveButton.setBackgroundDrawable(live);
			break;
		case R.id.radio_button3:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_SETTING);
			recentButton.setBackgroundDrawable(recents);
			contactButton.setBackgroundDrawable(contacts);
			microBlogButton.setBackgroundDrawable(share);
			profileButton.setBackgroundDrawable(img_proflie);
			liveButton.setBackgroundDrawable(live);
			break;
		case R.id.radio_button4:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_LIVE);
			recentButton.setBackgroundDrawable(recents);
			contactButton.setBackgroundDrawable(contacts);
			microBlogButton.setBackgroundDrawable(share);
			profileButton.setBackgroundDrawable(proflie);
			liveButton.setBackgroundDrawable(img_live);
			break;
		default:
			break;
		}
		// The labels are reapplied after every change, whatever id arrived.
		recentButton.setText(R.string.weixin);
		contactButton.setText(R.string.adress);
		liveButton.setText(R.string.live);
		microBlogButton.setText(R.string.blog);
		profileButton.setText(R.string.more);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the id onOptionsItemSelected matches to open the quit dialog.
		menu.add(0, 1, 1, R.string.setting_quit).setIcon(R.drawable.btn_close);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			dialog();
			break;
		}
		// Returns true for every item, handled or not.
		return true;
	}

	/**
	 * Asks for confirmation before exiting; only the positive button calls MyApplication.exit(),
	 * and the negative button just closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.querentuichu);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.dsure,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MyApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton(R.string.app_cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 读取对象
	 * 
	 * @param path
	 *            file to read
	 * @return the deserialized object, or null on failure
	 */
	public static Object Reader(String path) {
		Object oj = null;
		// The try-with-resources closes the file stream. Any failure, such as a missing file, data
		// that is not a serialized Java object, or an unknown class, is swallowed and null is
		// returned.
		try (FileInputStream in = new FileInputStream(path)) {
			ObjectInputStream reader = new ObjectInputStream(in);
			Object o = reader.readObject();
			reader.close();
			oj = o;
		} catch (Exception e) {
		}
		return oj;
	}

	/**
	 * Registers the receiver that shows or hides the new-message badge.
	 */
	public void registerBoradcastReceiver() {
		// These two actions match the branches in mBroadcastReceiver; a broadcast with any other
		// action is not delivered to it.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UpdateMSGBtn");
		myIntentFilter.addAction("UpdateMSGBtn1");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
