/*
 * Lists live streams in seven categories and plays one of them on an embedded surface. While the
 * activity is resumed, a Timer asks LiveRequestManager to download the live list at once and then
 * every 30 seconds. refresh() points retrunmap at LiveRequestManager.map and posts REFRESH to
 * mHandler, which rebuilds the category lists on the UI thread through HandleCategory and
 * HandleViews. The MediaPlayer exists between surfaceCreated and surfaceDestroyed, and play()
 * reuses it for each new stream URL. gotolive opens a dialog whose seven choices start
 * Live_Myself_new with the same category numbers 0 to 6 that HandleCategory uses for the sections.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.LiveReturnMessage;
import com.syvenia.requestManager.LiveRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Live extends Activity implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;
	/**
	 * Holds the list of the category that HandleViews is filling at the moment; each call replaces
	 * it.
	 */
	List<LiveReturnMessage> messagelist = new ArrayList<LiveReturnMessage>();
	private String headurl;
	DisplayImageOptions options;

	private ImageView item_imageview;

	private TextView item_tv_name;
	private TextView item_tv_renshu;

	private TextView head_tv_name;

	private TextView head_tv_num;

	private LinearLayout ll_musicaians;
	private LinearLayout ll_dance;
	private LinearLayout ll_guys;
	private LinearLayout ll_girls;
	private LinearLayout ll_bored;
	private LinearLayout ll_singing;
	private LinearLayout ll_others;

	private LinearLayout tv_musicians;
	private LinearLayout tv_dance;
	private LinearLayout tv_guys;
	private LinearLayout tv_girls;
	private LinearLayout tv_bored;
	private LinearLayout tv_singing;
	private LinearLayout tv_othsers;

	private RelativeLayout relayout;
	private SurfaceView live_surfaceview;
	private View addview;

	private int indexofonclick;
	private String downloadseesionid;

	private View dilagView;
	private Dialog dialog;
	private LayoutInflater mInflater;
	private AlertDialog dlg;
	private Window window;

	/**
	 * Both timer and task are null while the activity is paused, so startTimer can tell it has to
	 * build them again.
	 */
	private Timer timer;
	private TimerTask task;

	@Override
	protected void onPause() {
		super.onPause();
		// Halts the image loader's pending loads so avatar downloads do not go on while the list
		// is hidden.
		ImageLoader.getInstance().stop();
		// The list is polled only while the activity is in the foreground.
		stopTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living);
		mInflater = LayoutInflater.from(this);
		initViews();
		// The handler is built on the main thread, so REFRESH messages posted from the timer's
		// background thread are handled on the UI thread, where views may be changed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH:
					HandleCategory();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initViews() {

		ll_musicaians = (LinearLayout) findViewById(R.id.ll_musicaians);
		ll_dance = (LinearLayout) findViewById(R.id.ll_dance);
		ll_guys = (LinearLayout) findViewById(R.id.ll_guys);
		ll_girls = (LinearLayout) findViewById(R.id.ll_girls);
		ll_bored = (LinearLayout) findViewById(R.id.ll_bored);
		ll_singing = (LinearLayout) findViewById(R.id.ll_singing);
		ll_others = (LinearLayout) findViewById(R.id.ll_others);
		live_surfaceview = (SurfaceView) findViewById(R.id.live_surfaceview);

		head_tv_name = (TextView) findViewById(R.id.head_tv_name);

		head_tv_num = (TextView) findViewById(R.id.head_tv_num);

		tv_musicians = (LinearLayout) findViewById(R.id.tv_musicians);
		tv_dance = (LinearLayout) findViewById(R.id.tv_dance);
		tv_guys = (LinearLayout) findViewById(R.id.tv_guys);
		tv_girls = (LinearLayout) findViewById(R.id.tv_girls);
		tv_bored = (LinearLayout) findViewById(R.id.tv_bored);
		tv_singing = (LinearLayout) findViewById(R.id.tv_singing);
		tv_othsers = (LinearLayout) findViewById(R.id.tv_othsers);

		// The player renders into this holder once surfaceCreated runs; registering the callback
		// here is what creates and releases the MediaPlayer.
		surfaceHolder = live_surfaceview.getHolder();
		surfaceHolder.addCallback(this);
		// The surface buffer is fixed at 320 by 220 whatever size the view is laid out at.
		surfaceHolder.setFixedSize(320, 220);
		// Push buffers were needed for MediaPlayer output on old Android versions; newer versions
		// ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * Maps a category number (0 to 6) to its sessions; after refresh() it is the same map object
	 * as LiveRequestManager.map.
	 */
	private Map<Integer, List<LiveReturnMessage>> retrunmap = new HashMap<Integer, List<LiveReturnMessage>>();
	private Handler mHandler = null;
	/**
	 * This is the only message code the handler acts on.
	 */
	public static final int REFRESH = 0x000001;

	/**
	 * Keys 0 to 6 pick a header and a container, and other keys are skipped. For example, the map
	 * {0:[a,b], 3:[]} shows the musicians header with two rows and leaves the girls header hidden.
	 * Each non-empty category also calls play with its first session. The stream left playing
	 * therefore comes from the last non-empty category that the HashMap iteration reaches.
	 */
	public void HandleCategory() {
		Log.v("retrunmap", "" + retrunmap);
		// Clearing first keeps repeated refreshes from stacking duplicate rows and drops
		// categories that have become empty.
		removeallview();
		Set<Integer> keySet = retrunmap.keySet();
		Iterator<Integer> it = keySet.iterator();

		while (it.hasNext()) {
			Integer category = it.next();

			switch (category) {
			case 0:
				if (retrunmap.get(0).size() >= 1) {
					tv_musicians.setVisibility(View.VISIBLE);
					HandleViews(0, ll_musicaians);

				}
				break;
			case 1:
				if (retrunmap.get(1).size() >= 1) {
					tv_dance.setVisibility(View.VISIBLE);
					HandleViews(1, ll_dance);

				}
				break;
			case 2:
				if (retrunmap.get(2).size() >= 1) {
					tv_guys.setVisibility(View.VISIBLE);
					HandleViews(2, ll_guys);

				}
				break;
			case 3:
				if (retrunmap.get(3).size() >= 1) {
					tv_girls.setVisibility(View.VISIBLE);
					HandleViews(3, ll_girls);

				}
				break;
			case 4:
				if (retrunmap.get(4).size() >= 1) {
					tv_bored.setVisibility(View.VISIBLE);
					HandleViews(4, ll_bored);

				}
				break;
			case 5:
				if (retrunmap.get(5).size() >= 1) {
					tv_singing.setVisibility(View.VISIBLE);
					HandleViews(5, ll_singing);

				}
				break;
			case 6:
				if (retrunmap.get(6).size() >= 1) {
					tv_othsers.setVisibility(View.VISIBLE);
					HandleViews(6, ll_others);

				}
				break;

			default:
				break;
			}
		}
	}

	private void removeallview() {
		ll_musicaians.removeAllViews();
		ll_dance.removeAllViews();
		ll_guys.removeAllViews();
		ll_girls.removeAllViews();
		ll_bored.removeAllViews();
		ll_singing.removeAllViews();
		ll_others.removeAllViews();
		// a header shows again only when its category still has sessions
		tv_musicians.setVisibility(View.GONE);
		tv_dance.setVisibility(View.GONE);
		tv_guys.setVisibility(View.GONE);
		tv_girls.setVisibility(View.GONE);
		tv_bored.setVisibility(View.GONE);
		tv_singing.setVisibility(View.GONE);
		tv_othsers.setVisibility(View.GONE);

	}

	/**
	 * Each message is inflated with attachToRoot false and then added by hand. This lets the row
	 * be filled and given a listener before it joins the container.
	 */
	private void HandleViews(Integer category, LinearLayout linearLayout) {
		messagelist = retrunmap.get(category);
		for (int i = 0; i < messagelist.size(); i++) {

			addview = LayoutInflater.from(Live.this).inflate(
					R.layout.live_view_item, linearLayout, false);
			item_imageview = (ImageView) addview
					.findViewById(R.id.item_imageview);
			item_tv_name = (TextView) addview.findViewById(R.id.item_tv_name);
			item_tv_renshu = (TextView) addview
					.findViewById(R.id.item_tv_renshu);

			item_tv_name.setText(messagelist.get(i).getUsername());
			item_tv_renshu.setText("" + messagelist.get(i).getTotalviewer());
			// This is a final local copy, so each anonymous click listener captures its own row's
			// session id and not a shared field.
			final String downloadseesionid = messagelist.get(i).getSessionid();
			addview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on a row opens Online_live_item_new and passes the session id under
					// the "sessionin" extra.
					Intent intent = new Intent(Live.this,
							Online_live_item_new.class);

					intent.putExtra("sessionin", downloadseesionid);
					startActivity(intent);
				}

			});
			// Skips the current user's own stream
			if (messagelist.get(i).getUserid()
					.equals(MyProfile.getInstance().user.getUserId())) {
				continue;
			}

			String fileNewSize = "_small";
			// For example, user id 42 gives "profilepic_42_small.png".
			final String headFileName = "profilepic_" + messagelist.get(i).getUserid() +fileNewSize+ ".png";

			final String profilepic_userid = messagelist.get(i).getUserid();

			headurl = "http://www.vendor.example/youcast/mediamessages/" + headFileName;

			// The listener callbacks are empty. The loader itself puts the decoded bitmap into
			// item_imageview, using the shared Constants.options.
			ImageLoader.getInstance().displayImage(headurl, item_imageview,
					Constants.options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

			linearLayout.addView(addview);

		}

		// The first session of the category fills the page header with its name and viewer count,
		// and its stream is played. The URL is the session id placed between a fixed base path and
		// a fixed file name.
		if (messagelist.size() > 0) {
			head_tv_name.setText(messagelist.get(0).getUsername());
			head_tv_num.setText("" + messagelist.get(0).getTotalviewer());

			String videourl = "http://www.vendor.example/youcast/"
					+ messagelist.get(0).getSessionid()
					+ "/n0_testoutmoiveabc1089.mp4";
			play(videourl);
		}
	}

	/**
	 * A message is posted only when the map has entries, so an empty result leaves the lists from
	 * the last refresh on screen.
	 */
	public void refresh() {
		LiveRequestManager.getInstace();
		retrunmap = LiveRequestManager.map;
		if (retrunmap.size() > 0) {
			Message msg = new Message();
			msg.what = REFRESH;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The View parameter lets a layout's onClick attribute call this method. The content is set
	 * after show() because show() builds the dialog's default layout, which would otherwise
	 * replace it.
	 */
	public void gotolive(View v) {
		dilagView = mInflater.inflate(R.layout.live_category_view, null);
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		window = dlg.getWindow();
		window.setContentView(R.layout.live_category_view);
		initTvOnclick();
	}

	/**
	 * The views are looked up through the dialog window, so this has to run after gotolive has
	 * shown the dialog and set its content.
	 */
	private void initTvOnclick() {

		TextView tv_music = (TextView) window.findViewById(R.id.tv_music);
		tv_music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each choice passes its category number to Live_Myself_new and then cancels the
				// dialog, so it does not stay open behind the new screen.
				Intent intent = new Intent(Live.this, Live_Myself_new.class);
				intent.putExtra("category", 0);
				startActivity(intent);
				dlg.cancel();
			}
		});

		TextView tv_dance = (TextView) window.findViewById(R.id.tv_dance);
		tv_dance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Live.this, Live_Myself_new.class);
				intent.putExtra("category", 1);
				startActivity(intent);
				dlg.cancel();
			}
		});

		TextView tv_guys = (TextView) window.findViewById(R.id.tv_guys);
		tv_guys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Live.this, Live_Myself_new.class);
				intent.putExtra("category", 2);
				startActivity(intent);
				dlg.cancel();
			}
		});

		TextView tv_girls = (TextView) window.findViewById(R.id.tv_girls);
		tv_girls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Live.this, Live_Myself_new.class);
				intent.putExtra("category", 3);
				startActivity(intent);
				dlg.cancel();
			}
		});

		TextView tv_bored = (TextView) window.findViewById(R.id.tv_bored);
		tv_bored.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Live.this, Live_Myself_new.class);
				intent.putExtra("category", 4);
				startActivity(intent);
				dlg.cancel();
			}
		});

		TextView tv_singing = (TextView) window.findViewById(R.id.tv_singing);
		tv_singing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Live.this, Live_Myself_new.class);
				intent.putExtra("category", 5);
				startActivity(intent);
				dlg.cancel();
			}
		});
		TextView tv_others = (TextView) window.findViewById(R.id.tv_others);
		tv_others.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Live.this, Live_Myself_new.class);
				intent.putExtra("category", 6);
				startActivity(intent);
				dlg.cancel();
			}
		});
	}

	// Reloads the live list right away and then every 30 seconds
	private void startTimer() {
		if (timer == null) {
			// A cancelled Timer cannot be scheduled again, which is why stopTimer nulls it and a
			// new one is built here on each resume.
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {

					// This runs on the Timer's own thread, not the UI thread.
					LiveRequestManager.downloadLivelist(Live.this);

				}
			};
		}

		if (timer != null && task != null) {
			// The delay of 0 fetches at once, and the period of 30000 ms repeats the fetch every
			// 30 seconds until stopTimer cancels it.
			timer.schedule(task, 0, 30000);
		}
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

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	private MediaPlayer player;

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// The player is made only when the surface exists, because setDisplay needs the holder's
		// surface to be valid.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback begins only after prepareAsync in play() completes.
				mp.start();
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (player.isPlaying()) {
			player.stop();
		}
		// After release the player cannot be used again. A new one is built the next time the
		// surface is created.
		player.release();
	}

	/**
	 * Prepares the stream asynchronously, so buffering never blocks the UI thread and no other
	 * thread touches the player that surfaceDestroyed releases; the prepared listener starts it.
	 * Any failure is only printed, so playback just does not start.
	 */
	public void play(String path) {
		try {
			player.reset();
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
