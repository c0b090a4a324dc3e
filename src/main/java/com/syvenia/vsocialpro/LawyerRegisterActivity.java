/*
 * Collects a firm's details on a form and stores them in the user's AddnewInfo record, reusing the
 * profile's record or creating one for the user id. Submit saves the record locally and then
 * starts one server update command per field before closing. The No button only closes the screen.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;

public class LawyerRegisterActivity extends Activity {
	Button buttonSubmit;
	Button buttonNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawyer_register);
		
		buttonSubmit=(Button) findViewById(R.id.register_btn);
		buttonSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveLawyerProfile();
			}
		});
		
		buttonNo=(Button) findViewById(R.id.no_btn);
		buttonNo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finishAct();
				
			}
			
		});

	}
	
	private void saveLawyerProfile(){
		String userid = MyProfile.getInstance().user.getUserId();
		AddnewInfo initnewinfo;

		initnewinfo = MyProfile.getInstance().user.getAddnewinfo();
		// If the profile has no record yet, a new one is tied to the current user id; otherwise
		// the returned record is filled in.
		if (initnewinfo == null) {
			initnewinfo = new AddnewInfo();
			initnewinfo.setUserid(userid);
		}

		// Set to 18 whatever the form holds; it is later sent as "company_trade".
		initnewinfo.setSuozaihangye(18);
		initnewinfo.setFirmname(((EditText) findViewById(R.id.firmname)).getText().toString());
		initnewinfo.setLegalname(((EditText) findViewById(R.id.legalname)).getText().toString());
		initnewinfo.setPhonenumber(((EditText) findViewById(R.id.phonenumber)).getText().toString());
		initnewinfo.setEmail(((EditText) findViewById(R.id.email)).getText().toString());
		initnewinfo.setAddress(((EditText) findViewById(R.id.address)).getText().toString());
		initnewinfo.setDecription(((EditText) findViewById(R.id.description)).getText().toString());
		// The local save happens before any server command is started.
		AddnewInfo.saveAddInfo(initnewinfo);
		// Send each field to the server
		updateValue(userid, "firmname", initnewinfo.getFirmname());
		updateValue(userid, "legalname", initnewinfo.getLegalname());
		updateValue(userid, "phonenumber", initnewinfo.getPhonenumber());
		updateValue(userid, "email", initnewinfo.getEmail());
		updateValue(userid, "address", initnewinfo.getAddress());
		updateValue(userid, "description", initnewinfo.getDecription());
		// The empty-string concatenation turns the int into text, so 18 is sent as "18".
		updateValue(userid, "company_trade", "" + initnewinfo.getSuozaihangye());
		
		Log.v("Lawyer", "Saved lawywer profile");
		// Closes right after starting the commands; no result from them is read here.
		finishAct();

	}
	
	private void updateValue(String id, String key, String value)
	{
		// Each update is an Intent carrying the id, key and value extras, handed to
		// HttpConnService under UPDATENEWINFO.
		Intent intent=new Intent();
		intent.putExtra("id", id);
		intent.putExtra("key", key);
		intent.putExtra("value", value);
		HttpConnService.getInstance().startCommand(Constants.UPDATENEWINFO,
				intent);		
	}
	
	/**
	 * Used by both the submit path and the No button.
	 */
	private void finishAct(){
		finish();
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_lawyer_register, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without doing anything; other items go to the
			// superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
