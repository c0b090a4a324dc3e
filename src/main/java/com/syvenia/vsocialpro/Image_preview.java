/*
 * Shows a reduced-size preview of the image file whose path arrives in the launching Intent, and
 * lets the user send it to the Friend passed alongside it or close the screen. The back key and
 * the back and cancel buttons only finish the activity. Send scales the preview bitmap decoded in
 * onCreate into two sizes and saves each under a name built from the user id and the current time.
 * It then starts upload commands through HttpConnService; the small image carries the friend.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;

import java.sql.Date;

public class Image_preview extends Activity {

	String imagepath;
	Bitmap initbit;
	Bitmap smallbit;
	Bitmap largebit;
	private Friend friend;
	/**
	 * Not read by any code here.
	 */
	private static int RESULT_LOAD_IMAGE = 1;

	

	@Override
    public void onBackPressed()
	{ 
		finish();      
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_prview);
		
		Intent intent = this.getIntent();
		imagepath = intent.getStringExtra("path");
		// Kept only to be forwarded with the small image's upload command in sendPic.
		friend = (Friend) this.getIntent().getSerializableExtra("friend");
		
		ImageView my_img = (ImageView) findViewById(R.id.image);
		
		// Decode a downsampled preview to keep memory use low
		BitmapFactory.Options opts = new BitmapFactory.Options();
		 // With inJustDecodeBounds set, decodeFile reads only the image size into opts and returns
		 // no bitmap, so this first pass costs almost no memory.
		 opts.inJustDecodeBounds = true;
		 BitmapFactory.decodeFile(imagepath,opts);

		 // The bounds just read and a pixel budget of 480 * 800 (384,000 pixels) are passed to
		 // Size.computeSampleSize, whose result becomes the downsampling factor for the real
		 // decode.
		 opts.inSampleSize = Size.computeSampleSize(opts, -1, 480 * 800);
		 opts.inJustDecodeBounds = false;
		 
		 // initbit is shared with sendPic, which scales it, so sending depends on this decode
		 // having run.
		 initbit = BitmapFactory.decodeFile(imagepath,opts);
		 		 
		 Drawable bmpDraw = new BitmapDrawable(initbit);
		   
		   my_img.setBackgroundDrawable(bmpDraw);

		Button header_back = (Button) findViewById(R.id.imagepreview_back);
		   header_back.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Despite the variable name, this is the cancel button and closes the screen without
		// sending.
		Button image_next = (Button) findViewById(R.id.image_cancel);
		   image_next.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Button image_ok = (Button) findViewById(R.id.image_send);
		image_ok.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				sendPic();
			}
		});
		
	}
	 private void sendPic(){
			
			try {
				//Get scaled bitmaps
				largebit = HttpConnService.getInstance().zoomBitmap(initbit, 120, 120);
				// Both sizes come from the same preview bitmap; the large one is 120x120 and the
				// small one 80x80.
				smallbit = HttpConnService.getInstance().zoomBitmap(initbit, 80, 80);
				//Get date
				Date currDate = new Date(System.currentTimeMillis());
				// Both names use one timestamp, so the pair matches. For example, id "42" and time
				// 1000 give mediamsg_42_1000_large and mediamsg_42_1000_small.
				String time1 = String.valueOf(currDate.getTime());
				//Get user id
				String id = MyProfile.getInstance().user.getUserId();
				//Get name 
				String bitName_large = "mediamsg_" + id + "_" + time1 + "_large";
				String bitName_small = "mediamsg_" + id + "_" + time1 + "_small";
				
				//Save and upload the large bitmap
				HttpConnService.getInstance().saveMyBitmap(bitName_large, largebit);
				Intent intent = new Intent();
				// The upload filename is the saved name plus ".png".
				intent.putExtra("filename", "mediamsg_" + id + "_" + time1 + "_large.png");
				// The large upload is started before the network check, so it goes out whatever
				// that check finds.
				HttpConnService.getInstance().startCommand(Constants.UploadImage,
						intent);

				//Save the small bitmap, uploaded together with the friend
				HttpConnService.getInstance().saveMyBitmap(bitName_small, smallbit);
				Intent itent = new Intent();
				itent.putExtra("filename", "mediamsg_" + id + "_" + time1 + "_small.png");
				itent.putExtra("friend", friend);
				CheckNetWork checkNetWork = CheckNetWork.getInstance(MyProfile.getInstance().myContext);
				// Only the small upload waits on this flag. Both branches finish the screen and
				// broadcast "CloseAll".
				if (checkNetWork.isRecive) {
					HttpConnService.getInstance().startCommand(Constants.UploadImage,
							itent);
					finish();
					Intent mIntent = new Intent("CloseAll");
					sendBroadcast(mIntent);
				} else {
					Toast.makeText(MyProfile.getInstance().myContext, R.string.NetWorkNotReachable,
							Toast.LENGTH_SHORT).show();
					Toast.makeText(MyProfile.getInstance().myContext,
							R.string.failtosend, Toast.LENGTH_SHORT).show();
					finish();
					Intent mIntent = new Intent("CloseAll");
					sendBroadcast(mIntent);
				}
				
			} catch (Exception ex) {
				// Any failure is logged and told to the user; the screen stays open.
				Log.e("Exception", ex.getMessage(), ex);
				Toast.makeText(this, R.string.failtosend, Toast.LENGTH_SHORT).show();
			}

		}
}
