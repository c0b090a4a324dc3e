/*
 * Shows one section of the extended profile of the current user held by MyProfile and lets each
 * field be edited in a popup, sending every confirmed change to the server one field at a time.
 * onCreate takes the AddnewInfo record from that user or starts a blank one, and builds the option
 * labels from resources. It wraps every label in a Click row with an isclick flag, then, depending
 * on the infoindex extra, sets one of six layouts and decodes stored 1-based codes into label
 * text, wheel start positions and checked-position lists. Each set_ handler opens a Dialog holding
 * a WheelView or a ListView over those shared Click rows; its confirm button writes the chosen
 * code into initnewinfo, updates the TextView and calls updateInfo, whose kind number picks the
 * key and value handed to HttpConnService. Spoken and learned languages instead live on the user
 * record and go out as a whole-profile save, while onStop attaches initnewinfo to the user and
 * persists both.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Click;
import com.syvenia.db.User;
import com.syvenia.widget.ArrayWheelAdapter;
import com.syvenia.widget.Info_love_listAdapter;
import com.syvenia.widget.NumericWheelAdapter;
import com.syvenia.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state lives in instance fields declared both here and further down the class, because the
 * anonymous dialog listeners read and write it after onCreate and the handler that opened the
 * dialog have already returned.
 */
public class InformationDetail extends Activity {
	/**
	 * Reassigned to a fresh Intent by every updateInfo call; the blank instance made in onCreate
	 * only fills the field until the first update is sent.
	 */
	private Intent intent;
	/**
	 * The profile record that all dialogs edit in place; it is fetched or created in onCreate and
	 * written back to the user and to local storage in onStop.
	 */
	private AddnewInfo initnewinfo;
	/**
	 * Resource strings loaded in onCreate: buxian becomes entry 0 of both range arrays and the
	 * text for an open range end, while sui and cm are the suffixes appended to the numeric age
	 * and height labels.
	 */
	private String buxian, sui, cm;
	/**
	 * Section selector read from the infoindex extra with default 0; it decides which layout
	 * onCreate inflates and therefore which TextViews exist for the set_ handlers to write into.
	 */
	private int infoindex;
	// 存储年龄起点的数组
	private String[] agefromto = new String[83];
	// 存储身高数组
	private String[] shengao = new String[52];
	// 定义年龄,身高,全局取得数据
	private String quanjuname, age, height, quanjuqianm;
	/**
	 * checkedString is a scratch buffer shared by every list dialog's confirm handler: it is reset
	 * to empty, filled with the selected labels each followed by a comma, and then shown without
	 * its last character.
	 */
	private String checkedString, cmString, ageString;
	// 定义控件全局变量
	private TextView nickname_textview, age_textview, gender_textview,
			height_textview, seat_textview, education_textview,
			birthday_textview, maritalstatus_textview;
	/**
	 * Bound only in the information7 branch of onCreate; they show the values chosen in
	 * set_agegroup, set_xuqiudiqv, set_sehngao, set_hunshi, set_xueliyaoqiu and set_ischild.
	 */
	private TextView agegroup, diqv, shengaoyaoqiu, hunshi, xueliyaoqiu,
			ischild;
	/**
	 * Bound only in the information1 branch; set_shuodeyuyan, set_learn and set_personality write
	 * their confirmed text into these.
	 */
	private TextView speak_textview, learn_textview, tv_personality;
	/**
	 * Bound only in the information2 branch and updated by the five set_love_ handlers, each
	 * showing its selected labels joined by commas in the order they were tapped.
	 */
	private TextView love_food_textView, love_movie_textView,
			love_travle_textView, love_book_textView, love_sport_textView;
	/**
	 * Bound only in the information3 branch and updated by set_zuoxi, set_xiyan, set_yinjiu and
	 * set_xiguan respectively.
	 */
	private TextView life_zuoxi, life_xiyan, life_yinjiu, life_xiguan;
	/**
	 * yuexin, zhufang and car are bound in the information5 branch, hangye and zhuangtai in the
	 * information6 branch; each shows the one label selected in its single-choice list.
	 */
	private TextView yuexin, zhufang, car, hangye, zhuangtai;

	// wheel控件
	private WheelView wheel, monthwheel, daywheel, yearwheel;
	// 性别、学历、婚史数组
	private String[] sex_s, education_s, marryhistory_s;
	// 定义下拉列表索引
	private int indexarea, indexage, indexgender, indexheight_local,
			indexeducation_local, indexmarital, indexfrom, indexto, indexdiqv,
			indexfromheight, indextoheight, indexbirthday1, indexbirthday2,
			indexbirthday3;
	/**
	 * The pair agefromwheel and agetowheel is reused by set_agegroup and set_sehngao, and
	 * diqvwheel by set_seat and set_xuqiudiqv; each field holds the wheel of the most recently
	 * opened dialog, which is the one its confirm listener reads.
	 */
	private WheelView agefromwheel, agetowheel, diqvwheel;
	// dialog 有关控件
	private Dialog dialog_view;
	private AlertDialog dialog;
	/**
	 * Root of the most recently inflated dialog layout; the confirm button, wheels and list are
	 * looked up inside it.
	 */
	private View view;
	/**
	 * A separately inflated list item layout, used by the list dialogs only to look up
	 * listimageview; it is not added to the dialog.
	 */
	private View view1;
	/**
	 * button1 carries the dialog's heading text, set per handler from a string resource, and
	 * surebutton is the confirm button whose listener applies the choice.
	 */
	private Button button1, surebutton;
	/**
	 * List of Click rows in the multi- and single-choice dialogs, rebound to a new
	 * Info_love_listAdapter each time one of those dialogs opens.
	 */
	private ListView listview;
	private Boolean cliclked = false;
	/**
	 * Created in onCreate and used by every set_ handler to inflate its dialog, so the handlers
	 * depend on onCreate having run first.
	 */
	private LayoutInflater mInflater;
	// 下拉列表对象
	private String[] countries, yuyanlist;
	// http发送命令全局变量
	private String userid;
	private User user;

