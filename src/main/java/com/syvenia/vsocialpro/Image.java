/*
 * Full-screen view of a saved picture with a back button that finishes the activity.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one of the user's own sent pictures, the file named by the extra "image" in savePath.
 */
public class Image extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		// The name is appended to savePath as is, so a missing extra gives a path ending in null.
		// When decodeFile returns null, the view stays blank.
		String name = getIntent().getStringExtra("image");
		((ImageView) findViewById(R.id.image)).setImageBitmap(
				BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + name));
		findViewById(R.id.dec_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
