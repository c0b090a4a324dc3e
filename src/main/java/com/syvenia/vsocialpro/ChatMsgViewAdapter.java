/*
 * Binds a list of chat messages to list rows, with a left layout for incoming messages and a right
 * layout for outgoing ones, chosen by getMsgInOrOut(). Each getView call reuses or inflates a row
 * and caches its child views in a ViewHolder. It then decides whether to show a send time, loads
 * the avatar and fills the content area by message type: text, image, voice, video or gift. Image
 * thumbnails are read from HttpConnService's savePath, and an incoming thumbnail that is not on
 * disk is fetched by a DownloadImgTask that checks the row's tag before writing into the row. A
 * long press on a text message stores its text in copystr and then opens showDialog, which copies
 * that field to the clipboard.
 */
package com.syvenia.vsocialpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.MessageSession;
import com.syvenia.db.MessageSessionDB;
import com.syvenia.widget.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * Values returned by getItemViewType: 0 for rows whose getMsgInOrOut() is 0, which use the
	 * left layout, and 1 for every other row.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	/**
	 * The list is stored as passed, not copied, so later edits by the caller show up in getCount
	 * and getView.
	 */
	private List<ChatMessage> coll;
	private Context ctx;
	private LayoutInflater mInflater;

	public ChatMessage entity1;
	public String vedioName, vedioNamebendi, voiceNamepath, voiceName, largeimage;
	public String iamgename;
	public String voiceContent;
	/**
	 * Overwritten on every getView call, so click listeners capture final locals such as str, path
	 * or voiceContent instead of reading this field later.
	 */
	public ChatMessage entity;
	public String largeimage1;
	public String msession;
	private Handler handler;
	public Boolean iscopy = false;
	/**
	 * Filled by a text row's long-click listener just before showDialog, which reads it when the
	 * copy item is chosen.
	 */
	private String copystr = "";
	private MessageSession msgsession;

	/**
	 * Holds only the gift animation most recently started; each gift row replaces it.
	 */
	private AnimationDrawable animationDrawable;

	private ImageView quanjuimageview;
	private int current;
	/**
	 * Send times in milliseconds parsed from message IDs; shared across rows, so they only hold
	 * values from the row bound last.
	 */
	public Long oldsendtime, newsendtime, initsendtime;

	/**
	 * Decoded bitmaps are kept in fields shared by all rows, so each getView replaces the previous
	 * row's bitmap.
	 */
	public Bitmap bit, bit2;
	public Bitmap bit0;

	public ChatMsgViewAdapter(Context context, List<ChatMessage> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must agree with the layout choice in getView, because ListView only passes a recycled row of
	 * the same type back as convertView.
	 */
	public int getItemViewType(int position) {
		ChatMessage entity = coll.get(position);
		return entity.getMsgInOrOut() == 0 ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;

	}

	/**
	 * Two types, left and right, so a recycled row always has the layout its message needs.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * A new row is inflated only when convertView is null; otherwise the cached ViewHolder is
	 * reused, and every view that some message type changes has to be reset or set again below.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		entity = coll.get(position);

		final MessageSessionDB msgDB = new MessageSessionDB(ctx);
		Integer isComMsg = entity.getMsgInOrOut();

		ViewHolder viewHolder = null;
		if (convertView == null) {
			if (isComMsg==0) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvImageView = (ImageView) convertView.findViewById(R.id.iv_userhead);
	        viewHolder.giftImageView = (ImageView) convertView.findViewById(R.id.tv_gift);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.tv_imgv);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_tv);
			viewHolder.isComMsg = isComMsg;

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A gift row hides tvContent and shows giftImageView, so both are put back before any
		// other type is bound into a reused row.
		viewHolder.tvContent.setVisibility(View.VISIBLE);
		viewHolder.giftImageView.setVisibility(View.GONE);
		// Listeners and the pending-download tag belong to the message last shown in this row.
		viewHolder.tvContent.setOnClickListener(null);
		viewHolder.tvContent.setOnLongClickListener(null);
		viewHolder.tvContent.setTag(null);

		if (isComMsg==0) // 对方发的消息
		{
			final String id = entity.getFriendUserID();
			if (position == 0) { // 第一条消息，直接显示时间
				// The message ID is parsed as epoch milliseconds; a non-numeric ID throws
				// NumberFormatException here, which this incoming branch does not catch.
				initsendtime = Long.parseLong(entity.getMsgID());
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				 TimeZone zone = TimeZone.getDefault();
                 sdf.setTimeZone(zone);
				java.sql.Date senddate = new java.sql.Date(initsendtime);
				String senddateSdf = sdf.format(senddate);
				viewHolder.tvSendTime.setText(senddateSdf);
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			} else {
				newsendtime = Long.parseLong(entity.getMsgID());
				oldsendtime = Long.parseLong(coll.get(position - 1).getMsgID());
				Long timer = newsendtime - oldsendtime;
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				java.sql.Date senddate = new java.sql.Date(newsendtime);
				String senddateSdf = sdf.format(senddate);
				// Example: previous ID 1,000,000 and current ID 1,200,000 give 200,000 ms, under
				// the 250,000 limit, so no time is shown.
				if (timer < 250000) { // 与上一条消息间隔不足250秒，不显示时间
					viewHolder.tvSendTime.setVisibility(View.GONE);

				} else {
					viewHolder.tvSendTime.setText(senddateSdf);
					viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				}
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only reads the image size into opts; the second decode uses the
			// sample size from Size.computeSampleSize with a pixel limit of 320 * 120 = 38,400.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + "profilepic_" + id + "_small.png", opts);
			opts.inSampleSize = Size.computeSampleSize(opts, -1, 320 * 120);
			opts.inJustDecodeBounds = false;
			try {
				bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + "profilepic_" + id + "_small.png", opts);
				Log.v(HttpConnService.getInstance().savePath + "/" + "profilepic_" + id + "_small.png", bit == null ? "null" : "not null");
				// decodeFile returns null when the file is missing or cannot be decoded, and in
				// that case ImageLoader loads the friend's small profile picture from the network
				// into the same view.
				if (bit != null) {
					viewHolder.tvImageView.setImageBitmap(bit);
					
				} else {
					ImageLoader.getInstance().displayImage("http://www.media-host.example/youcast/mediamessages/profilepic_" + id + "_small.png", viewHolder.tvImageView, Constants.options);
					
				}
	
			} catch (OutOfMemoryError e) {
			}
			
			// Types 0 to 4 are text, image, voice, video and gift; any other value leaves the
			// content views as the reused row had them.
			switch (entity.getType()) {
			case 0: // 文本
				final String str = entity.getTextContent();

				viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
				viewHolder.image.setVisibility(View.INVISIBLE);
				viewHolder.tv.setVisibility(View.INVISIBLE);
				viewHolder.tvContent.setText(str);
				viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

					 public boolean onLongClick(View v) {
						 copystr = str;
						 showDialog();
						 // Returning false leaves the long press unconsumed, so other long-press
						 // handling can still run after the dialog opens.
						 return false;
					 }
		        });
				break;
			case 1: // 图片
				final String path = entity.getTextContent();

				// The local file name is the last "/" piece of the text content, for example
				// "a/b/x_small.png" gives "x_small.png".
				String path1[] = path.split("/");
				iamgename = path1[path1.length - 1];
				
				Intent intent = new Intent();
				intent.putExtra("filename", iamgename);
				BitmapFactory.Options largeOpts = new BitmapFactory.Options();
				largeOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + iamgename, largeOpts);
				largeOpts.inSampleSize = Size.computeSampleSize(largeOpts, -1, 320 * 120);
				largeOpts.inJustDecodeBounds = false;
				try {
					bit0 = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + iamgename, largeOpts);
					
				} catch (OutOfMemoryError e) {
				}
				// A thumbnail found on disk is drawn at once at 200 by 200 as tvContent's left
				// drawable, and a click opens Image1 with the large version.
				if (bit0 != null) {
					Drawable d = new BitmapDrawable(bit0);

					d.setBounds(0, 0, 200, 200);

					viewHolder.tvContent.setCompoundDrawables(d, null, null, null);

					viewHolder.image.setVisibility(View.INVISIBLE);
					viewHolder.tv.setVisibility(View.INVISIBLE);

					viewHolder.tvContent.setText("");
					viewHolder.tvContent.setClickable(true);

					String iamgeArray[] = iamgename.split("_");
					String imageUrl = path;
					if (imageUrl.startsWith("http:/l")) {
						imageUrl = imageUrl.replace("http:/", "http://");
					}
					// Every "small" in the URL and in the file name becomes "large", for example
					// "x_small.png" becomes "x_large.png".
					final String largeImageUrl = imageUrl.replace("small", "large");
					final String largeImageName = iamgename.replace("small", "large");
					viewHolder.tvContent.setOnClickListener(new View.OnClickListener(){   
						 
						@Override
					   public void onClick(View arg0) {
					    Intent intent =new Intent(ctx, Image1.class);
					    intent.putExtra("imageUrl", largeImageUrl);
					    intent.putExtra("image", largeImageName);
					    ctx.startActivity(intent);
					   }
					  });  
				} 
				else {
					// Until the thumbnail arrives the row shows nothing of the message it showed before.
					viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
					viewHolder.tvContent.setText("");
					// This tag is what DownloadImgTask compares with its file name before it
					// draws, so a row rebound meanwhile gets a different tag or null.
					viewHolder.tvContent.setTag(iamgename);
					// All of the task's fields must be set before execute, because doInBackground
					// and onPostExecute read them instead of their arguments.
					DownloadImgTask downloadTask = new DownloadImgTask();
					downloadTask.m_iv_header = viewHolder.tvContent;
					downloadTask.m_filename = iamgename;
					downloadTask.m_image = viewHolder.image;
					downloadTask.m_tv = viewHolder.tv;
					downloadTask.m_iamgeUrl = path;
					downloadTask.execute(path);
				}
				break;
			case 2: // 语音
				viewHolder.tv.setVisibility(View.VISIBLE);
				viewHolder.image.setBackgroundResource(R.drawable.voice_msg);
				viewHolder.tvContent.setText("");
				viewHolder.image.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
				final String voiceContent = entity.getTextContent();
				voiceContent.split("/");
				// Example: content "dir/voice.amr|7" splits on "|" into "dir/voice.amr" and "7",
				// and the last piece "7" is shown as the length.
				final String vioces[] = voiceContent.split("\\|");

				String voiceLen = vioces[vioces.length - 1];
				viewHolder.tv.setText(voiceLen); // 声音消息的长度
				
				try {

					String voicecontent1[] = voiceContent.split("/");
					voiceNamepath = voicecontent1[voicecontent1.length - 1];
					final String voice[] = voiceNamepath.split("\\|");

					// The file name is the second-to-last "|" piece of the last "/" segment;
					// content with no "|" gives index -1, which throws and falls into the catch
					// below.
					voiceName = voice[voice.length - 2];
					String exitpath = HttpConnService.getInstance().savePath + "/" + voiceName;
					// When the voice file is not yet in savePath, it is handed to playvoice while
					// the row is being bound, not on a click.
					if (!checkFileExists(exitpath)) {
						playvoice(voiceName);
					}
					viewHolder.image.setClickable(true);
					viewHolder.image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String voicecontent1[] = voiceContent.split("/");
							voiceNamepath = voicecontent1[voicecontent1.length - 1];
							String voice[] = voiceNamepath.split("\\|");
							voiceName = voice[voice.length - 2];

							HttpConnService.getInstance().playvoice(voiceName);

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					// On any parse failure the length reads "0''" and the click listener is not
					// attached.
					viewHolder.tv.setText("0''");
				}

				break;
			case 3: // 视频
				Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.moviedefault);

				Drawable defaultDrawable = new BitmapDrawable(b);
				defaultDrawable.setBounds(0, 0, 100, 100);

				viewHolder.tvContent.setCompoundDrawables(defaultDrawable, null, null, null);

				viewHolder.image.setVisibility(View.INVISIBLE);
				viewHolder.tv.setVisibility(View.INVISIBLE);

				final String vedioContent = entity.getTextContent();
				viewHolder.tvContent.setText("");
				viewHolder.tvContent.setClickable(true);
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The video file name is the last "/" segment, worked out again on each
						// click.
						String[] name = vedioContent.split("/");
						vedioName = name[name.length - 1];

						// A local copy is opened at once with ACTION_VIEW as video/mp4; otherwise
						// downloadfile runs off the UI thread first.
						if (checkFileExists(HttpConnService.getInstance().savePath + "/" + vedioName)) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.fromFile(new File(HttpConnService.getInstance().savePath, vedioName));
							it.setDataAndType(uri, "video/mp4");
							ctx.startActivity(it);
						} else {
							Intent intent = new Intent();
							intent.putExtra("filename", vedioName);
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected Void doInBackground(Void... params) {
									HttpConnService.getInstance().downloadfile(vedioName);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									// Runs after the download call returns and opens the file path
									// whether or not the download produced the file.
									Intent it = new Intent(Intent.ACTION_VIEW);
									Uri uri = Uri.fromFile(new File(HttpConnService.getInstance().savePath, vedioName));
									it.setDataAndType(uri, "video/mp4");
									ctx.startActivity(it);

								}
							}.execute(null, null, null);
						}
					}

				});
				break;
			case 4: // 礼物
				// The text content must be a whole number, or parseInt throws
				// NumberFormatException.
				int giftindex = Integer.parseInt(entity.getTextContent());
				viewHolder.tv.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.giftImageView.setVisibility(View.VISIBLE);
				// Getgiftindex maps the number to a resource id for giftImageView.
				int index = FileUtils.Getgiftindex(giftindex);
		        viewHolder.giftImageView.setImageResource(index);
		       	// The cast requires that resource to be an AnimationDrawable; another drawable
		       	// type throws ClassCastException.
		       	animationDrawable = (AnimationDrawable) viewHolder.giftImageView.getDrawable();    
		       	animationDrawable.start();
				break;
			}

		} else {

			// Outgoing rows show the current user's own avatar, read from MyProfile.
			final String id = MyProfile.getInstance().user.getUserId();
			if (position == 0) {
				initsendtime = Long.parseLong(entity.getMsgID()); // 第一条消息的发送时间

				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				java.sql.Date senddate = new java.sql.Date(initsendtime);
				String senddateSdf = sdf.format(senddate);
				viewHolder.tvSendTime.setText(senddateSdf);
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			} else {
				// A non-numeric ID is caught here, and the time view keeps whatever visibility and
				// text the reused row had.
				try {
					newsendtime = Long.parseLong(entity.getMsgID());
					oldsendtime = Long.parseLong(coll.get(position - 1).getMsgID());
					Long timer = newsendtime - oldsendtime;
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					java.sql.Date senddate = new java.sql.Date(newsendtime);
					String senddateSdf = sdf.format(senddate);
					if (timer < 250000) { // 与上一条消息间隔不足250秒，不显示时间
						viewHolder.tvSendTime.setVisibility(View.GONE);

					} else {

						viewHolder.tvSendTime.setText(senddateSdf);
						viewHolder.tvSendTime.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + "profilepic_" + id + "_small.png", opts);
			opts.inSampleSize = Size.computeSampleSize(opts, -1, 320 * 120);
			opts.inJustDecodeBounds = false;
			try {
				bit2 = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + "profilepic_" + id + "_small.png", opts);

			} catch (OutOfMemoryError e) {
			}
			if (bit2 != null) {
				// The local avatar goes through HttpConnService.toRoundCorner with 8 and is set as
				// the background, not as the image.
				Drawable d = new BitmapDrawable(HttpConnService.toRoundCorner(bit2, 8));
				viewHolder.tvImageView.setBackgroundDrawable(d);

			} else {
				// With no local avatar file, the bundled default head image is used instead.
				Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.headimage_default);
				Drawable defaultDrawable = new BitmapDrawable(b);

				viewHolder.tvImageView.setBackgroundDrawable(defaultDrawable);
			}

			switch (entity.getType()) {
			case 0: // 文本
				final String str = entity.getTextContent();
				viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
				viewHolder.image.setVisibility(View.INVISIBLE);
				viewHolder.tv.setVisibility(View.INVISIBLE);
				viewHolder.tvContent.setText(entity.getTextContent());
				viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

					 public boolean onLongClick(View v) {
						 copystr = str;
						 showDialog();
						 return false;
					 }
		        });
				break;
			case 1: // 图片
				// Outgoing thumbnails are read only from savePath by getSmallImageFileName(); this
				// branch starts no download.
				final String path = entity.getSmallImageFileName();
				
				BitmapFactory.Options largeOpts = new BitmapFactory.Options();
				largeOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + path, largeOpts);
				largeOpts.inSampleSize = Size.computeSampleSize(largeOpts, -1, 320 * 120);
				largeOpts.inJustDecodeBounds = false;
				try {
					bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + path, largeOpts);

				} catch (OutOfMemoryError e) {
				}
				Drawable d = new BitmapDrawable(bit);

				d.setBounds(0, 0, 200, 200);
				viewHolder.tvContent.setCompoundDrawables(d, null, null, null);
				viewHolder.image.setVisibility(View.INVISIBLE);
				viewHolder.tv.setVisibility(View.INVISIBLE);

				viewHolder.tvContent.setText("");
				viewHolder.tvContent.setClickable(true);

				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						String[] parts = path.split("_");
						// The large name is the first three "_" pieces plus "_large.png", for
						// example "a_b_c_small.png" gives "a_b_c_large.png"; fewer than three
						// pieces throws on click.
						largeimage = parts[0] + "_" + parts[1] + "_" + parts[2] + "_large.png";
						Log.v("chatactivity_textviewonclick+++++++++++", largeimage);
						Intent intent = new Intent(ctx, Image.class);
						intent.putExtra("image", largeimage);

						ctx.startActivity(intent);

					}
				});
				break;

			case 2: // 语音
				final String voicecontent = entity.getTextContent();
				voicecontent.split("/");
				final String[] vioces = voicecontent.split("\\|");

				String voiceLen = vioces[vioces.length - 1];
				viewHolder.tv.setText(voiceLen);
				largeimage1 = entity.getVoiceFileName();
				viewHolder.tv.setVisibility(View.VISIBLE);
				viewHolder.image.setBackgroundResource(R.drawable.voice_left);
				viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
				viewHolder.tvContent.setText("");
				viewHolder.image.setVisibility(View.VISIBLE);

				viewHolder.image.setClickable(true);
				viewHolder.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Same parse as the incoming voice row: the second-to-last "|" piece of
						// the last "/" segment is the file name passed to playvoice.
						String name[] = voicecontent.split("/");
						String name1[] = name[name.length - 1].split("\\|");
						String voicNamebendi = name1[name1.length - 2];
						HttpConnService.getInstance().playvoice(voicNamebendi);
						Log.v("chatactivity_点击了放声音的路径", voicNamebendi);

					}
				});

				break;
			case 3: // 视频
				final String vedioContent = entity.getTextContent();

				Bitmap b1 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.moviedefault);
				viewHolder.image.setVisibility(View.INVISIBLE);
				viewHolder.tv.setVisibility(View.INVISIBLE);
				Drawable defaultDrawable = new BitmapDrawable(b1);
				defaultDrawable.setBounds(0, 0, 100, 100);
				viewHolder.tvContent.setCompoundDrawables(defaultDrawable, null, null, null);
				viewHolder.tvContent.setText("");
				viewHolder.tvContent.setClickable(true);
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name[] = vedioContent.split("/");
						// Takes the sixth "/" piece (index 5) as the file name, so content with
						// fewer than six pieces throws on click.
						vedioNamebendi = name[5];
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(new File(HttpConnService.getInstance().savePath, vedioNamebendi));
						it.setDataAndType(uri, "video/mp4");
						// If that file is not in savePath the click does nothing.
						if (checkFileExists(HttpConnService.getInstance().savePath + "/" + vedioNamebendi)) {
							ctx.startActivity(it);
						}
					}

				});
				break;
			case 4: // 礼物
				int giftindex = Integer.parseInt(entity.getTextContent());
				viewHolder.tv.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.image.setVisibility(View.GONE);
				viewHolder.giftImageView.setVisibility(View.VISIBLE);
				int index = FileUtils.Getgiftindex(giftindex);
		        viewHolder.giftImageView.setImageResource(index);
		       	animationDrawable = (AnimationDrawable) viewHolder.giftImageView.getDrawable();    
		       	animationDrawable.start();
				break;
			}

		}
		return convertView;
	}

	protected ClipboardManager getSystemService(String clipboardService) {
		return null;
	}

	/**
	 * Only checks that the path exists, using File.exists.
	 */
	public boolean checkFileExists(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}

	/**
	 * Delegates to HttpConnService.playvoice and logs that an incoming voice was received.
	 */
	protected void playvoice(String voiceName) {

		HttpConnService.getInstance().playvoice(voiceName);
		Log.v("ChatMsgViewAdapter", "我接收到了声音，是不是自动播放了。。。。。");
	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row; getView stores
	 * it with setTag and gets it back with getTag.
	 */
	public class ViewHolder {
		public TextView tvUserName;
		public TextView tvContent;
		public TextView tvSendTime;
		public ImageView tvImageView;
		public ImageView image; 
		public TextView tv;
		/**
		 * Records the direction the row was inflated for.
		 */
		public Integer isComMsg = 0;
		public ImageView giftImageView;
	}

	/**
	 * Fetches an incoming image thumbnail through HttpConnService.getImage on a background thread
	 * and draws it into the row's tvContent if that row still shows the same message.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {

		public TextView m_iv_header;
		public String m_filename;
		public String m_iamgeUrl;

		public ImageView m_image;
		public TextView m_tv;

		@Override
		protected void onPostExecute(Bitmap bit) {
			Log.v("ChatAdapter_________downloadbit!!!!!!!!!!!!!!!!", "" + bit);
			// A row recycled for another message meanwhile no longer carries this file name as its tag.
			if (bit != null && m_filename.equals(m_iv_header.getTag())) {
				ViewHolder viewHolder = new ViewHolder();

				Drawable d = new BitmapDrawable(bit);
				Log.v("ChatAdapter_downloadbit!!!!!!!!!!!!!!!!", "" + d);
				// Downloaded thumbnails are drawn at 100 by 100, half the 200 by 200 used when the
				// file is already on disk.
				d.setBounds(0, 0, 100, 100);

				m_iv_header.setCompoundDrawables(d, null, null, null);

				m_image.setVisibility(View.INVISIBLE);
				m_tv.setVisibility(View.INVISIBLE);

				m_iv_header.setText("");
				m_iv_header.setClickable(true);

				// Same URL repair as in getView, here done on the task's own copy of the URL.
				if (m_iamgeUrl.startsWith("http:/l")) {
					m_iamgeUrl = m_iamgeUrl.replace("http:/", "http://");
				}
				final String largeImageUrl = m_iamgeUrl.replace("small", "large");
				// Same small-to-large naming as in getView, so a click opens Image1 with the same
				// extras.
				final String largeImageName = m_filename.replace("small", "large");
				m_iv_header.setOnClickListener(new View.OnClickListener(){   
				 
					@Override
				   public void onClick(View arg0) {
				    Intent intent =new Intent(ctx, Image1.class);
				    intent.putExtra("imageUrl", largeImageUrl);
				    intent.putExtra("image", largeImageName);
				    ctx.startActivity(intent);
				   }
				  });  
			}
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			Intent intent = new Intent();
			intent.putExtra("imageUrl", m_iamgeUrl);
			intent.putExtra("filename", m_filename);

			// The URL and file name travel to getImage as Intent extras, the same "imageUrl" and
			// "filename" keys used elsewhere in this adapter.
			return HttpConnService.getInstance().getImage(intent);

		}

	}

	/**
	 * Shows one list item, copy, plus a cancel button; the text copied is whatever copystr holds
	 * at the moment the item is tapped.
	 */
	private void showDialog() {
		final CharSequence[] items = { ctx.getResources().getString(R.string.copy) };

		new AlertDialog.Builder(ctx).setTitle(R.string.notice).setItems(items, new DialogInterface.OnClickListener() {
			// call back when a item in dialog box is selected
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the only item in the list, so the default branch does nothing.
				switch (which) {
				case 0: {

					// Uses the context's clipboard service; copystr was set by the long-click
					// listener that opened this dialog.
					ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(copystr);
					break;
				}
				default: {
					break;
				}
				}
			}

		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// Cancel only closes the dialog and leaves the clipboard unchanged.
				dialog.dismiss();
			}

		}).show();
	}
}
