/*
 * Shows one contact's profile. onCreate binds the views, builds the label tables, registers this
 * screen with HttpConnService under the contact id and sends a GetProfileById command; the page
 * stays unfilled until the UpdateNotify callback doSomething loads the stored AddnewInfo and calls
 * updateChatMsgView. That method turns each numeric profile code into a label by indexing a table
 * at code minus one, hiding the row and its divider when the code is 0, then loads the head image,
 * gifts and photo strip. Dialogs let the user save the contact as friend or stranger, block them,
 * or open a report screen. Leaving deletes cached images when the contact has no row in the local
 * friend store.
 */
package com.syvenia.vsocialpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Friend;
import com.syvenia.db.Giftlist;
import com.syvenia.db.User;
import com.syvenia.widget.FileUtils;
import com.syvenia.widget.GiftListAdapter;
import com.syvenia.widget.HandleGiftToView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements UpdateNotify, and doSomething is the only entry point that fills the page. Every
 * field below that holds profile data (addnewInfo, photosname, the gift list) stays unset until it
 * runs.
 */
public class ViewContactInformation extends Activity implements UpdateNotify{


    private TextView friendtitlename;
    private ImageView friend_header;
    private TextView nickname;
    private TextView age;
    private TextView gender;
    private TextView height;
    private TextView seat;
    private TextView education;
    private TextView birthday;
    private TextView hunyinzhuangkuang;
    private TextView speak;
    private TextView learn;
    private TextView food;
    private TextView movie;
    private TextView travle;
    private TextView book;
    private TextView sport;
    private TextView shenghuozuoxi;
    private TextView smoke;
    private TextView drink;
    private TextView duanlianxiguan;
    private TextView yuexin;
    private TextView house;
    private TextView car;
    private TextView suozaihangye;
    private TextView gongzuozhuangtai;
    private TextView age_group;
    private TextView location;
    private TextView shengaoyaoqiu;
    private TextView hunshi;
    private TextView xueliyaoqiu;
    private TextView friend_describe;
    private TextView ischild;
    /**
     * Age labels: slot 0 holds buxian and slot i holds age 17+i, so the 83 slots cover ages 18 to
     * 99. updateChatMsgView maps an age to its slot by subtracting 17, so a stored age outside
     * 18..99 indexes past the array.
     */
    private String[] agefromto = new String[83];
    /**
     * Height labels on the same scheme: slot i holds 129+i cm, so the 131 slots cover 130 to 259
     * cm. A stored height maps to slot height-129.
     */
    private String[] shengao = new String[131];

    private int wichindex=0;
    private String buxian;
    private TextView btn_back;
    private String sui;
    private String cm;
    private String[] countries;
    private String[] items;
    private String[] xuelilist;

    private String[] yuyanlist;
    private String[] sex_s;
    private String[] hunshilist;
    private String[] ischilds;
    private String headpath ;
    /**
     * Read from the contactid intent extra. Because toString is called on the extra, a missing
     * extra throws in onCreate before anything is registered.
     */
    private String contactid;
    /**
     * The contact being shown. After onCreate it is never null: it comes from the friend intent
     * extra or is a new Friend with only its user id set. doSomething swaps in the stored row when
     * the friend store has one.
     */
    private Friend friend;
    private User user;
    /**
     * Stored under NotifyName in the map given to HttpConnService together with contactid.
     * onCreate and onDestroy both build a map with these same two entries.
     */
    private String notifyName = "UpdateContactInformation";
    private Boolean updateHeader = false;
    /**
     * Semicolon-separated photo base names taken from the latest AddnewInfo. getphotos and the
     * exit cleanup append _small.png or _large.png to each. It stays null until updateChatMsgView
     * runs.
     */
    private String photosname ;
    private Boolean hasseted = false;
    private Button addbutton;
    private Button blacklist;
    private Friend f;
    private List<Friend> List_f;
    private AddnewInfo addnewInfo;
    private ImageView addview;
    private LinearLayout linearLayout;
    private HorizontalScrollView hScrollView;
    private RelativeLayout re_addbutton;
    private Button reportabuse;
    private TextView notphotos;
    private boolean downloadphotonames = false;
    private Bitmap bit;
    private Intent ditent;
    private ListView listview;
    private LinearLayout ll_name;
    private LinearLayout ll_seat;
    private LinearLayout ll_sepak;
    private LinearLayout ll_age;
    private LinearLayout ll_gender;
    private LinearLayout ll_height;
    private LinearLayout ll_education;
    private LinearLayout ll_birthday;
    private LinearLayout ll_maritalstatus;
    private LinearLayout ll_lern;
    private LinearLayout ll_food;
    private LinearLayout ll_movie;
    private LinearLayout ll_traveling;
    private LinearLayout ll_book;
    private LinearLayout ll_sports;
    private LinearLayout ll_shenghuozuoxi;
    private LinearLayout ll_issmoke;
    private LinearLayout ll_isdrink;
    private LinearLayout ll_exercise;
    private LinearLayout ll_yuexin;
    private LinearLayout ll_house;
    private LinearLayout ll_car;
    private LinearLayout ll_suozaihangye;
    private LinearLayout ll_gongzuozhuangtai;
    private LinearLayout ll_age_group;
    private LinearLayout ll_suozaidi;
    private LinearLayout ll_shengaoyaoqiu;
    private LinearLayout ll_hunshi;
    private LinearLayout ll_xueliyaoqiu;
    private LinearLayout ll_line_gender;
    private LinearLayout ll_line_age;
    private LinearLayout ll_line_height;
    private LinearLayout ll_line_education;
    private LinearLayout ll_line_birthday;
    private LinearLayout ll_line_maritalstatus;
    private LinearLayout ll_line_speak;
    private LinearLayout ll_line_lern;
    private LinearLayout ll_line_food;
    private LinearLayout ll_line_movie;
    private LinearLayout ll_line_traveling;
    private LinearLayout ll_line_book;
    private LinearLayout ll_line_sports;
    private LinearLayout ll_line_shenghuozuoxi;
    private LinearLayout ll_line_issmoke;
    private LinearLayout ll_line_isdrink;
    private LinearLayout ll_line_exercise;
    private LinearLayout ll_line_yuexin;
    private LinearLayout ll_line_house;
    private LinearLayout ll_line_car;
    private LinearLayout ll_line_suozaihangye;
    private LinearLayout ll_line_gongzuozhuangtai;
    private LinearLayout ll_line_age_group;
    private LinearLayout ll_line_suozaidi;
    private LinearLayout ll_line_shengaoyaoqiu;
    private LinearLayout ll_line_hunshi;
    private LinearLayout ll_line_xueliyaoqiu;
    private LinearLayout ll_line_ischild;
    private LinearLayout ll_line_name;
    private LinearLayout ll_line_seat;
    private LinearLayout ll_ischild;
    private  String[] marryhistory_s;
    private String[] xiyanlist;
    private String[] xiguanlist;
    private String[] yinjiulist;
    private String[] yuexinlist;
    private String[] zhufanglist;
    private String[] carlist;
    private String[] hangyelist;
    private String[] zhuangtailist;
    private String[] sportlist;
    private String[] zuoxilist;
    private String[] foodlist;

