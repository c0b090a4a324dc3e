/*
 * Shows the image file named by the "headpath" intent extra as the background of a single
 * ImageView, and closes on any touch.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ViewHead extends Activity {
    private String headpath;
    private Bitmap bit;
    private ImageView iv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image2);
        iv = (ImageView)this.findViewById(R.id.image1);
        headpath=this.getIntent().getStringExtra("headpath");
        Log.v("头像的路径", headpath);
        try{
        // Decoding a large file can run out of memory; that error is swallowed, which leaves bit
        // null.
        bit=BitmapFactory.decodeFile(headpath);
        }
        catch(OutOfMemoryError e){
            
        }     
        // A null bitmap, from a failed decode or a missing file, leaves the view blank instead of
        // failing.
        if(bit!=null){
        	Drawable  drawable   =   new BitmapDrawable(bit);
            iv.setBackgroundDrawable(drawable);
        }
        
    }
    
    /**
     * Any touch event, including the first down event, finishes the screen.
     */
    public boolean onTouchEvent(MotionEvent event) {
    	finish();
    	return true;
    } 
}
