/*
 * Plays a chain of numbered video segments on a SurfaceView and polls chat text for a live session
 * beside it. Playback starts when the surface is created; each segment URL differs only in nIndex,
 * the completion listener moves on to the next one, and an error shows the broadcast-ended
 * message. A Timer, alive only between onResume and onPause, calls
 * LiveRequestManager.downloadChatText every 10 seconds. Results come back through refresh(String,
 * List, int), which stores them and posts REFRESHACTIVTY so the message list is rebuilt on the
 * main thread.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.LiveMessage;
import com.syvenia.db.MessageContent;
import com.syvenia.requestManager.LiveRequestManager;
import com.syvenia.widget.LiveMessageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Online_live_item extends Activity implements SurfaceHolder.Callback,View.OnClickListener,LiveRequestManager.ChatRoom{
	private SurfaceView surface;
	private MediaPlayer player;
	private String path;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout head_back_bar;
	private Button head_btn_back;
	EmoticonsEditText edit_user_comment;
	private Button btn_chat_send;
	private Timer timer; 
	private int getindex;
	private TimerTask task; 
	private String sessionid;
	private Handler mHandler = null;
	public static final int REFRESH = 1;
	public static final int REFRESHACTIVTY = 2;
	public static final int REFRESHACTIVTYBOFANG=3;
	private ListView messagelistview;
	private LiveMessageAdapter mAdapter;
	private final String TAG = "Online_live_item";
	/**
	 * Index sent on the very first poll; later polls send getindex from the last refresh.
	 */
	private final int firstindex = -1;
	/**
	 * Stays false after the first poll, also across pause and resume, so a resumed screen polls
	 * from getindex.
	 */
	private Boolean isFirst = true;
	private List<LiveMessage> listsmessage =new ArrayList<LiveMessage>();
    @Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}
    @Override
	protected void onResume() {
		super.onResume();
		startTimer();
	}
   	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_live_item);
        initViews();
        path = Constants.HAVE_SDCARD + "/T301314646_1387522180744.mp4";
    	sessionid=getIntent().getStringExtra("sessionin");
    	// Without a sessionin extra a fixed session id is used.
    	if(sessionid == null) sessionid = "ivdT601221670session1462660574";
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REFRESH) {
					// Hides the header bar that a tap on the video showed.
					if(head_back_bar.getVisibility()==View.VISIBLE){
						head_back_bar.setVisibility(View.GONE);
					}
				}else if(msg.what == REFRESHACTIVTY){
					
					refresh();
				}

				super.handleMessage(msg);
			}

		};

    }
    private void initViews() {
    	surface = (SurfaceView) this.findViewById(R.id.surfaceView);
    	surface.setOnClickListener(this);
        surfaceHolder = surface.getHolder();
        surfaceHolder.addCallback(this);
        // The buffer is fixed at 320 by 220 whatever the view's laid-out size.
        surfaceHolder.setFixedSize(320, 220);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        head_back_bar = (RelativeLayout)findViewById(R.id.head_back_bar);
        head_btn_back = (Button) findViewById(R.id.head_btn_back);
        head_btn_back.setOnClickListener(this);
        btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
        btn_chat_send.setOnClickListener(this);
        edit_user_comment = (EmoticonsEditText) findViewById(R.id.edit_user_comment);
        messagelistview = (ListView)findViewById(R.id.messagelistview);
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
     
    }
    
	/**
	 * Segment number in the URL, starting at 1; e.g. when n1 finishes, n2 is played.
	 */
	int nIndex = 1;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is built for each surface and released in surfaceDestroyed, so a returning
        // surface restarts at the current nIndex.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceHolder);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
        // a segment that fails to load ends the video: tell the user, don't go on to the next one
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(Online_live_item.this, R.string.broadcast_has_ended, Toast.LENGTH_LONG).show();
				// Returning true marks the error handled, so the completion listener is not called
				// and no next segment is requested.
				return true;
			}
		});
        // The completion listener is set after this call, but prepareAsync only reports back on
        // later callbacks, so it is in place before the first segment ends.
        paly("http://www.media.example/youcast/ivdT601221670session1462660574/n"+nIndex+"_testoutmoiveabc1089.mp4");
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// play the next numbered segment
				nIndex++;
				paly("http://www.media.example/youcast/ivdT601221670session1462660574/n"+nIndex+"_testoutmoiveabc1089.mp4");
			}
		});
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	if(player.isPlaying()){
    		player.stop();
    	}
    	player.release();
        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_btn_back:
			finish();
			break;
		case R.id.btn_chat_send:
			String messagecontent = edit_user_comment.getText().toString();
			Log.v(TAG, messagecontent);
			if (messagecontent.length() > 0) {
				MyProfile.getInstance().user.getAddnewinfo().getNickname();
			} else {
				Toast.makeText(MyProfile.getInstance().myContext, R.string.failtosend,	Toast.LENGTH_SHORT).show();
			}
			// Cleared whether or not the text was empty.
			edit_user_comment.setText("");
			break;
		case R.id.surfaceView:
			
			head_back_bar.setVisibility(View.VISIBLE);
			// Each tap schedules its own 4.5 second delay, after which REFRESH reaches mHandler
			// and the bar is hidden.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = REFRESH;
					mHandler.sendMessage(msg);
				}
			}, 4500);
			break;
	   default:
		   break;
		}
	}
	/**
	 * Timer and task are rebuilt after each stopTimer, since a cancelled Timer or TimerTask cannot
	 * be scheduled again.
	 */
	private void startTimer() {
		if (timer == null) {  
            timer = new Timer();  
        } 
        if (task == null) { 
            task = new TimerTask() { 
                @Override
                public void run() {  
                	if(isFirst){
                		LiveRequestManager.downloadChatText(Online_live_item.this,firstindex,sessionid);
                		isFirst=false;
                	}else{
                		LiveRequestManager.downloadChatText(Online_live_item.this,getindex,sessionid);
                	}  	
                	
                } 
            };
        } 
  
        // Polls at once and then every 10000 ms.
        if(timer != null && task != null )   
            timer.schedule(task, 0, 10000);
    }
	private void stopTimer(){  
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
	 * getindex becomes the index the next poll sends, and the session id returned replaces the
	 * current one.
	 */
	public void refresh(String retrunsessionid, List<LiveMessage> lists, int returnindex) {
		getindex = returnindex;
		this.sessionid=retrunsessionid;
		listsmessage = lists;
		Message msg = new Message();
		msg.what = REFRESHACTIVTY;
		mHandler.sendMessage(msg);
	}
	
	public void paly(final String path) {
		Log.v(TAG, "Play url="+path);
		try {
					        
				// reset returns the player to idle so setDataSource can take the next segment; a
				// bad URL is only printed.
				player.reset();
				player.setDataSource(path);  
			    // loads in the background; the prepared listener starts it
			    player.prepareAsync();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	public void refresh() {
		// Each download replaces the adapter with a copy of the latest messages, so the list shows
		// only what the last poll returned.
		mAdapter = new LiveMessageAdapter(this, new ArrayList<MessageContent>(listsmessage));
		messagelistview.setAdapter(mAdapter);
	}

}