	/**
	 * Runs whenever the activity stops, including after back(): attaches initnewinfo to the
	 * MyProfile user so the userdao update stores the latest record, then hands the same record to
	 * AddnewInfo.saveAddInfo for its own storage.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// When onCreate had to create a new record, this call is what links it to the user, so it
		// has to come before the update on the next line.
		MyProfile.getInstance().user.setAddnewinfo(initnewinfo);
		MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
		AddnewInfo.saveAddInfo(initnewinfo);
	}

	/**
	 * Sets up everything the dialogs share before any layout is chosen: the profile record, the
	 * option label arrays and their Click rows; only then does the infoindex switch inflate a
	 * layout and seed labels, wheel positions and checked lists from the stored codes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化intent等对象
		intent = new Intent();
		mInflater = LayoutInflater.from(this);
		// userid goes into every server command built in this class; MyProfile's user must already
		// exist when the activity starts, as it is dereferenced here without a check.
		userid = MyProfile.getInstance().user.getUserId();

		// 赋初值
		initnewinfo = MyProfile.getInstance().user.getAddnewinfo();
		// A user without extended profile data gets a new record tagged with userid; it is linked
		// to the user only in onStop.
		if (initnewinfo == null) {
			initnewinfo = new AddnewInfo();
			initnewinfo.setUserid(userid);
		}

		// Checked lists start empty on every onCreate; the saved choices are loaded into them below.
		checkedList_f = new ArrayList<Integer>();
		checkedList_m = new ArrayList<Integer>();
		checkedList_t = new ArrayList<Integer>();
		checkedList_b = new ArrayList<Integer>();
		checkedList_s = new ArrayList<Integer>();
		checkedList_zuoxi = new ArrayList<Integer>();
		checkedList_xinyang = new ArrayList<Integer>();
		checkedList_xiyan = new ArrayList<Integer>();
		checkedList_yinjiu = new ArrayList<Integer>();
		checkedList_xiguan = new ArrayList<Integer>();
		checkedList_yuexin = new ArrayList<Integer>();
		checkedList_zhufang = new ArrayList<Integer>();
		checkedList_car = new ArrayList<Integer>();
		checkedList_hangye = new ArrayList<Integer>();
		checkedList_zhuangtai = new ArrayList<Integer>();
		checkedList_agegroup = new ArrayList<Integer>();
		checkedList_diqv = new ArrayList<Integer>();
		checkedList_shengaoyaoqiu = new ArrayList<Integer>();
		checkedList_hunshi = new ArrayList<Integer>();
		checkedList_xueliyaoqiu = new ArrayList<Integer>();
		checkedList_ischild = new ArrayList<Integer>();
		checkedList_yuyan = new ArrayList<Integer>();
		checkedList_yuyan1 = new ArrayList<Integer>();
		
		// These three strings must be loaded before the range arrays below are filled, since slot
		// 0 and every label suffix come from them.
		buxian = getResources().getString(R.string.buxian);
		sui = getResources().getString(R.string.old);
		cm = getResources().getString(R.string.cm);

		// 给agefrom,身高等数组[0]赋值
		agefromto[0] = buxian;
		shengao[0] = buxian;

		// A missing extra gives 0, which no case of the switch below handles, so no layout is
		// inflated for it.
		infoindex = getIntent().getIntExtra("infoindex", 0);
		// countries feeds the set_seat and set_xuqiudiqv wheels, where the stored code for a
		// country is its index plus one; yuyanlist supplies the labels of both language lists.
		countries = getResources().getStringArray(R.array.countries1);
		yuyanlist = getResources().getStringArray(R.array.speaks1);
		// Two entries; the stored gender codes are 1 and 2 for these positions, with 0 meaning
		// unset.
		sex_s = new String[] { getResources().getString(R.string.male),
				getResources().getString(R.string.female) };
		// Five entries shown by the set_education wheel; the switch in set_education sets the same
		// five resources by position, so the two must stay in the same order.
		education_s = new String[] { getResources().getString(R.string.highchool), getResources().getString(R.string.college),	getResources().getString(R.string.bachelor),
				getResources().getString(R.string.master), getResources().getString(R.string.phd) };
		// Three entries for the set_maritalstatus wheel; hunshilist further down is built from the
		// same three resources for the single-choice requirement list.
		marryhistory_s = new String[] {
				getResources().getString(R.string.weihun),
				getResources().getString(R.string.liyi),
				getResources().getString(R.string.sangou) };
		// Same five resources as education_s, kept as a separate array because it feeds
		// clicks_xueliyaoqiu rather than a wheel.
		xuelilist = new String[] {
				getResources().getString(R.string.highchool),
				getResources().getString(R.string.college),
				getResources().getString(R.string.bachelor),
				getResources().getString(R.string.master),
				getResources().getString(R.string.phd) };

		// Thirteen labels; a label's array index plus one is the code stored in the lovefood
		// string, so reordering these resources changes the meaning of data already saved.
		foodlist = new String[] { getResources().getString(R.string.food_1_key),
				getResources().getString(R.string.food_2_key), getResources().getString(R.string.food_3_key), getResources().getString(R.string.food_4_key),
				getResources().getString(R.string.food_5_key), getResources().getString(R.string.food_6_key), getResources().getString(R.string.food_7_key),
				getResources().getString(R.string.food_8_key), getResources().getString(R.string.food_9_key), getResources().getString(R.string.food_10_key),
				getResources().getString(R.string.food_11_key), getResources().getString(R.string.food_12_key),	getResources().getString(R.string.food_13_key) };
		
		// Fifteen labels, encoded the same way for lovemovie.
		movielist = new String[] { getResources().getString(R.string.movie_1_key),
				getResources().getString(R.string.movie_2_key),	getResources().getString(R.string.movie_3_key),	getResources().getString(R.string.movie_4_key),
				getResources().getString(R.string.movie_5_key),	getResources().getString(R.string.movie_6_key),	getResources().getString(R.string.movie_7_key),
				getResources().getString(R.string.movie_8_key),	getResources().getString(R.string.movie_9_key),	getResources().getString(R.string.movie_10_key),
				getResources().getString(R.string.movie_11_key), getResources().getString(R.string.movie_12_key), getResources().getString(R.string.movie_13_key),
				getResources().getString(R.string.movie_14_key), getResources().getString(R.string.movie_15_key)	};
				
		// Twelve labels for lovetravle, encoded as index plus one.
		tralvelist = new String[] {	getResources().getString(R.string.travel_1_key),
				getResources().getString(R.string.travel_2_key), getResources().getString(R.string.travel_3_key), getResources().getString(R.string.travel_4_key),
				getResources().getString(R.string.travel_5_key),	getResources().getString(R.string.travel_6_key), getResources().getString(R.string.travel_7_key),
				getResources().getString(R.string.travel_8_key),	getResources().getString(R.string.travel_9_key),	getResources().getString(R.string.travel_10_key),
				getResources().getString(R.string.travel_11_key),	getResources().getString(R.string.travel_12_key)};
		
		// Twenty labels for lovebook, encoded as index plus one.
		booklist = new String[] { getResources().getString(R.string.book_1_key),
				getResources().getString(R.string.book_2_key), getResources().getString(R.string.book_3_key),
				getResources().getString(R.string.book_4_key), getResources().getString(R.string.book_5_key), getResources().getString(R.string.book_6_key),
				getResources().getString(R.string.book_7_key), getResources().getString(R.string.book_8_key), getResources().getString(R.string.book_9_key),
				getResources().getString(R.string.book_10_key), getResources().getString(R.string.book_11_key), getResources().getString(R.string.book_12_key),
				getResources().getString(R.string.book_13_key), getResources().getString(R.string.book_14_key),	getResources().getString(R.string.book_15_key),
				getResources().getString(R.string.book_16_key), getResources().getString(R.string.book_17_key), getResources().getString(R.string.book_18_key),
				getResources().getString(R.string.book_19_key), getResources().getString(R.string.book_20_key) };
		
		// Thirty-two labels for lovesport, encoded as index plus one.
		sportlist = new String[] { getResources().getString(R.string.sport_1_key),
				getResources().getString(R.string.sport_2_key), getResources().getString(R.string.sport_3_key),
				getResources().getString(R.string.sport_4_key), getResources().getString(R.string.sport_5_key),
				getResources().getString(R.string.sport_6_key), getResources().getString(R.string.sport_7_key),
				getResources().getString(R.string.sport_8_key), getResources().getString(R.string.sport_9_key),
				getResources().getString(R.string.sport_10_key), getResources().getString(R.string.sport_11_key),
				getResources().getString(R.string.sport_12_key), getResources().getString(R.string.sport_13_key),
				getResources().getString(R.string.sport_14_key),getResources().getString(R.string.sport_15_key),
				getResources().getString(R.string.sport_16_key), getResources().getString(R.string.sport_17_key),
				getResources().getString(R.string.sport_18_key), getResources().getString(R.string.sport_19_key),
				getResources().getString(R.string.sport_20_key), getResources().getString(R.string.sport_21_key),
				getResources().getString(R.string.sport_22_key), getResources().getString(R.string.sport_23_key),
				getResources().getString(R.string.sport_24_key), getResources().getString(R.string.sport_25_key),
				getResources().getString(R.string.sport_26_key), getResources().getString(R.string.sport_27_key),
				getResources().getString(R.string.sport_28_key),getResources().getString(R.string.sport_29_key),
				getResources().getString(R.string.sport_30_key),getResources().getString(R.string.sport_31_key),getResources().getString(R.string.sport_32_key)};
		
		// Five labels for the single-choice list behind shenghuozuoxi, where 0 means nothing
		// chosen and n means entry n - 1.
		zuoxilist = new String[] { getResources().getString(R.string.routine_1_key),
				getResources().getString(R.string.routine_2_key),getResources().getString(R.string.routine_3_key),
				getResources().getString(R.string.routine_4_key),getResources().getString(R.string.routine_5_key) };
		// Six labels for issmoke, with the same 1-based code and 0 as unset.
		xiyanlist = new String[] { getResources().getString(R.string.smoke_1), getResources().getString(R.string.smoke_2),
				getResources().getString(R.string.smoke_3), getResources().getString(R.string.smoke_4),
				getResources().getString(R.string.smoke_5), getResources().getString(R.string.smoke_6) };
		// Six labels stored as duanlian codes.
		xiguanlist = new String[] { getResources().getString(R.string.exercise_1),
				getResources().getString(R.string.exercise_2),	getResources().getString(R.string.exercise_3),
				getResources().getString(R.string.exercise_4),	getResources().getString(R.string.exercise_5),
				getResources().getString(R.string.exercise_6) };
		// Four labels stored as isdrink codes.
		yinjiulist = new String[] { getResources().getString(R.string.drink_1),
				getResources().getString(R.string.drink_2),	getResources().getString(R.string.drink_3),
				getResources().getString(R.string.drink_4)	};
		// Five labels for yuexin; only the first gets a "< " prefix in front of its resource text,
		// so the prefix appears in the shown label but not in any stored value.
		yuexinlist = new String[] {	"< "+getResources().getString(R.string.monthpay_1_key),
				getResources().getString(R.string.monthpay_2_key), getResources().getString(R.string.monthpay_3_key),
				getResources().getString(R.string.monthpay_4_key), getResources().getString(R.string.monthpay_5_key)};
		// Eight labels for zhufang codes.
		zhufanglist = new String[] { getResources().getString(R.string.house_1_key),
				getResources().getString(R.string.house_2_key), getResources().getString(R.string.house_3_key),
				getResources().getString(R.string.house_4_key), getResources().getString(R.string.house_5_key),
				getResources().getString(R.string.house_6_key), getResources().getString(R.string.house_7_key),
				getResources().getString(R.string.house_8_key) };
		// Two labels for car codes.
		carlist = new String[] { getResources().getString(R.string.car_1_key), getResources().getString(R.string.car_2_key) };
		// Twenty-nine labels for suozaihangye; set_hangye reacts specially to code 18, the
		// eighteenth entry here.
		hangyelist = new String[] { getResources().getString(R.string.hangye_1_key),
				getResources().getString(R.string.hangye_2_key), getResources().getString(R.string.hangye_3_key),
				getResources().getString(R.string.hangye_4_key),getResources().getString(R.string.hangye_5_key),
				getResources().getString(R.string.hangye_6_key), getResources().getString(R.string.hangye_7_key),
				getResources().getString(R.string.hangye_8_key), getResources().getString(R.string.hangye_9_key),
				getResources().getString(R.string.hangye_10_key), getResources().getString(R.string.hangye_11_key),
				getResources().getString(R.string.hangye_12_key), getResources().getString(R.string.hangye_13_key),
				getResources().getString(R.string.hangye_14_key),getResources().getString(R.string.hangye_15_key),
				getResources().getString(R.string.hangye_16_key), getResources().getString(R.string.hangye_17_key),
				getResources().getString(R.string.hangye_18_key), getResources().getString(R.string.hangye_19_key),
				getResources().getString(R.string.hangye_20_key), getResources().getString(R.string.hangye_21_key),
				getResources().getString(R.string.hangye_22_key), getResources().getString(R.string.hangye_23_key),
				getResources().getString(R.string.hangye_24_key), getResources().getString(R.string.hangye_25_key),
				getResources().getString(R.string.hangye_26_key), getResources().getString(R.string.hangye_27_key),
				getResources().getString(R.string.hangye_28_key),getResources().getString(R.string.hangye_29_key)
				};
		// Seven labels for gongzuozhuangtai codes.
		zhuangtailist = new String[] {
				getResources().getString(R.string.worstatus_1_key),
				getResources().getString(R.string.worstatus_2_key),
				getResources().getString(R.string.worstatus_3_key),
				getResources().getString(R.string.worstatus_4_key),
				getResources().getString(R.string.worstatus_5_key),
				getResources().getString(R.string.worstatus_6_key),
				getResources().getString(R.string.worstatus_7_key) };
		// Same three resources as marryhistory_s, used as the single-choice list for the hunshi
		// code.
		hunshilist = new String[] {
				getResources().getString(R.string.weihun),
				getResources().getString(R.string.liyi),
				getResources().getString(R.string.sangou) };
		// Three labels for ischild codes.
		ischilds = new String[] {
				getResources().getString(R.string.wantchild_1_key),
				getResources().getString(R.string.wantchild_2_key),
				getResources().getString(R.string.wantchild_3_key) };
		
		// 给agefromto数组赋值
		for (int i = 1; i < 83; i++) {
			agefromto[i] = (i + 17) + " " + sui;
		}
		// Entry i becomes (i + 129) followed by cm, covering 130..180 for indexes 1..51; index 31
		// holds "160 " plus cm, and stored heights convert back with height - 129.
		for (int i = 1; i < 52; i++) {
			shengao[i] = (i + 129) + " " + cm;
		}

		// Each loop wraps every label in an unchecked Click; these lists are instance fields, so
		// the adapters and checked flags in later dialogs all work on these same objects.
		for (int i = 0; i < foodlist.length; i++) {
			Click click = new Click();
			click.setData(foodlist[i]);
			click.setIsclick(0);
			clicks.add(click);
		}
		for (int i = 0; i < movielist.length; i++) {
			Click click = new Click();
			click.setData(movielist[i]);
			click.setIsclick(0);
			clicks_m.add(click);
		}

		for (int i = 0; i < tralvelist.length; i++) {
			Click click = new Click();
			click.setData(tralvelist[i]);
			click.setIsclick(0);
			clicks_t.add(click);
		}

		for (int i = 0; i < booklist.length; i++) {
			Click click = new Click();
			click.setData(booklist[i]);
			click.setIsclick(0);
			clicks_b.add(click);
		}

		for (int i = 0; i < sportlist.length; i++) {
			Click click = new Click();
			click.setData(sportlist[i]);
			click.setIsclick(0);
			clicks_s.add(click);
		}
		for (int i = 0; i < zuoxilist.length; i++) {
			Click click = new Click();
			click.setData(zuoxilist[i]);
			click.setIsclick(0);
			clicks_zuoxi.add(click);
		}
		for (int i = 0; i < xiyanlist.length; i++) {
			Click click = new Click();
			click.setData(xiyanlist[i]);
			click.setIsclick(0);
			clicks_xiyan.add(click);
		}
		for (int i = 0; i < yinjiulist.length; i++) {
			Click click = new Click();
			click.setData(yinjiulist[i]);
			click.setIsclick(0);
			clicks_yinjiu.add(click);
		}
		for (int i = 0; i < xiguanlist.length; i++) {
			Click click = new Click();
			click.setData(xiguanlist[i]);
			click.setIsclick(0);
			clicks_xiguan.add(click);
		}
		for (int i = 0; i < yuexinlist.length; i++) {
			Click click = new Click();
			click.setData(yuexinlist[i]);
			click.setIsclick(0);
			clicks_yuexin.add(click);
		}
		for (int i = 0; i < zhufanglist.length; i++) {
			Click click = new Click();
			click.setData(zhufanglist[i]);
			click.setIsclick(0);
			clicks_zhufang.add(click);
		}
		for (int i = 0; i < carlist.length; i++) {
			Click click = new Click();
			click.setData(carlist[i]);
			click.setIsclick(0);
			clicks_car.add(click);
		}
		for (int i = 0; i < hangyelist.length; i++) {
			Click click = new Click();
			click.setData(hangyelist[i]);
			click.setIsclick(0);
			clicks_hangye.add(click);
		}
		for (int i = 0; i < zhuangtailist.length; i++) {
			Click click = new Click();
			click.setData(zhuangtailist[i]);
			click.setIsclick(0);
			clicks_zhuangtai.add(click);
		}
		for (int i = 0; i < hunshilist.length; i++) {
			Click click = new Click();
			click.setData(hunshilist[i]);
			click.setIsclick(0);
			clicks_hunshi.add(click);
		}
		for (int i = 0; i < xuelilist.length; i++) {
			Click click = new Click();
			click.setData(xuelilist[i]);
			click.setIsclick(0);
			clicks_xueliyaoqiu.add(click);
		}
		for (int i = 0; i < ischilds.length; i++) {
			Click click = new Click();
			click.setData(ischilds[i]);
			click.setIsclick(0);
			clicks_ischild.add(click);
		}
		// Spoken and learned languages get two separate Click lists over the same labels, so a
		// language checked in one dialog does not show as checked in the other.
		for (int i = 0; i < yuyanlist.length; i++) {
			Click click = new Click();
			click.setData(yuyanlist[i]);
			click.setIsclick(0);
			clicks_yuyan.add(click);
		}
		for (int i = 0; i < yuyanlist.length; i++) {
			Click click = new Click();
			click.setData(yuyanlist[i]);
			click.setIsclick(0);
			clicks_yuyan1.add(click);
		}
		// Cases 1, 2, 3, 5, 6 and 7 each inflate their own layout and fill it; there is no case 4,
		// and any unlisted value leaves the activity without a layout.
		switch (infoindex) {

		case 1: {
			setContentView(R.layout.information1);

			// Every section layout carries a title view with this id; only the title text differs
			// per case.
			TextView textview1 = (TextView) findViewById(R.id.informationtitle);
			textview1.setText(R.string.jibenqingkuangaaaaa);

			nickname_textview = (TextView) findViewById(R.id.tv_nickname);
			age_textview = (TextView) findViewById(R.id.tv_age);
			gender_textview = (TextView) findViewById(R.id.tv_gender);
			height_textview = (TextView) findViewById(R.id.tv_height);
			seat_textview = (TextView) findViewById(R.id.tv_seat);
			education_textview = (TextView) findViewById(R.id.tv_education);
			birthday_textview = (TextView) findViewById(R.id.tv_birthday);
			maritalstatus_textview = (TextView) findViewById(R.id.tv_maritalstatus);
			speak_textview = (TextView) findViewById(R.id.tv_shanchangyuyan);
			learn_textview = (TextView) findViewById(R.id.tv_suoxueyuyan);
			tv_personality = (TextView) findViewById(R.id.tv_personality);

			// An empty stored nickname falls back to the user's display name; quanjuname keeps
			// whichever was shown so set_nickname can prefill its editor.
			if (initnewinfo.getNickname().length() == 0) {
				nickname_textview.setText(MyProfile.getInstance().user
						.getDisplayName());
				quanjuname = MyProfile.getInstance().user.getDisplayName();
			} else {
				nickname_textview.setText(initnewinfo.getNickname());
				quanjuname = initnewinfo.getNickname();
			}

			// Age 0 means unset; otherwise the wheel index is age - 18 because set_age's wheel
			// starts at 18, so a stored 25 opens the wheel on item 7.
			if (initnewinfo.getAgenew() == 0) {
				indexage = 0;
			} else {
				indexage = initnewinfo.getAgenew() - 18;
				age_textview.setText("" + initnewinfo.getAgenew());

			}

			// Gender code 1 or 2 maps to wheel item 0 or 1 and to the same sex_s entry.
			if (initnewinfo.getGendernew() == 0) {
				indexgender = 0;
			} else {
				indexgender = initnewinfo.getGendernew() - 1;
				gender_textview.setText(sex_s[initnewinfo.getGendernew() - 1]);
			}

			// The height wheel in set_height starts at 130, so a stored 170 opens it on item 40.
			if (initnewinfo.getShengao() == 0) {
				indexheight_local = 0;
			} else {
				indexheight_local = initnewinfo.getShengao() - 130;
				height_textview.setText(initnewinfo.getShengao() + "cm");
			}

			// The location code is a 1-based index into countries; code 1 shows countries[0] and
			// opens the wheel at item 0.
			if (initnewinfo.getSuozaidi() == 0) {
				indexarea = 0;
			} else {
				indexarea = initnewinfo.getSuozaidi() - 1;
				seat_textview.setText(countries[initnewinfo.getSuozaidi() - 1]);
			}

			// Education code 3 shows education_s[2] and opens the wheel at item 2.
			if (initnewinfo.getXueli() == 0) {
				indexeducation_local = 0;
			} else {
				indexeducation_local = initnewinfo.getXueli() - 1;
				education_textview.setText(education_s[initnewinfo.getXueli()-1]);
			}

			// The birthday is split on hyphens as year-month-day, the form set_birthday writes;
			// "1990-5-3" gives wheel items 90, 4 and 2 for wheels starting at 1900, 1 and 1.
			if (initnewinfo.getBirthday().length() == 0) {
				indexbirthday1 = 0;
				indexbirthday2 = 0;
				indexbirthday3 = 0;
			} else {
				String[] arr = initnewinfo.getBirthday().split("-");
				indexbirthday1 = Integer.parseInt(arr[0]) - 1900;
				indexbirthday2 = Integer.parseInt(arr[1]) - 1;
				indexbirthday3 = Integer.parseInt(arr[2]) - 1;
				birthday_textview.setText(initnewinfo.getBirthday());
			}

			// Marital code n selects marryhistory_s[n - 1] and wheel item n - 1.
			if (initnewinfo.getHunyinzhuangkuang()==0) {
				indexmarital = 0;

			} else {
				indexmarital = initnewinfo.getHunyinzhuangkuang() - 1;
				maritalstatus_textview.setText(marryhistory_s[initnewinfo
						.getHunyinzhuangkuang() - 1]);
			}

			// Spoken languages come from the user record, not from initnewinfo; the value "0" is
			// treated as none, otherwise it holds semicolon-separated 1-based codes.
			String speak_userId = "";
			if (!MyProfile.getInstance().user.getSpeak().equals("0")) {
				// Splitting on one or more semicolons treats a run of separators as a single one.
				String[] arr = (";" + MyProfile.getInstance().user.getSpeak()).split(
						";+");
				String speak = "";

				// 前面补一个分号，arr[0] 为空，语言编号从 arr[1] 开始 ("2;5" 与 ";2;5" 相同)
				for (int i = 0; i < arr.length - 1; i++) {
					// Each code is turned back into a zero-based position; marking the Click and
					// adding the position to checkedList_yuyan makes set_shuodeyuyan open with
					// these rows already checked.
					int j = Integer.parseInt(arr[i + 1]) - 1;

					Click click = clicks_yuyan.get(j);
					click.setIsclick(1);
					checkedList_yuyan.add(j);
					speak = speak + yuyanlist[j] + ",";
					// Recomputed on every pass to drop the trailing comma; for "2;5" it ends as
					// yuyanlist[1] and yuyanlist[4] joined by a comma.
					speak_userId = speak.substring(0,
							speak.length() - 1);
				}
				speak_textview.setText(speak_userId);
			}

			// Same decoding for learned languages, from the user's learn value into clicks_yuyan1
			// and checkedList_yuyan1, which set_learn works on.
			String learn_userId = "";
			if (!MyProfile.getInstance().user.getLearn().equals("0")) {
				String[] arr = (";" + MyProfile.getInstance().user.getLearn())
						.split(";+");
				String learn = "";

				for (int i = 0; i < arr.length - 1; i++) {

					int j = Integer.parseInt(arr[i + 1]) - 1;

					Click click = clicks_yuyan1.get(j);
					click.setIsclick(1);

					checkedList_yuyan1.add(j);
					learn = learn + yuyanlist[j] + ",";
					learn_userId = learn.substring(0,
							learn.length() - 1);
				}
				learn_textview.setText(learn_userId);
			}

			// The personality text is set only when non-empty, leaving the layout's own text
			// otherwise.
			if (initnewinfo.getSignificate().length() != 0) {
				tv_personality.setText(initnewinfo.getSignificate());
			}
			break;
		}

		case 2: {
			setContentView(R.layout.information2);

			TextView textview2 = (TextView) findViewById(R.id.informationtitle);
			textview2.setText(R.string.xingqvaihao);

			// Bound only here, so the five set_love_ handlers rely on this layout being the one
			// shown.
			love_food_textView = (TextView) findViewById(R.id.tv_love_food);
			love_movie_textView = (TextView) findViewById(R.id.tv_love_movie);
			love_travle_textView = (TextView) findViewById(R.id.tv_love_travle);
			love_book_textView = (TextView) findViewById(R.id.tv_love_book);
			love_sport_textView = (TextView) findViewById(R.id.tv_love_sport);

			// 美食喜好
			if (initnewinfo.getLovefood().length() != 0) {
				// lovefood holds 1-based codes joined by semicolons in selection order; "3;1"
				// checks clicks[2] and clicks[0], leaves checkedList_f as [2, 0] and shows
				// foodlist[2] then foodlist[0].
				String[] arr = initnewinfo.getLovefood().split(";");
				String food_once = "";
				String food = "";
				for (int i = 0; i < arr.length; i++) {
					int j = Integer.parseInt(arr[i]) - 1;
					Click click = clicks.get(j);
					click.setIsclick(1);
					checkedList_f.add(j);
					food = food + foodlist[j] + ",";
					// Reassigned each pass so that after the loop it holds the joined labels
					// without the final comma.
					food_once = food.substring(0, food.length() - 1);
				}
				love_food_textView.setText(food_once);
			}

			// 电影喜好显示
			if (initnewinfo.getLovemovie().length() != 0) {
				// Movie codes decode the same way into clicks_m and checkedList_m.
				String[] arr = initnewinfo.getLovemovie().split(";");
				String movie_once = "";
				String movie = "";
				for (int i = 0; i < arr.length; i++) {
					int j = Integer.parseInt(arr[i]) - 1;
					Click click = clicks_m.get(j);
					click.setIsclick(1);
					checkedList_m.add(j);
					movie = movie + movielist[j] + ",";
					movie_once = movie.substring(0,
							movie.length() - 1);
				}
				love_movie_textView.setText(movie_once);
			}

			// 旅游喜好显示
			if (initnewinfo.getLovetravle().length() != 0) {
				// Travel codes fill clicks_t and checkedList_t the same way.
				String[] arr = initnewinfo.getLovetravle().split(";");
				String travle_once = "";
				String travle = "";
				for (int i = 0; i < arr.length; i++) {
					int j = Integer.parseInt(arr[i]) - 1;
					Click click = clicks_t.get(j);
					click.setIsclick(1);
					checkedList_t.add(j);
					travle = travle + tralvelist[j] + ",";
					travle_once = travle.substring(0,
							travle.length() - 1);
				}
				love_travle_textView.setText(travle_once);
			}

			// 读书喜好显示
			if (initnewinfo.getLovebook().length() != 0) {
				// Book codes fill clicks_b and checkedList_b the same way.
				String[] arr = initnewinfo.getLovebook().split(";");
				String book_once = "";
				String book = "";
				for (int i = 0; i < arr.length; i++) {
					int j = Integer.parseInt(arr[i]) - 1;
					Click click = clicks_b.get(j);
					click.setIsclick(1);
					checkedList_b.add(j);
					book = book + booklist[j] + ",";
					book_once = book.substring(0, book.length() - 1);
				}
				love_book_textView.setText(book_once);
			}

			// 运动喜好显示
			if (initnewinfo.getLovesport().length() != 0) {
				// Sport codes fill clicks_s and checkedList_s the same way.
				String[] arr = initnewinfo.getLovesport().split(";");
				String sport_once = "";
				String sport = "";
				for (int i = 0; i < arr.length; i++) {
					int j = Integer.parseInt(arr[i]) - 1;
					Click click = clicks_s.get(j);
					click.setIsclick(1);
					checkedList_s.add(j);
					sport = sport + sportlist[j] + ",";
					sport_once = sport
							.substring(0, sport.length() - 1);
				}
				love_sport_textView.setText(sport_once);
			}

			break;
		}
		case 3: {
			setContentView(R.layout.information3);

			TextView textview3 = (TextView) findViewById(R.id.informationtitle);
			textview3.setText(R.string.shenghuoxiguan);

			life_zuoxi = (TextView) findViewById(R.id.life_tv_zuoxi);
			life_xiyan = (TextView) findViewById(R.id.life_tv_xiyan);
			life_yinjiu = (TextView) findViewById(R.id.life_tv_yinjiu);
			life_xiguan = (TextView) findViewById(R.id.life_tv_xiguan);

			// Single-choice values: a code n above 0 checks Click n - 1 and records its position,
			// found with indexOf, as the only entry of the checked list, so the dialog opens with
			// that row selected.
			if (initnewinfo.getShenghuozuoxi() != 0) {
				Click click = clicks_zuoxi.get(initnewinfo.getShenghuozuoxi()-1);
				checkedList_zuoxi.add(clicks_zuoxi.indexOf(click));
				click.setIsclick(1);
				life_zuoxi.setText(zuoxilist[initnewinfo.getShenghuozuoxi()-1]);
			}
			// issmoke decodes the same way into xiyanlist, clicks_xiyan and checkedList_xiyan.
			if (initnewinfo.getIssmoke() != 0) {
				life_xiyan.setText(xiyanlist[initnewinfo.getIssmoke()-1]);
				Click click = clicks_xiyan.get(initnewinfo.getIssmoke()-1);
				checkedList_xiyan.add(clicks_xiyan.indexOf(click));
				click.setIsclick(1);
			}

			// isdrink decodes into yinjiulist, clicks_yinjiu and checkedList_yinjiu.
			if (initnewinfo.getIsdrink() != 0) {
				life_yinjiu.setText(yinjiulist[initnewinfo.getIsdrink()-1]);
				Click click = clicks_yinjiu.get(initnewinfo.getIsdrink()-1);
				checkedList_yinjiu.add(clicks_yinjiu.indexOf(click));
				click.setIsclick(1);
			}
			// duanlian decodes into xiguanlist and clicks_xiguan; the field and list names differ
			// but they share the same index.
			if (initnewinfo.getDuanlian() != 0) {
				life_xiguan.setText(xiguanlist[initnewinfo.getDuanlian() - 1]);
				Click click = clicks_xiguan.get(initnewinfo.getDuanlian() - 1);
				checkedList_xiguan.add(clicks_xiguan.indexOf(click));
				click.setIsclick(1);
			}
			break;
		}

		case 5: {
			setContentView(R.layout.information5);

			TextView textview5 = (TextView) findViewById(R.id.informationtitle);
			textview5.setText(R.string.chengjiuqingkuang);

			yuexin = (TextView) findViewById(R.id.tv_yuexin);
			zhufang = (TextView) findViewById(R.id.tv_zhufang);
			car = (TextView) findViewById(R.id.tv_car);

			// The three values here are single 1-based codes decoded exactly as in case 3, each
			// into its own Click list and checked list.
			if (initnewinfo.getYuexin() != 0) {
				yuexin.setText(yuexinlist[initnewinfo.getYuexin() - 1]);
				Click click = clicks_yuexin.get(initnewinfo.getYuexin() - 1);
				checkedList_yuexin.add(clicks_yuexin.indexOf(click));
				click.setIsclick(1);
			}
			if (initnewinfo.getZhufang() != 0) {
				zhufang.setText(zhufanglist[initnewinfo.getZhufang() - 1]);
				Click click = clicks_zhufang.get(initnewinfo.getZhufang() - 1);
				checkedList_zhufang.add(clicks_zhufang.indexOf(click));
				click.setIsclick(1);
			}
			if (initnewinfo.getCar() != 0) {
				car.setText(carlist[initnewinfo.getCar() - 1]);
				Click click = clicks_car.get(initnewinfo.getCar() - 1);
				checkedList_car.add(clicks_car.indexOf(click));
				click.setIsclick(1);
			}
			break;
		}
		case 6: {
			setContentView(R.layout.information6);
			TextView textview6 = (TextView) findViewById(R.id.informationtitle);
			textview6.setText(R.string.gongzuoqingkuang);
			hangye = (TextView) findViewById(R.id.tv_hangye);
			zhuangtai = (TextView) findViewById(R.id.tv_zhuangtai);
			// suozaihangye and gongzuozhuangtai are decoded the same way; the special handling of
			// code 18 lives only in set_hangye's confirm listener.
			if (initnewinfo.getSuozaihangye() != 0) {
				hangye.setText(hangyelist[initnewinfo.getSuozaihangye() - 1]);
				Click click = clicks_hangye.get(initnewinfo.getSuozaihangye() - 1);
				checkedList_hangye.add(clicks_hangye.indexOf(click));
				click.setIsclick(1);
			}
			if (initnewinfo.getGongzuozhuangtai() != 0) {
				zhuangtai.setText(zhuangtailist[initnewinfo
						.getGongzuozhuangtai() - 1]);
				Click click = clicks_zhuangtai.get(initnewinfo
						.getGongzuozhuangtai() - 1);
				checkedList_zhuangtai.add(clicks_zhuangtai.indexOf(click));
				click.setIsclick(1);
			}
			break;
		}

		case 7: {
			setContentView(R.layout.information7);
			TextView textview7 = (TextView) findViewById(R.id.informationtitle);
			textview7.setText(R.string.zeouyaoqiu);
			agegroup = (TextView) findViewById(R.id.tv_agegroup);
			diqv = (TextView) findViewById(R.id.tv_diqv);
			shengaoyaoqiu = (TextView) findViewById(R.id.tv_shengao);
			hunshi = (TextView) findViewById(R.id.tv_hunshi);
			xueliyaoqiu = (TextView) findViewById(R.id.tv_xueli);
			ischild = (TextView) findViewById(R.id.tv_ischild);

			// Four combinations of the stored bounds, where 0 on a side means open: both 0 shows
			// buxian alone, otherwise the sides are joined with a hyphen and each non-zero age
			// becomes an index with age - 17, so lowage 0 and topage 30 shows buxian-agefromto[13]
			// and opens the wheels at 0 and 13.
			if (initnewinfo.getLowage() == 0 && initnewinfo.getTopage() == 0) {
				// Only this branch assigns the age field; the other branches declare a local
				// variable of the same name.
				age = agefromto[0];
				indexfrom = 0;
				indexto = 0;
				agegroup.setText(age);
			} else if (initnewinfo.getLowage() == 0
					&& initnewinfo.getTopage() > 0) {
				String age = agefromto[0] + "-"
						+ agefromto[initnewinfo.getTopage() - 17];
				indexfrom = 0;
				indexto = initnewinfo.getTopage() - 17;
				agegroup.setText(age);
			} else if (initnewinfo.getLowage() > 0
					&& initnewinfo.getTopage() == 0) {
				String age = agefromto[initnewinfo.getLowage() - 17] + "-"
						+ agefromto[0];
				indexfrom = initnewinfo.getLowage() - 17;
				indexto = 0;
				agegroup.setText(age);
			} else {
				String age = agefromto[initnewinfo.getLowage() - 17] + "-"
						+ agefromto[initnewinfo.getTopage() - 17];
				indexfrom = initnewinfo.getLowage() - 17;
				indexto = initnewinfo.getTopage() - 17;
				agegroup.setText(age);
			}

			// zeoudiqv is a 1-based countries index; when it is 0, indexdiqv keeps its default 0
			// and the region text stays as the layout defines it.
			if (initnewinfo.getZeoudiqv() != 0) {
				indexdiqv = initnewinfo.getZeoudiqv() - 1;
				diqv.setText(countries[initnewinfo.getZeoudiqv() - 1]);
			}

			// Height bounds mirror the age bounds with offset 129: lowheight 160 and topheight 0
			// shows shengao[31]-buxian and opens the wheels at 31 and 0.
			if (initnewinfo.getLowheight() == 0
					&& initnewinfo.getTopheight() == 0) {
				String height = shengao[0];
				indexfromheight = 0;
				indextoheight = 0;
				shengaoyaoqiu.setText(height);
			} else if (initnewinfo.getLowheight() == 0
					&& initnewinfo.getTopheight() > 0) {
				String height = shengao[0] + "-"
						+ shengao[initnewinfo.getTopheight() - 129];
				indexfromheight = 0;
				indextoheight = initnewinfo.getTopheight() - 129;
				shengaoyaoqiu.setText(height);
			} else if (initnewinfo.getLowheight() > 0
					&& initnewinfo.getTopheight() == 0) {
				String height = shengao[initnewinfo.getLowheight() - 129] + "-"
						+ shengao[0];
				indexfromheight = initnewinfo.getLowheight() - 129;
				indextoheight = 0;
				shengaoyaoqiu.setText(height);
			} else {
				String height = shengao[initnewinfo.getLowheight() - 129] + "-"
						+ shengao[initnewinfo.getTopheight() - 129];
				indexfromheight = initnewinfo.getLowheight() - 129;
				indextoheight = initnewinfo.getTopheight() - 129;
				shengaoyaoqiu.setText(height);
			}

			// The three remaining requirements are single 1-based codes checked into their Click
			// lists as in case 3.
			if (initnewinfo.getHunshi()!=0) {
				
				hunshi.setText(hunshilist[initnewinfo.getHunshi() - 1]);
				Click click = clicks_hunshi.get(initnewinfo.getHunshi() - 1);
				checkedList_hunshi.add(clicks_hunshi.indexOf(click));
				click.setIsclick(1);
			}
			if (initnewinfo.getXueliyaoqiu()!=0) {
				xueliyaoqiu.setText(xuelilist[initnewinfo.getXueliyaoqiu() - 1]);
				Click click = clicks_xueliyaoqiu.get(initnewinfo.getXueliyaoqiu() - 1);
				checkedList_xueliyaoqiu.add(clicks_xueliyaoqiu.indexOf(click));
				click.setIsclick(1);
			}
			if (initnewinfo.getIschild()!=0) {
				ischild.setText(ischilds[initnewinfo.getIschild() - 1]);
				Click click = clicks_ischild.get(initnewinfo.getIschild() - 1);
				checkedList_ischild.add(clicks_ischild.indexOf(click));
				click.setIsclick(1);
			}

			break;
		}
		default:
			break;
		}
	}

	// imagebutton 返回键
	public void back(View v) {
		// finish() leads on to onStop, which is where initnewinfo is saved locally.
		finish();

	}

	// 设置昵称
	public void set_nickname(View v) {
		// Editor dialog for the nickname; it uses nickname_textview and quanjuname, which only the
		// information1 branch of onCreate sets.
		view = mInflater.inflate(R.layout.info_wheel_nickname, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_name);
		info_et_nickname = (EditText) view.findViewById(R.id.info_et_nickname);
		// The cursor is placed after the prefilled text so typing appends to it.
		info_et_nickname.setText(quanjuname);
		info_et_nickname.setSelection(quanjuname.length());

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirmed text is shown, stored on initnewinfo and sent as kind 1; an empty
				// string is accepted as is.
				String name = info_et_nickname.getText().toString();
				nickname_textview.setText(name);
				initnewinfo.setNickname(name);

				// 向服务器发送新昵称
				updateInfo(1);
				dialog_view.dismiss();
				// A broadcast with action UPdateNickname and the new name in the nickname extra
				// lets receivers registered for that action refresh their display.
				Intent intent = new Intent("UPdateNickname");
				intent.putExtra("nickname", name);
				sendBroadcast(intent);

			}
		});

	}

	// 设置年龄
	public void set_age(View v) {
		// Wheel dialog for age: items 0..81 stand for 18..99, and the wheel opens at indexage as
		// computed in onCreate.
		view = mInflater.inflate(R.layout.info_wheel, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_age);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new NumericWheelAdapter(18, 99));
		wheel.setCurrentItem(indexage);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Item 7 gives age 25; the number is both shown and stored, then sent as kind 2.
				age = "" + (wheel.getCurrentItem() + 18);
				initnewinfo.setAgenew(wheel.getCurrentItem() + 18);
				age_textview.setText(age);

				// 向服务器发送新年龄
				updateInfo(2);
				dialog_view.dismiss();

			}
		});
	}

	// 设置性别
	public void set_gender(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_gender);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		// The wheel lists sex_s and opens at indexgender.
		wheel.setAdapter(new ArrayWheelAdapter<String>(sex_s));
		wheel.setCurrentItem(indexgender);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Item 0 or 1 is stored as gender 1 or 2 and sent as kind 3.
				int index = wheel.getCurrentItem();
				if (index == 0)
					gender_textview.setText(R.string.male);
				else if (index == 1)
					gender_textview.setText(R.string.female);
				initnewinfo.setGendernew(index + 1);

				// 向服务器发送
				updateInfo(3);
				dialog_view.cancel();
			}
		});

	}

	// 设置height
	public void set_height(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_height);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		// Wheel values run from 130 to 260, so item i stands for i + 130 cm; this range is wider
		// than the 130..180 shengao array used for the height requirement.
		wheel.setAdapter(new NumericWheelAdapter(130, 260));
		wheel.setCurrentItem(indexheight_local);
		wheel.setLabel("  cm");

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Item 40 shows "170 cm", stores 170 and then sends kind 4.
				height = (wheel.getCurrentItem() + 130) + " cm";
				height_textview.setText(height);
				initnewinfo.setShengao(wheel.getCurrentItem() + 130);
				// 向服务器发送，修改高度

				updateInfo(4);
				dialog_view.dismiss();
			}
		});
	}

	// 设置所在地
	public void set_seat(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_location);
		diqvwheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		// Region wheel over countries, opened at indexarea.
		diqvwheel.setAdapter(new ArrayWheelAdapter<String>(countries));
		diqvwheel.setCurrentItem(indexarea);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The label comes from the wheel item and the stored code is item + 1, sent as
				// kind 5.
				String s = countries[diqvwheel.getCurrentItem()];
				seat_textview.setText(s);
				initnewinfo.setSuozaidi(diqvwheel.getCurrentItem() + 1);
				// 向服务器发送，修改所在地
				updateInfo(5);
				dialog_view.dismiss();
			}
		});
	}

	// 设置education
	public void set_education(View v) {

		// Logs the wheel's starting index under a fixed tag before the dialog is built.
		Log.v("indexeducation_local-1163", "" + indexeducation_local);
		view = mInflater.inflate(R.layout.info_wheel, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_education);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new ArrayWheelAdapter<String>(education_s));
		wheel.setCurrentItem(indexeducation_local);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The switch shows the label by resource id for items 0..4 in the order of
				// education_s; the stored code is item + 1, sent as kind 6.
				int index = wheel.getCurrentItem();
				switch (index) {
				case 0:
					education_textview.setText(R.string.highchool);
					break;
				case 1:
					education_textview.setText(R.string.college);
					break;
				case 2:
					education_textview.setText(R.string.bachelor);
					break;
				case 3:
					education_textview.setText(R.string.master);
					break;
				case 4:
					education_textview.setText(R.string.phd);
					break;
				default:
					break;
				}
				
				initnewinfo.setXueli(index+1);
				updateInfo(6);
				dialog_view.dismiss();

			}

		});

	}

	// 设置生日
	public void set_birthday(View v) {

		// The current year is read in the fixed GMT+8 zone and bounds the year wheel, which runs
		// from 1900 to the year before it.
		Time time = new Time("GMT+8");
		time.setToNow();

		view = mInflater.inflate(R.layout.info_wheel_3, null);
		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_birthday);

		yearwheel = (WheelView) view.findViewById(R.id.birth_wheel_1);
		yearwheel.setAdapter(new NumericWheelAdapter(1900, time.year - 1));
		yearwheel.setCurrentItem(indexbirthday1);

		monthwheel = (WheelView) view.findViewById(R.id.birth_wheel_2);
		// Month wheel item i stands for month i + 1; the day wheel below likewise stands for day i
		// + 1, up to 31.
		monthwheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthwheel.setCurrentItem(indexbirthday2);

		daywheel = (WheelView) view.findViewById(R.id.birth_wheel_3);
		daywheel.setAdapter(new NumericWheelAdapter(1, 31));
		daywheel.setCurrentItem(indexbirthday3);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Items 90, 4 and 2 give "1990-5-3" with no zero padding, which is the form
				// onCreate splits on hyphens to reopen the wheels; it is sent as kind 7.
				int int_year = 1900 + yearwheel.getCurrentItem();
				int int_month = 1 + monthwheel.getCurrentItem();
				int int_day = 1 + daywheel.getCurrentItem();
				String birthday = int_year + "-" + int_month + "-" + int_day;
				birthday_textview.setText(birthday);
				initnewinfo.setBirthday(birthday);
				updateInfo(7);
				dialog_view.dismiss();
			}
		});
	}

	// 设置婚姻状况
	public void set_maritalstatus(View v) {
		view = mInflater.inflate(R.layout.info_wheel, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_maritalstatus);
		wheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		// Wheel over marryhistory_s, opened at indexmarital.
		wheel.setAdapter(new ArrayWheelAdapter<String>(marryhistory_s));
		wheel.setCurrentItem(indexmarital);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Item n is shown by resource id and stored as n + 1, then sent as kind 8.
				int index = wheel.getCurrentItem();
				if (index == 0)
					maritalstatus_textview.setText(R.string.weihun);
				else if (index == 1)
					maritalstatus_textview.setText(R.string.liyi);
				else if (index == 2)
					maritalstatus_textview.setText(R.string.sangou);
				initnewinfo.setHunyinzhuangkuang(index+1);
				updateInfo(8);
				dialog_view.dismiss();
			}
		});
	}

	// 设置说的语言
	public void set_shuodeyuyan(View v) {

		// Multi-choice list over clicks_yuyan for spoken languages; unlike most fields, the result
		// is kept on the user record and sent as a whole-profile save rather than through
		// updateInfo.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.set_speak);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String speak = "";
				String data = "";
				// Positions are read in the order they were checked: [1, 4] gives the labels
				// yuyanlist[1] and yuyanlist[4] joined by a comma and the data "2;5".
				if (checkedList_yuyan.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_yuyan.size(); i++) {
						checkedString = checkedString
								+ yuyanlist[checkedList_yuyan.get(i)] + ",";
						int j = checkedList_yuyan.get(i) + 1;
						speak = speak + (j) + ";";
						// Rebuilt each pass so it holds the codes without the trailing semicolon.
						data = speak.substring(0, speak.length() - 1);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						speak_textview.setText(a);

					}
					// The new value is stored on the user and written through userdao at once
					// rather than waiting for onStop.
					MyProfile.getInstance().user.setSpeak(data);
					MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
				} else {
					// With nothing checked the text is cleared while the user's speak value keeps
					// its previous content, and data stays empty for the request below.
					speak_textview.setText("");
				}
				// The SaveUserProfile request carries both language fields together, taking learn
				// from the user record, with empty strings and gender 0 in the other profile
				// extras.
				Intent intent = new Intent();
				intent.putExtra("id", userid);
				intent.putExtra("Displayname", "");
				intent.putExtra("gender", 0);
				intent.putExtra("describe", "");
				intent.putExtra("country", "");
				intent.putExtra("learn",MyProfile.getInstance().user.getLearn());
				intent.putExtra("speak", data);
				HttpConnService.getInstance().startCommand(Constants.SaveUserProfile, intent);
				dialog_view.dismiss();
			}
		});
		listview = (ListView) view.findViewById(R.id.info_love_listview);
		// The adapter shows the shared Click objects, so a tap changes them and checkedList_yuyan
		// immediately, before the confirm button is pressed.
		info_list_adapter = new Info_love_listAdapter(this, clicks_yuyan);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				// Toggle: an unchecked row is marked and its position appended; a checked row is
				// cleared and its position removed.
				Click click = clicks_yuyan.get(position);

				if (click.getIsclick() == 0) {

					click.setIsclick(1);
					checkedList_yuyan.add(position);
				} else {
					click.setIsclick(0);
					// Boxing the position makes remove() delete that value rather than the element
					// at that index: with [1, 4], tapping row 1 leaves [4], whereas remove(1)
					// would have dropped the 4.
					Integer intObject = new Integer(position);
					checkedList_yuyan.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 设置学习的语言
	public void set_learn(View v) {

		// Mirror of set_shuodeyuyan for learned languages, working on clicks_yuyan1 and
		// checkedList_yuyan1 and writing the user's learn value.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.set_lern);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String learn = "";
				String data = "";
				if (checkedList_yuyan1.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_yuyan1.size(); i++) {
						checkedString = checkedString
								+ yuyanlist[checkedList_yuyan1.get(i)] + ",";
						int j = checkedList_yuyan1.get(i) + 1;
						learn = learn + (j) + ";";
						data = learn.substring(0, learn.length() - 1);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						learn_textview.setText(a);

					}
					// Persisted on the user immediately, as in the spoken-language dialog.
					MyProfile.getInstance().user.setLearn(data);
					MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
				} else {
					learn_textview.setText("");
				}
				// Sends learn from this dialog and speak from the user record in one
				// SaveUserProfile request.
				Intent intent = new Intent();
				intent.putExtra("id", userid);
				intent.putExtra("Displayname", "");
				intent.putExtra("gender", 0);
				intent.putExtra("describe", "");
				intent.putExtra("country", "");
				intent.putExtra("learn", data);
				intent.putExtra("speak",MyProfile.getInstance().user.getSpeak());
				HttpConnService.getInstance().startCommand(Constants.SaveUserProfile, intent);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		// Uses the separate clicks_yuyan1 list so checks here do not affect the spoken-language
		// dialog.
		info_list_adapter = new Info_love_listAdapter(this, clicks_yuyan1);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_yuyan1.get(position);

				if (click.getIsclick() == 0) {

					click.setIsclick(1);
					checkedList_yuyan1.add(position);
				} else {
					click.setIsclick(0);
					// Boxed removal by value, as in set_shuodeyuyan.
					Integer intObject = new Integer(position);
					checkedList_yuyan1.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 设置看重特质
	public void set_personality(View v) {
		// Text dialog prefilled from significate; the branch puts either empty text or the stored
		// text into the editor.
		view = mInflater.inflate(R.layout.info_wheel_personaly, null);
		personaly_edittext = (EditText) view
				.findViewById(R.id.info_et_personaly);
		if (initnewinfo.getSignificate().length() == 0)
			personaly_edittext.setText("");
		else
			personaly_edittext.setText(initnewinfo.getSignificate());
		// The cursor is moved to the end of the prefilled text.
		String content = personaly_edittext.getText().toString();
		personaly_edittext.setSelection(content.length());

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_personality);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Whatever was typed, including an empty string, is stored, shown and sent as kind
				// 9.
				String content = personaly_edittext.getText().toString();
				initnewinfo.setSignificate(content);
				tv_personality.setText(content);
				updateInfo(9);
				dialog_view.dismiss();

			}
		});
	}

	// 定义listview参数
	private Info_love_listAdapter info_list_adapter;
	/**
	 * Assigned in every list dialog from the separately inflated item layout view1.
	 */
	private ImageView listimageview;
	private Button checkButton;
	/**
	 * Editor of the nickname dialog, read back by its confirm listener.
	 */
	private EditText info_et_nickname;
	// 喜好列表数组

