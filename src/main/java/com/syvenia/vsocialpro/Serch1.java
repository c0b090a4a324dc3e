/*
 * Lets the user pick dating search conditions (gender, age range, height range, education, spoken
 * and learned language), keeps the picked wheel positions in shared preferences, and runs a paged
 * server search whose results fill a list. Each picker dialog writes its choice to three places at
 * once: the label on screen, the stored preference index, and the shared JSON object upjson that
 * becomes the request body. onCreate builds the option arrays, then initdatatotextview rebuilds
 * the labels and upjson from the stored indices, so every later request starts from the saved
 * conditions. A search hides the condition rows, sends the encrypted upjson from a background
 * task, and appends each decrypted page to searchResults, which the list adapter reads directly.
 * The more button asks for the next page until the server's total is reached.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.Friend;
import com.syvenia.widget.ArrayWheelAdapter;
import com.syvenia.widget.FileUtils;
import com.syvenia.widget.WheelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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
 * State is shared across callbacks: upjson collects conditions and paging keys, searchResults
 * grows with each page, and the dialog fields (view, wheel, dialog, surebutton and the two range
 * wheels) are overwritten by whichever picker opened last.
 */
public class Serch1 extends Activity {
	/**
	 * Stores wheel indices, not decoded values, under the serch_* keys; index 0 means no limit for
	 * every condition.
	 */
	private SharedPreferences serchconditions;
	private TextView tv_gender, agegroup, shengaoyaoqiu, xueliyaoqiu, tv_learn,
	tv_speak;
	private LinearLayout l1, l2, l3, l4, l5, l6;
	private RelativeLayout r1, r2, r3, r4, r5, r6;
	private WheelView wheel, agefromwheel, agetowheel;
	private LayoutInflater mInflater;
	private ArrayAdapter adapter1, adapter2, adapter3, adapter4;
	private String[] sex, sex_s, items, agefromto, shengao, education_s,
	yuyanlist;
	private Integer str_sex, str_country, str_learn, str_speak;
	private String country, buxian, sui, cm, gender, learn, speak;
	private View view;
	private Spinner spinner1, spinner2, spinner3, spinner4;
	private ImageView iv_header;
	private TextView view1, view2, view3, view4;
	private Button back, morebutton, surebutton, button1, serchbutton,
	serch;
	private HashMap<Integer, Boolean> isSelected;
	private AlertDialog dialog;
	private ListView listview;
	/**
	 * Request body built up in place; keys set by the pickers and by initdatatotextview stay in
	 * it, and request adds StartCoordinate and EndCoordinate on each call.
	 */
	private JSONObject upjson;
	public static int selectedIndex = -1;
	private List<Map<String, Object>> listItems;
	private Map<String, Object> listItem;
	/**
	 * Value of the response's Total header, the number of matches the server reports; it is
	 * compared with searchResults.size() to decide whether more pages exist.
	 */
	private int backtotal;
	private String upstring;
	public HttpURLConnection conn;
	public String responseString = "";
	private Bitmap bit;
	private String filename;
	/**
	 * Appended to by showResults and never cleared here, so a later page adds to the earlier ones;
	 * MyAdapter1 holds this same list.
	 */
	private List<Friend> searchResults = new ArrayList<Friend>();
	private MyAdapter1 adapter;
	/**
	 * Raw response body of the last request, set on the worker thread and read in onPostExecute;
	 * it is null when no 200 response arrived.
	 */
	private String resultData;
	private Friend aFriend;
	DisplayImageOptions options;
	/**
	 * False until the more button is pressed; loadData uses it to choose between creating the
	 * adapter and refreshing the existing one.
	 */
	private Boolean moreclicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.serch1);
		mInflater = LayoutInflater.from(this);
		isSelected = new HashMap<Integer, Boolean>();
		upjson = new JSONObject();
		// Must be opened before initdatatotextview, which reads every stored index from it.
		serchconditions = getSharedPreferences("user_serch_conditions", MODE_PRIVATE);
		sex_s = new String[] {
				getResources().getString(R.string.buxian),
				getResources().getString(R.string.male),
				getResources().getString(R.string.female) };
		buxian = getResources().getString(R.string.buxian);
		sui = getResources().getString(R.string.old);
		cm = getResources().getString(R.string.cm);

		// Index 0 is the no-limit entry; index i means age i+17, so indices 1 to 82 cover 18 to
		// 99, e.g. index 5 is 22.
		agefromto = new String[83];
		
		// Index i means height i+134 cm, so indices 1 to 51 cover 135 to 185 cm, e.g. index 36 is
		// 170 cm.
		shengao = new String[52];

		agefromto[0] = buxian;
		shengao[0] =buxian;
		
		// 年龄从18岁开始，身高从135cm开始；下标0表示不限
		for (int i = 1; i < agefromto.length; i++) {
			agefromto[i] = (i + 17) + " " + sui;
			
		}

		for (int i = 1; i < shengao.length; i++) {
			shengao[i] = (i + 134) + " " + cm;
		}
		
		// The same language array serves both the speak and learn pickers, so both store indices
		// into it.
		yuyanlist = getResources().getStringArray(R.array.speaks2);
		education_s = new String[] {
				getResources().getString(R.string.buxian),
				getResources().getString(R.string.highchool),
				getResources().getString(R.string.college),
				getResources().getString(R.string.bachelor),
				getResources().getString(R.string.master),
				getResources().getString(R.string.phd) };
		tv_gender = (TextView) findViewById(R.id.gender);
		agegroup = (TextView) findViewById(R.id.agegroup);
		shengaoyaoqiu = (TextView) findViewById(R.id.height);
		xueliyaoqiu = (TextView) findViewById(R.id.education);
		tv_learn = (TextView) findViewById(R.id.learn);
		tv_speak = (TextView) findViewById(R.id.speak);


		serchbutton = (Button) findViewById(R.id.s_serch1);
		r1 = (RelativeLayout) this.findViewById(R.id.re_1);
		r2 = (RelativeLayout) this.findViewById(R.id.re_2);
		r3 = (RelativeLayout) this.findViewById(R.id.re_3);
		r4 = (RelativeLayout) this.findViewById(R.id.re_4);
		r5 = (RelativeLayout) this.findViewById(R.id.re_5);
		r6 = (RelativeLayout) this.findViewById(R.id.re_6);
		l1 = (LinearLayout) this.findViewById(R.id.ll_1);
		l2 = (LinearLayout) this.findViewById(R.id.ll_2);
		l3 = (LinearLayout) this.findViewById(R.id.ll_3);
		l4 = (LinearLayout) this.findViewById(R.id.ll_4);
		l5 = (LinearLayout) this.findViewById(R.id.ll_5);
		l6 = (LinearLayout) this.findViewById(R.id.ll_6);

		listview = (ListView) findViewById(R.id.listview);
		// The position maps straight into searchResults because the adapter shows that list in
		// order.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String friendid = searchResults.get(position).getFriendUserId();
				Log.v("传过去的ID", friendid);
				Intent intent = new Intent(Serch1.this,
						ViewContactInformation.class);
				// Passes the whole Friend plus its id, so the contact screen gets both.
				intent.putExtra("friend", searchResults.get(position));
				intent.putExtra("contactid",friendid);

				startActivity(intent);
			}

		});


		morebutton = (Button) findViewById(R.id.more);
		morebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next page starts at the count already loaded; e.g. with 20 results shown,
				// the request asks for start 20 and end 20 plus GETLOCATIONLENGTH. moreclicked is
				// set before the response arrives, so loadData refreshes the adapter instead of
				// replacing it.
				listview();
				moreclicked = true;
				request(searchResults.size(), Constants.GETLOCATIONLENGTH);

			}
		});
		// Runs last because it indexes the option arrays built above and writes into the views
		// found above.
		initdatatotextview();

	}

	/**
	 * Restores labels and upjson from the stored preference indices; a stored index past the end
	 * of its array would throw ArrayIndexOutOfBoundsException.
	 */
	private void initdatatotextview() {

		tv_gender.setText(sex_s[serchconditions
		                        .getInt("serch_gender", 0)]);
		int lowage=serchconditions
		.getInt("serch_age_low", 0);
		int topage=serchconditions
		.getInt("serch_age_top", 0);
		String content,content1;

		// Label cases for the age range: both 0 shows only the no-limit text; a 0 on one side
		// shows the no-limit text on that side; equal non-zero indices show a single age;
		// otherwise the smaller index is printed first, e.g. low 10 and top 5 show the age for
		// index 5 (22) before the age for index 10 (27).
		if(lowage == 0 && topage > 0){
			content = buxian
			+ "-" +agefromto[topage];
			agegroup.setText(content);
		}else if(lowage == 0 && topage ==0)
		{
			content = buxian;
			agegroup.setText(content);
		}else if(lowage > 0 && topage == 0){
			content = agefromto[lowage]
			                    + "-" + buxian;
			agegroup.setText(content);
		}else if(lowage > topage){
			content = agefromto[topage]
			                    + "-" + agefromto[lowage];
			agegroup.setText(content);
		}else if(lowage == topage && lowage > 0){
			content = agefromto[topage];
			agegroup.setText(content);
		}else {
			content = agefromto[lowage]
			                    + "-" + agefromto[topage];
			agegroup.setText(content);
		}

		int lowheight=serchconditions
		.getInt("serch_height_low", 0);
		int topheight=serchconditions
		.getInt("serch_height_top", 0);


		// Same six cases as the age label, applied to the height array.
		if(lowheight == 0 && topheight > 0){
			content1 = buxian
			+ "-" + shengao[topheight];
			shengaoyaoqiu.setText(content1);
		}else if(lowheight == 0 && topheight ==0)
		{
			content1 = buxian;
			shengaoyaoqiu.setText(content1);
		}else if(lowheight > 0 && topheight == 0){
			content1 = shengao[lowheight]
			                    + "-" + buxian;
			shengaoyaoqiu.setText(content1);
		}else if(lowheight > topheight){
			content1 = shengao[topheight]
			                    + "-" + shengao[lowheight];
			shengaoyaoqiu.setText(content1);
		}else if(lowheight == topheight && lowheight > 0){
			content1 = shengao[topheight];
			shengaoyaoqiu.setText(content1);
		}else {
			content1 = shengao[lowheight]
			                    + "-" + shengao[topheight];
			shengaoyaoqiu.setText(content1);
		}
		xueliyaoqiu.setText(education_s[serchconditions
		                                .getInt("serch_education", 0)]);
		tv_speak.setText(yuyanlist[serchconditions
		                           .getInt("serch_speak", 0)]);
		tv_learn.setText(yuyanlist[serchconditions
		                           .getInt("serch_learn", 0)]);
		// Converts indices back to real values for the server and sends 0 for no limit; e.g.
		// stored age low 5 becomes minAge 22, and height low 36 becomes minHeight 170. Only the
		// labels above reorder a reversed range; minAge and maxAge keep the stored order.
		try {
			upjson.put("gender",
					serchconditions.getInt("serch_gender", 0));
			if(lowage == 0){
				upjson.put("minAge", 0);
			}else
			{
				upjson.put("minAge",
						lowage+17);
			}
			if(topage == 0){
				upjson.put("maxAge", 0);
			}else
			{
				upjson.put("maxAge",
						topage+17);
			}
			if(lowheight == 0){
				upjson.put("minHeight", 0);
			}else
			{
				upjson.put("minHeight",
						lowheight+134);
			}
			if(topheight == 0){
				upjson.put("maxHeight", 0);
			}else
			{
				upjson.put("maxHeight",
						topheight + 134);
			}
			// Education, speak and learn go out as raw indices, with 0 meaning no limit.
			upjson.put("education",
					serchconditions.getInt("serch_education", 0));
			upjson.put("speak",
					serchconditions.getInt("serch_speak", 0));
			upjson.put("learn",
					serchconditions.getInt("serch_learn", 0));
			upstring = upjson.toString();
			Log.v("upstring", upstring);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the screen from the condition form to the result list by hiding all six rows and
	 * the search button; nothing here shows them again.
	 */
	public void listview() {
		listview.setVisibility(View.VISIBLE);
		r1.setVisibility(View.GONE);
		r2.setVisibility(View.GONE);
		r3.setVisibility(View.GONE);
		r4.setVisibility(View.GONE);
		r5.setVisibility(View.GONE);
		r6.setVisibility(View.GONE);
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
		l4.setVisibility(View.GONE);
		l5.setVisibility(View.GONE);
		l6.setVisibility(View.GONE);
		serchbutton.setVisibility(View.GONE);

	}

	/**
	 * Starts a search from offset GETLOCATIONINDEX after checking connectivity; the loading screen
	 * opened here is closed by onPostExecute in request.
	 */
	public void serch(View v) {

		// upstring only feeds the log; request serializes upjson itself.
		upstring = upjson.toString();
		Log.v("upstring-serch", upstring);
		if (CheckNetWork.getInstance(getApplicationContext()).isRecive) {

			listview();
			Intent intent = new Intent();
			intent.setClass(Serch1.this, LoadingActivity.class);
			startActivity(intent);
			
			// Unless more was pressed earlier, moreclicked is false here, so loadData creates the
			// adapter; the results are appended to whatever searchResults already holds.
			request(Constants.GETLOCATIONINDEX, Constants.GETLOCATIONLENGTH);


		} else {
			Toast.makeText(getApplicationContext(),
					R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens a single-wheel dialog preset to the stored gender index; confirming updates the label,
	 * the preference and upjson together.
	 */
	public void select_gender(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);
		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_gender);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new ArrayWheelAdapter<String>(sex_s));
		int index = serchconditions
		.getInt("serch_gender", 0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the shared wheel field, which points at the wheel of the most recently
				// opened single-wheel picker.
				int index = wheel.getCurrentItem();
				tv_gender.setText(sex_s[index]);
				serchconditions
				.edit()
				.putInt("serch_gender",
						wheel.getCurrentItem())
						.commit();
				try {
					// Gender is sent as the wheel index: 0 for no limit, while 1 and 2 follow the
					// order of sex_s.
					upjson.put("gender",index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Two-wheel dialog over agefromto for the lower and upper age; both wheels start at the stored
	 * indices.
	 */
	public void select_agegroup(View v) {
		view = mInflater.inflate(R.layout.info_wheel_2, null);
		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_age_group);
		agefromwheel = (WheelView) view
		.findViewById(R.id.agegroup_wheel_1);
		agefromwheel.setAdapter(new ArrayWheelAdapter<String>(agefromto));
		
		int index = serchconditions
		.getInt("serch_age_low", 0);
		agefromwheel.setCurrentItem(index);
		agetowheel = (WheelView) view
		.findViewById(R.id.agegroup_wheel_2);
		agetowheel.setAdapter(new ArrayWheelAdapter<String>(agefromto));
		int index1 = serchconditions
		.getInt("serch_age_top", 0);
		agetowheel.setCurrentItem(index1);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content;
				// Builds the label with the same six cases as initdatatotextview, so a reopened
				// screen shows the same text.
				if(agefromwheel.getCurrentItem() == 0 && agetowheel.getCurrentItem() > 0){
					content = buxian
					+ "-" + agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(content);
				}else if(agefromwheel.getCurrentItem() == 0 && agetowheel.getCurrentItem() ==0)
				{
					content = buxian;
					agegroup.setText(content);
				}else if(agefromwheel.getCurrentItem() > 0 && agetowheel.getCurrentItem() == 0){
					content = agefromto[agefromwheel.getCurrentItem()]
					                    + "-" + buxian;
					agegroup.setText(content);
				}else if(agefromwheel.getCurrentItem() > agetowheel.getCurrentItem()){
					content = agefromto[agetowheel.getCurrentItem()]
					                    + "-" + agefromto[agefromwheel.getCurrentItem()];
					agegroup.setText(content);
				}else if(agefromwheel.getCurrentItem() == agetowheel.getCurrentItem() && agefromwheel.getCurrentItem() > 0){
					content = agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(content);
				}else {
					content = agefromto[agefromwheel.getCurrentItem()]
					                    + "-" + agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(content);
				}
				try {
					// Index 0 sends 0, and any other index i sends age i+17; e.g. a from index of
					// 1 and a to index of 13 give minAge 18 and maxAge 30.
					if(agefromwheel.getCurrentItem() == 0){
						upjson.put("minAge",0);
					}else
					{
						upjson.put("minAge",agefromwheel.getCurrentItem() + 17);
					}
					if(agetowheel.getCurrentItem() == 0){
						upjson.put("maxAge",0);
					}else
					{
						upjson.put("maxAge",agetowheel.getCurrentItem()+17);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The stored values are the wheel indices, not the ages, because the wheels and
				// labels read them back as positions.
				serchconditions
				.edit()
				.putInt("serch_age_low",
						agefromwheel.getCurrentItem())
						.commit();
				serchconditions
				.edit()
				.putInt("serch_age_top",
						agetowheel.getCurrentItem())
						.commit();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Reuses the age dialog layout and the agefromwheel and agetowheel fields, filled with the
	 * height array instead.
	 */
	public void select_shengaoyaoqiu(View v) {
		view = mInflater.inflate(R.layout.info_wheel_2, null);
		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_height_requirements);
		agefromwheel = (WheelView) view
		.findViewById(R.id.agegroup_wheel_1);
		agefromwheel.setAdapter(new ArrayWheelAdapter<String>(shengao));
		
		int index = serchconditions
		.getInt("serch_height_low", 0);
		agefromwheel.setCurrentItem(index);
		agetowheel = (WheelView) view
		.findViewById(R.id.agegroup_wheel_2);
		agetowheel.setAdapter(new ArrayWheelAdapter<String>(shengao));
		int index1 = serchconditions
		.getInt("serch_height_top", 0);
		agetowheel.setCurrentItem(index1);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content;
				if(agefromwheel.getCurrentItem() == 0 && agetowheel.getCurrentItem() > 0){
					content = buxian
					+ "-" + shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}else if(agefromwheel.getCurrentItem() == 0 && agetowheel.getCurrentItem() ==0)
				{
					content = buxian;
					shengaoyaoqiu.setText(content);
				}else if(agefromwheel.getCurrentItem() > 0 && agetowheel.getCurrentItem() == 0){
					content = shengao[agefromwheel.getCurrentItem()]
					                    + "-" + buxian;
					shengaoyaoqiu.setText(content);
				}else if(agefromwheel.getCurrentItem() > agetowheel.getCurrentItem()){
					content = shengao[agetowheel.getCurrentItem()]
					                    + "-" + shengao[agefromwheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}else if(agefromwheel.getCurrentItem() == agetowheel.getCurrentItem() && agefromwheel.getCurrentItem() > 0){
					content = shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}else {
					content = shengao[agefromwheel.getCurrentItem()]
					                    + "-" + shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}
				try {
					// Index i becomes i+134 cm and 0 stays 0; e.g. indices 16 and 46 give
					// minHeight 150 and maxHeight 180.
					if(agefromwheel.getCurrentItem() == 0){
						upjson.put("minHeight", 0);
					}else
					{
						upjson.put("minHeight",agefromwheel.getCurrentItem()+134);
					}
					if(agetowheel.getCurrentItem() == 0){
						upjson.put("maxHeight",0);
					}else
					{
						upjson.put("maxHeight",agetowheel.getCurrentItem() + 134);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				serchconditions
				.edit()
				.putInt("serch_height_low",
						agefromwheel.getCurrentItem())
						.commit();
				serchconditions
				.edit()
				.putInt("serch_height_top",
						agetowheel.getCurrentItem())
						.commit();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Single-wheel picker over education_s; the index that is stored and sent follows that array's
	 * order, with 0 meaning no limit.
	 */
	public void select_education(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);
		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_education);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new ArrayWheelAdapter<String>(education_s));
		int index = serchconditions.getInt("serch_education", 0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = wheel.getCurrentItem();
				xueliyaoqiu.setText(education_s[index]);
				serchconditions
				.edit()
				.putInt("serch_education",
						wheel.getCurrentItem())
						.commit();
				try {
					upjson.put("education",index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Language picker over yuyanlist for the spoken language; it stores and sends the index under
	 * speak.
	 */
	public void select_speak(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);
		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.setting_speak);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new ArrayWheelAdapter<String>(yuyanlist));
		int index = serchconditions.getInt("serch_speak", 0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = wheel.getCurrentItem();
				tv_speak.setText(yuyanlist[index]);
				serchconditions
				.edit()
				.putInt("serch_speak",
						wheel.getCurrentItem())
						.commit();
				try {
					upjson.put("speak",index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Works like the speak picker, but stores under serch_learn and sends the index as learn.
	 */
	public void select_learn(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);
		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.setting_learn);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new ArrayWheelAdapter<String>(yuyanlist));
		int index = serchconditions.getInt("serch_learn", 0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = wheel.getCurrentItem();
				tv_learn.setText(yuyanlist[index]);
				serchconditions
				.edit()
				.putInt("serch_learn",
						wheel.getCurrentItem())
						.commit();
				try {
					upjson.put("learn",index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Fetches one page, items start to start+length, on a background task; e.g. start 0 and length
	 * 20 send StartCoordinate 0 and EndCoordinate 20.
	 */
	public void request(final int start, int length) {
		final int end = start + length;
		// 用异步线程的方式来获取数据
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Reset so that a failed call never leaves the previous page's body to be shown
				// again.
				resultData = null;
				try {
					// 这里是服务器地址
					URL url = new URL("http://s2.server.example:7582/vsocial/userinfo");

					// 打开连接
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// 设置连接超时时间
					conn.setConnectTimeout(5 * 1000);

					// 设置以流的方式输出数据
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);

					conn.setRequestProperty("x-syvenia-cert", "CERT_PLACEHOLDER");
					conn.setRequestProperty("Action", "searchByDatingConditions");
					conn.setRequestProperty("Appname", "Dating");
					// The request carries the current user's id from MyProfile in a header.
					conn.setRequestProperty("userid", MyProfile.getInstance().user.getUserId());
					// Paging keys are written into the shared upjson, so they stay there until the
					// next request overwrites them.
					upjson.put("StartCoordinate", start);
					upjson.put("EndCoordinate", end);
					// The whole JSON is encrypted with JiaMI and sent as an octet-stream body;
					// Content-length is the UTF-8 byte count of the encrypted text.
					String request = JiaMI.encrypt(upjson.toString());
					Log.v("--------------request", request);
					byte[] data = request.getBytes("UTF-8");
					conn.setRequestProperty("Content-length", ""+ data.length);
					conn.setRequestProperty("Content-Type","application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");

					OutputStream outStream = conn.getOutputStream();
					try {
						outStream.write(data);
					} finally {
						outStream.close();
					}
					// Only a 200 response fills resultData; other codes and exceptions leave it
					// null.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						InputStreamReader reader = new InputStreamReader(is);
						BufferedReader br = new BufferedReader(reader);
						resultData = ""; //要定义为空值
						String str;
						while ((str = br.readLine()) != null) {
							// Each line is rejoined with a newline, so the body passed to decrypt
							// ends with a trailing newline.
							resultData += str + "\n";
						}
						br.close();
						// A missing or non-numeric Total header makes parseInt throw; the catch
						// below absorbs it, resultData is already filled, and backtotal keeps its
						// previous value.
						String total = conn.getHeaderField("Total");
						backtotal = Integer.parseInt(total);
						conn.disconnect();
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Closes the loading screen on every outcome, before the results are handled.
				LoadingActivity.close();
				try {
					// Runs on the UI thread; any exception thrown by decrypting or by showResults
					// ends in the no-result toast.
					showResults(JiaMI.decrypt(resultData));
				} catch (Exception e) {
					Toast.makeText(getApplication(),
							R.string.noresult, Toast.LENGTH_LONG).show();
				}

			}

		}.execute(null, null, null);

	}


	/**
	 * Parses a JSON array of users into Friend objects appended to searchResults, then sets the
	 * more button and refreshes the list.
	 */
	public void showResults(String string) {

		try {
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject json = array.getJSONObject(i);
				String idString = json.getString("userid");
				String disPlayName = json.getString("nickname");
				String describe = json.getString("personality");
				Integer gender = json.getInt("gender");
				Integer age = json.getInt("age");
				Friend afriend = new Friend();
				afriend.setFriendDisplayName(disPlayName);
				afriend.setFriendUserId(idString);
				afriend.setDescribe(describe);
				afriend.setGender(gender);
				afriend.setAge(age);
				searchResults.add(afriend);
			}

		} catch (JSONException e) {
			// A malformed entry stops the parsing; entries added before it stay in searchResults
			// and are still shown.
			e.printStackTrace();
		}

		// More pages remain while the loaded count is below the server total; e.g. 20 loaded of 45
		// shows the button, and 45 of 45 hides it.
		if (searchResults.size() < backtotal) {

			morebutton.setVisibility(View.VISIBLE);
		} else {

			morebutton.setVisibility(View.GONE);
		}
		loadData();

	}

	/**
	 * The first result page creates the adapter around searchResults; later pages only notify it,
	 * which works because the adapter holds the same list that showResults appended to.
	 */
	public void loadData() {
		if(moreclicked){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new MyAdapter1(this, searchResults);
			listview.setAdapter(adapter);
		}

	}
	
	/**
	 * Closes the screen; the stored conditions remain in preferences for the next visit.
	 */
	public void back(View v) {
		this.finish();

	}
	
	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView iv_header, iv_gender;
		public TextView tv_username, tv_describe, tv_speak, tv_learn;
	}

	/**
	 * Adapter over the result list; getView reads searchResults directly, which is the same list
	 * passed in as mData.
	 */
	private class MyAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;

		private List<Friend> mData;

		public MyAdapter1(Context context, List<Friend> data) {
			mInflater = LayoutInflater.from(context);
			mData = data;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a row only when no recycled view is offered; otherwise it reuses the holder
		 * from that view's tag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.serchitem, null);
				holder = new ViewHolder();
				holder.iv_header = (ImageView) convertView
						.findViewById(R.id.iv_header);
				holder.iv_gender = (ImageView) convertView
						.findViewById(R.id.iv_gender);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
				// The tv_speak holder field is bound to the age view and shows the age.
				holder.tv_speak = (TextView) convertView.findViewById(R.id.tv_age);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_username.setText(searchResults.get(position).getFriendDisplayName());

			holder.tv_describe.setText(searchResults.get(position).getDescribe());
			holder.tv_speak.setText(searchResults.get(position).getAge() + "");
			// Every branch sets the icon, so a recycled row never keeps the previous user's gender
			// icon; 1 and 2 pick the man and woman images, and anything else clears it.
			int gender_flag = searchResults.get(position).getGender();
			if (gender_flag == 1) {
				holder.iv_gender.setImageResource(R.drawable.man);
			} else if (gender_flag == 2) {
				holder.iv_gender.setImageResource(R.drawable.woman);
			} else {
				holder.iv_gender.setImageDrawable(null);
			}

			// The small avatar name is built from the user id; a copy already saved under
			// HttpConnService's save path is loaded from disk, and otherwise it is fetched
			// remotely with Constants.options.
			filename = "profilepic_"
					+ searchResults.get(position).getFriendUserId()
					+ "_small.png";

			if (FileUtils.checkFileExists(filename)) {
				ImageLoader.getInstance().displayImage(
						"file:///"
						+ HttpConnService.getInstance().savePath
						+ "/" + filename, holder.iv_header);
			} else {
				ImageLoader.getInstance().displayImage(
						"http://media.server.example/youcast/mediamessages/" + filename,
						holder.iv_header, Constants.options);
			}

			return convertView;
		}

	}

}
