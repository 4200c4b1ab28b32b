package com.ev123.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转动的圆弧进度, 每转一圈换用 setColorSchemeResources 给出的下一种颜色
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int[] mColors = {Color.GRAY};
    private int mColorIndex;
    private int mStartAngle;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("deprecation")
    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        mColors = colors;
        mColorIndex = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(mColors[mColorIndex]);
        canvas.drawArc(mOval, mStartAngle, 270, false, mPaint);
        mStartAngle += 10;
        if (mStartAngle >= 360) {
            mStartAngle = 0;
            mColorIndex = (mColorIndex + 1) % mColors.length;
        }
        postInvalidateOnAnimation();
    }
}