    private String[] movielist;

    private String[] tralvelist;

    private String[] booklist;

    private String one_photopath;
    private GridView gift_gridview;
    private GiftListAdapter gift_adpter;
    /**
     * One list reused for every update: updateChatMsgView clears it before refilling it from the
     * gift JSON.
     */
    private List<Giftlist> giftList = new ArrayList();
    private LinearLayout ll_gift;

    /**
     * Back-key path. After the normal back handling, this removes the contact's cached head and
     * photo files only when contactid has no row in the friend store, so files for saved contacts
     * survive. Any lookup or path failure is printed and ignored, so leaving the screen never
     * fails.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        try {
            List<Friend> friend_exit = MyProfile.getInstance().frienddao.getFriendByID(contactid);
            if(friend_exit.size() == 0){
                deleteSavedFile("profilepic_" + friend.getFriendUserId() + "_small.png");
                // length()>1 skips null, empty and one-character values. For example, "a;b" splits
                // into a and b and deletes a_small.png, a_large.png, b_small.png and b_large.png.
                if(photosname != null && photosname.length()>1){
                    String[] photosarr = photosname.split(";");
                    for(int i =0;i<photosarr.length;i++){
                        String path =photosarr[i]+"_small.png";
                        String largepath = photosarr[i]+"_large.png";
                        deleteSavedFile(path);
                        deleteSavedFile(largepath);
                    }
                    // Here UPdateall is broadcast only inside the photo branch, so a stranger
                    // without photos leaves without a broadcast.
                    Intent mIntent = new Intent("UPdateall");
                    sendBroadcast(mIntent);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Deletes name inside the save directory. It acts only if the file's canonical path starts
     * with the canonical directory path plus a separator, so a name such as ../x that resolves
     * elsewhere is skipped silently, as is a missing file. getCanonicalPath may throw IOException,
     * which every caller catches.
     */
    private void deleteSavedFile(String name) throws IOException {
        String savePath = HttpConnService.getInstance().savePath.getPath();
        String basePath = new File(savePath + "/").getCanonicalPath();
        // The trailing separator stops a sibling directory whose name merely begins with the save
        // directory's name from passing the startsWith test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File file = new File(savePath + "/" + name);
        if (file.getCanonicalPath().startsWith(prefix) && file.exists()) {
            file.delete();
        }
    }

    /**
     * Unregisters from HttpConnService with a fresh MyActivity carrying the same NotifyName and
     * contactid entries used in onCreate; its activity field is left unset.
     */
    @Override
    protected void onDestroy() {

        MyActivity ac = new MyActivity();
        HashMap<String, Object> acMap = new HashMap<String, Object>();
        acMap.put("NotifyName", notifyName);
        acMap.put("contactid", contactid);
        ac.notify = acMap;
        HttpConnService.getInstance().removeActivity(ac);
        super.onDestroy();
    }

