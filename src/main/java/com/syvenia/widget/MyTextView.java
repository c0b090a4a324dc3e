package com.syvenia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Display;
import android.view.ViewDebug;
import android.view.WindowManager;
import android.widget.TextView;

public class MyTextView extends TextView implements Runnable {

	  private Text text;
	  private Thread t;
	  public MyTextView(Context context, String content, int x, int y,float textSize) {
	    super(context);
	    text = new Text(content, getScreenWidth(context) + x, y, 15,textSize);
	  }

	  public void startMove() {
	    t = new Thread(this);
	    t.start();
	  }

	  public void run() {
	    try {
	      while (true) {
	        postInvalidate();
	        Thread.sleep(55);
	        text.move();
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  // 视图移除或页面关闭时结束移动的线程
	  @Override
	  protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    if (t != null) {
	      t.interrupt();
	    }
	  }

	  protected void onDraw(Canvas canvas) {
	    text.draw(canvas);
	  }

	  // 始终视为已获得焦点
	  @ViewDebug.ExportedProperty(category = "focus")
	  public boolean isFocused() {
	    return true;
	  }

	  // 获得手机里面实时的width
	  @SuppressWarnings("deprecation")
	private int getScreenWidth(Context context) {
	    WindowManager manager = (WindowManager) context
	        .getSystemService(Context.WINDOW_SERVICE);
	    Display display = manager.getDefaultDisplay();
	    return display.getWidth();
	  }
	}
