/*
 * Draws a circular progress ring: a full white circle stroked 8 pixels wide, then an orange arc
 * over it that starts at the top. The arc's sweep is progress/max of 360 degrees. setProgress()
 * triggers a redraw, while setMax() only stores the value for the next draw.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dramevik.chat.R;

public class CircleProgressBarView extends View {

    private Paint paint;   //定义画笔 
    private RectF oval;
    private int max;

    private int progress;

    /**
     * Stroke width in pixels. The oval is inset by half of it so the whole stroke stays inside the
     * view.
     */
    private final int mCircleLineStrokeWidth = 8;

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        oval = new RectF();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Despite their names, these hold the full width and height, which become the oval's right
        // and bottom edges.
        int centre_x = getWidth();
        int centre_y = getHeight();
        //if width != height, set our view as circle
        if (centre_x != centre_y) {
            // A non-square view uses its smaller side, so the ring is a circle anchored at the
            // top-left; e.g. a 200x120 view gives a 120x120 box.
            centre_x = centre_y = Math.min(centre_x, centre_y);
        }

        paint.setAntiAlias(true);   //消除锯齿 
        paint.setColor(getResources().getColor(R.color.white));
        //Set Background as transparent
        canvas.drawColor(Color.TRANSPARENT);

        /*
         * 画出白色的圆环
		 */
        paint.setStrokeWidth(mCircleLineStrokeWidth);
        paint.setStyle(Style.STROKE);
        // With a stroke of 8, the oval runs from 4 to side minus 4, e.g. 4 to 116 for a side of
        // 120.
        oval.left = mCircleLineStrokeWidth / 2;  //左上角x  
        oval.top = mCircleLineStrokeWidth / 2;   //左上角y  
        oval.right = centre_x - mCircleLineStrokeWidth / 2;  //右下角x  
        oval.bottom = centre_y - mCircleLineStrokeWidth / 2;  //右下角y       
        canvas.drawArc(oval, -90f, 360f, false, paint);
        /*
         * 画出进度条
		 */
        paint.setColor(getResources().getColor(R.color.color_ff9600));
        // An angle of -90 degrees is the top; e.g. progress 25 of max 100 gives 25/100*360 = 90
        // degrees, drawn clockwise to the right-hand side.
        canvas.drawArc(oval, -90f, ((float) this.progress / this.max) * 360f, false, paint);
    }
}
