/*
 * Plays a live session as a chain of numbered video clips fetched over HTTP, and polls and shows
 * the session's chat beside it. When the surface exists, loadCurrentClip asks the server for the
 * current clip number and liveStartToLoading opens a player two clips behind it. Each prepared
 * player preloads the next clip through prepareForNextPlayer. The prepare, error and completion
 * listeners hand playback from player to player through playersCache, nextPlayerIndex,
 * lastPlayerIndex and currentPreparedVideoIndex. A Timer polls chat every 8 seconds only between
 * onResume and onPause, and the popup menu runs the gender and profile-picture checks before
 * opening the category dialog that starts Live_Myself_new.
 */
package com.syvenia.vsocialpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.db.ChatMessageEntity;
import com.syvenia.db.MessageContent;
import com.syvenia.requestManager.LiveChatServer;
import com.syvenia.requestManager.LiveRequestManager;
import com.syvenia.widget.LiveMessageAdapter;
import com.syvenia.widget.LivePopDialogWindow;
import com.syvenia.widget.MyMediaPlayer;
import com.syvenia.widget.MyTextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

	/**
	 * Implements SurfaceHolder.Callback so the clip chain starts only once the drawing surface
	 * exists and is torn down when the surface goes away.
	 */
	public class OnlineLiveStudio extends Activity implements SurfaceHolder.Callback{
		private final String TAG="OnlineLiveStudio";
		private View dilagView;
		private AlertDialog dlg;
		private Window window;
		private LinearLayout bottom_bar_layout,msg_list_layout;
		private ProgressDialog liveInitDialog;
		private Button live_chat_send;
		private Button loveBtn;
    	private Button popDialogBtn;
		private Context ctx;
		private EditText live_chat_content;
		private ListView liveChatList;
	
		/**
		 * Message codes posted to mHandler; each one maps to a single long toast in initHandler.
		 */
		final private int VIDEO_URL_INVALID = 1;
		final private int SDK_VERSION_UNSUPPORT = 2;
	    final private int GENDER_NOT_SET=3;
	    final private int HEAD_IMAGE_NOT_SET=4;
		/**
		 * Created in initHandler on the main thread, so listeners and AsyncTask callbacks can post
		 * codes and have the toasts shown on the UI thread.
		 */
		private Handler mHandler;
	
		private LayoutInflater mInflater;
		/**
		 * Taken from the "sessionin" intent extra; it goes into clip URLs, chat polls, chat
		 * uploads and the viewer-count call in onDestroy.
		 */
		private String sessionID;
	
		//Video player's view
		private SurfaceView surface;
		private ProgressBar progressBar;
		/**
		 * Highest chat message index received so far; 0 means no list has been loaded yet, so the
		 * next download replaces the list instead of appending to it.
		 */
		private int msg_index=0;
		private SurfaceHolder surfaceHolder;
		private  LiveMessageAdapter mAdpater;
		/**
		 * Replaced by the first download in onDonDownLoadChatCallBack and then grown in place,
		 * because mAdpater holds this same list.
		 */
		private  ArrayList<MessageContent> live_msg_list = new ArrayList<MessageContent>();
		/**
		 * Set in onDestroy; player callbacks check it and stop chaining further clips after the
		 * activity quits.
		 */
		private boolean live_is_quit;
		/**
		 * Portrait height of the surface, captured on the first configuration change; it restores
		 * the portrait size and spaces the floating chat rows in landscape.
		 */
		private int surface_height;
		private LivePopDialogWindow menuWindow;
		private FrameLayout video_layout;
		/**
		 * Full width and 300 px tall; every floating landscape chat message is added to
		 * video_layout with these params.
		 */
		private FrameLayout.LayoutParams layoutParams;
		
		
		/**
		 * Handles the popup menu: starting a session needs at least API 18 (JELLY_BEAN_MR2), then
		 * a set gender, then an uploaded profile picture, and each failed check posts its own
		 * toast code.
		 */
		private OnClickListener itemsOnClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissed first, so any button closes the popup whatever branch follows.
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_start_session:
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
						Message msg=new Message();
						msg.what= SDK_VERSION_UNSUPPORT;
						mHandler.sendMessage(msg);
					}else{
						//check gender and profile pic
						if(MyProfile.getInstance().user.getAddnewinfo().getGendernew()==1||MyProfile.getInstance().user.getAddnewinfo().getGendernew()==2){

							// Continues asynchronously; gotoLive runs only if the picture check
							// returns HTTP 200.
							checkIsSetUserHead();

						}else{
							Message msg=new Message();
							msg.what=GENDER_NOT_SET;
							mHandler.sendMessage(msg);
						}	
					}
				
					break;
				default:
					break;
				}
						
			}
		};
		
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.online_live_studio);
			sessionID=this.getIntent().getStringExtra("sessionin");
			Log.e(TAG,sessionID+"============================");
			this.ctx=this;
			// The handler is built here, before any click or network callback can post to it.
			initView();
			initHandler();
		}
	
		@Override
		protected void onPause() {
			super.onPause();
			// Polling stops while the activity is hidden; stopTimer discards both objects because
			// a cancelled Timer or TimerTask cannot be scheduled again, so onResume builds new
			// ones.
			stopTimer();
		}
	
		@Override
		protected void onResume() {
			super.onResume();
			startTimer();
		}
	
		@Override
		protected void onDestroy() {
			// Set before anything else, so completion and error callbacks that arrive during
			// teardown return early instead of preloading more clips.
			live_is_quit=true;
	        LiveRequestManager.deleteLiveTotalViewer(sessionID);
	        
	        
			try{
				// While the end clip is still unknown (-1), the player preloaded for the clip
				// after the current one is released here, because it is not currentlyPlayer.
				if(lastPlayerIndex == -1 && currentlyPlayer != null){
					MyMediaPlayer nextPlayer = playersCache.get(String.valueOf(currentlyPlayer.getVideoIndex()+1));
					if(nextPlayer != null){
						try{
							// releaseOverduePlayer frees only players flagged as releasable, so
							// the flag has to be set first.
							nextPlayer.setReleaseable(true);
							releaseOverduePlayer(nextPlayer);
						}catch(Exception e){}
					}
				}
				super.onDestroy();
				// surfaceDestroyed may already have released the cache and nulled currentlyPlayer.
				if(currentlyPlayer == null){
					return;
				}
				try{
					if(currentlyPlayer.isPlaying()){
						currentlyPlayer.stop();
					}
					currentlyPlayer.release();
				}catch(Exception e){}
				
			}catch(Exception e){
				Log.e(TAG, "get an exception at: onDestroy activity");
			}
		}
		private void initView(){
			mInflater = LayoutInflater.from(this);
			
			//set play's surface
			surface = (SurfaceView) findViewById(R.id.surface);
			surfaceHolder=surface.getHolder();
			surfaceHolder.addCallback(this);
			//bottom bar view
			bottom_bar_layout=(LinearLayout) findViewById(R.id.live_buttom_bar);
			msg_list_layout=(LinearLayout) findViewById(R.id.msg_list_layout);
			liveChatList = (ListView) findViewById(R.id.messagelistview);
			video_layout= (FrameLayout) findViewById(R.id.videoLayout);
			// Shared by every floating chat TextView added in landscape.
			layoutParams =new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,300); 
			
			live_chat_send=(Button) findViewById(R.id.live_chat_send);
			live_chat_content=(EditText) findViewById(R.id.live_chat_content);
			live_chat_send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The field is cleared at once and no length check is made, so an empty field
					// is uploaded as an empty string.
					String msgContentStr = live_chat_content.getText().toString();
					live_chat_content.setText("");
					LiveRequestManager.uploadChatText(OnlineLiveStudio.this, msgContentStr, MyProfile.getInstance().user.getAddnewinfo().getNickname(), sessionID);
				}
			});
			
			progressBar=(ProgressBar) findViewById(R.id.videoLoading);
	        popDialogBtn =(Button) findViewById(R.id.btn_pop_dialog);
	        popDialogBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A new popup is built on every tap, always wired to itemsOnClick.
					menuWindow = new LivePopDialogWindow(OnlineLiveStudio.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.live_buttom_bar), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}
	    	});
	        loveBtn=(Button) findViewById(R.id.btn_love);
	        loveBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					live_chat_content.setText("");
					// Sends a fixed text through the same chat upload as the send button, with the
					// user's nickname and session.
					LiveRequestManager.uploadChatText(OnlineLiveStudio.this, "赞", MyProfile.getInstance().user.getAddnewinfo().getNickname(), sessionID);
				}
			});
		}
	
		/**
		 * Opens the category picker; the window content is replaced after show(), and
		 * initTvOnclick must run after that because it looks up its views in this window.
		 */
		private void gotoLive(){
			//map category
			dilagView = mInflater.inflate(R.layout.live_category_view, null);
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			window = dlg.getWindow();
			window.setContentView(R.layout.live_category_view);
			initTvOnclick();
		}
		
		 /**
		  * Requests the user's small profile picture URL on a background thread; only HTTP 200
		  * counts as set, and an IOException leaves -1, which is treated as not set.
		  */
		 private void checkIsSetUserHead() { 
		        AsyncTask<Void,Void,Integer> asyncTask=new AsyncTask<Void, Void, Integer>(){
		            @Override
		            protected Integer doInBackground(Void... params) {
		                int responseCode=-1;
		                try {
		                    Log.e("checkIsSetUserHead","http://www.media-host.example/youcast/mediamessages/profilepic_"+MyProfile.getInstance().userid+"_small.png");
		                    URL url=new URL("http://www.media-host.example/youcast/mediamessages/profilepic_"+MyProfile.getInstance().userid+"_small.png");
		                    HttpURLConnection conn=(HttpURLConnection)url.openConnection();
		                    responseCode=conn.getResponseCode();
		                } catch (IOException e) {
		                }
		                return responseCode;
		            }
	
		            @Override
		            protected void onPostExecute(Integer responseCode) {
		                if(responseCode!=200){
		                    Message msg=new Message();
		                    msg.what=HEAD_IMAGE_NOT_SET;
		                    mHandler.sendMessage(msg);
		                }else{
		                    gotoLive();
		                }
		            }
		        };		        
		        asyncTask.execute();   
		    }
		
		/**
		 * Seven category labels each start Live_Myself_new with a "category" extra from 0 to 6 and
		 * then cancel the dialog; the close image only cancels it.
		 */
		private void initTvOnclick() {
			TextView tv_music = (TextView) window.findViewById(R.id.tv_music);
			tv_music.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OnlineLiveStudio.this, Live_Myself_new.class);
					intent.putExtra("category", 0);
					startActivity(intent);
					dlg.cancel();
				}
			
			});
			
			TextView tv_dance = (TextView) window.findViewById(R.id.tv_dance);
			tv_dance.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OnlineLiveStudio.this, Live_Myself_new.class);
					intent.putExtra("category", 1);
					startActivity(intent);
					dlg.cancel();
				}
			});
			
			TextView tv_guys = (TextView) window.findViewById(R.id.tv_guys);
			tv_guys.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OnlineLiveStudio.this, Live_Myself_new.class);
					intent.putExtra("category", 2);
					startActivity(intent);
					dlg.cancel();
				}
			});
			
			TextView tv_girls = (TextView) window.findViewById(R.id.tv_girls);
			tv_girls.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OnlineLiveStudio.this, Live_Myself_new.class);
					intent.putExtra("category", 3);
					startActivity(intent);
					dlg.cancel();
				}
			});
		
			TextView tv_bored = (TextView) window.findViewById(R.id.tv_bored);
			tv_bored.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OnlineLiveStudio.this, Live_Myself_new.class);
					intent.putExtra("category", 4);
					startActivity(intent);
					dlg.cancel();
				}
			});
			
			TextView tv_singing = (TextView) window.findViewById(R.id.tv_singing);
			tv_singing.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OnlineLiveStudio.this, Live_Myself_new.class);
					intent.putExtra("category", 5);
					startActivity(intent);
					dlg.cancel();
				}
			});
			
			TextView tv_others = (TextView) window.findViewById(R.id.tv_others);
			tv_others.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(OnlineLiveStudio.this, Live_Myself_new.class);
					intent.putExtra("category", 6);
					startActivity(intent);
					dlg.cancel();
				}
			});
			
			ImageView btn_cancle=(ImageView) window.findViewById(R.id.cancel);
			btn_cancle .setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
		
		
		/**
		 * Unknown codes fall through every branch and are ignored.
		 */
		private void initHandler(){
			mHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==VIDEO_URL_INVALID){
						Toast.makeText(OnlineLiveStudio.this, getString(R.string.broadcast_has_ended), Toast.LENGTH_LONG).show();
					}else if(msg.what==SDK_VERSION_UNSUPPORT){
						Toast.makeText(OnlineLiveStudio.this, getString(R.string.start_session_info3), Toast.LENGTH_LONG).show();
					}else if(msg.what == GENDER_NOT_SET){
						Toast.makeText(OnlineLiveStudio.this, getString(R.string.start_session_info1), Toast.LENGTH_LONG).show();
					}else if(msg.what == HEAD_IMAGE_NOT_SET){
				        Toast.makeText(OnlineLiveStudio.this, getString(R.string.start_session_info2), Toast.LENGTH_LONG).show();
					}
				}
			};
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// The height read on the first call is kept and reused for every later portrait
			// switch.
			surface_height = surface_height == 0?surface.getHeight():surface_height;
			// Landscape hides the chat list and bottom bar and lets the surface fill the frame;
			// portrait shows them again at the saved height.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				msg_list_layout.setVisibility(View.GONE);
				bottom_bar_layout.setVisibility(View.GONE);
				surface.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				msg_list_layout.setVisibility(View.VISIBLE);
				bottom_bar_layout.setVisibility(View.VISIBLE);
				surface.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, surface_height));
			}
		}
	
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// the surface is gone: free every player; surfaceCreated loads the current clip anew
			for(MyMediaPlayer player : playersCache.values()){
				player.release();
			}
			// Later lookups by clip index miss after this, so the chain restarts only through
			// surfaceCreated.
			playersCache.clear();
			currentlyPlayer = null;
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Each new surface asks the server again for the current clip, so playback resumes
			// near live rather than where it stopped.
			loadCurrentClip(sessionID);
		}
	
		/**
		 * currentlyPlayer is the player given the surface, nextPlayer the latest one preloaded,
		 * and currentPreparedVideoIndex the clip number to load next; it rises by one on each
		 * successful prepare.
		 */
		private MyMediaPlayer currentlyPlayer;
		private MyMediaPlayer nextPlayer;
		private int currentPreparedVideoIndex = 0;
		/**
		 * Opens the first clip of the chain on the surface and caches it under its index; all
		 * later clips come from prepareForNextPlayer.
		 */
		private void liveStartToLoading(){
			currentlyPlayer = new MyMediaPlayer();
			currentlyPlayer.setVideoIndex(currentPreparedVideoIndex);
			currentlyPlayer.setDisplay(surfaceHolder);
			try {
				currentlyPlayer.setDataSource(getURI(currentPreparedVideoIndex));
			} catch (IOException e1) {
				Log.e(TAG, "currentlyPlayer get IOException when setDataSource");
			}
			// Listeners are attached after prepareAsync; this runs on the main thread, whose
			// looper delivers the callbacks only after the method returns.
			currentlyPlayer.prepareAsync();
			playersCache.put(String.valueOf(currentPreparedVideoIndex), currentlyPlayer);
			currentlyPlayer.setOnPreparedListener(new OnPreparedListener() {
	
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Raised before preloading, so prepareForNextPlayer loads the following clip;
					// for example, a start at clip 5 preloads clip 6.
					currentPreparedVideoIndex++;
					prepareForNextPlayer();
					MyMediaPlayer player = (MyMediaPlayer)mp;
					Log.e(TAG, "第"+player.getVideoIndex()+"段视频加载完毕");
					player.setPlayerDidPrepare(true);
					progressBar.setVisibility(View.GONE);
					player.start();
				}
			});
			
			currentlyPlayer.setOnErrorListener(new OnErrorListener() {
	
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					MyMediaPlayer player = (MyMediaPlayer)mp;
					// A player already prepared and not yet flagged has failed during playback;
					// otherwise it failed while preparing.
					if(player.isPlayerDidPrepare() && !player.isPlayerPrepareError()){
						try{
							int playErrorIndex = player.getVideoIndex();
							Log.e(TAG, "第"+playErrorIndex+"段视频播放错误");
							// The expected index moves past the failed clip but never backward.
							if(player.getVideoIndex()+1 > nextPlayerIndex){
								nextPlayerIndex = player.getVideoIndex()+1;
							}
							
							// The spinner is shown only while the end clip is still unknown.
							if(lastPlayerIndex == -1){
								progressBar.setVisibility(View.VISIBLE);
							}
							// If the following clip is ready it takes the surface and starts; if
							// it failed, another preload begins; if it was never loaded, it is
							// preloaded now.
							MyMediaPlayer nextPlayer = playersCache.get(String.valueOf(player.getVideoIndex()+1));
							if(nextPlayer != null){
								if(nextPlayer.isPlayerDidPrepare() && !nextPlayer.isPlayerPrepareError()){
									progressBar.setVisibility(View.GONE);
									nextPlayer.setDisplay(surfaceHolder);
									nextPlayer.start();
								}else if(nextPlayer.isPlayerDidPrepare() && nextPlayer.isPlayerPrepareError()){
									prepareForNextPlayer();
								}
							}else{
								prepareForNextPlayer();
							}
							// Flagged so that backward searches and lookups skip it, then freed
							// and removed from the cache.
							player.setPlayerPrepareError(true);
							
							player.setReleaseable(true);
							releaseOverduePlayer(player);
						}catch(Exception e){
							Log.e(TAG, "get an exception on next player play error");
						}
					}else{
						Log.e(TAG, "首段视频加载错误");
						player.setReleaseable(true);
						releaseOverduePlayer(player);
						// A prepare failure is checked over HTTP to tell a missing clip (the end)
						// from a file that exists but would not play.
						checkVideoSourceInvalid(player);
					}
					return false;
				}
			});
			
			currentlyPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					on_video_play_compeleted((MyMediaPlayer)mp);
				}
			});
			
		}
	
		/**
		 * nextPlayerIndex is the clip expected to play next; lastPlayerIndex stays -1 until a clip
		 * URL answers other than 200, and then it marks the first missing clip.
		 */
		private int nextPlayerIndex = 0;
		private int lastPlayerIndex = -1;
		/**
		 * Preloads clip currentPreparedVideoIndex and caches it under that index; when it is
		 * prepared it either plays at once or is queued behind the clip still playing.
		 */
		private void prepareForNextPlayer(){
			nextPlayer = new MyMediaPlayer();
			nextPlayer.setVideoIndex(currentPreparedVideoIndex);
			try {
				nextPlayer.setDataSource(getURI(currentPreparedVideoIndex));
			} catch (IOException e1) {
				Log.e(TAG, "nextPlayer get IOException when setDataSource");
			}
			nextPlayer.prepareAsync();
			playersCache.put(String.valueOf(nextPlayer.getVideoIndex()), nextPlayer);
			nextPlayer.setOnPreparedListener(new OnPreparedListener() {
				// Silences the API-level lint check for the setNextMediaPlayer call below.
				@SuppressLint("NewApi")
				@Override
				public void onPrepared(MediaPlayer mp) {
					
					currentPreparedVideoIndex++;
					
					MyMediaPlayer player = (MyMediaPlayer)mp;
					
					Log.e(TAG, "第"+player.getVideoIndex()+"段视频加载完毕");
					
					// When this clip is the one already awaited, because the earlier one finished
					// or failed, it starts now instead of being queued.
					if(nextPlayerIndex == player.getVideoIndex()){
						int lastIndex = player.getVideoIndex() - 1;
						try{
							if(playersCache.get(String.valueOf(lastIndex)) != null){
								// Walks back past clips flagged as errored; for example, with clip
								// 4 errored, prepared clip 5 releases clip 3.
								while (playersCache.get(String.valueOf(lastIndex)).isPlayerPrepareError()) {
									--lastIndex;
								}
								playersCache.get(String.valueOf(lastIndex)).setReleaseable(true);
								releaseOverduePlayer(playersCache.get(String.valueOf(lastIndex)));
							}
							// Preloading continues one clip ahead while this one plays.
							prepareForNextPlayer();
							
							progressBar.setVisibility(View.GONE);
							mp.setDisplay(surfaceHolder);
							mp.start();
						}catch(Exception e){
							Log.e(TAG, "get an exception on prepared and play nextPlayer::");
						}
					}
					else{
						// An earlier clip is still playing, so this player is linked as the next
						// player of the nearest earlier clip that did not fail, and MediaPlayer
						// switches to it when that clip completes.
						int lastIndex = player.getVideoIndex() - 1;
						try{
							if(!live_is_quit){
								while (playersCache.get(String.valueOf(lastIndex)).isPlayerPrepareError()) {
									--lastIndex;
								}
								playersCache.get(String.valueOf(lastIndex)).setNextMediaPlayer(player);
								// The earlier player becomes releasable, so
								// on_video_play_compeleted frees it when it finishes.
								playersCache.get(String.valueOf(lastIndex)).setReleaseable(true);
							}
						}catch (Exception e) {
							Log.e(TAG, "get an exception on prepared and set nextPlayer::");
						}
					}
					// Set last, so on_video_play_compeleted treats this clip as ready only after
					// the linking above is done.
					player.setPlayerDidPrepare(true);
				}
			});
			
			nextPlayer.setOnErrorListener(new OnErrorListener() {
	
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// After quitting, errors are ignored and nothing more is chained.
					if(live_is_quit) return false;
					MyMediaPlayer player = (MyMediaPlayer)mp;
					// The failed player gives up the surface before a following clip is attached
					// to it.
					mp.setDisplay(null);
					if(player.isPlayerDidPrepare() && !player.isPlayerPrepareError()){
						try{
							int playErrorIndex = player.getVideoIndex();
							Log.e(TAG, "第"+playErrorIndex+"段视频播放错误");
							if (player.getVideoIndex()+1 > nextPlayerIndex) {
								nextPlayerIndex = player.getVideoIndex()+1;
							}
							
							if(lastPlayerIndex == -1){
								progressBar.setVisibility(View.VISIBLE);
							}
							MyMediaPlayer nextPlayer = playersCache.get(String.valueOf(player.getVideoIndex()+1));
							if(nextPlayer != null){
								if(nextPlayer.isPlayerDidPrepare() && !nextPlayer.isPlayerPrepareError()){
									progressBar.setVisibility(View.GONE);
									nextPlayer.setDisplay(surfaceHolder);
									nextPlayer.start();
								}else if(nextPlayer.isPlayerDidPrepare() && nextPlayer.isPlayerPrepareError()){
									prepareForNextPlayer();
								}
							}else{
								prepareForNextPlayer();
							}
							player.setPlayerPrepareError(true);
							
							player.setReleaseable(true);
							releaseOverduePlayer(player);
						}catch(Exception e){
							Log.e(TAG, "get an exception on next player play error");
						}
					}else{
						try{
							Log.e(TAG, "第"+player.getVideoIndex()+"段视频加载错误");
							player.setReleaseable(true);
							releaseOverduePlayer(player);
							checkVideoSourceInvalid(player);
						}catch (Exception e) {
							Log.e(TAG, "get an exception on next player prepare error");
						}
					}
					return false;
				}
			});
			
			nextPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					on_video_play_compeleted((MyMediaPlayer)mp);
				}
			});
			
		}
	
		/**
		 * Moves the expected index to the clip after the finished one; when that is not the end,
		 * it uses the cached player for it, and the finished player is always passed to
		 * releaseOverduePlayer at the end.
		 */
		private void on_video_play_compeleted(MyMediaPlayer mp){
			if(live_is_quit)return;
			mp.setDisplay(null);
			try{
				
				nextPlayerIndex = mp.getVideoIndex()+1;
				
				// lastPlayerIndex is -1 or the first missing clip; for example, with clip 9
				// missing, finishing clip 8 gives 9 and shows the end message.
				if(nextPlayerIndex != lastPlayerIndex){
					currentlyPlayer = playersCache.get(String.valueOf(nextPlayerIndex));
					if(currentlyPlayer != null){
						// A player still loading gets the spinner; its own onPrepared starts it,
						// because its index now equals nextPlayerIndex.
						if(currentlyPlayer.isPlayerDidPrepare()){
							if(!currentlyPlayer.isPlayerPrepareError()){
								Log.e(TAG,"第"+mp.getVideoIndex()+"段视频播放完毕"+"||接下来播放第:"+currentlyPlayer.getVideoIndex()+"段视频");
								if(!live_is_quit){
									prepareForNextPlayer();
									// No start() call here: the player was linked through
									// setNextMediaPlayer and already runs, so it only needs the
									// surface.
									currentlyPlayer.setDisplay(surfaceHolder);
								}
							}else{
								Log.e(TAG,"该段视频在加载过程中，存在错误，别放这段了，开始加载下一段吧");
							}
						}else{
							progressBar.setVisibility(View.VISIBLE);
						}
					}
				}else{
					show_live_end_message();
				}
			}catch(Exception e){
				Log.e(TAG, "get an exception on last player play completed");
			}
			// Runs on every path, including the end and an exception, and frees the player only if
			// it was flagged.
			releaseOverduePlayer(mp);
		}
		/**
		 * Hides the spinner and posts the code whose toast says the broadcast has ended.
		 */
		private void show_live_end_message(){
			progressBar.setVisibility(View.GONE);
			Message msg=new Message();
			msg.what=VIDEO_URL_INVALID;
			mHandler.sendMessage(msg);
		}
		/**
		 * Only players flagged releasable are freed; reset comes before release, the cache entry
		 * is dropped by index, and any exception is logged and swallowed so the chain keeps
		 * running.
		 */
		private void releaseOverduePlayer(MyMediaPlayer player){
			try{
				if(player.isReleaseable()){
					Log.e(TAG, "释放第"+player.getVideoIndex()+"段视频!");
					player.reset();
					player.release();
					playersCache.remove(String.valueOf(player.getVideoIndex()));
				}
			}catch(Exception e){
				Log.e(TAG, "get an exception on release overdue player");
			}
		}
		/**
		 * Checks the failed clip's URL status on a background thread and passes the code, or -1 on
		 * an IOException, to onVideoSourceCheckedCallBack on the main thread.
		 */
		private void checkVideoSourceInvalid(final MyMediaPlayer player){
			AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>(){
	
				@Override
				protected Integer doInBackground(Void... params) {
					int responseCode = -1;
					try {
						URL url = new URL(getURI(player.getVideoIndex()));
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						responseCode = conn.getResponseCode();
					} catch (IOException e) {
					}
					return responseCode;
				}
				
				@Override
				protected void onPostExecute(Integer result) {
					onVideoSourceCheckedCallBack(result,player);
				}
			};
			asyncTask.execute();
		}
		/**
		 * A 200 means the file exists but would not play: it is flagged prepared and errored so
		 * lookups skip it, and loading moves on; any other code marks this clip as the end.
		 */
		private void onVideoSourceCheckedCallBack(int responseCode,MyMediaPlayer player){
			if(responseCode == 200){
				Log.e(TAG, "nextPlayerIndex is:"+nextPlayerIndex+"||this player's index is:"+player.getVideoIndex());
				player.setPlayerDidPrepare(true);
				player.setPlayerPrepareError(true);
				
				nextPlayerIndex = player.getVideoIndex() + 1;
				if(player.getVideoIndex() != lastPlayerIndex){
					// Needed because a failed prepare never raised the counter; for example,
					// failing clip 6 moves it to 7 and clip 7 is preloaded.
					currentPreparedVideoIndex++;
					prepareForNextPlayer();
				}
			}else{
				lastPlayerIndex = player.getVideoIndex();
				Log.e(TAG, "该直播间的主播上传的最后一段视频的标号是:"+lastPlayerIndex+"||nextPlayerIndex is:"+nextPlayerIndex);
				// The end message appears only once playback has caught up; for example, with
				// nextPlayerIndex 4 and last 6, clips 4 and 5 still play and the end comes through
				// on_video_play_compeleted.
				if(nextPlayerIndex >= lastPlayerIndex){
					currentlyPlayer = null;
					show_live_end_message();
				}
			}
		}
		
		/**
		 * Keyed by the decimal string of the clip index; a player stays here from loading until
		 * releaseOverduePlayer or surfaceDestroyed removes it.
		 */
		private HashMap<String,MyMediaPlayer> playersCache =  new HashMap<String,MyMediaPlayer>();
		
		private Timer timer;
		private TimerTask task;
	
		/**
		 * Polls at once and then every 8 seconds, sending the current msg_index and session; the
		 * task reads msg_index each time it runs.
		 */
		private void startTimer() {
			if (timer == null) {
				timer = new Timer();
			}
			if (task == null) {
				task = new TimerTask() {
					public void run() {
						new LiveChatServer(OnlineLiveStudio.this, null).execute(new ChatMessageEntity(msg_index, sessionID));
					}
				};
			}
			if(timer != null && task != null){
				timer.schedule(task, 0, 8*1000);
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
		 * The first result (msg_index 0) replaces the list, builds the adapter and scrolls to the
		 * end; later results are applied only when lastIndex is above msg_index, so a repeated or
		 * older batch is dropped.
		 */
		public void onDownLoadChatCallBack(ArrayList<MessageContent> messageList,int lastIndex){
			if(msg_index == 0){
				live_msg_list=messageList;
				mAdpater =new LiveMessageAdapter(OnlineLiveStudio.this,live_msg_list);
				liveChatList.setAdapter(mAdpater);
				liveChatList.setSelectionFromTop(liveChatList.getCount() - 1, 0);
				msg_index=lastIndex;
			}else if(lastIndex > msg_index){
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					int i=0;
					int j=1;
					for (MessageContent messageContent : messageList) {
						// Row i runs 1 to 7 and then wraps; for example, with surface_height 600
						// the row step is 30, so rows sit at 30 to 210.
						if (i>6) {
							i=1;
						}else{
							i++;
						}
						// The third argument rises by 1500 every sixth message through integer
						// division: messages 1 to 5 get 0 and messages 6 to 11 get 1500.
						MyTextView textView = new MyTextView(ctx,messageContent.getText(),j/6*1500,surface_height/20*i,surface_height/20);
						video_layout.addView(textView , layoutParams);
						textView.startMove();
						j++;
					}
				}
				for (MessageContent messageContent : messageList) {
					live_msg_list.add(messageContent);
				}
				// The list is grown in place, so notifying the existing adapter is enough.
				mAdpater.notifyDataSetChanged();
				liveChatList.setSelectionFromTop(liveChatList.getCount() - 1, 0);
				msg_index=lastIndex;
				}
				
		}
		
		/**
		 * Polls at once after an upload, so the sender's message appears without waiting for the
		 * next 8-second tick.
		 */
		public void on_live_msg_uploaded(){
			new LiveChatServer(this, null).execute(new ChatMessageEntity(msg_index, sessionID));
		}
		
		/**
		 * Builds a clip URL from the session and clip index; it serves both the player data source
		 * and the status check.
		 */
		private String getURI(int index){
			return "http://www.media-host.example/youcast/"+sessionID+"/n"+index+"_testoutmoiveabc1089.mp4";
		}
		
		/**
		 * A GET with the action and session in request headers; the clip number is read from the
		 * "currentclip" response header, and any failure or non-200 answer leaves -1, so nothing
		 * loads.
		 */
		private void loadCurrentClip(final String sessionID){
			AsyncTask<Void,Void,Integer> asyncTask=new AsyncTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					int currentClip=-1;
					try {
						URL url=new URL("http://www.media-host.example/youcast/streaming");
						HttpURLConnection conn=(HttpURLConnection)url.openConnection();
						conn.setRequestMethod("GET");
						conn.setRequestProperty("Action","getcurrent");
						conn.setRequestProperty("sessionid",sessionID);
						conn.setRequestProperty("x-syvenia-cert","YOUR_CERT_TOKEN");
						conn.setRequestProperty("Content-Type", "application/octet-stream");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						if(conn.getResponseCode()==200){
							currentClip=conn.getHeaderFieldInt("currentclip",-1);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return currentClip;
				}
	
				@Override
				protected void onPostExecute(Integer currentClip) {
					if(currentClip != -1){
						Log.e("currentclips is", currentClip+"");
						// Playback starts two clips behind the reported one; for example,
						// currentclip 7 starts loading at clip 5.
						currentPreparedVideoIndex = currentClip - 2;
						liveStartToLoading();
					}
				}
				
			};
			asyncTask.execute();
		}
	}