	private String[] foodlist, movielist, tralvelist, booklist,
			sportlist, yuexinlist, zhufanglist, carlist, zuoxilist,
			xiguanlist, yinjiulist, xiyanlist, hangyelist, zhuangtailist,
			hunshilist, ischilds, xuelilist;
	private TextView xiaoshun;
	/**
	 * Boxed position shared by the single-choice handlers and set_love_food when removing a value
	 * from a checked list; the other list handlers use a local Integer instead.
	 */
	private Integer intObject;
	private Button checkButton1;

	// xiang--list列表中点击过的对象
	private List<Click> clicks = new ArrayList<Click>();
	/**
	 * These lists follow clicks: one Click per label of the matching array, filled in onCreate and
	 * shared with the adapters, so a row's isclick flag stays set between dialog openings.
	 */
	private List<Click> clicks_m = new ArrayList<Click>();
	private List<Click> clicks_t = new ArrayList<Click>();
	private List<Click> clicks_b = new ArrayList<Click>();
	private List<Click> clicks_s = new ArrayList<Click>();
	private List<Click> clicks_zuoxi = new ArrayList<Click>();
	private List<Click> clicks_xinyang = new ArrayList<Click>();
	private List<Click> clicks_xiyan = new ArrayList<Click>();
	private List<Click> clicks_yinjiu = new ArrayList<Click>();
	private List<Click> clicks_xiguan = new ArrayList<Click>();
	private List<Click> clicks_yuexin = new ArrayList<Click>();
	private List<Click> clicks_zhufang = new ArrayList<Click>();
	private List<Click> clicks_car = new ArrayList<Click>();
	private List<Click> clicks_hangye = new ArrayList<Click>();
	private List<Click> clicks_zhuangtai = new ArrayList<Click>();
	private List<Click> clicks_agegroup = new ArrayList<Click>();
	private List<Click> clicks_diqv = new ArrayList<Click>();
	private List<Click> clicks_shengaoyaoqiu = new ArrayList<Click>();
	private List<Click> clicks_hunshi = new ArrayList<Click>();
	private List<Click> clicks_xueliyaoqiu = new ArrayList<Click>();
	private List<Click> clicks_ischild = new ArrayList<Click>();
	private List<Click> clicks_xiaoshun = new ArrayList<Click>();

