/*
 * Binds a list of chat-session maps to list rows. Each row shows a friend's display name, the
 * session value, a one-line preview of the last message and a cached avatar image. The preview
 * replaces message bodies that look like files with the placeholders [Image] or [Voice].
 */
package com.syvenia.vsocialpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MainchatAdapter extends BaseAdapter {

	private List<Map<String, Object>> mData;
	private LayoutInflater mInflater;

	public MainchatAdapter(Context context, List<Map<String, Object>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is ignored, so no view is recycled.
		convertView = mInflater.inflate(R.layout.main_chat_items, null);
		ImageView ivUserHead = (ImageView) convertView
				.findViewById(R.id.mainchat_userhead);
		TextView tvdisplayname = (TextView) convertView
				.findViewById(R.id.mainchat_displayname);
		TextView tvlasttalktime = (TextView) convertView
				.findViewById(R.id.mainchat_lasttalktime);
		TextView tvlastmsg = (TextView) convertView
				.findViewById(R.id.mainchat_lastmessage);

		// The map must hold non-null friendDisplayName, sessionId, latestMsgBody and friendUserId
		// values, or the toString calls below throw NullPointerException.
		Map<String, Object> temp = mData.get(position);

		tvdisplayname.setText(temp.get("friendDisplayName").toString());
		tvlasttalktime.setText(temp.get("sessionId").toString());
		int ImageStart,ImageEnd,VoiceStart,VoiceEnd;
		String msg=temp.get("latestMsgBody").toString();
		// Start indices clamp to 0 so short messages never give a negative index. The voice marker
		// must sit 8 to 4 characters from the end. For "x.m4a1234" (length 9), substring(1, 5) is
		// ".m4a". Voice bodies sent by HttpConnService hold ".mp3|<seconds>''".
		if(msg.length()<4){
			ImageStart=0;
		}else{
			ImageStart=msg.length()-4;
		}
		ImageEnd=msg.length();
		if(msg.length()<8){
			VoiceStart=0;
		}else{
			VoiceStart=msg.length()-8;
		}
		VoiceEnd=Math.max(msg.length()-4, 0);
		String suffixImage=msg.substring(ImageStart, ImageEnd);
		String suffixVoice=msg.substring(VoiceStart, VoiceEnd);
		Log.v("suffixVoice", suffixVoice);
		// The image test runs first: "a.png" (length 5) gives substring(1, 5) = ".png" and shows
		// [Image], even when a voice marker is also present.
		if(suffixImage.equals(".png")){
			tvlastmsg.setText("[Image]");
		}else if(suffixVoice.equals(".m4a")||msg.contains(".mp3|")){
			tvlastmsg.setText("[Voice]");
		}else{
			tvlastmsg.setText(msg);
		}
		// The avatar is read from the small profile picture for friendUserId under savePath; when
		// the file is missing or cannot be decoded, the head keeps its layout background.
		Bitmap bit=BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/profilepic_" + temp.get("friendUserId").toString() + "_small.png");
		if(bit!=null){
			Drawable drawable = new BitmapDrawable(bit);
			ivUserHead.setBackgroundDrawable(drawable);
		}
		
		return convertView;
	}

}
