/*
 * Runs one conversation with a single contact. The contact arrives either as a serialized Friend
 * or only as an id that is looked up through FriendDao. Text goes out through sendMsg and gifts
 * through SendMessage; picked pictures go to a preview screen, and voice clips and videos go out
 * as an upload command. The screen registers with HttpConnService under "UpdateChatView", and
 * every notification reaches doSomething.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.MyListView;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.widget.FaceConversionUtil;
import com.syvenia.widget.FileUtils;
import com.syvenia.widget.HandleWeidu;
import com.syvenia.widget.SendMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单人聊天：文字、图片、语音、视频、礼物
 */
public class ChatActivity extends Activity implements UpdateNotify {

	private static final int PICK_PICTURE = 1;
	private static final int TAKE_VIDEO = 2;

	private Friend friend;
	private String friendId;
	private MyListView listview;
	private ChatMsgViewAdapter adapter;
	/**
	 * The adapter holds this same list object, so reloads must change it in place rather than
	 * assign a new list.
	 */
	private List<ChatMessage> list = new ArrayList<ChatMessage>();
	private EditText edit;
	private MyActivity myActivity;
	private MediaRecorder recorder;
	/**
	 * Records the wall-clock time at which the current voice clip started, used to work out its
	 * length in seconds.
	 */
	private long recordStart;
	String voiceName;
	String videoName;

