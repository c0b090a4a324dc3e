/*
 * Plays video on the surface while running the broadcast session and its room chat. Start calls
 * LiveRequestManager.startLive once and starts a timer. Every 8 seconds the timer runs a
 * LiveChatServer request built from msg_index and sessionid. onDownLoadChatCallBack takes a batch
 * with its last index, appends it and advances msg_index. The surface callbacks own the
 * MediaPlayer: surfaceCreated builds and starts it, paly switches clips, and surfaceDestroyed
 * stops and releases it. onDestroy cancels the timer and stops the session only if start was
 * pressed.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvenia.db.AddnewInfo;
import com.syvenia.db.ChatMessageEntity;
import com.syvenia.db.MessageContent;
import com.syvenia.requestManager.LiveChatServer;
import com.syvenia.requestManager.LiveRequestManager;
import com.syvenia.widget.LiveMessageAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for the user's own broadcast in the category picked in the Live dialog. Tapping the video
 * toggles the control bar; start opens the session and shows the room chat, end closes it.
 */
public class Live_Myself_new extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback {

	private SurfaceView surfaceview;
	private SurfaceHolder surfaceHolder;
	private LinearLayout overflowlayout;
	private Button invite;
	private Button start;
	private Button end;
	private Button cam;
	private int category;
	/**
	 * The same session id is used for every broadcast by this user, to start, poll and stop it.
	 */
	private String sessionid;
	private AddnewInfo addnewInfo;
	private String username;
	private MediaPlayer player;
	private final String TAG = "Live_Myself";
	private ListView messagelistview;
	/**
	 * The same list object is handed to mAdapter, so appending here and then calling
	 * notifyDataSetChanged updates the chat view.
	 */
	private ArrayList<MessageContent> live_msg_list = new ArrayList<MessageContent>();
	private LiveMessageAdapter mAdapter;
	/**
	 * Index of the newest chat message shown; each poll is built from it, and only a higher
	 * lastIndex moves it forward.
	 */
	private int msg_index = 0;
	/**
	 * Null until start is pressed; it serves as the marker that a session is running, checked by
	 * start and onDestroy.
	 */
	private Timer timer;

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "onStart");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_myself);
		// Falls back to category 0 when the intent has no "category" extra.
		category = getIntent().getIntExtra("category", 0);
		// For user id "7" this gives "tv7session".
		sessionid = "tv" + MyProfile.getInstance().userid + "session";
		addnewInfo = MyProfile.getInstance().user.getAddnewinfo();
		// This nickname is what startLive sends as the broadcaster's name.
		username = addnewInfo.getNickname();
		initview();

	}

	private void initview() {
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceview.setOnClickListener(this);
		surfaceHolder = surfaceview.getHolder();
		surfaceHolder.addCallback(this);
		// Fixed 320x220 buffer, which the SurfaceView scales to its own size.
		surfaceHolder.setFixedSize(320, 220);
		// This surface type matters only on old platform versions; newer ones ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		overflowlayout = (LinearLayout) findViewById(R.id.overflowlayout);
		overflowlayout.setOnClickListener(this);
		invite = (Button) findViewById(R.id.invite);
		start = (Button) findViewById(R.id.start);
		end = (Button) findViewById(R.id.end);
		cam = (Button) findViewById(R.id.cam);
		invite.setOnClickListener(this);
		start.setOnClickListener(this);
		end.setOnClickListener(this);
		cam.setOnClickListener(this);
		messagelistview = (ListView) findViewById(R.id.messagelistview);
		mAdapter = new LiveMessageAdapter(this, live_msg_list);
		messagelistview.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		// Switches only between VISIBLE and GONE, so an INVISIBLE layout is left as it is. The
		// invite and cam buttons fall through to the default case and do nothing.
		switch (v.getId()) {
		case R.id.surfaceview:
			if (overflowlayout.getVisibility() == View.VISIBLE) {
				overflowlayout.setVisibility(View.GONE);
			} else if (overflowlayout.getVisibility() == View.GONE) {
				overflowlayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.start:
			// A second tap on start does nothing, so only one session and one timer exist.
			if (timer == null) {
				LiveRequestManager.startLive(MyProfile.getInstance().userid, username, sessionid, category);
				timer = new Timer();
				// The first poll runs at once, then one runs every 8000 ms until the timer is
				// cancelled.
				timer.schedule(new TimerTask() {
					public void run() {
						// Runs on the timer thread and reads msg_index at that moment, so each
						// poll starts from the newest message already shown.
						new LiveChatServer(null, Live_Myself_new.this).execute(new ChatMessageEntity(msg_index, sessionid));
					}
				}, 0, 8 * 1000);
			}
			break;
		case R.id.end:
			// finish leads to onDestroy, where the timer and the session are stopped.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a started broadcast is stopped, because only the start button sets timer.
		if (timer != null) {
			timer.cancel();
			LiveRequestManager.stopLive(sessionid);
		}
	}

	public void onDownLoadChatCallBack(ArrayList<MessageContent> messageList, int lastIndex) {
		// Batches whose index is not above msg_index are dropped, so a repeated poll adds nothing.
		// Example: msg_index 10 and lastIndex 14 appends the batch and sets msg_index to 14; a
		// second call with 14 adds nothing.
		if (lastIndex > msg_index) {
			live_msg_list.addAll(messageList);
			mAdapter.notifyDataSetChanged();
			// Scrolls to the newest message.
			messagelistview.setSelection(live_msg_list.size() - 1);
			msg_index = lastIndex;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Playback starts as soon as the surface exists. When the first clip completes, the second
		// clip plays in the same player.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		// A clip that fails to load ends playback here instead of going on to the next one.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
		paly("http://www.vendor.example/youcast/ivd1549719536session1449143072/n1_testoutmoiveabc1089.mp4");
		// Set right after the first paly call, which is fine because preparation is asynchronous.
		// Every completion, including that of the second clip, starts the second clip again, so it
		// repeats until the surface goes away.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				paly("http://www.vendor.example/youcast/ivd1549719536session1449143072/n2_testoutmoiveabc1089.mp4");

			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// stop is called only while playing; release frees the player in any state, and paly must
		// not run on it afterwards.
		if (player.isPlaying()) {
			player.stop();
		}
		player.release();
	}

	/**
	 * Prepares asynchronously on the UI thread, so buffering never blocks it and no other thread
	 * touches the player that surfaceDestroyed releases; the prepared listener starts it. Errors
	 * are only printed. It needs the player created in surfaceCreated and not yet released.
	 */
	public void paly(String path) {
		try {
			// reset puts the player back to idle, so setDataSource is allowed even while a clip is
			// playing or has finished.
			player.reset();
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
