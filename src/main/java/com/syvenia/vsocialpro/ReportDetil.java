/*
 * Lets the user pick one of five report reasons for the friend given by the "friendid" intent
 * extra, then send it. Each reason_N handler records index N, shows only its own marker image and
 * turns the send button blue. Send does nothing until a reason is picked. It then passes friendid
 * and index to HttpConnService.upLoadAbuse and closes the screen.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ReportDetil extends Activity {
	
	/**
	 * Selection markers; after any reason_N call exactly one of them is visible.
	 */
	ImageView image0,image1,image2,image3,image4;
	/**
	 * Reason number from 0 to 4 sent with the report; it starts at 0 but is only sent once
	 * isCliked is true.
	 */
	int index;
	String friendid;
	TextView back;
	Button send;
	Boolean isCliked=false;
	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.reportdetil);
        
        image0 = (ImageView)findViewById(R.id.imageView0);
        image1 = (ImageView)findViewById(R.id.imageView1);
        image2 = (ImageView)findViewById(R.id.imageView2);
        image3 = (ImageView)findViewById(R.id.imageView3);
        image4 = (ImageView)findViewById(R.id.imageView4);
        
        friendid = getIntent().getStringExtra("friendid");
        
        back = (TextView) findViewById(R.id.vci_back_btn);
        
        send = (Button)findViewById(R.id.send);
        
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks sending before any reason has been chosen.
				if(isCliked){
					HttpConnService.upLoadAbuse(friendid, index);
					// The screen closes 2500 ms after the report is sent rather than at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2500);
				}
			}
		});
        
    }
    
	/**
	 * The View parameter fits a layout onClick handler; the other reason_N methods differ only in
	 * the index and which marker is visible.
	 */
	public void reason_0(View v){
		index = 0;
		isCliked = true;
		image0.setVisibility(View.VISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.INVISIBLE);
		
		send.setTextColor(Color.BLUE);
	}
	
	public void reason_1(View v){
		index = 1;
		isCliked = true;
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.VISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.INVISIBLE);
		
		send.setTextColor(Color.BLUE);
	}

	public void reason_2(View v){
		index = 2;
		isCliked = true;
		
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.VISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.INVISIBLE);
		
		send.setTextColor(Color.BLUE);
	}
	
	public void reason_3(View v){
		index = 3;
		isCliked = true;
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.VISIBLE);
		image4.setVisibility(View.INVISIBLE);
		
		send.setTextColor(Color.BLUE);
	}
	
	public void reason_4(View v){
		index = 4;
		isCliked = true;
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.VISIBLE);
		
		send.setTextColor(Color.BLUE);
	}

}