	// 说的语言
	private List<Click> clicks_yuyan = new ArrayList<Click>();
	/**
	 * Learned-language rows, kept apart from the spoken ones in clicks_yuyan.
	 */
	private List<Click> clicks_yuyan1 = new ArrayList<Click>();

	// checkedList存放各列表点击过的项对应的编号
	private List<Integer> checkedList_f;
	/**
	 * The checked lists hold zero-based positions in their Click lists; multi-choice lists keep
	 * tap order, and the single-choice handlers trim theirs to at most one entry after each tap.
	 */
	private List<Integer> checkedList_m;
	private List<Integer> checkedList_t;
	private List<Integer> checkedList_b;
	private List<Integer> checkedList_s;
	private List<Integer> checkedList_zuoxi;
	private List<Integer> checkedList_xinyang;
	private List<Integer> checkedList_xiyan;
	private List<Integer> checkedList_yinjiu;
	private List<Integer> checkedList_xiguan;
	private List<Integer> checkedList_yuexin;
	private List<Integer> checkedList_zhufang;
	private List<Integer> checkedList_car;
	private List<Integer> checkedList_hangye;
	private List<Integer> checkedList_zhuangtai;
	private List<Integer> checkedList_agegroup;
	private List<Integer> checkedList_diqv;
	private List<Integer> checkedList_shengaoyaoqiu;
	private List<Integer> checkedList_hunshi;
	private List<Integer> checkedList_xueliyaoqiu;
	private List<Integer> checkedList_ischild;
	// 说的语言
	private List<Integer> checkedList_yuyan;
	// 要学习的语言
	private List<Integer> checkedList_yuyan1;

