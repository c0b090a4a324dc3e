/*
 * Lists the friends stored with Constants.StrangerType in a ListView and keeps that list current.
 * On creation it registers itself with HttpConnService under the NotifyName "UpdateStangerView"
 * and listens for the "UPdateall" broadcast. Either signal reruns getAllStranger, which queries
 * the friend DAO and rebuilds the adapter through loadData. Each row shows a name, id, description
 * and an avatar taken from a local file if one exists, otherwise from the server. Tapping the
 * avatar opens ViewContactInformation for that row. Back sends the user to the home screen instead
 * of finishing.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;
import com.syvenia.widget.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrangerActivity extends Activity implements UpdateNotify {
    /**
     * Replaced on each reload; its index order is the row order, which openOnRowClick and
     * MyAdapter.onClick rely on.
     */
    private ArrayList<Friend> searchResults = new ArrayList<Friend>();
    private HashMap<Integer, Boolean> isSelected;
    private Boolean twice = false;
    private MyAdapter adapter;
    private ListView listview;
    private Bitmap bit;
    /**
     * Shared by all getView calls and overwritten on each one, so it only ever holds the most
     * recently bound row.
     */
    private Map<String, Object> temp;
    /**
     * Overwritten by every getView call, so after a layout pass it refers only to the last row
     * bound.
     */
    private ImageView iv_header;

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("StrangerActivity-pause", "------");
    }

    protected void onDestroy() {
        // Built with the same NotifyName as the entry added in onCreate, but it is a new wrapper
        // rather than the registered object, and it leaves activity unset.
        MyActivity ac = new MyActivity();
        HashMap<String, Object> acMap = new HashMap<String, Object>();
        acMap.put("NotifyName", "UpdateStangerView");
        ac.notify = acMap;
        HttpConnService.getInstance().removeActivity(ac);
        // the receiver is registered once in onCreate, so it is released here
        this.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Wraps this screen with a NotifyName so callers can find it the way WriteBlogActivity
        // finds "refreshBlogList" entries, then invoke doSomething.
        MyActivity ac = new MyActivity();
        ac.activity = this;
        HashMap<String, Object> acMap = new HashMap<String, Object>();
        acMap.put("NotifyName", "UpdateStangerView");
        ac.notify = acMap;
        HttpConnService.getInstance().addActivity(ac);
        // Registered once per creation and paired with the unregisterReceiver call in onDestroy.
        registerBoradcastReceiver();
        isSelected = new HashMap<Integer, Boolean>();
        listview = (ListView) this.findViewById(R.id.strangerlistview);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity3);
        getAllStranger();
    }

    /**
     * Any exception, including a failed cast of the DAO result, is only printed, so the previous
     * adapter and list stay on screen.
     */
    public void getAllStranger() {
        try {
            searchResults = (ArrayList<Friend>) MyProfile.getInstance().frienddao.getFriendByType(Constants.StrangerType);
            // Looked up again here so the field refers to the view from the layout set in
            // onCreate.
            listview = (ListView) this.findViewById(R.id.strangerlistview);
            loadData();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds one map per friend under the keys personName, personId and describe, in searchResults
     * order. A new adapter is created on every call; the adapter field is not used.
     */
    public void loadData() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < searchResults.size(); i++) {
            Friend aFriend = searchResults.get(i);
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("personName", aFriend.getFriendDisplayName());
            listItem.put("personId", aFriend.getFriendUserId());
            // A null description becomes "", so the toString call in getView always has a value to
            // work with.
            if(aFriend.getDescribe()==null){
            	listItem.put("describe", "");
            }else{
            	listItem.put("describe", aFriend.getDescribe());
            }            
            listItems.add(listItem);            
        }
        MyAdapter adapter_contact = new MyAdapter(StrangerActivity.this, listItems);
        //添加并且显示
        listview.setAdapter(adapter_contact);
        // Receives the same list that built the rows, so a row position maps directly to a
        // searchResults index.
        ChatActivity.openOnRowClick(listview, searchResults);
    }



    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UPdateall");
        //注册广播     
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void doSomething(HashMap<String, Object> notify) {
        runOnUiThread(new Runnable() {
            public void run() {
                getAllStranger();
            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // The receiver is registered without a handler, so onReceive runs on the main thread and
        // can reload the list directly.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPdateall") == true) {
                getAllStranger();

            }
        }
    };

    @Override 
    public void onBackPressed() { 
	// Launching the home screen in a new task leaves this activity in the back stack instead of
	// finishing it.
	Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        i.addCategory(Intent.CATEGORY_HOME); 
        startActivity(i); }
    
    /**
     * Adapts the row maps built by loadData, and handles avatar clicks itself through
     * OnClickListener.
     */
    private final class MyAdapter extends BaseAdapter implements OnClickListener {

        private LayoutInflater mInflater;
        private List<Map<String, Object>> mData;

        public MyAdapter(Context context, List<Map<String, Object>> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        public int getCount() {
            return mData.size();
        }

        public Map<String, Object> getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int arg0) {
            // Always returns 0, so item ids cannot tell rows apart.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is discarded, so rows are
            // never recycled.
            convertView = mInflater.inflate(R.layout.item, null);
            iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            TextView tv_uerid = (TextView) convertView.findViewById(R.id.tv_userid);
            final TextView tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            	
            
            temp = mData.get(position);            
            tv_username.setText(temp.get("personName").toString());
            tv_uerid.setText(temp.get("personId").toString());           
            tv_describe.setText(temp.get("describe").toString());
            // For example, personId "42" gives "profilepic_42_small.png". The file under savePath
            // is shown if it exists; otherwise the same name is fetched from the server using
            // Constants.options.
            String filename = "profilepic_" + temp.get("personId").toString() + "_small.png";
        	if (FileUtils.checkFileExists(filename)) {
        		ImageLoader.getInstance().displayImage("file:///" + HttpConnService.getInstance().savePath+"/"+filename, iv_header);
        	} else {
        		ImageLoader.getInstance().displayImage("http://www.vendor.example/youcast/mediamessages/" + filename,iv_header, Constants.options);
        	}
            // Stores the row position so onClick can recover which friend was tapped.
            iv_header.setTag(position);
            iv_header.setOnClickListener(this);
            return convertView;
        }

        public void onClick(View v) {
	        int index = (Integer) (v.getTag());
	        // Works only because mData was built from searchResults in the same order; a reload
	        // between binding and the click would change what this index refers to.
	        String friendid = searchResults.get(index).getFriendUserId();
	        Intent intentRef = new Intent(StrangerActivity.this, ViewContactInformation.class);
	        intentRef.putExtra("contactid", friendid);
	        StrangerActivity.this.startActivity(intentRef);
        }
    }
}