    /**
     * Setup order matters. setContentView must come before init_lls and initzujian, which bind
     * views. contactid must be read before initzujian, which queries the friend store with it. The
     * profile request goes out last, after every view and table used by updateChatMsgView is
     * ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contact_information);
        MyActivity notify = new MyActivity();
        init_lls();
        Intent intent = getIntent();
        contactid = intent.getStringExtra("contactid").toString();
        Log.e("contactid",contactid);


        // Registers this screen, with activity set to this, under NotifyName and the contact id.
        // onDestroy removes it using the same entries.
        notify.activity=this;
        HashMap<String, Object> acMap = new HashMap<String, Object>();
        acMap.put("NotifyName", notifyName);
        acMap.put("contactid", contactid);
        notify.notify = acMap;
        HttpConnService.getInstance().addActivity(notify);

        buxian = getResources().getString(R.string.buxian);

        // Slot 0 of both tables holds buxian, which is shown when one end of an age or height
        // range is 0.
        agefromto[0] = buxian;
        shengao[0] = buxian;

        sui = getResources().getString(R.string.old);
        cm = getResources().getString(R.string.cm);
        items =new String[]{getString(R.string.atof),getString(R.string.atos)};
        countries = getResources().getStringArray(R.array.countries1);
        // Each label table is indexed by stored code minus one, so its order must follow the
        // codes. For example, xueli 3 shows xuelilist[2], and a code past the end throws during
        // the redraw.
        xuelilist = new String[]{getResources().getString(R.string.highchool), getResources().getString(R.string.college),getResources().getString(R.string.bachelor),getResources().getString(R.string.master),getResources().getString(R.string.phd)};
        yuyanlist =getResources().getStringArray(R.array.speaks1);
        sex_s = new String[]{getString(R.string.male), getString(R.string.female)};
        foodlist = new String[]{getString(R.string.food_1_key),getString(R.string.food_2_key),getString(R.string.food_3_key),getString(R.string.food_4_key),
                getString(R.string.food_5_key),getString(R.string.food_6_key),getString(R.string.food_7_key),getString(R.string.food_8_key),
                getString(R.string.food_9_key),getString(R.string.food_10_key),getString(R.string.food_11_key),getString(R.string.food_12_key),getString(R.string.food_13_key)};
        movielist =new String[]{getString(R.string.movie_1_key),getString(R.string.movie_2_key),getString(R.string.movie_3_key),getString(R.string.movie_4_key),
                getString(R.string.movie_5_key),getString(R.string.movie_6_key),getString(R.string.movie_7_key),getString(R.string.movie_8_key),
                getString(R.string.movie_9_key),getString(R.string.movie_10_key),getString(R.string.movie_11_key),getString(R.string.movie_12_key),getString(R.string.movie_13_key),getString(R.string.movie_14_key),getString(R.string.movie_15_key)};
        tralvelist = new String[]{getString(R.string.travel_1_key),getString(R.string.travel_2_key),getString(R.string.travel_3_key),getString(R.string.travel_4_key),getString(R.string.travel_5_key),getString(R.string.travel_6_key),
                getString(R.string.travel_7_key),getString(R.string.travel_8_key),getString(R.string.travel_9_key),getString(R.string.travel_10_key),getString(R.string.travel_11_key),getString(R.string.travel_12_key)};
        booklist =new String[]{getString(R.string.book_1_key),getString(R.string.book_2_key),getString(R.string.book_3_key),getString(R.string.book_4_key),getString(R.string.book_5_key),getString(R.string.book_6_key),
                getString(R.string.book_7_key),getString(R.string.book_8_key),getString(R.string.book_9_key),getString(R.string.book_10_key),getString(R.string.book_11_key),getString(R.string.book_12_key),getString(R.string.book_13_key),
                getString(R.string.book_14_key),getString(R.string.book_15_key),getString(R.string.book_16_key),getString(R.string.book_17_key),getString(R.string.book_18_key),getString(R.string.book_19_key),getString(R.string.book_20_key),};
        sportlist =new String[]{getString(R.string.sport_1_key),getString(R.string.sport_2_key),getString(R.string.sport_3_key),getString(R.string.sport_4_key),getString(R.string.sport_5_key),getString(R.string.sport_6_key),getString(R.string.sport_7_key),getString(R.string.sport_8_key),
                getString(R.string.sport_9_key),getString(R.string.sport_10_key),getString(R.string.sport_11_key),getString(R.string.sport_12_key),getString(R.string.sport_13_key),getString(R.string.sport_14_key),getString(R.string.sport_15_key),getString(R.string.sport_16_key),
                getString(R.string.sport_17_key),getString(R.string.sport_18_key),getString(R.string.sport_19_key),getString(R.string.sport_20_key),getString(R.string.sport_21_key),getString(R.string.sport_22_key),getString(R.string.sport_23_key),getString(R.string.sport_24_key),
                getString(R.string.sport_25_key),getString(R.string.sport_26_key),getString(R.string.sport_27_key),getString(R.string.sport_28_key),getString(R.string.sport_29_key),getString(R.string.sport_30_key),getString(R.string.sport_31_key),getString(R.string.sport_32_key)};
        zuoxilist = new String[]{getString(R.string.routine_1_key),getString(R.string.routine_2_key),getString(R.string.routine_3_key),getString(R.string.routine_4_key),getString(R.string.routine_5_key)};

        xiyanlist = new String[]{getString(R.string.smoke_1),getString(R.string.smoke_2),getString(R.string.smoke_3),getString(R.string.smoke_4),getString(R.string.smoke_5),getString(R.string.smoke_6)};
        xiguanlist = new String[]{getString(R.string.exercise_1),getString(R.string.exercise_2),getString(R.string.exercise_3),getString(R.string.exercise_4),getString(R.string.exercise_5),getString(R.string.exercise_6)};
        yinjiulist = new String[]{getString(R.string.drink_1),getString(R.string.drink_2),getString(R.string.drink_3),getString(R.string.drink_4)};
        // Only the first salary label gets a leading "< " prefix; the other four are shown as
        // stored.
        yuexinlist = new String[]{"< "+getString(R.string.monthpay_1_key),getString(R.string.monthpay_2_key),getString(R.string.monthpay_3_key),getString(R.string.monthpay_4_key),getString(R.string.monthpay_5_key)};
        zhufanglist = new String[]{getString(R.string.house_1_key),getString(R.string.house_2_key),getString(R.string.house_3_key),getString(R.string.house_4_key),getString(R.string.house_5_key),getString(R.string.house_6_key),getString(R.string.house_7_key),getString(R.string.house_8_key)};
        carlist = new String[]{getString(R.string.car_1_key),getString(R.string.car_2_key)};
        hangyelist = new String[]{getString(R.string.hangye_1_key),getString(R.string.hangye_2_key),getString(R.string.hangye_3_key),getString(R.string.hangye_4_key),getString(R.string.hangye_5_key),getString(R.string.hangye_6_key),getString(R.string.hangye_7_key),getString(R.string.hangye_8_key),
                getString(R.string.hangye_9_key),getString(R.string.hangye_10_key),getString(R.string.hangye_11_key),getString(R.string.hangye_12_key),getString(R.string.hangye_13_key),getString(R.string.hangye_14_key),getString(R.string.hangye_15_key),getString(R.string.hangye_16_key),getString(R.string.hangye_17_key),
                getString(R.string.hangye_18_key),getString(R.string.hangye_19_key),getString(R.string.hangye_20_key),getString(R.string.hangye_21_key),getString(R.string.hangye_22_key),getString(R.string.hangye_23_key),getString(R.string.hangye_24_key),getString(R.string.hangye_25_key),
                getString(R.string.hangye_26_key),getString(R.string.hangye_27_key),getString(R.string.hangye_28_key),getString(R.string.hangye_29_key)
        };
        zhuangtailist = new String[]{getString(R.string.worstatus_1_key),getString(R.string.worstatus_2_key),getString(R.string.worstatus_3_key),getString(R.string.worstatus_4_key),getString(R.string.worstatus_5_key),getString(R.string.worstatus_6_key),getString(R.string.worstatus_7_key)};
        hunshilist = new String[]{getString(R.string.weihun),getString(R.string.liyi),getString(R.string.sangou)};
        ischilds = new String[]{getString(R.string.wantchild_1_key),getString(R.string.wantchild_2_key),getString(R.string.wantchild_3_key)};

        // index 1 holds age 18 and height 130 cm; index 0 means "no preference"
        for(int i =1;i<83;i++){
            agefromto[i] = (17+i) +" "+ sui;
        }
        // The last pass, i=130, writes 259 cm into the top slot of the 131-element array.
        for(int i=1;i<=130;i++){
            shengao[i] = (129+i) +" "+ cm;
        }
        initzujian();

        btn_back = (TextView)findViewById(R.id.vci_back_btn);
        // Top-bar back button. It finishes first, then runs the same cache cleanup as
        // onBackPressed, but here UPdateall is broadcast whenever no exception occurs, saved
        // contact or not.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                try {
                    List<Friend> friend_exit = MyProfile.getInstance().frienddao.getFriendByID(contactid);
                    if(friend_exit.size() == 0){
                        deleteSavedFile("profilepic_" + friend.getFriendUserId() + "_small.png");
                        if(photosname != null && photosname.length()>1){
                            String[] photosarr = photosname.split(";");
                            for(int i =0;i<photosarr.length;i++){
                                String path =photosarr[i]+"_small.png";
                                String largepath = photosarr[i]+"_large.png";
                                deleteSavedFile(path);
                                deleteSavedFile(largepath);
                            }
                        }
                    }
                    Intent mIntent = new Intent("UPdateall");
                    sendBroadcast(mIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        // friend is taken from the friend intent extra, and the add button shown, only when the
        // contact is blocked or absent from the store. For an unblocked saved contact, friend
        // stays null here and the fallback below fills it.
        MyProfile profile = MyProfile.getInstance();
        List<Friend> friend_exit = profile.frienddao.getFriendByID(contactid);
        if (friend_exit.size()>0) {

            // The friend type decides whether adding is offered again: only a stored row of
            // Constants.BlockType makes the add button visible.
            Friend existing = MyProfile.getInstance().frienddao.getFriendByID(contactid).get(0);
            int friendType = existing.getFriendType();
            if (friendType == Constants.BlockType){
                addbutton.setVisibility(View.VISIBLE);
                friend = (Friend) getIntent().getSerializableExtra("friend");
            }

        }else {
            addbutton.setVisibility(View.VISIBLE);
            friend = (Friend) getIntent().getSerializableExtra("friend");
        }



        // Fallback so later code that calls friend.getFriendUserId(), the add dialog and the exit
        // cleanup, never meets null.
        if (friend == null) {
            friend = new Friend();
            friend.setFriendUserId(contactid);
        }
        // ViewHead is given this local file. It uses the same name the header click downloads and
        // the exit cleanup deletes.
        headpath = HttpConnService.getInstance().savePath + "/profilepic_" + contactid + "_small.png";
        friend_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewHead reads a file: bring the contact's head from the media host to headpath first
                final Intent fetch = new Intent().putExtra("filename", "profilepic_" + contactid + "_small.png");
                fetch.putExtra("imageUrl", "http://media.example/youcast/mediamessages/" + fetch.getStringExtra("filename"));
                // The download runs off the UI thread. onPostExecute starts ViewHead with headpath
                // whatever getImage returned, null included, so ViewHead may open before a usable
                // file exists.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return HttpConnService.getInstance().getImage(fetch);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        startActivity(new Intent(ViewContactInformation.this, ViewHead.class).putExtra("headpath", headpath));
                    }
                }.execute();
            }
        });
        // Sends GetProfileById with the contact id in the id extra. Nothing waits for the reply;
        // the page fills only when doSomething runs.
        ditent = new Intent();
        ditent.putExtra("id", contactid);
        HttpConnService.getInstance().startCommand(Constants.GetProfileById, ditent);

    }

    /**
     * Binds the remaining views. It must run after setContentView and after contactid is set,
     * because the blacklist button is hidden when contactid has no row in the friend store.
     */
    private void initzujian() {

        friendtitlename = (TextView)findViewById(R.id.contacttitle);
        friend_header = (ImageView)findViewById(R.id.contact_userhead);

        friend_describe = (TextView)findViewById(R.id.friend_describe);
        nickname = (TextView)findViewById(R.id.tv_name);
        age = (TextView)findViewById(R.id.tv_age);
        gender = (TextView)findViewById(R.id.tv_gender);
        height = (TextView)findViewById(R.id.tv_height);
        seat = (TextView)findViewById(R.id.tv_seat);
        education = (TextView)findViewById(R.id.tv_education);
        birthday = (TextView)findViewById(R.id.tv_birthday);
        hunyinzhuangkuang = (TextView)findViewById(R.id.tv_hunyinzhuangkuang);
        speak = (TextView)findViewById(R.id.tv_speak);
        learn = (TextView)findViewById(R.id.tv_learn);
        food = (TextView)findViewById(R.id.tv_food);
        movie = (TextView)findViewById(R.id.tv_movie);
        travle = (TextView)findViewById(R.id.tv_travle);
        book = (TextView)findViewById(R.id.tv_book);
        sport = (TextView)findViewById(R.id.tv_sport);
        shenghuozuoxi = (TextView)findViewById(R.id.tv_shenghuozuoxi);
        smoke = (TextView)findViewById(R.id.tv_issmoke);
        drink = (TextView)findViewById(R.id.tv_isdrink);
        duanlianxiguan = (TextView)findViewById(R.id.tv_duanlian);
        yuexin = (TextView)findViewById(R.id.tv_yuexin);
        house = (TextView)findViewById(R.id.tv_house);
        car = (TextView)findViewById(R.id.tv_car);
        suozaihangye = (TextView)findViewById(R.id.tv_suozaihangye);
        gongzuozhuangtai = (TextView)findViewById(R.id.tv_gongzuozhuangtai);
        age_group = (TextView)findViewById(R.id.tv_age_group);
        location = (TextView)findViewById(R.id.tv_suozaidi);
        shengaoyaoqiu = (TextView)findViewById(R.id.tv_shengaoyaoqiu);
        hunshi = (TextView)findViewById(R.id.tv_hunshi);
        xueliyaoqiu = (TextView)findViewById(R.id.tv_xueliyaoqiu);
        ischild = (TextView)findViewById(R.id.tv_ischild);
        hScrollView=(HorizontalScrollView)findViewById(R.id.HorizontalScrollView);
        linearLayout=(LinearLayout) findViewById(R.id.add_linearlayout);
        addbutton=(Button) findViewById(R.id.addbutton);
        notphotos = (TextView)findViewById(R.id.notphotos);
        reportabuse =(Button)findViewById(R.id.reportabuse);
        blacklist =(Button)findViewById(R.id.blacklist);
        ll_gift = (LinearLayout)findViewById(R.id.ll_gift);
        gift_gridview =(GridView)findViewById(R.id.gift_grid);

        if (MyProfile.getInstance().frienddao.getFriendByID(contactid).size()==0){
            blacklist.setVisibility(View.GONE);
        }


    }

