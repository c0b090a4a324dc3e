/*
 * Plays a live session as a chain of numbered video segments while polling the chat messages for
 * the same session. onCreate builds the views and a main-thread Handler; onResume starts a Timer
 * that asks LiveRequestManager for chat text every 10 seconds, and the manager calls back
 * refresh(String, List, int), which stores the result and posts REFRESHACTIVTY so the ListView is
 * rebuilt by the Handler. When the surface is created, PlayVideo queues segment URIs and starts
 * the first one in the VideoView. Each time a player starts rendering, the next URI is prepared in
 * a new MediaPlayer and linked with setNextMediaPlayer. surfaceDestroyed releases the players it
 * still holds.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import android.widget.VideoView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.LiveMessage;
import com.syvenia.db.MessageContent;
import com.syvenia.requestManager.LiveRequestManager;
import com.syvenia.widget.LiveMessageAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;


/**
 * Acts as its own SurfaceHolder callback and click listener, and is passed to LiveRequestManager
 * as the ChatRoom that receives chat results.
 */
public class Online_live_item_new extends Activity implements SurfaceHolder.Callback ,View.OnClickListener ,LiveRequestManager.ChatRoom {
	private MediaPlayer player;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surface;
	
	private Button btn_chat_send ;
	EmoticonsEditText edit_user_comment;
	private ListView messagelistview;
	private LiveMessageAdapter mAdapter;
	
	/**
	 * Created in onCreate on the main thread, so messages sent from the Timer thread or from the
	 * delayed runnable are handled on the main thread.
	 */
	private Handler mHandler = null;
	private TimerTask task;
	private Timer timer;

	private RelativeLayout head_back_bar;
	private Button head_btn_back;
	/**
	 * REFRESH hides the head bar and REFRESHACTIVTY rebuilds the message list; both are handled in
	 * onCreate's Handler.
	 */
	public static final int REFRESH=0x01;
	public static final int REFRESHACTIVTY=0x02;
	public static final int REFRESHACTIVTYBOFANG=0x03;
	
	private String sessionid;
	/**
	 * Index returned by the last chat download; later polls send it back to the server.
	 */
	private int getindex ;
	
	private String path;
	private final String TAG = "Online_live_item";
	
	/**
	 * Sent instead of getindex on the first poll only, because isFirst is cleared after the task's
	 * first run.
	 */
	private final int firstindex = -1;
	private Boolean isFirst = true;
	
