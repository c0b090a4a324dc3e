package com.syvenia.widget;

import android.widget.Toast;

import com.syvenia.common.util.MyListView;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.Friend;
import com.syvenia.vsocialpro.ChatMsgViewAdapter;
import com.syvenia.vsocialpro.CheckNetWork;
import com.syvenia.vsocialpro.HttpConnService;
import com.syvenia.vsocialpro.MyProfile;
import com.syvenia.vsocialpro.R;

import java.util.Date;

public class SendMessage {

	public void SendMessage(){
		
	}
	public static void sendMessage(MyListView listview,Friend friend,int messageType, ChatMsgViewAdapter adapter,int giftindex){
		Date currDate = new Date(System.currentTimeMillis()); 
		ChatMessage entity = new ChatMessage();
		entity.setMsgInOrOut(1);
		entity.setType(messageType);
		entity.setTextContent(giftindex+"");
		entity.setFriendUserID(friend.getFriendUserId());
		entity.setMsgID(String.valueOf(currDate.getTime()));

		if (! CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive) {
			Toast.makeText(MyProfile.getInstance().myContext,
					R.string.NetWorkNotReachable, Toast.LENGTH_SHORT).show();
			Toast.makeText(MyProfile.getInstance().myContext,
					R.string.failtosend, Toast.LENGTH_SHORT).show();	
		} else {
			// 每次发送消息，更新UI
			adapter.notifyDataSetChanged();
			listview.setSelection(listview.getCount() - 1);
			HttpConnService.getInstance().sendMsg(entity,
					friend);
		}
		    
	}
	
}
