/*
 * Shows a paged list of nearby users. MyLocationManager delivers fixes to mHandler; the first
 * network-provider fix stops listening and goes to upLoadLoction, which posts the coordinates and,
 * on a matching responseCode header, calls nearbyFromIndex for the first page. nearbyFromIndex
 * stores the server's Total in gettotal and, on the main thread, passes the body through
 * JiaMI.decrypt to showResults, which appends Friend rows to searchResults before loadData binds
 * or refreshes the adapter. The more button asks for the next page from searchResults.size(), and
 * clikable blocks a second request until that page is shown.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.DateUtils;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.Friend;
import com.syvenia.requestManager.GpsInfoService;
import com.syvenia.widget.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMembers extends Activity {
	private ListView listView;
	private MyAdapter1 adapter;
	/**
	 * Grows page by page and is the same list object the adapter holds, so appending here and
	 * calling notifyDataSetChanged is enough to show a new page.
	 */
	private List<Friend> searchResults = new ArrayList<Friend>();
	private TextView back;
	private Button button;
	private Friend aFriend; 
	private Bitmap bit;
	private HttpURLConnection conn;
	private ImageView iv_header;
	private String responseString = "";
	private double latitude;
	private double longitude;
	private String resultData;
	private String filename;
	/**
	 * Comes from the Total response header and stays 0 until a page with a matching responseCode
	 * arrives, so the more button does nothing before then.
	 */
	private int gettotal;
	/**
	 * Cleared when the more button starts a request and set again at the end of showResults, so
	 * only one page request runs at a time.
	 */
	private boolean clikable=true;
	/**
	 * Once true, loadData refreshes the existing adapter instead of building a new one.
	 */
	private Boolean moreclicked=false;
	private MyLocationManager myLocationManager;
	
	private Handler mHandler;
	public static final int REFRESH_LOCATION = 0x100; 
	GpsInfoService gpsservice;
	LocationListener llistener;
	Location location;
	LocationManager locationManager;
	String provider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearmembers);
		isSelected = new HashMap<Integer, Boolean>();
		// Starts location listening; fixes come through mHandler as later messages, after onCreate
		// has finished finding the views below.
		initLogic();
		
		back = (TextView) findViewById(R.id.serch2_back_btn);
	    back.setOnClickListener(new View.OnClickListener() {
	       @Override
		public void onClick(View v) {
		       finish();	    
	        }
	    });
		
		button = (Button) findViewById(R.id.more);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				moreclicked = true;
				// Example: with 20 rows held and gettotal 45, the request starts at index 20 for
				// Constants.GETLOCATIONLENGTH more rows, using the coordinates saved from the
				// first fix; with 45 rows held nothing happens.
				if((searchResults.size() < gettotal) && clikable){
				nearbyFromIndex(searchResults.size(), Constants.GETLOCATIONLENGTH, latitude, longitude);
				Intent intent = new Intent();
				intent.setClass(NearMembers.this, LoadingActivity.class);
				startActivity(intent);
				clikable = false;
				}
			
			}
		});
		// The loading screen opens at once for the first fix and page; LoadingActivity.close() is
		// called when a page arrives or the network check fails.
		Intent intent = new Intent();
		intent.setClass(NearMembers.this, LoadingActivity.class);
		startActivity(intent);
		
		listView = (ListView) findViewById(R.id.nearitemlistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NearMembers.this,
						ViewContactInformation.class);
				// position indexes searchResults directly because the adapter shows that same list
				// in the same order.
				String friendid = searchResults.get(position).getFriendUserId();
				intent.putExtra("friend", searchResults.get(position));
				intent.putExtra("contactid", friendid);
				startActivity(intent);
			}
		});
	}
	public void initLogic(){
		mHandler =  new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
				case REFRESH_LOCATION:
					//单机子线程定位时使用，更新位置到后台和获取附近的用户
					Location location = (Location) msg.obj;
					String provider =location.getProvider();
					// Only network-provider fixes are acted on; other providers are ignored and
					// listening goes on.
					if(provider.equals(LocationManager.NETWORK_PROVIDER)){
						if(location != null){
							latitude = location.getLatitude();
							longitude= location.getLongitude();
							// Unregistering on the first accepted fix means the upload and the
							// first page request happen once per screen.
							myLocationManager.unRegisterListen();
							upLoadLoction(latitude, longitude);
						}else{
							Toast.makeText(getApplication(), R.string.noresult,Toast.LENGTH_LONG).show();
							finish();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		// The manager is given mHandler so its fixes are handled by the switch above on the main
		// thread.
		myLocationManager = new MyLocationManager(this, mHandler);
		myLocationManager.registerListen();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates when the screen closes, which also covers a network fix that
		// never arrived.
		myLocationManager.unRegisterListen();
		super.onDestroy();
	}

	private void upLoadLoction(final double lati, final double longi) {
		CheckNetWork check = CheckNetWork.getInstance(getApplicationContext());
		// Without a network the loading screen is closed and no request is made, so the list stays
		// empty.
		if (!check.isRecive) {
			LoadingActivity.close();
			Toast.makeText(getApplicationContext(), R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						URL url = new URL("http://api.server.example:7582/vsocial/userinfo");
						conn = (HttpURLConnection) url
								.openConnection();
						conn.setRequestMethod("POST");
						conn.setConnectTimeout(5 * 1000);
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						conn.setRequestProperty("x-syvenia-cert","YOUR_CERT_VALUE");
						// The operation is named in the Action header, not the URL;
						// nearbyFromIndex uses the same URL with a different Action.
						conn.setRequestProperty("Action", "saveUserLocation");
						conn.setRequestProperty("Appname", "Dating");
						
						
						// UploadTime is local device time in 24-hour form, e.g. half past two in
						// the afternoon ends in 14:30:00.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date currDate = new Date(System.currentTimeMillis());
						Date sendtime = new Date(currDate.getTime());
						String locationSendTime = sdf.format(sendtime);
						JSONObject json = new JSONObject();
						json.put("UserId", MyProfile.getInstance().user.getUserId());
						json.put("UserMail", "");
						json.put("MailLatitude", "0.0");
						json.put("MailLongitude", "0.0");
						json.put("CurrentlyLatitude", lati);
						json.put("CurrentlyLongitude", longi);
						json.put("Visible","1");
						json.put("UploadTime",locationSendTime);
						
						// The JSON text goes through JiaMI.encrypt and is sent as UTF-8 bytes;
						// Content-length is the byte count, not the character count.
						String request = JiaMI.encrypt(json.toString());
						byte[] requestStringBytes = request.getBytes("UTF-8");
						conn.setRequestProperty("Content-length",
								"" + (requestStringBytes.length));
						conn.setRequestProperty("Content-Type", "application/octet-stream");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						OutputStream outputStream = conn.getOutputStream();
						outputStream.write(requestStringBytes);
						
						outputStream.close();
						
						// Only a 200 reply whose responseCode header matches leads on to the first
						// page request at Constants.GETLOCATIONINDEX.
						if(conn.getResponseCode()==200){
							String responseCode = conn.getHeaderField("responseCode");
							if(responseCode.equals("123456")){
								nearbyFromIndex(Constants.GETLOCATIONINDEX, Constants.GETLOCATIONLENGTH, lati, longi);
							}else{
								finish();
							}
						}
					
						
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {	
					
				}
			}.execute(null, null, null);
		}
	}
	/**
	 * Sends start and end = start + length; e.g. start 20 with length 10 sends startCoordinate 20
	 * and endCoordinate 30.
	 */
	private void nearbyFromIndex(final int start, int length, final double lati, final double longi) {
		final int end = start + length;
		responseString = "";
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// Reset so a failed request can never re-show the text of an earlier page.
				resultData = "";
				try {
					URL url = new URL("http://api.server.example:7582/vsocial/userinfo");
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestProperty("x-syvenia-cert","YOUR_CERT_VALUE");
					conn.setRequestProperty("Action", "findNearByCurrentlyLoc");
					conn.setRequestProperty("Appname", "Dating");
					
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date currDate = new Date(System.currentTimeMillis());
					Date sendtime = new Date(currDate.getTime());
					String locationGetTime = sdf.format(sendtime);
					JSONObject json = new JSONObject();
					json.put("UserId", MyProfile.getInstance().user.getUserId());
					json.put("CurrentlyLatitude", lati);
					json.put("CurrentlyLongitude", longi);
					json.put("UploadTime",locationGetTime);
					json.put("startCoordinate", start);
					json.put("endCoordinate", end);
					String request = JiaMI.encrypt(json.toString());
					byte[] requestStringBytes = request.getBytes("UTF-8");
					conn.setRequestProperty("Content-length",
							"" + (requestStringBytes.length));
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(requestStringBytes);
					
					outputStream.close();
					if(conn.getResponseCode()==200){
						String responseCode = conn.getHeaderField("responseCode");
						if(responseCode.equals("123456")){
							// gettotal is updated only when the responseCode header matches, yet
							// the body is read on any 200 reply.
							String total = conn.getHeaderField("Total");
							gettotal =Integer.parseInt(total);
						}
						InputStream stream = conn.getInputStream();
						InputStreamReader in = new InputStreamReader(stream);
						BufferedReader buffere = new BufferedReader(in);
						
						resultData = "";
						// Each line gets a newline appended, so the whole body reaches
						// JiaMI.decrypt with line breaks kept.
						for (String line = null; (line = buffere.readLine()) != null;) {
							resultData += line + "\n";
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The loading screen is closed first; if decrypting or showing fails, the
				// no-result message appears and the screen finishes, even when earlier pages are
				// already on view.
				LoadingActivity.close();
				try{
					showResults(JiaMI.decrypt(resultData));
				}catch(Exception e){
				    e.printStackTrace();
				    Toast.makeText(getApplication(), R.string.noresult,Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}.execute(null, null, null);
	}
	/**
	 * Every array element becomes one Friend appended to searchResults; a missing field other than
	 * distance throws JSONException, which ends the loop and keeps the rows added before it, while
	 * a missing distance falls back to 0.
	 */
	private void showResults(String responseString){
		try {
			JSONArray array = new JSONArray(responseString);
			int size =array.length();
			for(int i=0;i<size;i++){
				JSONObject json = array.getJSONObject(i);
				
				String idString = json.getString("userid");
				String friendname = json.getString("nickname");
				Integer gender = json.getInt("gender");
				Integer age = json.getInt("age");
				String content = json.getString("personality");
				
				String speak =json.getString("speak");
				String learn =json.getString("learn");
				
				Friend afriend= new Friend();
				afriend.setFriendUserId(idString);
				afriend.setFriendDisplayName(friendname);
				afriend.setAge(age);
				afriend.setDescribe(content);
				afriend.setGender(gender);
				afriend.setSpeak(speak);
				afriend.setLearn(learn);
				afriend.setLocationLastUploadTime(json.getString("LastUploadTime"));
				afriend.setDistance(json.optDouble("distance", 0));
				searchResults.add(afriend);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Example: 30 rows held of a total of 45 shows the button; 45 of 45 hides it.
		if(searchResults.size()<gettotal){
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
		}
		Log.v("searchResults_and_length", searchResults.size()+"-----"+Constants.GETLOCATIONLENGTH);
		
		loadData();
		// Set only after the page is in the list, so size() already counts it when the next start
		// index is taken.
		clikable = true;
	
	}

	/**
	 * The first page builds the adapter over searchResults; after the more button has been
	 * pressed, later pages only notify it, since they were appended to the list it already holds.
	 */
	public void loadData() {
		if(moreclicked){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new MyAdapter1(this, searchResults);// 初始化的adapter
        listView.setAdapter(adapter);
		}
		
	}

	/**
	 * Stored as the row's tag so getView finds the child views only when a row is first inflated.
	 */
	public class ViewHolder {
		public ImageView iv_header;
		public ImageView iv_gender;
		public TextView tv_username;
		public TextView tv_describe;
		public TextView tv_date;
		public TextView tv_distance;

	}

	/**
	 * Fetches the image named by m_filename through HttpConnService and, when a bitmap comes back,
	 * sets it through toRoundCorner with 8 as the background of m_iv_header; both fields must be
	 * set before execute.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {

		public ImageView m_iv_header;
		public String m_filename;

		@Override
		protected void onPostExecute(Bitmap bit) {
			if (bit != null) {
				Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bit, 8));
				m_iv_header.setBackgroundDrawable(drawable);
			}
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {
			Intent intent = new Intent();
			intent.putExtra("filename", m_filename);
			return HttpConnService.getInstance().getImage(intent);
			
		}

	}

	private HashMap<Integer, Boolean> isSelected;
	
	/**
	 * Keeps the list reference it is given, not a copy, so rows follow whatever is appended to
	 * searchResults.
	 */
	private class MyAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Friend> mData;
		public MyAdapter1(Context context,List<Friend> data) {
			mInflater = LayoutInflater.from(context);
			mData = data;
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
			return 0;
		}
		public void addItem(Friend item) {
			mData.add(item);
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.nearitem, null);
				holder = new ViewHolder();
				holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
				holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// aFriend is an activity field overwritten on every bind, so it only holds the row
			// currently being bound.
			aFriend = mData.get(position);
			holder.tv_username.setText(aFriend.getFriendDisplayName());
			Double distance = aFriend.getDistance();
			// The double's default text plus km, e.g. 1.5 gives 1.5 km and a missing distance
			// gives 0.0 km.
			String distanceContent = distance+" km";
			holder.tv_distance.setText(distanceContent);
			// JSON null fields read with getString arrive as the text null, which is shown as an
			// empty description.
			if(aFriend.getDescribe().equals("null")){
				holder.tv_describe.setText("");
			}else{
			    holder.tv_describe.setText(aFriend.getDescribe());	}		
			String lastDate = DateUtils.stringFromDate(aFriend.getLocationLastUploadTime(), getBaseContext());
			holder.tv_date.setText(lastDate);
			// 1 and 2 pick the man and woman icons; any other value clears the icon so a recycled
			// row does not keep the previous one.
			int gender_flag = aFriend.getGender();
			if (gender_flag == 1) {
				holder.iv_gender.setImageResource(R.drawable.man);
			} else if (gender_flag == 2) {
				holder.iv_gender.setImageResource(R.drawable.woman);
			} else {
				holder.iv_gender.setImageDrawable(null);
			}
			
			// Built from the user id, e.g. id 42 gives profilepic_42_small.png, and used both for
			// the local file check and the server URL.
			filename = "profilepic_" + aFriend.getFriendUserId() + "_small.png";
			String path = "file:///" + HttpConnService.getInstance().savePath + "/" + filename;
			
			// use the cached picture if present, otherwise load it from the server
			if (FileUtils.checkFileExists(filename)) {
				ImageLoader.getInstance().displayImage(path,holder.iv_header);
			} else {
				// Only the server request passes Constants.options; the cached file is shown with
				// the loader's defaults.
				ImageLoader.getInstance().displayImage("http://www.media.example/youcast/mediamessages/"
						+ filename, holder.iv_header, Constants.options);
			}

			return convertView;
		}
	}
}
