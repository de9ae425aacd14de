/*
 * Circular progress ring with a percentage in its middle, drawn in place of a TextView's content.
 * Nothing is drawn until both setMaxProgress and setProgress have replaced the -1 defaults.
 * setProgress triggers a redraw, but setMaxProgress does not. onDraw does not call the superclass,
 * so any TextView text is not drawn.
 */
package com.sollelix.ccra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sollelix.ccra.R;

/**
 * 类名 MyProgressBar
 * 描述 圆形下载进度条
 */
public class MyProgressBar extends TextView {

    private View selfView = this;
    private int height;
    /**
     * -1 means not set yet; onDraw draws nothing while either value is still -1.
     */
    private float maxProgress = -1;
    private float progress = -1;

    private Paint paint;

    public MyProgressBar(Context context) {
        super(context);
        init();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#0076c1"));
        paint.setStyle(Paint.Style.STROKE);
        // The text size ends up 1.54 times the Paint's default (1.1 × 1.4); the final multiply by
        // 1 leaves it unchanged.
        textSize = paint.getTextSize() * 1.1f;
        paint.setTextSize(textSize * 1.4f);
        textSize = paint.getTextSize();
        textSize = textSize * 1f;
    }


    float textSize ;
    /**
     * onDraw()方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (maxProgress == -1 || progress == -1)
            return;
        canvas.drawColor(Color.TRANSPARENT);
        // Fraction done: progress 30 of 120 gives 0.25, which draws a 90-degree arc and the text
        // 25%.
        float pro = progress / maxProgress;
        RectF oval = new RectF();
        oval.left = 5;
        oval.top = 5;
        oval.right = canvas.getWidth() - 5;
        oval.bottom = canvas.getHeight() - 5;
        paint.setStrokeWidth(1.8f);
        // The full gray ring is drawn first, so the blue arc shows on top of it.
        paint.setColor(getResources().getColor(R.color.my_gray));
        // Angle 270 is the top of the circle, because drawArc measures clockwise from the 3
        // o'clock position, so progress grows clockwise from 12 o'clock.
        canvas.drawArc(oval, 270, 360, false, paint);
        paint.setColor(Color.parseColor("#0076c1"));
        canvas.drawArc(oval, 270, pro *360, false, paint);

        String text = (int) (pro * 100) + "%";
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(Color.parseColor("#0076c1"));
        // The centring is approximate: each character is taken as half the text size wide, and y
        // is the baseline, moved down by half the text size less 3 px.
        canvas.drawText(text, canvas.getWidth() / 2 - textSize/2 * text.length()/2, canvas.getHeight() / 2 + textSize/2 - 3, p);
    }


    /**
     * 不做本地进度条使用  外部接口  输入当前进度 更新进度
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    /**
     * 设置最大值
     *
     * @param maxProgress
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }


    private void setcolor(int color) {
        paint.setColor(color);
    }

}