	private int index;

	/**
	 * Editor of the personality dialog, read again by its confirm listener.
	 */
	private EditText personaly_edittext;

	// 美食喜好设置
	public void set_love_food(View v) {

		// Multi-choice dialog over clicks; rows toggle as they are tapped and the confirm button
		// encodes checkedList_f into initnewinfo's lovefood.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_food);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String food = "";
				String data = "";

				// [2, 0] becomes the text foodlist[2], foodlist[0] and the data "3;1", the same
				// format onCreate decodes.
				if (checkedList_f.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_f.size(); i++) {
						checkedString = checkedString
								+ foodlist[checkedList_f.get(i)] + ",";
						int j = checkedList_f.get(i) + 1;

						food = food + (j) + ";";
						// Recomputed each pass so it ends without the trailing semicolon.
						data = food.substring(0, food.length() - 1);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						love_food_textView.setText(a);
					}

					initnewinfo.setLovefood(data);
				} else {
					// With nothing checked an empty string is stored, which onCreate's length
					// check reads as no choice.
					love_food_textView.setText("");
					initnewinfo.setLovefood("");
				}
				// Kind 10 sends lovefood, including an empty value.
				updateInfo(10);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		// Adapter over clicks, so rows show the flags set in onCreate and by earlier taps.
		info_list_adapter = new Info_love_listAdapter(this, clicks);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks.get(position);

