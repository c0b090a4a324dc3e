/*
 * Searches other users by a keyword of at least four characters and shows the matches in a paged
 * list. serch checks the network and the input, clears the results and requests the first page.
 * The more button requests the next page, starting at the number of results already held.
 * serchmethod fetches a page on a background thread and keeps the body and the server's Total
 * header. On the UI thread it then passes the body through JiaMI.decrypt into showResults, which
 * appends Friend objects to searchResults and calls loadData. The adapter reads searchResults
 * directly, and that list is only changed on the UI thread.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.Contact;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.Friend;
import com.syvenia.widget.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature: This activity lets the user search other users by keyword and lists the matches.
 * 
 */

public class Serch extends Activity{
	/**
	 * Position of the last tapped row; being static, it is shared by every instance of this
	 * activity and outlives any one of them.
	 */
	public static int selectedIndex = -1;
	public static final String HTTP_POOL_PARAM_KEYWORD = "HttpPoolParam";
	/**
	 * Holds all pages of the current search: serch clears it, showResults appends to it, and the
	 * adapter and row click listener read it by position.
	 */
	private ArrayList<Friend> searchResults = new ArrayList<Friend>();
	public String m_filename;
	public ImageView m_iv_header;
	public HttpURLConnection conn;
	public String responseString;
	private Bitmap bit;
	
