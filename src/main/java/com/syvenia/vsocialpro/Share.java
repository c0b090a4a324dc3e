/*
 * Shows a grid of users that the server recommends for the current profile, with pull-to-refresh
 * and buttons opening Serch, Serch1 and NearMembers. onCreate measures the screen, registers the
 * RefreshableView listener and starts getdatefromservie, which fetches a gzip-compressed JSON
 * array on a background thread. On the UI thread, showResults appends Friend objects to
 * searchResults, and loaddate rebuilds the grid adapter over that list. A refresh sets the refresh
 * flag, so the next successful response replaces the list instead of extending it. A handler
 * message ends the refresh animation after one second.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.MyGridView;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Friend;
import com.syvenia.widget.FileUtils;
import com.syvenia.widget.RefreshableView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Feature: This activity provides user the ability to view some recommended user.
* 
*
*/

public class Share extends Activity implements
		RefreshableView.RefreshListener {
	private ImageView iv_header;
	public HttpURLConnection conn;
	private MyGridView gridview;
	private Bitmap bit;
	private String filename;
	private GridAdapter adapter;
	private TextView tv_username;
	private ImageView iv_gender;
	private TextView tv_age;
	private Context mContext;
	private int backtotal;
	private String resultData;
	/**
	 * Friends currently in the grid: showResults appends to it, a refresh that received data
	 * clears it, and the grid click listener and adapter index it by position.
	 */
	private List<Friend> searchResults = new ArrayList<Friend>();
	private RefreshableView mRefreshableView;
	private Button go_back_list;
	/**
	 * Screen size in pixels, captured in onCreate; the grid adapter sizes each avatar from width.
	 */
	private int height;
	private int width;
	/**
	 * Set by onRefresh and never reset here, so after the first pull every successful fetch
	 * replaces the list.
	 */
	private Boolean refresh = false;
	private AddnewInfo faddnewinfo;
	private ImageView imageview;

	/**
	 * Any message ends the pull-to-refresh animation; onRefresh posts one after a fixed one-second
	 * delay, whether or not the fetch has finished.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mRefreshableView.finishRefresh();
		}
	};

	/**
	 * Back does not finish this activity: it launches the home screen in a new task and leaves
	 * this activity in its back stack.
	 */
	@Override
    public void onBackPressed() {
		Intent i= new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_friends);
		mContext = this;
		// Display metrics are read before any grid cell is built, because getView depends on
		// width.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		
		go_back_list = (Button)findViewById(R.id.back_to_list);
		go_back_list.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Share.this.finish();	
			}
			
		});
		// Registers this activity as the RefreshableView listener; the chain init, initView,
		// initData does only that.
		init();
		gridview = (MyGridView) findViewById(R.id.grid_view);
		// The first fetch runs with refresh false, so its results are appended to the empty list.
		getdatefromservie();
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Share.this,
						ViewContactInformation.class);
				Friend tofriend = searchResults.get(position);
				intent.putExtra("friend", tofriend);	
				intent.putExtra("contactid", tofriend.getFriendUserId());
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Requests recommended users for MyProfile's current user id. The body is kept only when the
	 * status is 200 and the responseCode header equals a fixed value; otherwise resultData stays
	 * null.
	 */
	private void getdatefromservie() {
	new AsyncTask<Void, Void, Void>() {				
			@Override
			protected Void doInBackground(Void... arg0) {
				// Null marks failure for onPostExecute, which then keeps the existing items.
				resultData = null;
				try {
						URL url = new URL("http://s2.app-server.example:7582/vsocial/userinfo");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setDoOutput(true); 
			        conn.setDoInput(true); 
			        conn.setUseCaches(false);
			       
					conn.setRequestProperty("Action", "recommendUser");
					conn.setRequestProperty("userid", MyProfile.getInstance().user.getUserId());
					
					// A missing responseCode header makes equals throw on null; the catch leaves
					// resultData null.
					if (conn.getResponseCode() == 200&&conn.getHeaderField("responseCode").equals("123456")) {
						// the response body is gzip-compressed
						InputStream in = conn.getInputStream();
						byte[] input = readInputStream(in);
						System.out.println(input.length);
						
						// GZipUtils decompresses the raw bytes, which are then decoded with the
						// platform default charset.
						byte[] data = GZipUtils.decompress(input);
						resultData = new String(data);
						Log.v("resultData in recommend", resultData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				try {
					// the grid reads searchResults while laying out, so it is emptied here on the UI thread
					if (refresh && resultData != null) {
						searchResults.clear();
					}
					showResults(resultData);
				} catch (Exception e) {
					Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(null,null,null);
	}
	
/**
 * Reads the stream to its end, at most 1024 bytes per read, then closes both streams. For example,
 * a 2500-byte body may arrive as reads of 1024, 1024 and 452 bytes.
 */
public static byte[] readInputStream(InputStream inputStream) throws Exception { 
	  
    byte[] buffer = new byte[1024]; 
    int len = 0; 
    ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
    while((len = inputStream.read(buffer)) != -1) { 
        bos.write(buffer, 0, len); 
    } 
    bos.close(); 
    inputStream.close(); 
   
    return bos.toByteArray(); 
}
	
	/**
	 * For each JSON object, userid and nickname go on the Friend, while age and gender go on its
	 * AddnewInfo, which is taken from the Friend and set back after filling.
	 */
	private void showResults(String responseString) {
		try {
			JSONArray array = new JSONArray(responseString);
			int size = array.length();
			for (int i = 0; i < size; i++) {

				JSONObject jsonob =array.getJSONObject(i);
				Friend friend = new Friend();
				faddnewinfo = friend.getAddnewinfo();
				friend.setFriendUserId(jsonob.getString("userid"));
				friend.setFriendDisplayName(jsonob.getString("nickname"));
				faddnewinfo.setAgenew(jsonob.getInt("age"));
				faddnewinfo.setGendernew( jsonob.getInt("gender"));
				friend.setAddnewinfo(faddnewinfo);
				searchResults.add(friend);

			}
			// loaddate sits inside the try, so a malformed entry skips the grid rebuild; entries
			// appended before it stay in the list and show after the next successful rebuild.
			loaddate();
		} catch (Exception  e) {
			e.printStackTrace();
			Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Creates a new adapter over the same list each time instead of notifying the old one.
	 */
	private void loaddate() {
		adapter = new GridAdapter(this,searchResults);
		gridview.setAdapter(adapter);
	}
	
	private void init() {
		initView();
	}

	private void initView() {
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);

		initData();
	}

	private void initData() {
		mRefreshableView.setRefreshListener(Share.this);
	}
	@Override
	public void onRefresh(RefreshableView view) {
		handler.sendEmptyMessageDelayed(1, 1000);
		refresh = true;
		getdatefromservie();
	}

	/**
	 * Builds each cell from searchResults by position; it inflates a new view on every call and
	 * does not reuse convertView.
	 */
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Friend> mData;

		public GridAdapter(Context context, List<Friend> data) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = mInflater.inflate(R.layout.gridviewitem, null);
			Serch.ViewHolder holder = new Serch.ViewHolder();
			iv_header = (ImageView) view.findViewById(R.id.ItemImage);
			
			// square avatar sized relative to the screen width
			RelativeLayout.LayoutParams iv_header_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The avatar is a square two ninths of the screen width, inset by one thirty-sixth of
			// it: on a 1080-pixel-wide screen that is 240 by 240 pixels with 30-pixel left and top
			// margins.
			iv_header_params.width = width*2/9;
			iv_header_params.height = width*2/9;
			iv_header_params.leftMargin = width/36;
			iv_header_params.topMargin = width/36;
			iv_header.setLayoutParams(iv_header_params);

				iv_gender = (ImageView) view.findViewById(R.id.gender);
				tv_username = (TextView) view.findViewById(R.id.ItemText);
				tv_age = (TextView) view.findViewById(R.id.age);
				
				// Gender 1 and 2 choose the male or female icon; other values leave whatever icon
				// the layout defines.
				int gender_flag = searchResults.get(position).getAddnewinfo().getGendernew();
				if (gender_flag == 1) {
					iv_gender.setImageResource(R.drawable.man);
				} else if (gender_flag == 2) {
					iv_gender.setImageResource(R.drawable.woman);
				}
			
			tv_username.setText(searchResults.get(position).getFriendDisplayName());
			// An age of 0 is shown as blank text.
			if((searchResults.get(position).getAddnewinfo().getAgenew()) == 0){
			tv_age.setText("");
			}else{
				tv_age.setText(""+searchResults.get(position).getAddnewinfo().getAgenew());					
			}
			// Same avatar lookup as the search list: a saved profilepic_<userid>_small.png under
			// HttpConnService's savePath if it exists, otherwise the copy on the media server.
			filename = "profilepic_"+ searchResults.get(position).getFriendUserId() +"_small.png";
			if(FileUtils.checkFileExists(filename)){	
			Log.v("filepath", "file:///"+HttpConnService.getInstance().savePath+"/"+filename);
			ImageLoader.getInstance().displayImage( "file:///"+HttpConnService.getInstance().savePath+"/"+filename,iv_header);
			}else{
			ImageLoader.getInstance().displayImage("http://www.media-server.example/youcast/mediamessages/"+filename,iv_header,Constants.options);
			}
			
			return view;
		}
	}
	public void serch (View v) {
		Intent intent = new Intent(Share.this,Serch.class);
		startActivity(intent);
	
	}
	public void serch1 (View v) {
		Intent intent = new Intent(Share.this,Serch1.class);
		startActivity(intent);
	
	}
	public void serch3 (View v) {
		// Nearby members need the network location provider; when it is off, a toast is shown and
		// the system location settings open instead.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Toast.makeText(this, R.string.location_denied_str, Toast.LENGTH_SHORT).show(); 
		    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    startActivity(intent);
		}else{
			Intent intent = new Intent(Share.this,NearMembers.class);
			startActivity(intent);
		}
	
	}
	
}
