package com.syvenia.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Text {

    private String content;
    private float y;
    private float x;
    private Paint paint;
    private float contentWidth;
    private float stepX;	// 每次移动的步长

    public Text(String content, float x, float y,float stepX,float textSize) {
      this.content = content;
      this.y = y;
      this.stepX=stepX;
      paint = new Paint();
      paint.setColor(Color.WHITE);
      paint.setTextSize(textSize);
      contentWidth = paint.measureText(content);  // 文字绘制所需的宽度
      this.x = contentWidth + x;
    }

    public void move() {
      x -= stepX;
     if (x < -contentWidth) {

      }
    }

    public void draw(Canvas canvas) {
      canvas.drawText(content, x, y, paint);
    }
}