				if (click.getIsclick() == 0) {
					click.setIsclick(1);
					// Positions are appended in tap order, which becomes the order of the stored
					// codes.
					checkedList_f.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					// Removal by boxed value, not by index.
					checkedList_f.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// love电影喜好设置
	public void set_love_movie(View v) {
		// Same flow as set_love_food with movielist, clicks_m and checkedList_m, saving lovemovie
		// and sending kind 11.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_movie);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String movie = "";
				String data = "";

				if (checkedList_m.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_m.size(); i++) {
						checkedString = checkedString
								+ movielist[checkedList_m.get(i)] + ",";
						int j = checkedList_m.get(i) + 1;
						movie = movie + (j) + ";";
						data = movie.substring(0, movie.length() - 1);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						love_movie_textView.setText(a);
					}

					initnewinfo.setLovemovie(data);
				} else {
					love_movie_textView.setText("");
					initnewinfo.setLovemovie("");
				}
				updateInfo(11);

				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_m);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_m.get(position);

				if (click.getIsclick() == 0) {
					click.setIsclick(1);
					checkedList_m.add(position);
				} else {
					click.setIsclick(0);
					Integer intObject = new Integer(position);
					checkedList_m.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// love旅游喜好设置
	public void set_love_travle(View v) {
		// Same flow with tralvelist, clicks_t and checkedList_t, saving lovetravle and sending
		// kind 12.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_traveling);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String travle = "";
				String data = "";

				if (checkedList_t.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_t.size(); i++) {
						checkedString = checkedString
								+ tralvelist[checkedList_t.get(i)] + ",";
						int j = checkedList_t.get(i) + 1;
						travle = travle + (j) + ";";
						data = travle.substring(0, travle.length() - 1);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						love_travle_textView.setText(a);
					}

					initnewinfo.setLovetravle(data);
				} else {
					love_travle_textView.setText("");
					initnewinfo.setLovetravle("");
				}
				updateInfo(12);

				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_t);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_t.get(position);

