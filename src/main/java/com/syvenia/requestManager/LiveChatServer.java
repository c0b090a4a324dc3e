/*
 * Runs one chat-text download off the UI thread for whichever studio or live screen was supplied.
 * doInBackground posts the first entity's index and session id, encoded by JiaMI.encrypt, collects
 * the reply body in resultData and returns the integer from the ResponseCode header. onPostExecute
 * then runs on the UI thread and parses that body only when the code is 123456. It hands the
 * messages and lastIndex back to the caller's onDownLoadChatCallBack.
 */
package com.syvenia.requestManager;

import android.os.AsyncTask;
import android.util.Log;

import com.syvenia.common.util.JiaMI;
import com.syvenia.db.ChatMessageEntity;
import com.syvenia.db.MessageContent;
import com.syvenia.vsocialpro.Live_Myself_new;
import com.syvenia.vsocialpro.OnlineLiveStudio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatServer extends AsyncTask<ChatMessageEntity, Void, Integer>{
	
	/**
	 * Exactly one of studio and live must be non-null; if both or neither are set, onPostExecute
	 * delivers the parsed messages to nobody.
	 */
	private OnlineLiveStudio studio;
	private Live_Myself_new live;

	/**
	 * Starts empty so the first appended line is not preceded by "null"; every body line is added
	 * with a trailing newline.
	 */
	private String resultData = "";
	/**
	 * Stays 0 when the reply has no parsable lastIndex.
	 */
	private int lastIndex;
	
	public LiveChatServer(OnlineLiveStudio studio, Live_Myself_new live){
		this.studio = studio;
		this.live = live;
	}
	
	@Override
	protected Integer doInBackground(ChatMessageEntity... msg) {
		// Only the first entity is used, and it is read outside the try, so callers must pass at
		// least one.
		ChatMessageEntity entity = msg[0];
		Log.e("download chat text begin with index:", "" + entity.getIndex());
		int responseCode = 0;
		try{
			URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        conn.setRequestMethod("POST"); 
	        //设置请求的Header
	        conn.setRequestProperty("Action", "downloadChatText");
			conn.setDoOutput(true);//需要输出
			conn.setDoInput(true);//需要输入流
			conn.setUseCaches(false);//不允许缓存
			
			String sessionId = entity.getSessionid();
			String index = entity.getIndex() + "";
			JSONObject json = new JSONObject();
			json.put("index", index);
			json.put("sessionid", String.valueOf(sessionId));
			// The body is the JSON text after JiaMI.encrypt, as UTF-8 bytes, so Content-length is
			// the byte count rather than the character count.
			byte[] byteJson = JiaMI.encrypt(json.toString()).getBytes("UTF-8");
			conn.setRequestProperty("Content-length", "" + byteJson.length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(byteJson);
			outputStream.close();
			///判断是否请求失败
	        if (conn.getResponseCode() == 200) {
	    	    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	    	    String line;
	    	    while ((line = br.readLine()) != null) {
	    	    	resultData += line + "\n";
	    		}
	    	    br.close();
	    	    // Yields 0 when the header is missing or not a number; any exception also leaves
	    	    // responseCode at 0, which onPostExecute ignores.
	    	    responseCode = conn.getHeaderFieldInt("ResponseCode", 0);
	        }
	        conn.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}
        return responseCode;
	}
	
	@Override
	protected void onPostExecute(Integer responseCode){
		// A JSON error partway through still delivers the messages parsed before it, together with
		// whatever lastIndex was read.
		if (responseCode == 123456){
			ArrayList<MessageContent> messageList = new ArrayList<MessageContent>();
			try{
				JSONObject json = new JSONObject(resultData);
				lastIndex = json.getInt("lastIndex");
				JSONArray msgList = json.getJSONArray("listText");
				for(int i = 0; i < msgList.length(); i++){
					JSONObject content = msgList.getJSONObject(i);
					String nickname = content.getString("nickname");
					String text = content.getString("text");
					messageList.add(new MessageContent(nickname, text));
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			// For example, with studio set and live null, two parsed entries and lastIndex 7 reach
			// studio.onDownLoadChatCallBack(list of 2, 7).
			if(studio != null && live == null)
				studio.onDownLoadChatCallBack(messageList, lastIndex);
			else if(studio == null && live != null)
				live.onDownLoadChatCallBack(messageList, lastIndex);
			
		}
	}

}
