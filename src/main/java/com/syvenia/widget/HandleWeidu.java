package com.syvenia.widget;

import android.content.Context;
import android.content.Intent;

import com.syvenia.vsocialpro.HttpConnService;

import java.util.HashMap;
import java.util.Map;

public class HandleWeidu {

	static public Map<String, Integer> weidu = new HashMap<String, Integer>();
	
	public void HandleWeidu(){
		
	}
	public static void  dealWeidu(String contactId,Context ctx){
		  weidu = HttpConnService.getInstance().weidu;	
		    if (weidu != null && weidu.get(contactId) != null) {
				// 用户打开了聊天窗口，联系人的微度就清空了。
				weidu.remove(contactId);
				weidu = HttpConnService.getInstance().weidu;	
				// 发送广播，更新聊天记录发出的消息
				HttpConnService.getInstance().notifyUpdate(6529);
				// 跟新所有按钮
				Intent updateAllIntent = new Intent("UPdateall");
				ctx.sendBroadcast(updateAllIntent);
			}
		    if(weidu!=null&&weidu.size()==0){
				// 发送广播
				Intent mIntent = new Intent("UpdateMSGBtn1");
				ctx.sendBroadcast(mIntent);			

		    }
			
	}
}
