/*
 * Draws a filled green shape: a rectangle over the top of the view whose lower edge bows down into
 * a curve toward the bottom centre. onMeasure keeps only sizes given as EXACTLY, and onDraw
 * combines them with arcHeight to place the curve.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {

    private int width;
    private int height;
    /**
     * The band, in pixels, between the rectangle's lower edge and the bottom of the view; the
     * curve dips into it.
     */
    private int arcHeight = 100;
    private int bgColor = Color.parseColor("#46c601");
    private Paint paint = new Paint();

    // 在java代码里new的时候会用到
    public ArcView(Context context) {
        this(context, null);
    }

    // 在XML布局文件中使用时自动调用
    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);//充满
        paint.setColor(bgColor);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果

        canvas.drawRect(new Rect(0, 0, width, height - arcHeight), paint);

        Path path = new Path();
        path.moveTo(0, height - arcHeight);
        // The control point sits at the bottom centre, so the curve reaches halfway into the band.
        // With height 300 and arcHeight 100, the ends are at y 200 and the lowest point is at y
        // 250.
        path.quadTo(width / 2, height, width, height - arcHeight);

        canvas.drawPath(path, paint);
    }

    // 测量模式为 EXACTLY 时记录宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        }
        // For other modes the sizes keep their earlier values, which start at 0, so wrap_content
        // measures as 0 until an exact size arrives.
        setMeasuredDimension(width, height);
    }

    public void setBgColor(int bgColor) {
        // Takes effect on the next draw, since no redraw is requested here.
        this.bgColor = bgColor;
    }
}
