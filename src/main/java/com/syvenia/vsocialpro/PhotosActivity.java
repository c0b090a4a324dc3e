/*
 * Shows one photo full screen and closes on any touch or back press. The "bigpath" intent extra
 * names the photo: if FileUtils reports that it exists, the image is loaded as a file under
 * HttpConnService's save path, otherwise from the remote media-messages location using
 * Constants.options.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syvenia.common.util.Constants;
import com.syvenia.widget.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotosActivity extends Activity {
	private String photos;
	private Bitmap photobitmap;
	private ImageView photos_iv;
	private int photosindex;
	private String photopath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photosactivity);
		photos_iv = (ImageView) findViewById(R.id.photos);
		photopath = getIntent().getStringExtra ("bigpath");
		if(FileUtils.checkFileExists(photopath)){
			ImageLoader.getInstance().displayImage("file:///" + HttpConnService.getInstance().savePath + "/" + photopath, photos_iv);
		} else {
			ImageLoader.getInstance().displayImage("http://www.mediahub.example/youcast/mediamessages/" + photopath, photos_iv,Constants.options);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including the first down, closes the screen.
		finish();
		return true;
	}


	@Override
	public void onBackPressed() {
		finish();
	}

}
