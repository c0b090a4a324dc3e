package com.syvenia.widget;

import android.content.Context;
import android.content.Intent;

import com.syvenia.vsocialpro.HttpConnService;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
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
				saveWeidu();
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

	/** 收到新消息后保存未读表（MainIvm 启动时读回），有未读就显示新消息标记 */
	public static void showWeidu(Context ctx) {
		weidu = HttpConnService.getInstance().weidu;
		saveWeidu();
		if (weidu != null && weidu.size() > 0) {
			ctx.sendBroadcast(new Intent("UpdateMSGBtn"));
		}
	}

	private static void saveWeidu() {
		try {
			ObjectOutputStream w = new ObjectOutputStream(new FileOutputStream(HttpConnService.getInstance().savePath + "/msg_weidu"));
			w.writeObject(HttpConnService.getInstance().weidu);
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
