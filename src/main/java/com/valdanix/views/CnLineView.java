/*
 * Draws one dashed grey vertical line, full height, down the horizontal middle of the view.
 */
package com.valdanix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 树形列表中的竖向虚线
 */
public class CnLineView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CnLineView(Context context) {
        this(context, null);
    }

    public CnLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffcccccc);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        // Dashes are 6 px on and 6 px off from phase 0, drawn with a 2 px stroke.
        mPaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is centred: a width of 20 draws it at x = 10.
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), mPaint);
    }
}