	/**
	 * Replaced wholesale by each refresh callback rather than appended to.
	 */
	private List<LiveMessage> listsmessage = new ArrayList<LiveMessage>();
	
	
	@Override
	protected void onPause(){
			super.onPause();
			// Stops polling while paused. stopTimer nulls the Timer and task because a cancelled
			// Timer cannot schedule again, so onResume's startTimer builds new ones.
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
		setContentView(R.layout.online_live_item_new);
		
		initViews();
		
		path  =  Constants.HAVE_SDCARD+"/T301314646_1387522180744.mp4";
		// The session id keys both the chat polling and the segment URIs built in getURI.
		sessionid = getIntent().getStringExtra("sessionin");
		Log.v(TAG,"sessionid = "+sessionid);

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what == REFRESH) {

					// Hides the bar that a tap on the video showed.
					if(head_back_bar.getVisibility()==View.VISIBLE)
						head_back_bar.setVisibility(View.GONE);
					
				} else if (msg.what == REFRESHACTIVTY) {
					
					refresh();
					
				} 
				super.handleMessage(msg);
			}
		};
	}
	

	private void initViews() {
		
		surface = (SurfaceView) findViewById(R.id.surfaceView);
		
		surface.setOnClickListener(this);
		surfaceHolder = surface.getHolder();
		surfaceHolder.addCallback(this);

		// Fixes the surface buffer at 320 by 220 regardless of the view's size.
		surfaceHolder.setFixedSize(320, 220);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		head_back_bar = (RelativeLayout) findViewById(R.id.head_back_bar);
		head_btn_back = (Button) findViewById(R.id.head_btn_back);
		head_btn_back.setOnClickListener(this);
		
		
		btn_chat_send =  (Button)findViewById(R.id.btn_chat_send);
		btn_chat_send.setOnClickListener(this);
		edit_user_comment = (EmoticonsEditText)findViewById(R.id.edit_user_comment);
		
		messagelistview = (ListView)findViewById(R.id.messagelistview);
		
		

	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback starts each time the surface is created, not in onCreate, since the video needs
		// a surface to draw on.
		PlayVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops and releases the players held directly before the segment players kept in
		// playQueue.
		if(player!=null){
			if(player.isPlaying()){
				player.stop();
			}
			player.release();
		}
		if(NextMediaPlayer!=null){
			if(NextMediaPlayer.isPlaying()){
				NextMediaPlayer.stop();
			}
			NextMediaPlayer.release();
		}
		NextMediaPlayer = null;
		// and every segment player still held, the one now playing among them
		for(MediaPlayer mp : playQueue){
			mp.release();
		}
		playQueue.clear();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.head_btn_back:
				this.finish();
				break;
			case R.id.surfaceView:
				// Each tap shows the bar and schedules its own REFRESH 4.5 seconds later, so the
				// bar hides 4.5 seconds after whichever tap posted first.
				head_back_bar.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
	                
			        @Override
			        public void run() {    
			                Message msg = new Message();
			        		msg.what = REFRESH;
			        		mHandler.sendMessage(msg);  
			        }      
			     }, 4500); 
				break;
			case R.id.btn_chat_send:
					String text = edit_user_comment.getText().toString();
					Log.v(TAG,text);
					if(text.length()>0){
						MyProfile.getInstance().user.getAddnewinfo().getNickname();

					}
					// The input field is cleared whether or not it held text.
					edit_user_comment.setText("");
				break;
			default:
				break;
		}
	}	
	
	private void startTimer() {
		// Timer and task are made only when null, which after stopTimer is always the case.
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread: the first run passes -1, later runs pass the index
					// from the latest refresh callback.
					LiveRequestManager.downloadChatText(Online_live_item_new.this, isFirst ? firstindex : getindex, sessionid);
					isFirst = false;
				}
			};
		}
		if (timer != null && task != null){
				// No initial delay, so the first poll happens at once, then every 10000 ms.
				timer.schedule(task, 0, 10*1000);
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
	
	/**
	 * Stores the session id, index and list from the chat download, then posts REFRESHACTIVTY so
	 * the ListView is touched only on the Handler's thread.
	 */
	public void refresh(String retrunsessionid,List<LiveMessage> lists,int returnindex){
		getindex = returnindex;
		sessionid = retrunsessionid;	
		listsmessage = lists;
		Message msg = new Message();
		msg.what = REFRESHACTIVTY;
		mHandler.sendMessage(msg);
	}
	public void refresh(){
		// A new adapter over a copy of the latest list replaces the old one each time. The copy
		// into a List of MessageContent compiles because LiveMessage is a MessageContent subtype.
		mAdapter = new LiveMessageAdapter(this, new ArrayList<MessageContent>(listsmessage));
		messagelistview.setAdapter(mAdapter);
	}
	
	/**
	 * Builds a segment address from the session id and the index, which appears after an "n" in
	 * the file name, so index 3 gives a name starting "n3_".
	 */
	String getURI(int index){
		return "http://www.mediahub.example/youcast/"+sessionid+"/n"+index+"_testoutmoiveabc1089.mp4";
	}

	private VideoView VideoView_CurrentVideoView;
	int nIndex = 1;
	/**
	 * Every MediaPlayer made by SetupNextMediaPlayer. One is removed and released when it
	 * completes, and the rest are released in surfaceDestroyed.
	 */
	ArrayList<MediaPlayer> playQueue = new ArrayList<MediaPlayer>();
	/**
	 * First-in first-out segment URIs: PlayVideo takes the head for the VideoView, and each
	 * rendering start takes one more.
	 */
	Queue<String> VideoListQueue = new LinkedList<String>();   
	/**
	 * The player most recently set up to follow the one on screen; it is cleared when it completes
	 * or when the surface goes away.
	 */
	MediaPlayer NextMediaPlayer = null;
	private int init_state = 0;
	private ArrayList<String> FilePath = new ArrayList<String>();

	/**
	 * Queues URIs for indexes 0 to 999, then plays index 0 in the VideoView and leaves the rest
	 * for SetupNextMediaPlayer.
	 */
	private void PlayVideo() {
		Log.v("VideoPlayer", "PlayVideo enters");
		int i=0;
		while(i < 1000){   
			String uri = getURI(i);
			VideoListQueue.add(uri);
			i++;
		}
		String filePath = VideoListQueue.remove();
		// init_state is only read in the shown code, so the listeners are attached on every call.
		if(init_state == 0) {
			VideoView_CurrentVideoView=(VideoView) findViewById(R.id.videoView);
			VideoView_CurrentVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp){
					VideoView_CurrentVideoView_Completion(mp);
				}
			});
			VideoView_CurrentVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer mp){
					VideoView_CurrentVideoView_Prepared(mp);
				}
			});
			VideoView_CurrentVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener(){
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra){
					VideoView_CurrentVideoView_Info(mp, what, extra);
					// Returning true marks the info event as handled.
					return true;
				}
			});
		}
		VideoView_CurrentVideoView.setVideoPath(filePath);
		VideoView_CurrentVideoView.seekTo(0);
		VideoView_CurrentVideoView.start();
	}
	
	void VideoView_CurrentVideoView_Prepared(MediaPlayer sender){
	}
	
	/**
	 * Detaches the finished player from the surface and gives the VideoView's holder to
	 * NextMediaPlayer, so the chained segment draws where the last one did.
	 */
	void VideoView_CurrentVideoView_Completion(MediaPlayer mp) {
			Log.v("VideoPlayer", " VideoView_CurrentVideoView_Completion for mp"+mp);
			mp.setDisplay(null);
			if(NextMediaPlayer != null)
				NextMediaPlayer.setDisplay(VideoView_CurrentVideoView.getHolder());
	}
	
	/**
	 * Returns null when no URIs are left or setDataSource throws an IOException. Otherwise it
	 * returns a new player that is preparing asynchronously and has been added to playQueue. Its
	 * info listener repeats the setup when it starts rendering, so the chain goes on one segment
	 * at a time.
	 */
	MediaPlayer SetupNextMediaPlayer(){
		Log.v("VideoPlayer", "SetupNextMediaPlayer");
		MediaPlayer mp = null;
		String filePath = null;
		
		if(VideoListQueue.size() == 0) {
			mp = null;
		} else {
			filePath = VideoListQueue.remove();
			Log.v("VideoPlayer", "SetupNextMediaPlayer "+filePath);
			mp = new MediaPlayer(); 
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp){
					VideoView_CurrentVideoView_Completion(mp);
					// a finished (or failed) segment is done with
					if(mp == NextMediaPlayer)
						NextMediaPlayer = null;
					playQueue.remove(mp);
					mp.release();
				}
			});
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer mp){
					VideoView_CurrentVideoView_Prepared(mp);
				}
			});
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener(){
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra){
					VideoView_CurrentVideoView_Info(mp, what, extra);
					return true;
				}
			});
			try {
				mp.setDataSource(filePath);
				// loads in the background; it is chained to the playing segment once prepared
				mp.prepareAsync();
				playQueue.add(mp);
			}catch(IOException e1){
				// A player whose source could not be set is released and not queued.
				mp.release();
				mp = null;
			}
		}
		return mp;
	}
	
	/**
	 * Buffering events are ignored; only the start of rendering triggers setup of the following
	 * segment.
	 */
	void VideoView_CurrentVideoView_Info(MediaPlayer mp, int what, int extra){

		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
				break;
			}
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
				// once rendering starts, prepare the next segment for gapless playback
				NextMediaPlayer = SetupNextMediaPlayer();
				if(NextMediaPlayer != null) {
					Log.v("VideoPlayer", "next media player is " + NextMediaPlayer);
					// only a prepared player can follow this one
					NextMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
						@Override
						public void onPrepared(MediaPlayer next){
							try{
								// mp is the player that just started rendering; once next is
								// prepared, the platform starts next when mp completes. An
								// exception is only logged, which leaves mp without a successor.
								mp.setNextMediaPlayer(next);
							}catch(Exception e){
								Log.e("VideoPlayer", "exception to set nextMediaPlayer " + e.toString());
							}
						}
					});
				}
				break;
			}
		}
	}

	
	/**
	 * Sleeps 10 ms, prepares mps[1] synchronously and sets it as the next player of mps[0]; fewer
	 * than two arguments throw an index exception, which the catch prints.
	 */
	private class LongOperation  extends AsyncTask<MediaPlayer, Void, Void>
	{
		
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(MediaPlayer... mps)  
		{
			for (int i = 0; i < 1; i++)
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			try{
				mps[1].prepare();
				Log.v("Player", "prepareAsync");
				mps[0].setNextMediaPlayer(mps[1]);
			}catch(Exception e)  
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}

		protected void onPostExecute()
		{
		}
	}
	
}