	private HashMap<Integer, Boolean> isSelected;
	public String name;
	public EditText e_t;
	private ListView listview;
	private MyAdapter adapter;
	private LayoutInflater mInflater;
	private Map<String, Object> listItem;
	private List<Map<String, Object>> listItems;
	private Friend aFriend;
	private List<Contact> contacts;
	private String[] items;
	private Button serchButton;
	/**
	 * Total match count from the server's Total header; showResults compares it with
	 * searchResults.size() to decide whether the more button stays visible.
	 */
	private int backtotal;
	/**
	 * Raw response body of the last request, written on the background thread and read in
	 * onPostExecute.
	 */
	private String resultData;
	/**
	 * False until the more button is first pressed; from then on loadData refreshes the existing
	 * adapter instead of creating a new one.
	 */
	private Boolean moreclicked = false;
	private String filename;
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.headimage_default)
				.showImageOnFail(R.drawable.headimage_default)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		
		isSelected = new HashMap<Integer, Boolean>();
		listItems = new ArrayList<Map<String, Object>>();
		items = new String[]{getResources().getString(R.string.atof),getResources().getString(R.string.atos)};
		
		e_t = (EditText) findViewById(R.id.editText1);
		
		serchButton = (Button) findViewById(R.id.serchbutton);
		// The more button fetches the next page: with 20 results held and a page length L, the
		// request covers StartCoordinate 20 to EndCoordinate 20+L, and the new rows are appended.
		serchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// load the next page of results
                moreclicked = true;
				serchmethod(searchResults.size(),Constants.GETLOCATIONLENGTH);
			}
		});
	}
	/**
	 * Called after each parsed page; setOnItemClickListener replaces any listener set by an
	 * earlier call.
	 */
	public void loadData() {
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				// The whole Friend is passed as an extra, so it must be Parcelable or
				// Serializable, together with its id for the contact screen.
				String friendid = searchResults.get(position).getFriendUserId();
				Intent intent = new Intent(Serch.this, ViewContactInformation.class);
				intent.putExtra("friend", searchResults.get(position));
				intent.putExtra("contactid", friendid);
				startActivity(intent);
			}
		});
        // The adapter wraps the searchResults list itself, so once it exists a notify is enough to
        // show appended rows.
        if (moreclicked){
        	adapter.notifyDataSetChanged();
        }else{		
		adapter = new MyAdapter(this, searchResults);
		listview.setAdapter(adapter);
        }
	}
	
	public void btn_back(View v) {
		finish();
	}

	public static  class ViewHolder {
		public ImageView iv_header;
		public TextView tv_username;
		public TextView tv_describe;
		public TextView tv_speak;
		public ImageView iv_gender;
		public TextView tv_learn;
	}
	
	/**
	 * List adapter built over searchResults; getView reads that same list by position.
	 */
	private final class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Friend> mData;

		public MyAdapter(Context context, List<Friend> data) {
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
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and its child views are cached in a ViewHolder tag; a
			// recycled row reuses the holder and only has its content rewritten.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.serchitem, null);
				holder = new ViewHolder();
				holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
				holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
				holder.tv_speak = (TextView) convertView.findViewById(R.id.tv_age);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_username.setText(searchResults.get(position).getFriendDisplayName());
			holder.tv_describe.setText(searchResults.get(position).getDescribe());
			holder.tv_speak.setText(""+searchResults.get(position).getAge());
			int gender_flag = searchResults.get(position).getGender();
			// Gender code 1 shows the male icon and 2 the female icon; any other value clears the
			// icon, so a recycled row does not keep the previous user's icon.
			if (gender_flag == 1) {
				holder.iv_gender.setImageResource(R.drawable.man);
			} else if (gender_flag == 2) {
				holder.iv_gender.setImageResource(R.drawable.woman);
			} else {
				holder.iv_gender.setImageDrawable(null);
			}
			
			// Avatars use the name profilepic_<userid>_small.png: a copy already saved under
			// HttpConnService's savePath is loaded from disk, otherwise the same file name is
			// fetched from the media server with Constants.options.
			filename = "profilepic_"+ searchResults.get(position).getFriendUserId() +"_small.png";
			if (FileUtils.checkFileExists(filename)) {
				ImageLoader.getInstance().displayImage( "file:///"+HttpConnService.getInstance().savePath+"/"+filename,holder.iv_header);
			} else {	
				ImageLoader.getInstance().displayImage("http://www.media-server.example/youcast/mediamessages/"+filename,holder.iv_header,Constants.options);			
			}

			return convertView;
		}
	}
	
	 public void serch (View v) {
		// While CheckNetWork reports no connection, only a toast is shown; nothing is cleared or
		// requested.
		if(!CheckNetWork.getInstance(getApplicationContext()).isRecive){
			Toast.makeText(getApplicationContext(), R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
		}else{	
			// Results are cleared before the length check, so even a rejected keyword empties the
			// held list.
			searchResults.clear();
			name = e_t.getText().toString();

			// Keywords shorter than four characters, such as "abc", are rejected; "abcd" passes.
			if(name.length() < 4){
				Toast.makeText(this, R.string.atlfc, Toast.LENGTH_LONG).show();
			}else{
				// LoadingActivity is shown on top while the first page loads; onPostExecute closes
				// it.
				Intent intent =new Intent();
				intent.setClass(this, LoadingActivity.class);
				startActivity(intent);
				serchmethod(Constants.GETLOCATIONINDEX,Constants.GETLOCATIONLENGTH);
			}
		}
	}
	 
	 /**
	  * Fetches one page of matches for the current name. start is the index of the first wanted
	  * result and end = start + length; both are sent as request headers.
	  */
	 private void serchmethod(final int start, int length) {
		final int end = start + length;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				// Reset on each run so that a failed or non-200 request never hands the previous
				// page's body to onPostExecute.
				resultData = "";
				try {
					URL url = new URL("http://s2.app-server.example:7582/vsocial/userinfo");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("x-syvenia-cert", "YOUR_CERT_VALUE");
					// The UTF-8 bytes of the keyword are re-read as ISO-8859-1 characters, one
					// char per byte, so a two-byte character such as é travels as two header
					// characters.
					conn.setRequestProperty("UserName", new String(name.getBytes("UTF-8"), "ISO-8859-1"));
					conn.setRequestProperty("Action", "getUserByKeyword");
					conn.setRequestProperty("Appname", "Dating");
					conn.setRequestProperty("StartCoordinate", ""+start);
					conn.setRequestProperty("EndCoordinate", ""+end);
					conn.setRequestProperty("Appname", "Dating");
					Log.v("serch-responsecode","---"+conn.getResponseCode());
					if (conn.getResponseCode() == 200) {
							BufferedReader br = new BufferedReader(
									new InputStreamReader(conn.getInputStream()));
							resultData = "";
							String line;
							// A newline is appended after each line read, so the body is rebuilt
							// line by line.
							while (null != (line = br.readLine())) {
								resultData = resultData + line + "\n";
							}
							br.close();
							// A missing or non-numeric Total header makes parseInt throw. The
							// catch then leaves backtotal at its previous value, while resultData
							// keeps the body already read.
							String total = conn.getHeaderField("Total");
							backtotal = Integer.parseInt(total);
							conn.disconnect();
						}						
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Closed on every completion, success or failure, before any parsing.
				LoadingActivity.close();
				try {
					// Any exception from decryption or parsing ends in the no-result toast;
					// showResults also handles its own JSON errors.
					showResults(JiaMI.decrypt(resultData));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();
				}
			}
		}.execute(null,null,null);
	}

	 /**
	  * Parses a JSON array of user objects with userid, nickname, gender, age and personality, and
	  * appends a Friend for each to searchResults.
	  */
	 public void showResults(String string) {
			try {

				JSONArray array = new JSONArray(string);
				int size = array.length();
				// A missing key or wrong type stops the loop at that element; entries already
				// added stay, and the button check and loadData still run.
				for (int i = 0; i < size; i++) {
					JSONObject jsonob = array.getJSONObject(i);
					String idString = jsonob.getString("userid");
					String friendname = jsonob.getString("nickname");
					Integer gender = jsonob.getInt("gender");
					Integer age = jsonob.getInt("age");
					String content = jsonob.getString("personality");
					Friend afriend = new Friend();
					afriend.setFriendUserId(idString);
					afriend.setFriendDisplayName(friendname);
					afriend.setAge(age);
					afriend.setDescribe(content);
					afriend.setGender(gender);
					searchResults.add(afriend);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();
			}
			// Example: with a Total of 35, holding 20 results shows the more button and holding 35
			// hides it.
			if(searchResults.size()<backtotal){
				serchButton.setVisibility(View.VISIBLE);
			}else{
				serchButton.setVisibility(View.GONE);
			}
			loadData();

		}

}
