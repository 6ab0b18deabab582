/*
 * Draws a ProgressBar as a thin ring: a full light background circle and, over it, an arc for the
 * current progress. It keeps ProgressBar's handling of progress and max and replaces only the
 * drawing.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度条：灰色底环上从顶部顺时针画出 progress/max 的进度弧（如语音播放进度，max 为时长毫秒）
 */
public class RoundProgressbarWithProgress extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;

    public RoundProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        // The horizontal style is the determinate one: progress and max count.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // The stroke is 2dp, converted to pixels with the screen density.
        ringWidth = 2 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The oval is inset by a full ring width so the stroke, which is centred on the oval,
        // stays inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setColor(Color.parseColor("#E1E1E1"));
        canvas.drawOval(oval, paint);
        paint.setColor(Color.parseColor("#FF6A00"));
        // Example: progress 15000 of max 60000 sweeps 90 degrees, from the top (-90) to the right;
        // a max of 0 draws no arc instead of dividing by zero.
        float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0;
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