    /**
     * UpdateNotify callback. It sets updateHeader, loads the AddnewInfo saved for this screen's
     * contactid and, when the store has a row for the notified cid, replaces friend with it before
     * redrawing. Any exception from the redraw, such as a code past its table or malformed gift
     * JSON, is printed, and the page stays filled only up to the failing step.
     */
    @Override
    public void doSomething(HashMap<String, Object> notify) {
        String cid = notify.get("contactid").toString();
        updateHeader = true;
        addnewInfo = AddnewInfo.loadAddInfo(contactid);
        List_f = MyProfile.getInstance().frienddao.getFriendByID(cid);
        if(List_f.size()>=1){
            friend = List_f.get(0);
        }
        try {
            updateChatMsgView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every numeric field follows one rule: 0 hides the row and its divider, and any other value n
     * shows table[n-1]. For example, intgender 2 shows sex_s[1]. Rows are filled in the order
     * below, so an exception at one field leaves the later rows, the head image and the photo
     * strip untouched.
     */
    public void updateChatMsgView() throws Exception  {

        String id =  addnewInfo.getUserid();
        String speaks = addnewInfo.getSpeak();
        String learns = addnewInfo.getLearn();
        String name =addnewInfo.getNickname();
        String describe = addnewInfo.getSignificate();
        photosname = addnewInfo.getPhotonames();
        int ihunyinzhuangkuang = addnewInfo.getHunyinzhuangkuang();
        int intage = addnewInfo.getAgenew();

        int intgender =addnewInfo.getGendernew();


        int shengao =addnewInfo.getShengao();

        int intseat =addnewInfo.getSuozaidi();

        int xueli =addnewInfo.getXueli();

        String birthday = addnewInfo.getBirthday();

        String foods = addnewInfo.getLovefood();
        String movies = addnewInfo.getLovemovie();
        String travles = addnewInfo.getLovetravle();
        String books = addnewInfo.getLovebook();
        String sports = addnewInfo.getLovesport();
        int ishenghuozuoxi = addnewInfo.getShenghuozuoxi();
        int ismoke =addnewInfo.getIssmoke();
        int idrink = addnewInfo.getIsdrink();
        int iduanlian = addnewInfo.getDuanlian();
        int iyuexin = addnewInfo.getYuexin();
        int ihouse =addnewInfo.getZhufang();
        int icar =addnewInfo.getCar();
        int isuozaihangye = addnewInfo.getSuozaihangye();
        int igongzuozhuangtai = addnewInfo.getGongzuozhuangtai();
        int ilow_age=addnewInfo.getLowage();
        int itop_age = addnewInfo.getTopage();
        int ilocation =addnewInfo.getZeoudiqv();
        int ilow_height = addnewInfo.getLowheight();
        int itop_height = addnewInfo.getTopheight();
        int ihunshi = addnewInfo.getHunshi();

        int ixueliyaoqiu = addnewInfo.getXueliyaoqiu();
        int iischild = addnewInfo.getIschild();

        // The gift list is a JSON object whose keys are gift ids and whose values are counts. For
        // example, {"3":"2"} becomes one Giftlist with id 3 and num 2. A non-numeric key or count
        // throws NumberFormatException out of this method.
        JSONObject json = new JSONObject(addnewInfo.getGiftlist());
        // The list is cleared first so a repeat notification does not duplicate gifts; handlegift
        // is called only when at least one gift exists.
        giftList.clear();
        if (json.length()>0){

            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String i = it.next();
                Giftlist gift = new Giftlist();
                gift.setGiftid(Integer.parseInt(i));
                gift.setNum(Integer.parseInt(json.getString(i)));

                giftList.add(gift);
            }
            HandleGiftToView.handlegift(this,giftList,gift_gridview,ll_gift);
        }

        friendtitlename.setText(name);
        // The display name is filled only when it is unset, so a name already on the friend row is
        // kept.
        if (friend.getFriendDisplayName() == null) friend.setFriendDisplayName(name);

        // When getSuozaihangye() is 18 or a legal name is present, six extra lines are appended to
        // the description. String concatenation turns any null part into the text null.
        if(addnewInfo.getSuozaihangye()==18|| addnewInfo.getLegalname()!=null){
            String lawyer = "Lawyer: "+ addnewInfo.getLegalname()+"\n";
            String firm = addnewInfo.getFirmname()+"\n";
            String phone = addnewInfo.getPhonenumber()+"\n";
            String description = addnewInfo.getDecription()+"\n";
            String address = addnewInfo.getAddress()+"\n";
            String email = addnewInfo.getEmail()+"\n";
            describe = describe+lawyer+firm+phone+description+address+email;
        }
        // length()>1 means a one-character description shows as empty, like an empty one.
        if(describe.length()>1){
            friend_describe.setText(describe);
        }else {
            friend_describe.setText("");
        }
        nickname.setText(name);

        // Age is shown directly as a number followed by sui; only the range rows below go through
        // the agefromto table.
        if(intage==0){
            ll_age.setVisibility(View.GONE);
            ll_line_age.setVisibility(View.GONE);
        }else {
            age.setText(intage+""+sui);
        }
        if(intgender==0){
            ll_gender.setVisibility(View.GONE);
            ll_line_gender.setVisibility(View.GONE);
        }else {
            gender.setText(sex_s[intgender-1]);
        }
        if(shengao==0){
            ll_height.setVisibility(View.GONE);
            ll_line_height.setVisibility(View.GONE);
        }else {
            height.setText(shengao + "" + cm);
        }
        // seat and the later location row both index countries at code minus one, so both codes
        // share the countries1 array order.
        if(intseat==0){
            ll_seat.setVisibility(View.GONE);
            ll_line_seat.setVisibility(View.GONE);
        }else {
            seat.setText(countries[intseat-1]);
        }
        if(xueli==0){
            ll_education.setVisibility(View.GONE);
            ll_line_education.setVisibility(View.GONE);
        }else {
            education.setText(xuelilist[xueli-1]);
        }
        // birthday must be non-null here; an empty or one-character value hides the row.
        if(birthday.length()>1){
            this.birthday.setText(birthday);
        }else {
            ll_birthday.setVisibility(View.GONE);
            ll_line_birthday.setVisibility(View.GONE);
        }
        if(ihunyinzhuangkuang==0){
            ll_maritalstatus.setVisibility(View.GONE);
            ll_line_maritalstatus.setVisibility(View.GONE);
        }else {
            hunyinzhuangkuang.setText(hunshilist[ihunyinzhuangkuang - 1]);
        }
        // A list of 1-based codes separated by ";" with an optional leading ";". For example,
        // ";1;3" becomes "1;3", then yuyanlist[0] and yuyanlist[2] are joined with commas, and the
        // final substring cuts the trailing comma. "0" or "" means none.
        if(speaks==null||speaks.equals("0")||speaks.equals("")){
            ll_sepak.setVisibility(View.GONE);
            ll_line_speak.setVisibility(View.GONE);
        }else {
            if(speaks.startsWith(";")){
                speaks = speaks.substring(1,speaks.length());
            }
            String[] arr = speaks.split(";");
            String speak_tv = "";
            for (int i=0;i<arr.length;i++){
                int flag = Integer.parseInt(arr[i])-1;
                speak_tv = speak_tv + yuyanlist[flag]+",";
            }
            String  last = speak_tv.substring(0,speak_tv.length()-1);
            speak.setText(last);
        }

        // Same format as speaks, but the names come from MyProfile's speaks array instead of
        // yuyanlist.
        if(learns==null||learns.equals("0")||learns.equals("")){
            ll_lern.setVisibility(View.GONE);
            ll_line_lern.setVisibility(View.GONE);
        }else {
            if(learns.startsWith(";")){
                learns = learns.substring(1,learns.length());
            }
            String[] arr = learns.split(";");
            String learn_tv="";
            for(int i =0;i<arr.length;i++) {
                int flag = Integer.parseInt(arr[i]) - 1;
                learn_tv = learn_tv + MyProfile.getInstance().speaks[flag]+",";
            }
            String  last = learn_tv.substring(0,learn_tv.length()-1);
            learn.setText(last);
        }

        // Food, movie, travel, book and sport use the same code-list format, but without the
        // leading ";" strip or a null check. The value must be non-null and every piece numeric,
        // since an empty piece fails parseInt.
        if(foods.equals("")){
            ll_food.setVisibility(View.GONE);
            ll_line_food.setVisibility(View.GONE);
        }else {
                String[] arr = foods.split(";");
                String food_tv="";
                for(int i =0;i<arr.length;i++){
                    int flag = Integer.parseInt(arr[i])-1;
                    food_tv =food_tv+foodlist[flag]+",";
                }
                String last = food_tv.substring(0,food_tv.length()-1);
                food.setText(last);
        }
        if(movies.equals("")){
            ll_movie.setVisibility(View.GONE);
            ll_line_movie.setVisibility(View.GONE);
        }else {
            String[] arr = movies.split(";");
            String movie_tv="";
            for(int i =0;i<arr.length;i++){
                int flag = Integer.parseInt(arr[i])-1;
                movie_tv =movie_tv+movielist[flag]+",";
            }
            String last = movie_tv.substring(0,movie_tv.length()-1);
            movie.setText(last);
        }
        if(travles.equals("")){
            ll_traveling.setVisibility(View.GONE);
            ll_line_traveling.setVisibility(View.GONE);
        }else {
            String[] arr = travles.split(";");
            String travle_tv="";
            for(int i =0;i<arr.length;i++){
                int flag = Integer.parseInt(arr[i])-1;
                travle_tv =travle_tv+tralvelist[flag]+",";
            }
            String last = travle_tv.substring(0,travle_tv.length()-1);
            travle.setText(last);
        }
        if(books.equals("")){
            ll_book.setVisibility(View.GONE);
            ll_line_book.setVisibility(View.GONE);
        }else {

            String[] arr = books.split(";");
            String book_tv="";
            for(int i =0;i<arr.length;i++){
                int flag = Integer.parseInt(arr[i])-1;
                book_tv =book_tv+booklist[flag]+",";
            }
            String last = book_tv.substring(0,book_tv.length()-1);
            book.setText(last);
        }
        if(sports.equals("")){
            ll_sports.setVisibility(View.GONE);
            ll_line_sports.setVisibility(View.GONE);
        }else {

            String[] arr = sports.split(";");
            String sport_tv="";
            for(int i =0;i<arr.length;i++){
                int flag = Integer.parseInt(arr[i])-1;
                sport_tv =sport_tv+sportlist[flag]+",";
            }
            String last = sport_tv.substring(0,sport_tv.length()-1);
            sport.setText(last);
        }
        if(ishenghuozuoxi ==0){
            ll_shenghuozuoxi.setVisibility(View.GONE);
            ll_line_shenghuozuoxi.setVisibility(View.GONE);
        }else {
            shenghuozuoxi.setText(zuoxilist[ishenghuozuoxi-1]);
        }
        if(ismoke == 0){
            ll_issmoke.setVisibility(View.GONE);
            ll_line_issmoke.setVisibility(View.GONE);
        }else {
            smoke.setText(xiyanlist[ismoke-1]);
        }
        if(idrink ==0){
            ll_isdrink.setVisibility(View.GONE);
            ll_line_isdrink.setVisibility(View.GONE);
        }else {
            drink.setText(yinjiulist[idrink-1]);
        }
        if(iduanlian == 0){
            ll_exercise.setVisibility(View.GONE);
            ll_line_exercise.setVisibility(View.GONE);
        }else {
            duanlianxiguan.setText(xiguanlist[iduanlian-1]);
        }
        if(iyuexin ==0){
            ll_yuexin.setVisibility(View.GONE);
            ll_line_yuexin.setVisibility(View.GONE);
        }else {
            yuexin.setText(yuexinlist[iyuexin-1]);
        }
        if(ihouse==0){
            ll_house.setVisibility(View.GONE);
            ll_line_house.setVisibility(View.GONE);
        }else {
            house.setText(zhufanglist[ihouse-1]);
        }
        if(icar==0){
            ll_car.setVisibility(View.GONE);
            ll_line_car.setVisibility(View.GONE);
        }else {
            car.setText(carlist[icar-1]);
        }
        if(isuozaihangye ==0){
            ll_suozaihangye.setVisibility(View.GONE);
            ll_line_suozaihangye.setVisibility(View.GONE);
        }else {
            suozaihangye.setText(hangyelist[isuozaihangye-1]);
        }
        if(igongzuozhuangtai == 0){
            ll_gongzuozhuangtai.setVisibility(View.GONE);
            ll_line_gongzuozhuangtai.setVisibility(View.GONE);
        }else {
            gongzuozhuangtai.setText(zhuangtailist[igongzuozhuangtai-1]);
        }
        // The range is shown as low-high, and an end of 0 shows buxian. For example, 25 and 0 read
        // agefromto[8] and agefromto[0], giving the 25 label, a dash, then buxian.
        if(ilow_age==0 &&itop_age==0){
            ll_age_group.setVisibility(View.GONE);
            ll_line_age_group.setVisibility(View.GONE);
        }else {
            String age = agefromto[ilow_age==0?0:ilow_age-17]+"-"+agefromto[itop_age==0?0:itop_age-17];
            age_group.setText(age);
        }
        if(ilocation==0){
            ll_suozaidi.setVisibility(View.GONE);
            ll_line_suozaidi.setVisibility(View.GONE);
        }else {
            location.setText(countries[ilocation-1]);
        }
        if(ilow_height==0&&itop_height==0){
            ll_shengaoyaoqiu.setVisibility(View.GONE);
            ll_line_shengaoyaoqiu.setVisibility(View.GONE);
        }else {
            // Heights map by subtracting 129. For example, 170 reads slot 41, the 170 cm label.
            // this.shengao is needed because a local int in this method has the same name.
            String height = this.shengao[ilow_height==0?0:ilow_height-129]+"-"+this.shengao[itop_height==0?0:itop_height-129];
            shengaoyaoqiu.setText(height);
        }
        if(ihunshi==0){
            ll_hunshi.setVisibility(View.GONE);
            ll_line_hunshi.setVisibility(View.GONE);
        }else {
            hunshi.setText(hunshilist[ihunshi-1]);
        }
        if(ixueliyaoqiu==0){
            ll_xueliyaoqiu.setVisibility(View.GONE);
            ll_line_xueliyaoqiu.setVisibility(View.GONE);
        }else {
            xueliyaoqiu.setText(xuelilist[ixueliyaoqiu-1]);
        }
        if(iischild==0){
            ll_ischild.setVisibility(View.GONE);
            ll_line_ischild.setVisibility(View.GONE);
        }else {
            ischild.setText(ischilds[iischild-1]);
        }

        // The header is loaded from the media host by the image loader, using the id from
        // AddnewInfo rather than contactid.
        String filename = "profilepic_" + id + "_small.png";
        ImageLoader.getInstance().displayImage("http://media.example/youcast/mediamessages/" +  filename, friend_header, Constants.options);
        // photosname must be non-null here. With fewer than two characters the no-photos label is
        // shown and no strip is built.
        if (photosname.length()>1)
            getphotos();
        else notphotos.setVisibility(View.VISIBLE);

    }


    /**
     * Rebuilds the photo strip. It clears old thumbnails so repeat updates do not stack them,
     * then, for each base name, shows the cached _small.png when FileUtils reports the file
     * exists, otherwise the copy on the media host. Tapping a thumbnail opens PhotosActivity with
     * that name plus _large.png.
     */
    @SuppressLint("NewApi")
    private void getphotos() {

        linearLayout.removeAllViews();
        String[]  photosarr = photosname.split(";");
        for (int i=0;i<photosarr.length;i++){
            // A final copy per pass, so each click listener keeps its own name; the addview field
            // itself is overwritten on every pass.
            final String  bignamepath = photosarr[i];
            String path = photosarr[i]+"_small.png";
            boolean flag = FileUtils.checkFileExists(path);
            if(flag) {
                // Inflated without attaching, so layout params come from linearLayout, then added
                // explicitly.
                addview= (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, linearLayout, false);
                // A local file is given to the image loader as a file URI built from the save
                // directory and the small-file name.
                ImageLoader.getInstance().displayImage("file:///"+HttpConnService.getInstance().savePath+"/"+path,addview);
                linearLayout.addView(addview);
            }else {
                addview= (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, linearLayout, false);
                ImageLoader.getInstance().displayImage("http://media.example/youcast/mediamessages/"+path,addview,Constants.options);
                linearLayout.addView(addview);
            }
            addview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String bigpath = bignamepath+"_large.png";
                    Intent intent = new Intent(ViewContactInformation.this,PhotosActivity.class);
                    intent.putExtra("bigpath",bigpath);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Takes a View so it can act as a click handler; it only opens the block confirmation.
     */
    public void jubao(View v){
        dialog();
    }

    /**
     * Opens ReportDetil with this contact's id in the friendid extra.
     */
    public void reportdetil(View v){
        Intent intent = new Intent(this,ReportDetil.class);
        intent.putExtra("friendid",contactid);
        startActivity(intent);

    }
    /**
     * Block confirmation. Yes sets the stored row's type to Constants.BlockType, saves it,
     * refreshes the friend list, broadcasts UPdateall and closes this screen; No only dismisses.
     * get(0) throws when contactid has no stored row.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.tianjiaheimingdan);
        builder.setTitle(R.string.notice);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                f = MyProfile.getInstance().frienddao.getFriendByID(contactid).get(0);
                f.setFriendType(Constants.BlockType);
                MyProfile.getInstance().frienddao.updateFriend(f);
                HttpConnService.updatefriendlist();


                Intent mIntent = new Intent("UPdateall");
                sendBroadcast(mIntent);
                dialog.dismiss();
                finish();

            }

        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    public void addtolist(View v){
        showDialog_addlist();
    }


    /**
     * Item 0 saves the contact as Constants.FriendType, item 1 as Constants.StrangerType. A new id
     * is inserted unless it is the user's own id, which only shows a toast. An existing row is
     * updated only when it is blocked; otherwise a toast says it exists.
     */
    private void showDialog_addlist() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.friend)
                // 设置对话框标题
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                switch (which) {
                                    case 0:// 加好友
                                        String selfid = MyProfile.getInstance().user.getUserId();
                                        List<Friend> friendList = MyProfile.getInstance().frienddao.getFriendByID(friend.getFriendUserId());
                                        if (friendList.size() == 0) {

                                            // Comparing with the signed-in user's id keeps the
                                            // user from saving themselves as a contact.
                                            if(friend.getFriendUserId().equals(selfid)){
                                                Toast.makeText(getApplicationContext(),R.string.caddy, Toast.LENGTH_LONG).show();
                                            }else {
                                                friend.setFriendType(Constants.FriendType);
                                                MyProfile.getInstance().frienddao.insertFriend(friend);
                                                Log.v("不存在的时候insert", "----");
                                            }

                                        } else {
                                            if (friendList.get(0).getFriendType() == Constants.BlockType) {
                                                friend.setFriendType(Constants.FriendType);
                                                MyProfile.getInstance().frienddao.updateFriend(friend);
                                                Log.v("存在的时候update", "----");
                                            } else {
                                                Toast.makeText(getApplicationContext(),R.string.friendexist, Toast.LENGTH_LONG).show();
                                            }

                                        }
                                        Log.v("add a friend", "" +String.valueOf(friend));


                                        // Runs whichever branch was taken above, toasts included:
                                        // UPdateall is broadcast, the friend list refreshed and
                                        // the add button hidden.
                                        Intent mIntent = new Intent("UPdateall");
                                        sendBroadcast(mIntent);
                                        HttpConnService.updatefriendlist();
                                        addbutton.setVisibility(View.GONE);
                                        break;
                                    case 1:


                                        String friendid1 = friend.getFriendUserId();
                                        String selfid1 = MyProfile.getInstance().user.getUserId();
                                        List<Friend> friendList_stranger = MyProfile.getInstance().frienddao.getFriendByID(friendid1);
                                        // Same decision as item 0, with Constants.StrangerType in
                                        // place of Constants.FriendType.
                                        if (friendList_stranger.size() == 0) {

                                            if(friendid1.equals(selfid1)){
                                                Toast.makeText(getApplicationContext(),R.string.caddy, Toast.LENGTH_LONG).show();
                                            }else {
                                                friend.setFriendType(Constants.StrangerType);
                                                MyProfile.getInstance().frienddao.insertFriend(friend);
                                            }


                                        } else {
                                            if (friendList_stranger.get(0).getFriendType() == Constants.BlockType) {
                                                friend.setFriendType(Constants.StrangerType);
                                                MyProfile.getInstance().frienddao.updateFriend(friend);
                                            } else {
                                                Toast.makeText(getApplicationContext(),R.string.friendexist, Toast.LENGTH_LONG).show();
                                            }

                                        }

                                        Log.v("add a stranger ", "" +String.valueOf(friend));
                                        Intent mIntent1 = new Intent("UPdateall");
                                        sendBroadcast(mIntent1);
                                        HttpConnService.updatefriendlist();
                                        addbutton.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        }).show();
    }

