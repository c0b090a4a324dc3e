/*
 * Static helpers that each start an AsyncTask against one shared endpoint and pick the server
 * operation with the Action header. The write calls (startLive, stopLive, uploadChatText,
 * addLiveTotalViewer, deleteLiveTotalViewer) POST a JSON body passed through JiaMI.encrypt and
 * mostly only log the result. downloadLivelist fetches the session list, and HandleReturnJson
 * rebuilds the static map by category, then calls live.refresh. downloadChatText posts sessionid
 * and index, and jixieMessageData appends the reply's messages to one static list shared by all
 * chat downloads. It also records the reply's sessionid and lastIndex in static fields, which are
 * then handed to the ChatRoom. All parsing runs in onPostExecute, so the static state is written
 * on the UI thread.
 */
package com.syvenia.requestManager;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.syvenia.common.util.JiaMI;
import com.syvenia.db.LiveMessage;
import com.syvenia.db.LiveReturnMessage;
import com.syvenia.vsocialpro.Live;
import com.syvenia.vsocialpro.MyProfile;
import com.syvenia.vsocialpro.OnlineLiveStudio;
import com.syvenia.vsocialpro.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRequestManager {
	
	// live sessions grouped by category
	public static 
	Map<Integer, List<LiveReturnMessage> >map;
	
	
	/**
	 * Shared by every chat download; it is cleared only when downloadChatText gets a negative
	 * index, so it otherwise holds every message parsed since the last reset.
	 */
	private static List<LiveMessage> messageList = new ArrayList<LiveMessage>();
	/**
	 * downIndex and downSessionid hold the lastIndex and sessionid from the most recent reply that
	 * parsed far enough to set them; a failed parse leaves the older values in place.
	 */
	private static int downIndex;
	private static String downSessionid;
	private static LiveRequestManager liveRequestManager;

	/**
	 * refresh receives the server-reported session id and lastIndex along with the whole
	 * accumulated message list, not just the new entries.
	 */
	public interface ChatRoom {
		void refresh(String sessionid, List<LiveMessage> lists, int index);
	}
	
	LiveRequestManager(){
	}
	
	/**
	 * Creates the instance lazily on the first call; every other member is static, so the instance
	 * carries no state.
	 */
	public static LiveRequestManager getInstace(){
		if(liveRequestManager == null){
			liveRequestManager = new LiveRequestManager();
		}
		return liveRequestManager;
	}
	
	/**
	 * No request method is set, so this goes out as a plain GET carrying only the Action header.
	 */
	public static void downloadLivelist(final Live live){
		new AsyncTask<Void, Void, Void>(){
			// each download keeps its own reply, so a failed or parallel one never reads another's
			String resultData;
			protected Void doInBackground(Void... params) {
				try{
				URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		        // Only connecting is bounded, at 5000 ms.
		        conn.setConnectTimeout(5000);
		       
		        conn.setRequestProperty("Action", "downloadLivelist");

		        // If the responseCode header is absent, getHeaderField returns null and equals
		        // throws into the catch, which leaves resultData null.
		        if (conn.getResponseCode() == 200 
		        		&& conn.getHeaderField("responseCode").equals("123456")
		        		) {
		        	
		    	    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		    	    String line;
		    	    
		    	    // Reset from null before appending; otherwise the text would begin with
		    	    // "null".
		    	    resultData = "";
		    	    while ((line = br.readLine()) != null) {
		    	    	resultData +=line+"\n";
		    		}
		    	    
		    	    
		        }
				
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			
				return null;
			}
			
			protected void onPostExecute(Void result) {
				// Runs even when resultData is null; the parse then fails inside
				// HandleReturnJson's catch, and live.refresh still fires with an empty map.
				LiveRequestManager.HandleReturnJson(resultData,live);
			}
			
			
		}.execute(null,null,null);

		
	}
	
	/**
	 * Expects an object whose keys are category numbers as text, each holding an array of objects
	 * with userid, username, sessionid and totalviewer; for example {"3":[{...},{...}]} becomes
	 * map entry 3 with two LiveReturnMessage items.
	 */
	public static void HandleReturnJson(String resultData,Live live){
		
		// The map is replaced before parsing, so after an error it holds only the categories
		// completed before the failure.
		map = new HashMap<Integer, List<LiveReturnMessage>>();

		try{
		JSONObject json = new JSONObject(resultData);
		if(json.length() > 0){
			Iterator<String> it = json.keys();
			while(it.hasNext()){
	
			String category_s = it.next();
			// A non-numeric key throws NumberFormatException, which ends the whole loop and drops
			// the remaining categories.
			int category = Integer.parseInt(category_s);

			JSONArray jsonarray = json.getJSONArray(category_s);
			List<LiveReturnMessage> messagelist = new ArrayList<LiveReturnMessage>();
			
			for(int i=0;i<jsonarray.length();i++){
				LiveReturnMessage msesage = new LiveReturnMessage();
				msesage.setUserid(jsonarray.getJSONObject(i).getString("userid"));
				msesage.setUsername(jsonarray.getJSONObject(i).getString("username"));
				msesage.setSessionid(jsonarray.getJSONObject(i).getString("sessionid"));
				msesage.setTotalviewer(jsonarray.getJSONObject(i).getInt("totalviewer"));
				messagelist.add(msesage);
			}
				
			
			map.put(category,messagelist);

		}
		}
		

		}
		catch(Exception e){
		e.printStackTrace();
		}
		
		// Called whether or not parsing succeeded, so the Live screen must cope with an empty or
		// partial map.
		live.refresh();
		
		
		
	}
	
	/**
	 * Only logs the server's answer; onPostExecute is empty, so the caller never learns whether
	 * the session started.
	 */
	public static void startLive(final String userid,final String username,final String sessionid,final int category){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				try{
				URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		        conn.setRequestProperty("Action", "startSession");
		        conn.setRequestMethod("POST");
		        conn.setDoOutput(true);
	
		        JSONObject startlivejson = new JSONObject();
		        startlivejson.put("userid", userid);
		        startlivejson.put("username", username);
		        startlivejson.put("sessionid", sessionid);
		        startlivejson.put("category", category);
					
				byte[] requestStringBytes = JiaMI.encrypt(startlivejson.toString()).getBytes("UTF-8");
				conn.setRequestProperty("Content-length", "" + requestStringBytes.length);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setRequestProperty("Charset", "UTF-8");
	
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(requestStringBytes);
				outputStream.close();
				
				
				if(conn.getResponseCode() == 200){
					// Success requires both HTTP 200 and a responseCode header equal to 123456; a
					// missing header throws into the catch.
					if(conn.getHeaderField("responseCode").equals("123456")){
						
						Log.v("Live...", "\u76f4\u64ad\u5f00\u542f\u6210\u529f");
						
					}
					else{
						Log.v("Live...", "\u76f4\u64ad\u5f00\u542f\u5931\u8d25,\u8fd4\u56de\u7801\u4e0d\u662f123456");
					}
				}else{
					Log.v("Live...", "\u76f4\u64ad\u5f00\u542f\u5931\u8d25\uff0c\u8fd4\u56de\u7801\u4e0d\u662f200");
				}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result){
				
				
				
				
			}
				
			
		}.execute(null,null,null);
        
		
	}
	
	
	/**
	 * Mirrors startLive but sends only the sessionid; the result is logged and never reported to
	 * the caller.
	 */
	public static void stopLive(final String sessionid){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				try{
				URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		        conn.setRequestProperty("Action","endSession");
		        conn.setRequestMethod("POST");
		        conn.setDoOutput(true);
	
		        JSONObject stopLivejson = new JSONObject();
		        stopLivejson.put("sessionid", sessionid);
			    byte[] requestStringBytes = JiaMI.encrypt(stopLivejson.toString()).getBytes("UTF-8");
				conn.setRequestProperty("Content-length", "" + requestStringBytes.length);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setRequestProperty("Charset", "UTF-8");

				
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(requestStringBytes);
				outputStream.close(); 
				
				
				if(conn.getResponseCode() == 200){
					if(conn.getHeaderField("responseCode").equals("123456")){
						
						Log.v("StopLive...", "\u76f4\u64ad\u5173\u95ed\u6210\u529f");
						
					}
					else{
						Log.v("StopLive...", "\u76f4\u64ad\u5173\u95ed\u5931\u8d25,\u8fd4\u56de\u7801\u4e0d\u662f123456");
					}
				}else{
					Log.v("StopLive...", "\u76f4\u64ad\u5173\u95ed\u5931\u8d25\uff0c\u8fd4\u56de\u7801\u4e0d\u662f200");
				}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result){
				
							
			}
				
			
		}.execute(null,null,null);
        
		
	}
	
	
	/**
	 * The Toast appears only when an exception was thrown; an HTTP or header failure is just
	 * logged, and studio.on_live_msg_uploaded runs in every case.
	 */
	public static void uploadChatText(final OnlineLiveStudio studio,final String text,final String nickname
			,final String sessionid){
		new AsyncTask<Void, Void, Void>(){
			// Set only from the catch block, so a non-200 reply or an unexpected header value
			// still counts as success here.
			boolean failed;
			@Override
			protected Void doInBackground(Void... params) {
				try{
				URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		        conn.setRequestProperty("Action","uploadChatText");
		        conn.setRequestMethod("POST");
		        conn.setDoOutput(true);
	

		        JSONObject uploadChatTextjson = new JSONObject();
		        uploadChatTextjson.put("sessionid", sessionid);
		        uploadChatTextjson.put("text", text);
		        uploadChatTextjson.put("nickname", nickname);
		        
			    byte[] requestStringBytes = JiaMI.encrypt(uploadChatTextjson.toString()).getBytes("UTF-8");

				conn.setRequestProperty("Content-length", "" + requestStringBytes.length);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setRequestProperty("Charset", "UTF-8");

				
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(requestStringBytes);
				outputStream.close(); 
				
				
				if(conn.getResponseCode() == 200){
					if(conn.getHeaderField("responseCode").equals("123456")){
						
						Log.v("uploadChatText...", "\u53d1\u9001\u6210\u529f");
						
					}
					else{
						Log.v("uploadChatText...", "\u53d1\u9001\u5931\u8d25,\u8fd4\u56de\u7801\u4e0d\u662f123456");
					}
				}else{
					Log.v("uploadChatText...", "\u53d1\u9001\u5931\u8d25\uff0c\u8fd4\u56de\u7801\u4e0d\u662f200");
				}
					
				}catch(Exception e){
					e.printStackTrace();
					failed = true;
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result){
				if(failed)
					Toast.makeText(MyProfile.getInstance().myContext, R.string.failtosend, Toast.LENGTH_SHORT).show();
				studio.on_live_msg_uploaded();
							
			}
				
			
		}.execute(null,null,null);
        
		
	}

	public static void downloadChatText(final ChatRoom activity,final int index,final String sessionid){
		Log.v("\u4e0d\u6267\u884c\u4e0b\u8f7d\uff1f", "------");
		// The clear happens at once on the calling thread, before the request starts, so a
		// negative index begins a fresh history.
		if(index < 0)
			messageList.clear();
		new AsyncTask<Void, Void, Void>(){
			// this download's own reply, null until one arrives
			String resultData;
			@Override
			protected Void doInBackground(Void... params) {
				// Starts at null, so any failure below leaves it null for onPostExecute.
				resultData = null;
				try{
				URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		        conn.setRequestProperty("Action","downloadChatText");
		        conn.setRequestMethod("POST");
		        conn.setDoOutput(true);

		        JSONObject downloadChatTextjson = new JSONObject();
		        downloadChatTextjson.put("sessionid", sessionid);
		        downloadChatTextjson.put("index", index);
		        
			    byte[] requestStringBytes = JiaMI.encrypt(downloadChatTextjson.toString()).getBytes("UTF-8");

				conn.setRequestProperty("Content-length", "" + requestStringBytes.length);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setRequestProperty("Charset", "UTF-8");

				
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(requestStringBytes);
				outputStream.close(); 
				Log.v("conn.getResponseCode() ",conn.getResponseCode()+"");
				if(conn.getResponseCode() == 200){
					if(conn.getHeaderField("responseCode").equals("123456")){
						
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line;

		    	    
						resultData = "";
						while ((line = br.readLine()) != null) {
							resultData +=line+"\n";
						}
		    	    
						
						
					}
					else{
						Log.v("downloadChatText...", "\u4e0b\u8f7d\u5931\u8d25,\u8fd4\u56de\u7801\u4e0d\u662f123456");
					}
				}else{
					Log.v("downloadChatText...", "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8fd4\u56de\u7801\u4e0d\u662f200");
				}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result){
				// When resultData is null, jixieMessageData's parse fails in its catch and returns
				// the shared list unchanged, so earlier messages come back again.
				List<LiveMessage> listts =  jixieMessageData(resultData);
				// Because the list is cumulative, after the first messages arrive every completed
				// download passes this check, failed ones included.
				if(listts.size()>0){
					Log.v("nimaa ", listts+"...."+"size:"+listts.size());
					// Passes the sessionid and lastIndex from the latest parsed reply, not this
					// call's own sessionid and index arguments.
					activity.refresh(downSessionid, listts, downIndex);
					
				}
			}
		}.execute(null,null,null);
        
	}
	
	// parses downloaded chat text and appends the messages to the shared list
	public static List<LiveMessage> jixieMessageData(String data){
		// downSessionid and downIndex are stored before listText is read, so a reply with a bad
		// listText still updates them without adding messages.
		try{
		JSONObject joson = new JSONObject(data);
		downSessionid = joson.getString("sessionid");
		downIndex = joson.getInt("lastIndex");
		// listText is read as text and parsed again, so the reply may carry either a nested array
		// or a string containing one.
		String listText= joson.getString("listText");
		JSONArray jarray = new JSONArray(listText);
		for(int i=0;i<jarray.length();i++){
			LiveMessage message = new LiveMessage();
			message.setName(jarray.getJSONObject(i).getString("nickname"));
			message.setText(jarray.getJSONObject(i).getString("text"));
			// A bad entry throws out of the loop, and the entries added before it stay in the
			// shared list.
			messageList.add(message);
		}
		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// Returns the shared list object itself, so the ChatRoom holds the same list that later
		// downloads append to or clear.
		return messageList;
				
	}
	
	public static void addLiveTotalViewer(final String sessionID)
	{
		Log.e("add live total viewer", "sessioID ::" + sessionID);
		new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
				// Stays -1 on an exception or a non-200 reply; a missing or non-numeric
				// ResponseCode header gives 0. Only 123456 is logged as ok.
				int responseCode = -1;
				try{
					URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			        conn.setRequestMethod("POST");
			        conn.setRequestProperty("Action", "addTotalViewers");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
			       
					JSONObject json = new JSONObject();
					json.put("sessionid", String.valueOf(sessionID));
					byte[] byteJson = JiaMI.encrypt(json.toString()).getBytes("UTF-8");
			        conn.setRequestProperty("Content-length", "" + byteJson.length);
					conn.setRequestProperty("Content-Type","application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");

					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(byteJson);
					outputStream.close();
					if (conn.getResponseCode() == 200) {
						responseCode = conn.getHeaderFieldInt("ResponseCode", 0);
					}
										
				}catch(Exception e){
					e.printStackTrace();
				}
				return responseCode;
			}
			
			protected void onPostExecute(Integer responseCode){
				if(responseCode == 123456){
					Log.e("add live total viewer", "status :: ok");
				}
				else{
					Log.e("add live total viewer", "status :: exception");
				}
					
			}
			
		}.execute();
	}

	/**
	 * Same flow as addLiveTotalViewer, with the deleteTotalViewers action; the outcome is only
	 * logged.
	 */
	public static void deleteLiveTotalViewer(final String sessionID)
	{
		Log.e("delete live total viewer", "sessioID ::" + sessionID);
		new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = -1;
				try{
					URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			        conn.setRequestMethod("POST");
			        conn.setRequestProperty("Action", "deleteTotalViewers");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
			       
					JSONObject json = new JSONObject();
					json.put("sessionid", String.valueOf(sessionID));
					byte[] byteJson = JiaMI.encrypt(json.toString()).getBytes("UTF-8");
			        conn.setRequestProperty("Content-length", "" + byteJson.length);
					conn.setRequestProperty("Content-Type","application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");

					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(byteJson);
					outputStream.close();
					if (conn.getResponseCode() == 200) {
						responseCode = conn.getHeaderFieldInt("ResponseCode", 0);
					}
										
				}catch(Exception e){
					e.printStackTrace();
	
				}
				return responseCode;
			}
			
			protected void onPostExecute(Integer responseCode){
				if(responseCode == 123456){
					Log.e("delete live total viewer", "status :: ok");
				}
				else{
					Log.e("delete live total viewer", "status :: exception");
				}
				
			}
			
		}.execute();
	}
	
}
