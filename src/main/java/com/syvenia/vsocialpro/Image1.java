/*
 * Tries the local file first and, only when decoding fails, downloads in the background through
 * HttpConnService.getImage. The extras are copied into a new Intent under filename and imageUrl,
 * and that Intent is what getImage receives.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a received picture: the file named by the extra "image" in savePath, else downloaded
 * from the extra "imageUrl".
 */
public class Image1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image1);
		final ImageView image = (ImageView) findViewById(R.id.image1);
		final Intent intent = new Intent();
		intent.putExtra("filename", getIntent().getStringExtra("image"));
		intent.putExtra("imageUrl", getIntent().getStringExtra("imageUrl"));
		// A null bitmap means the file is missing or cannot be decoded; this is the only case that
		// goes to the network.
		Bitmap bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + intent.getStringExtra("filename"));
		if (bit != null) {
			image.setImageBitmap(bit);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return HttpConnService.getInstance().getImage(intent);
			}

			// Runs on the UI thread once the download returns; a null result leaves the view
			// blank.
			@Override
			protected void onPostExecute(Bitmap result) {
				image.setImageBitmap(result);
			}
		}.execute();
	}
}