	/** 联系人列表：点一行打开与该联系人的对话 */
	static void openOnRowClick(ListView listview, final List<Friend> friends) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes friends directly, so friends must be in the same order
				// as the adapter's rows.
				parent.getContext().startActivity(new Intent(parent.getContext(), ChatActivity.class)
						.putExtra("friend", friends.get(position)));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		friend = (Friend) getIntent().getSerializableExtra("friend");
		// Without a serialized Friend, the contact is found through the "friendId" extra. When
		// FriendDao finds nothing, an empty Friend is used so the screen still opens, and the
		// header then shows no name.
		if (friend == null) {
			friendId = getIntent().getStringExtra("friendId");
			List<Friend> found = new FriendDao(this).getFriendByID(friendId);
			friend = found != null && found.size() > 0 ? found.get(0) : new Friend();
			friend.setFriendUserId(friendId);
		}
		// friendId is read back from the Friend so that both paths agree; on the serialized path
		// it would otherwise stay unset.
		friendId = friend.getFriendUserId();
		((TextView) findViewById(R.id.tv_header)).setText(friend.getFriendDisplayName());
		listview = (MyListView) findViewById(R.id.listview);
		adapter = new ChatMsgViewAdapter(this, list);
		listview.setAdapter(adapter);
		edit = (EditText) findViewById(R.id.edit_user_comment);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.re_ib).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity.this, Translate.class));
			}
		});
		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendText();
			}
		});
		findViewById(R.id.btn_chat_voice).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On first use without permission, the tap only asks for it; the voice panel opens
				// on a later tap.
				if (granted("android.permission.RECORD_AUDIO")) {
					showVoice(true);
				}
			}
		});
		findViewById(R.id.btn_chat_keyboard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showVoice(false);
			}
		});
		findViewById(R.id.btn_chat_emo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMore(R.id.layout_emo);
			}
		});
		findViewById(R.id.btn_chat_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMore(R.id.layout_add);
			}
		});
		findViewById(R.id.tv_picture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
			}
		});
		findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (granted("android.permission.CAMERA")) {
					startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), TAKE_VIDEO);
				}
			}
		});
		// Pressing starts recording and lifting the finger sends the clip. Returning true keeps
		// the button receiving the rest of the gesture. A cancelled gesture is neither ACTION_DOWN
		// nor ACTION_UP, so it does not stop the recorder.
		findViewById(R.id.btn_speak).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecord();
				}
				return true;
			}
		});

		GridView emo = (GridView) findViewById(R.id.pager_emo);
		emo.setAdapter(new ArrayAdapter<String>(this, R.layout.item_face, FaceConversionUtil.getInstace().emojiLists));
		emo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit.append((String) parent.getItemAtPosition(position));
			}
		});
		GridView gift = (GridView) findViewById(R.id.pager_gift);
		gift.setAdapter(new GiftAdapter(FileUtils.getGiftFile(this)));
		gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends a message of type 4 whose last argument is the tapped gift's position in
				// the grid.
				SendMessage.sendMessage(listview, friend, 4, adapter, position);
			}
		});

		myActivity = new MyActivity();
		myActivity.activity = this;
		myActivity.notify = new HashMap<String, Object>();
		myActivity.notify.put("NotifyName", "UpdateChatView");
		HttpConnService.getInstance().addActivity(myActivity);
		doSomething(null);
	}

	@Override
	protected void onDestroy() {
		HttpConnService.getInstance().removeActivity(myActivity);
		super.onDestroy();
	}

	/**
	 * 收到或发出消息后重新读取聊天记录，并清除该好友的未读数
	 */
	public void doSomething(HashMap<String, Object> notify) {
		// Asks the DAO for at most 100 messages for this contact.
		List<ChatMessage> messages = new ChatMessageDAO(this).getMessageById(friendId, 100);
		list.clear();
		if (messages != null) {
			list.addAll(messages);
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the last row; with no messages, the position passed is -1.
		listview.setSelection(list.size() - 1);
		HandleWeidu.dealWeidu(friendId, this);
	}

	private void sendText() {
		String text = edit.getText().toString();
		// Only a completely empty field is ignored; text made only of spaces is sent.
		if (text.length() == 0) {
			return;
		}
		ChatMessage entity = new ChatMessage();
		entity.setMsgInOrOut(HttpConnService.MsgInOrOut.OutMsg.ordinal());
		entity.setType(HttpConnService.MsgType.TextMsg.ordinal());
		entity.setTextContent(text);
		entity.setFriendUserID(friendId);
		// The send time in epoch milliseconds doubles as the message id. The new message is not
		// added to list here, so it appears only when doSomething reloads.
		entity.setMsgID(String.valueOf(System.currentTimeMillis()));
		HttpConnService.getInstance().sendMsg(entity, friend);
		edit.setText("");
	}

	private boolean granted(String permission) {
		// Below API 23 permissions are granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Requests the permission with code 0 and reports false, so the caller skips its action
		// this time.
		requestPermissions(new String[]{permission}, 0);
		return false;
	}

	/**
	 * Swaps the hold-to-talk and keyboard buttons with the text field and voice button, so only
	 * one input mode shows at a time.
	 */
	private void showVoice(boolean voice) {
		findViewById(R.id.btn_speak).setVisibility(voice ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_chat_keyboard).setVisibility(voice ? View.VISIBLE : View.GONE);
		edit.setVisibility(voice ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_chat_voice).setVisibility(voice ? View.GONE : View.VISIBLE);
	}

	private void showMore(int part) {
		View more = findViewById(R.id.layout_more);
		View shown = findViewById(part);
		// The panel opens unless it is already showing the requested part, so a second tap on the
		// same button closes it. For example, with emoji showing, a tap on add finds the add part
		// hidden, so open is true and add replaces emoji.
		boolean open = more.getVisibility() != View.VISIBLE || shown.getVisibility() != View.VISIBLE;
		more.setVisibility(open ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_emo).setVisibility(open && part == R.id.layout_emo ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_gift).setVisibility(open && part == R.id.layout_emo ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_add).setVisibility(open && part == R.id.layout_add ? View.VISIBLE : View.GONE);
	}

	private void startRecord() {
		// The clip is named from the user id and the start time, and is written under
		// HttpConnService's savePath.
		voiceName = MyProfile.getInstance().user.getUserId() + "_" + System.currentTimeMillis() + ".mp3";
		recordStart = System.currentTimeMillis();
		try {
			recorder = new MediaRecorder();
			// MediaRecorder needs this order of calls: source, output format, encoder, output
			// file, prepare, start; setting the encoder before the format throws.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(HttpConnService.getInstance().savePath + "/" + voiceName);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e("ChatActivity", "record failed", e);
			// A null recorder tells stopRecord that nothing is recording, so it attempts no
			// upload.
			recorder = null;
		}
	}

	private void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// stop throws RuntimeException when the recording holds no usable data, as after a
			// very short press; the error is logged and the recorder is still released.
			recorder.stop();
		} catch (RuntimeException e) {
			Log.e("ChatActivity", "stop failed", e);
		}
		recorder.release();
		recorder = null;
		// The length is in whole seconds, truncated: a 2700 ms press gives 2700 / 1000 = 2.
		upload(voiceName, (int) ((System.currentTimeMillis() - recordStart) / 1000));
	}

	private void upload(String filename, int time) {
		Intent intent = new Intent();
		intent.putExtra("filename", filename);
		intent.putExtra("friend", friend);
		intent.putExtra("time", time);
		// Voice clips and videos both go through this same upload command, keyed by file name;
		// videos pass 0 as the length.
		HttpConnService.getInstance().startCommand(Constants.UploadImage, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a content URI are ignored.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		if (requestCode == PICK_PICTURE) {
			// Every pick is copied to the same fixed file name, so it overwrites the previous pick
			// before the preview screen reads the file by path.
			File picked = copyToSavePath(data.getData(), "chat_picked");
			if (picked != null) {
				Intent intent = new Intent(this, Image_preview.class);
				intent.putExtra("path", picked.getPath());
				intent.putExtra("friend", friend);
				startActivity(intent);
			}
		} else if (requestCode == TAKE_VIDEO) {
			videoName = MyProfile.getInstance().user.getUserId() + "_" + System.currentTimeMillis() + ".mp4";
			// The video is uploaded only when the copy succeeded.
			if (copyToSavePath(data.getData(), videoName) != null) {
				upload(videoName, 0);
			}
		}
	}

	private File copyToSavePath(Uri uri, String name) {
		File file = new File(HttpConnService.getInstance().savePath, name);
		try {
			// openInputStream can return null, which then throws inside the try and is caught, so
			// the method returns null as for any other failed copy.
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			Log.e("ChatActivity", "copy failed", e);
			return null;
		}
	}

	/**
	 * Gift grid: each icon is chosen by position through FileUtils.Getgiftindex and each label
	 * comes from the names list; a null list shows no gifts.
	 */
	private class GiftAdapter extends BaseAdapter {
		private List<String> names;

		GiftAdapter(List<String> names) {
			this.names = names != null ? names : new ArrayList<String>();
		}

		public int getCount() {
			return names.size();
		}

		public Object getItem(int position) {
			return names.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_gift, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.item_iv_face)).setImageResource(FileUtils.Getgiftindex(position));
			((TextView) convertView.findViewById(R.id.num)).setText(names.get(position));
			return convertView;
		}
	}
}