    /**
     * Binds each profile row and its divider line, which updateChatMsgView hides in pairs. It must
     * run after setContentView, since findViewById searches the current layout.
     */
    private void init_lls() {
        ll_name= (LinearLayout) findViewById(R.id.ll_name);
        ll_line_name= (LinearLayout) findViewById(R.id.ll_line_name);
        ll_age= (LinearLayout) findViewById(R.id.ll_age);
        ll_line_age= (LinearLayout) findViewById(R.id.ll_line_age);
        ll_gender= (LinearLayout) findViewById(R.id.ll_gender);
        ll_line_gender= (LinearLayout) findViewById(R.id.ll_line_gender);
        ll_height= (LinearLayout) findViewById(R.id.ll_height);
        ll_line_height= (LinearLayout) findViewById(R.id.ll_line_height);
        ll_seat= (LinearLayout) findViewById(R.id.ll_seat);
        ll_line_seat= (LinearLayout) findViewById(R.id.ll_line_seat);
        ll_education= (LinearLayout) findViewById(R.id.ll_education);
        ll_line_education= (LinearLayout) findViewById(R.id.ll_line_education);
        ll_birthday= (LinearLayout) findViewById(R.id.ll_birthday);
        ll_line_birthday= (LinearLayout) findViewById(R.id.ll_line_birthday);
        ll_maritalstatus= (LinearLayout) findViewById(R.id.ll_maritalstatus);
        ll_line_maritalstatus= (LinearLayout) findViewById(R.id.ll_line_maritalstatus);
        ll_sepak= (LinearLayout) findViewById(R.id.ll_sepak);
        ll_line_speak= (LinearLayout) findViewById(R.id.ll_line_speak);
        ll_lern= (LinearLayout) findViewById(R.id.ll_lern);
        ll_line_lern= (LinearLayout) findViewById(R.id.ll_line_lern);
        ll_food= (LinearLayout) findViewById(R.id.ll_food);
        ll_line_food= (LinearLayout) findViewById(R.id.ll_line_food);
        ll_movie= (LinearLayout) findViewById(R.id.ll_movie);
        ll_line_movie= (LinearLayout) findViewById(R.id.ll_line_movie);
        ll_traveling= (LinearLayout) findViewById(R.id.ll_traveling);
        ll_line_traveling= (LinearLayout) findViewById(R.id.ll_line_traveling);
        ll_book= (LinearLayout) findViewById(R.id.ll_book);
        ll_line_book= (LinearLayout) findViewById(R.id.ll_line_book);
        ll_sports= (LinearLayout) findViewById(R.id.ll_sports);
        ll_line_sports= (LinearLayout) findViewById(R.id.ll_line_sports);
        ll_shenghuozuoxi= (LinearLayout) findViewById(R.id.ll_shenghuozuoxi);
        ll_line_shenghuozuoxi= (LinearLayout) findViewById(R.id.ll_line_shenghuozuoxi);
        ll_issmoke= (LinearLayout) findViewById(R.id.ll_issmoke);
        ll_line_issmoke= (LinearLayout) findViewById(R.id.ll_line_issmoke);
        ll_isdrink= (LinearLayout) findViewById(R.id.ll_isdrink);
        ll_line_isdrink= (LinearLayout) findViewById(R.id.ll_line_isdrink);
        ll_exercise= (LinearLayout) findViewById(R.id.ll_exercise);
        ll_line_exercise= (LinearLayout) findViewById(R.id.ll_line_exercise);
        ll_yuexin= (LinearLayout) findViewById(R.id.ll_yuexin);
        ll_line_yuexin= (LinearLayout) findViewById(R.id.ll_line_yuexin);
        ll_house= (LinearLayout) findViewById(R.id.ll_house);
        ll_line_house= (LinearLayout) findViewById(R.id.ll_line_house);
        ll_car= (LinearLayout) findViewById(R.id.ll_car);
        ll_line_car= (LinearLayout) findViewById(R.id.ll_line_car);
        ll_suozaihangye= (LinearLayout) findViewById(R.id.ll_suozaihangye);
        ll_line_suozaihangye= (LinearLayout) findViewById(R.id.ll_line_suozaihangye);
        ll_gongzuozhuangtai= (LinearLayout) findViewById(R.id.ll_gongzuozhuangtai);
        ll_line_gongzuozhuangtai= (LinearLayout) findViewById(R.id.ll_line_gongzuozhuangtai);
        ll_age_group= (LinearLayout) findViewById(R.id.ll_age_group);
        ll_line_age_group= (LinearLayout) findViewById(R.id.ll_line_age_group);
        ll_suozaidi= (LinearLayout) findViewById(R.id.ll_suozaidi);
        ll_line_suozaidi= (LinearLayout) findViewById(R.id.ll_line_suozaidi);
        ll_shengaoyaoqiu= (LinearLayout) findViewById(R.id.ll_shengaoyaoqiu);
        ll_line_shengaoyaoqiu= (LinearLayout) findViewById(R.id.ll_line_shengaoyaoqiu);
        ll_hunshi= (LinearLayout) findViewById(R.id.ll_hunshi);
        ll_line_hunshi= (LinearLayout) findViewById(R.id.ll_line_hunshi);
        ll_xueliyaoqiu= (LinearLayout) findViewById(R.id.ll_xueliyaoqiu);
        ll_line_xueliyaoqiu= (LinearLayout) findViewById(R.id.ll_line_xueliyaoqiu);
        ll_ischild= (LinearLayout) findViewById(R.id.ll_ischild);
        ll_line_ischild= (LinearLayout) findViewById(R.id.ll_line_ischild);

    }
}