				if (click.getIsclick() == 0) {
					click.setIsclick(1);
					checkedList_t.add(position);
				} else {
					click.setIsclick(0);
					Integer intObject = new Integer(position);
					checkedList_t.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// love读书喜好设置
	public void set_love_book(View v) {
		// Same flow with booklist, clicks_b and checkedList_b, saving lovebook and sending kind
		// 13.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_book);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String book = "";
				String data = "";

				if (checkedList_b.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_b.size(); i++) {
						checkedString = checkedString
								+ booklist[checkedList_b.get(i)] + ",";
						int j = checkedList_b.get(i) + 1;
						book = book + (j) + ";";
						data = book.substring(0, book.length() - 1);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						love_book_textView.setText(a);
					}

					initnewinfo.setLovebook(data);
				} else {
					love_book_textView.setText("");
					initnewinfo.setLovebook("");
				}
				updateInfo(13);

				dialog_view.cancel();
			}
		});
		listview = (ListView) view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_b);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_b.get(position);

				if (click.getIsclick() == 0) {
					click.setIsclick(1);
					checkedList_b.add(position);
				} else {
					click.setIsclick(0);
					Integer intObject = new Integer(position);
					checkedList_b.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// love运动喜好设置
	public void set_love_sport(View v) {
		// Same flow with sportlist, clicks_s and checkedList_s, saving lovesport and sending kind
		// 14.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_sports);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sport = "";
				String data = "";

				if (checkedList_s.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_s.size(); i++) {
						checkedString = checkedString
								+ sportlist[checkedList_s.get(i)] + ",";
						int j = checkedList_s.get(i) + 1;
						sport = sport + (j) + ";";
						data = sport.substring(0, sport.length() - 1);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						love_sport_textView.setText(a);
					}

					initnewinfo.setLovesport(data);
				} else {
					love_sport_textView.setText("");
					initnewinfo.setLovesport("");
				}
				updateInfo(14);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_s);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_s.get(position);

				if (click.getIsclick() == 0) {
					click.setIsclick(1);
					checkedList_s.add(position);
				} else {
					click.setIsclick(0);
					Integer intObject = new Integer(position);
					checkedList_s.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 作息喜好设置
	public void set_zuoxi(View v) {
		// Single-choice dialog over clicks_zuoxi; the item listener keeps at most one position in
		// checkedList_zuoxi, and the confirm button stores it as a 1-based shenghuozuoxi code.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_userschedule);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Starts at 0 so an empty selection is stored as 0.
				int j = 0;

				if (checkedList_zuoxi.size() > 0) {

					checkedString = "";
					// The loop leaves j at the last entry, which is the only entry once the item
					// listener has trimmed the list.
					for (int i = 0; i < checkedList_zuoxi.size(); i++) {
						checkedString = checkedString
								+ zuoxilist[checkedList_zuoxi.get(i)] + ",";
						j = checkedList_zuoxi.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						life_zuoxi.setText(a);
					}
					// Position 2 becomes code 3, the form onCreate reads back with code - 1.
					j++;
					initnewinfo.setShenghuozuoxi(j);
				} else {

					life_zuoxi.setText("");
					initnewinfo.setShenghuozuoxi(0);
				}
				// Kind 15 sends the code, 0 when the choice was cleared.
				updateInfo(15);

				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		// The ListView is put in single-choice mode; the selection this class saves is tracked
		// separately in the Click flags and checkedList_zuoxi.
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_zuoxi);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_zuoxi.get(position);

				// Picking an unchecked row first clears every flag, then marks this one and
				// appends its position.
				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_zuoxi.size(); i++) {
						Click clickone = clicks_zuoxi.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_zuoxi.add(position);
				} else {
					// Tapping the checked row again clears it, leaving the list empty and the
					// saved code 0 on confirm.
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_zuoxi.remove(intObject);
				}

				// Trims to one entry: with [1] and a tap on row 3 the list becomes [1, 3], and
				// remove(0), an int and so by index, drops the older 1.
				if (checkedList_zuoxi.size() > 1) {
					checkedList_zuoxi.remove(0);
				}

				info_list_adapter.notifyDataSetChanged();
			}
		});

	}

	// 吸烟喜好设置
	public void set_xiyan(View v) {
		// Same single-choice flow as set_zuoxi over clicks_xiyan, storing issmoke and sending kind
		// 16.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_smoking);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_xiyan.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_xiyan.size(); i++) {
						checkedString = checkedString
								+ xiyanlist[checkedList_xiyan.get(i)] + ",";
						j = checkedList_xiyan.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						life_xiyan.setText(a);
					}
					j++;
					initnewinfo.setIssmoke(j);
				} else {

					life_xiyan.setText("");
					initnewinfo.setIssmoke(0);
				}
				updateInfo(16);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_xiyan);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_xiyan.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_xiyan.size(); i++) {
						Click clickone = clicks_xiyan.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_xiyan.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_xiyan.remove(intObject);
				}

				// Keeps only the newest position, as in set_zuoxi.
				if (checkedList_xiyan.size() > 1) {
					checkedList_xiyan.remove(0);
				}

				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 饮酒喜好设置
	public void set_yinjiu(View v) {

		// Same single-choice flow over clicks_yinjiu, storing isdrink and sending kind 17.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_drinking);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_yinjiu.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_yinjiu.size(); i++) {
						checkedString = checkedString
								+ yinjiulist[checkedList_yinjiu.get(i)] + ",";
						j = checkedList_yinjiu.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						life_yinjiu.setText(a);
					}
					j++;
					initnewinfo.setIsdrink(j);
				} else {

					life_yinjiu.setText("");
					initnewinfo.setIsdrink(0);
				}
				updateInfo(17);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_yinjiu);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_yinjiu.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_yinjiu.size(); i++) {
						Click clickone = clicks_yinjiu.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_yinjiu.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_yinjiu.remove(intObject);
				}
				if (checkedList_yinjiu.size() > 1) {
					checkedList_yinjiu.remove(0);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 锻炼喜好设置
	public void set_xiguan(View v) {

		// Same single-choice flow over xiguanlist and clicks_xiguan, storing duanlian and sending
		// kind 18.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_exercise);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_xiguan.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_xiguan.size(); i++) {
						checkedString = checkedString
								+ xiguanlist[checkedList_xiguan.get(i)] + ",";
						j = checkedList_xiguan.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						life_xiguan.setText(a);
					}
					j++;
					initnewinfo.setDuanlian(j);
				} else {
					life_xiguan.setText("");
					initnewinfo.setDuanlian(0);
				}
				updateInfo(18);

				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_xiguan);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_xiguan.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_xiguan.size(); i++) {
						Click clickone = clicks_xiguan.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_xiguan.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_xiguan.remove(intObject);
				}
				if (checkedList_xiguan.size() > 1) {
					checkedList_xiguan.remove(0);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 月薪喜好设置
	public void set_yuexin(View v) {
		// Same single-choice flow over clicks_yuexin, storing yuexin and sending kind 19; the
		// first label carries the "< " prefix added in onCreate.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_monthly_pay);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_yuexin.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_yuexin.size(); i++) {
						checkedString = checkedString
								+ yuexinlist[checkedList_yuexin.get(i)] + ",";
						j = checkedList_yuexin.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						yuexin.setText(a);
					}
					j++;
					initnewinfo.setYuexin(j);
				} else {
					yuexin.setText("");
					initnewinfo.setYuexin(0);
				}
				updateInfo(19);

				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_yuexin);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_yuexin.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_yuexin.size(); i++) {
						Click clickone = clicks_yuexin.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_yuexin.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_yuexin.remove(intObject);
				}

				if (checkedList_yuexin.size() > 1) {
					checkedList_yuexin.remove(0);
				}

				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 住房喜好设置
	public void set_zhufang(View v) {
		// Same single-choice flow over clicks_zhufang, storing zhufang and sending kind 20.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_housing_situation);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_zhufang.size() > 0) {
					checkedString = "";
					for (int i = 0; i < checkedList_zhufang.size(); i++) {
						checkedString = checkedString
								+ zhufanglist[checkedList_zhufang.get(i)] + ",";
						j = checkedList_zhufang.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						zhufang.setText(a);
					}
					j++;
					initnewinfo.setZhufang(j);
				} else {
					zhufang.setText("");
					initnewinfo.setZhufang(0);
				}
				updateInfo(20);

				dialog_view.dismiss();
			}
		});
		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_zhufang);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_zhufang.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_zhufang.size(); i++) {
						Click clickone = clicks_zhufang.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_zhufang.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_zhufang.remove(intObject);
				}

				if (checkedList_zhufang.size() > 1) {
					checkedList_zhufang.remove(0);
				}

				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 车况喜好设置
	public void set_car(View v) {

		// Same single-choice flow over the two rows of clicks_car, storing car and sending kind
		// 21.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_vehicle_situation);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_car.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_car.size(); i++) {
						checkedString = checkedString
								+ carlist[checkedList_car.get(i)] + ",";
						j = checkedList_car.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						car.setText(a);
					}
					j++;
					initnewinfo.setCar(j);
				} else {
					car.setText("");
					initnewinfo.setCar(0);
				}
				updateInfo(21);

				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_car);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_car.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_car.size(); i++) {
						Click clickone = clicks_car.get(i);
						clickone.setIsclick(0);
					}
					click.setIsclick(1);
					checkedList_car.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_car.remove(intObject);
				}

				if (checkedList_car.size() > 1) {
					checkedList_car.remove(0);
				}

				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 所在行业
	public void set_hangye(View v) {
		// Same single-choice flow over clicks_hangye, storing suozaihangye and sending kind 22.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_company_trade);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_hangye.size() > 0) {
					checkedString = "";

					for (int i = 0; i < checkedList_hangye.size(); i++) {
						checkedString = checkedString
								+ hangyelist[checkedList_hangye.get(i)] + ",";
						j = checkedList_hangye.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						hangye.setText(a);
					}
					j++;
					initnewinfo.setSuozaihangye(j);
					// Code 18 additionally starts LawyerRegisterActivity; the field is still sent
					// and the dialog closed right after the start call.
					if (j == 18) startActivity(new Intent(InformationDetail.this, LawyerRegisterActivity.class));
				} else {
					hangye.setText("");
					initnewinfo.setSuozaihangye(0);
				}
				updateInfo(22);

				dialog_view.dismiss();
			}
		});
		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_hangye);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_hangye.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_hangye.size(); i++) {
						Click clickone = clicks_hangye.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_hangye.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_hangye.remove(intObject);
				}

				if (checkedList_hangye.size() > 1) {
					checkedList_hangye.remove(0);
				}

				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 工作状态
	public void set_zhuangtai(View v) {

		// Same single-choice flow over clicks_zhuangtai, storing gongzuozhuangtai and sending kind
		// 23.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_work_status);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_zhuangtai.size() > 0) {
					checkedString = "";

					for (int i = 0; i < checkedList_zhuangtai.size(); i++) {
						checkedString = checkedString
								+ zhuangtailist[checkedList_zhuangtai.get(i)]
								+ ",";
						j = checkedList_zhuangtai.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						zhuangtai.setText(a);
					}
					j++;
					// Logs the code under a fixed tag before storing it.
					Log.v("点击了zhuangtai--2348", "" + j);
					initnewinfo.setGongzuozhuangtai(j);
				} else {
					zhuangtai.setText("");
					initnewinfo.setGongzuozhuangtai(0);
				}
				updateInfo(23);

				dialog_view.dismiss();
			}
		});
		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_zhuangtai);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_zhuangtai.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_zhuangtai.size(); i++) {
						Click clickone = clicks_zhuangtai.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_zhuangtai.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_zhuangtai.remove(intObject);
				}

				if (checkedList_zhuangtai.size() > 1) {
					checkedList_zhuangtai.remove(0);
				}

				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 定义地区;
	public void set_xuqiudiqv(View v) {
		// Wheel over countries for zeoudiqv, opened at indexdiqv from onCreate, which stays 0 when
		// no region was stored.
		view = mInflater.inflate(R.layout.info_wheel, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_location);

		diqvwheel = (WheelView) view.findViewById(R.id.set_page_wheel);
		diqvwheel.setAdapter(new ArrayWheelAdapter<String>(countries));
		diqvwheel.setCurrentItem(indexdiqv);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);

		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Shows the label at the wheel item, stores item + 1 and sends kind 25.
				String s = countries[diqvwheel.getCurrentItem()];
				diqv.setText(s);
				initnewinfo.setZeoudiqv(diqvwheel.getCurrentItem() + 1);
				updateInfo(25);
				dialog_view.dismiss();
			}
		});
	}

	// 年龄范围设置;
	public void set_agegroup(View v) {

		// Two wheels over agefromto, where item 0 is buxian and item i is age i + 17; they open at
		// indexfrom and indexto.
		view = mInflater.inflate(R.layout.info_wheel_2, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_age_group);

		agefromwheel = (WheelView) view.findViewById(R.id.agegroup_wheel_1);
		agefromwheel.setAdapter(new ArrayWheelAdapter<String>(agefromto));
		agefromwheel.setCurrentItem(indexfrom);

		agetowheel = (WheelView) view.findViewById(R.id.agegroup_wheel_2);
		agetowheel.setAdapter(new ArrayWheelAdapter<String>(agefromto));
		agetowheel.setCurrentItem(indexto);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);

		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Label rules: both at 0 gives buxian; one at 0 puts buxian on that side; a lower
				// to than from shows the pair swapped, so from item 12 and to item 3 shows
				// agefromto[3]-agefromto[12]; equal non-zero items show one age; otherwise
				// from-to.
				if ((agefromwheel.getCurrentItem() == 0)
						&& (agetowheel.getCurrentItem() > 0)) {
					String age = buxian + "-"
							+ agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(age);
				} else if ((agefromwheel.getCurrentItem() == 0)
						&& (agetowheel.getCurrentItem() == 0)) {
					String age = buxian;
					agegroup.setText(age);
				} else if ((agefromwheel.getCurrentItem() > 0)
						&& (agetowheel.getCurrentItem() == 0)) {
					String age = agefromto[agefromwheel.getCurrentItem()] + "-"
							+ buxian;
					agegroup.setText(age);
				} else if ((agefromwheel.getCurrentItem() > agetowheel
						.getCurrentItem())) {
					String age = agefromto[agetowheel.getCurrentItem()] + "-"
							+ agefromto[agefromwheel.getCurrentItem()];
					agegroup.setText(age);
				} else if ((agefromwheel.getCurrentItem() == agetowheel
						.getCurrentItem())
						&& (agefromwheel.getCurrentItem() > 0)) {
					String age = agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(age);
				} else {
					String age = agefromto[agefromwheel.getCurrentItem()] + "-"
							+ agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(age);
				}

				// Stored bounds use item + 17, with 0 for item 0, and keep the wheels as chosen,
				// so the example above stores lowage 29 and topage 20.
				initnewinfo.setLowage(agefromwheel.getCurrentItem() == 0 ? 0
						: agefromwheel.getCurrentItem() + 17);
				initnewinfo.setTopage(agetowheel.getCurrentItem() == 0 ? 0
						: agetowheel.getCurrentItem() + 17);
				// Kind 24 sends both bounds as one "low;top" value.
				updateInfo(24);

				dialog_view.dismiss();
			}
		});

	}

	// 身高设置
	public void set_sehngao(View v) {
		// Same two-wheel dialog over shengao, reusing the age wheel fields; item i stands for i +
		// 129 cm.
		view = mInflater.inflate(R.layout.info_wheel_2, null);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_height_requirements);

		agefromwheel = (WheelView) view.findViewById(R.id.agegroup_wheel_1);
		agefromwheel.setAdapter(new ArrayWheelAdapter<String>(shengao));
		agefromwheel.setCurrentItem(indexfromheight);

		agetowheel = (WheelView) view.findViewById(R.id.agegroup_wheel_2);
		agetowheel.setAdapter(new ArrayWheelAdapter<String>(shengao));
		agetowheel.setCurrentItem(indextoheight);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);

		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Same label rules as set_agegroup, applied to the shengao labels.
				if ((agefromwheel.getCurrentItem() == 0)
						&& (agetowheel.getCurrentItem() > 0)) {
					String age = buxian + "-"
							+ shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(age);
				} else if ((agefromwheel.getCurrentItem() == 0)
						&& (agetowheel.getCurrentItem() == 0)) {
					String age = buxian;
					shengaoyaoqiu.setText(age);
				} else if ((agefromwheel.getCurrentItem() > 0)
						&& (agetowheel.getCurrentItem() == 0)) {
					String age = shengao[agefromwheel.getCurrentItem()] + "-"
							+ buxian;
					shengaoyaoqiu.setText(age);
				} else if ((agefromwheel.getCurrentItem() > agetowheel
						.getCurrentItem())) {
					String age = shengao[agetowheel.getCurrentItem()] + "-"
							+ shengao[agefromwheel.getCurrentItem()];
					shengaoyaoqiu.setText(age);
				} else if ((agefromwheel.getCurrentItem() == agetowheel
						.getCurrentItem())
						&& (agefromwheel.getCurrentItem() > 0)) {
					String age = shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(age);
				} else {
					String age = shengao[agefromwheel.getCurrentItem()] + "-"
							+ shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(age);
				}

				// Item 31 stores 160 and item 0 stores 0; kind 26 then sends "low;top".
				initnewinfo
						.setLowheight(agefromwheel.getCurrentItem() == 0 ? 0
								: agefromwheel.getCurrentItem() + 129);
				initnewinfo
						.setTopheight(agetowheel.getCurrentItem() == 0 ? 0
								: agetowheel.getCurrentItem() + 129);
				updateInfo(26);

				dialog_view.dismiss();
			}
		});

	}

	// 婚姻状态要求
	public void set_hunshi(View v) {
		// Same single-choice flow over clicks_hunshi, storing hunshi and sending kind 27.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_marital_history);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_hunshi.size() > 0) {
					checkedString = "";
					for (int i = 0; i < checkedList_hunshi.size(); i++) {
						checkedString = checkedString
								+ hunshilist[checkedList_hunshi.get(i)] + ",";
						j = checkedList_hunshi.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						hunshi.setText(a);
					}
					j++;
					initnewinfo.setHunshi(j);
				} else {
					hunshi.setText("");
					initnewinfo.setHunshi(0);
				}
				updateInfo(27);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_hunshi);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_hunshi.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_hunshi.size(); i++) {
						Click clickone = clicks_hunshi.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_hunshi.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_hunshi.remove(intObject);
				}
				if (checkedList_hunshi.size() > 1) {
					checkedList_hunshi.remove(0);
				}
				info_list_adapter.notifyDataSetChanged();

			}
		});
	}

	// 学历要求
	public void set_xueliyaoqiu(View v) {
		// Same single-choice flow over clicks_xueliyaoqiu, storing xueliyaoqiu and sending kind
		// 28.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_education_requirements);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_xueliyaoqiu.size() > 0) {

					checkedString = "";
					for (int i = 0; i < checkedList_xueliyaoqiu.size(); i++) {
						checkedString = checkedString
								+ xuelilist[checkedList_xueliyaoqiu.get(i)]
								+ ",";
						j = checkedList_xueliyaoqiu.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						xueliyaoqiu.setText(a);
					}
					j++;
					initnewinfo.setXueliyaoqiu(j);
				} else {
					xueliyaoqiu.setText("");
					initnewinfo.setXueliyaoqiu(0);
				}
				updateInfo(28);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_xueliyaoqiu);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				Click click = clicks_xueliyaoqiu.get(position);

				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_xueliyaoqiu.size(); i++) {
						Click clickone = clicks_xueliyaoqiu.get(i);
						clickone.setIsclick(0);
					}

					click.setIsclick(1);
					checkedList_xueliyaoqiu.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_xueliyaoqiu.remove(intObject);
				}
				if (checkedList_xueliyaoqiu.size() > 1) {
					checkedList_xueliyaoqiu.remove(0);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 是否想要孩子
	public void set_ischild(View v) {
		// Same single-choice flow over clicks_ischild, storing ischild and sending kind 29.
		view = mInflater.inflate(R.layout.info_love_list, null);
		view1 = mInflater.inflate(R.layout.info_love_list_item, null);
		listimageview = (ImageView) view1
				.findViewById(R.id.info_love_list_item_iv);

		button1 = (Button) view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_want_child);

		dialog_view = new Dialog(this, R.style.bubble_dialog);
		dialog_view.setContentView(view);
		dialog_view.show();

		surebutton = (Button) view.findViewById(R.id.wheel_sure_button);

		surebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				if (checkedList_ischild.size() > 0) {
					checkedString = "";
					for (int i = 0; i < checkedList_ischild.size(); i++) {
						checkedString = checkedString
								+ ischilds[checkedList_ischild.get(i)] + ",";
						j = checkedList_ischild.get(i);
					}
					if (checkedString.length() > 1) {
						String a = checkedString.substring(0,
								checkedString.length() - 1);
						ischild.setText(a);
					}
					j++;
					initnewinfo.setIschild(j);
				} else {
					ischild.setText("");
					initnewinfo.setIschild(0);
				}
				updateInfo(29);
				dialog_view.dismiss();
			}
		});

		listview = (ListView) view.findViewById(R.id.info_love_listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_ischild);
		listview.setAdapter(info_list_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {				
				Click click = clicks_ischild.get(position);
				if (click.getIsclick() == 0) {
					for (int i = 0; i < clicks_ischild.size(); i++) {
						Click clickone = clicks_ischild.get(i);
						clickone.setIsclick(0);
					}				
					click.setIsclick(1);
					checkedList_ischild.add(position);
				} else {
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_ischild.remove(intObject);
				}
				if (checkedList_ischild.size() > 1) {
					checkedList_ischild.remove(0);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
	}

	// 更新信息
	public void updateInfo(Integer kind) {
		// Maps a kind number to the server key and the current string form of the matching
		// initnewinfo field, then sends one UPDATENEWINFO command; callers write the new value
		// into initnewinfo before calling.
		String key = "";
		String value = "";

		// Kinds 1..29 match the numbers used by the set_ handlers; any other value reaches default
		// and the command goes out with an empty key and value.
		switch (kind) {
		// 昵称
		case 1:
			key = "nickname";
			value = initnewinfo.getNickname();
			break;
		// 年龄
		case 2:
			key = "age";
			// Numeric fields are sent as decimal text, so an unset code goes out as "0".
			value = "" + initnewinfo.getAgenew();
			break;

		// 性别
		case 3:
			key = "gender";
			value = "" + initnewinfo.getGendernew();
			break;
		// 身高
		case 4:
			key = "height";
			value = "" + initnewinfo.getShengao();
			break;
		// 所在地
		case 5:
			key = "seat";
			value = "" + initnewinfo.getSuozaidi();
			break;

		// 学历
		case 6:
			key = "education";
			value = "" + initnewinfo.getXueli();
			break;

		// 生日
		case 7:
			key = "birthday";
			value = initnewinfo.getBirthday();
			break;

		// 婚姻
		case 8:
			key = "maritalstatus";
			value = "" + initnewinfo.getHunyinzhuangkuang();
			break;

		// 特质看重
		case 9:
			key = "personality";
			value = initnewinfo.getSignificate();
			break;

		// 美食
		case 10:
			key = "food";
			value = initnewinfo.getLovefood();
			break;
		// 电影
		case 11:
			key = "movie";
			value = initnewinfo.getLovemovie();
			break;

		// 旅游
		case 12:
			key = "traveling";
			value = initnewinfo.getLovetravle();
			break;

		// 阅读
		case 13:
			key = "book";
			value = initnewinfo.getLovebook();
			break;

		// 运动
		case 14:
			key = "sports";
			value = initnewinfo.getLovesport();
			break;

		// 作息
		case 15:
			key = "userschedule";
			value = "" + initnewinfo.getShenghuozuoxi();
			break;

		// 吸烟
		case 16:
			key = "smoking";
			value = "" + initnewinfo.getIssmoke();
			break;
		// 饮酒
		case 17:
			key = "drinking";
			value = "" + initnewinfo.getIsdrink();
			break;

		// 锻炼
		case 18:
			key = "exercise";
			value = "" + initnewinfo.getDuanlian();
			break;

		// 月收入
		case 19:
			key = "monthly_pay";
			value = "" + initnewinfo.getYuexin();
			break;

		// 住房
		case 20:
			key = "housing_situation";
			value = "" + initnewinfo.getZhufang();
			break;

		// 车况
		case 21:
			key = "vehicle_situation";
			value = "" + initnewinfo.getCar();
			break;

		// 所在行业
		case 22:
			key = "company_trade";
			value = "" + initnewinfo.getSuozaihangye();
			break;

		// 工作状态
		case 23:
			key = "work_status";
			value = "" + initnewinfo.getGongzuozhuangtai();
			break;

		// 年龄区间
		case 24:
			key = "age_group";
			// Both bounds travel in one value such as "20;35"; a 0 side is the open side shown as
			// buxian.
			value=initnewinfo.getLowage()+";"+initnewinfo.getTopage();
			break;
			// 所在地要求
		case 25:
			key = "location";
			value = "" + initnewinfo.getZeoudiqv();
			break;

		// 身高要求
		case 26:
			key = "height_requirements";
			// Same "low;top" form for height, for example "160;0".
			value=initnewinfo.getLowheight()+";"+initnewinfo.getTopheight();
			break;

		// 婚姻状态要求
		case 27:
			key = "marital_history";
			value = ""+initnewinfo.getHunshi();
			break;

		// 学历要求
		case 28:
			key = "education_requirements";
			value = ""+initnewinfo.getXueliyaoqiu();
			break;

		// 是否想要孩子
		case 29:
			key = "want_child";
			value =""+ initnewinfo.getIschild();
			break;
		default:
			break;
		}

		// A new Intent per call carries the user id together with the key and value.
		intent = new Intent();
		intent.putExtra("id", userid);
		intent.putExtra("key", key);
		intent.putExtra("value", value);
		// The request is handed to HttpConnService under UPDATENEWINFO; nothing in this class
		// reads a reply.
		HttpConnService.getInstance().startCommand(Constants.UPDATENEWINFO,intent);
	}

}
