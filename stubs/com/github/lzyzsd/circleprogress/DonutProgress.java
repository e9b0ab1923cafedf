// Stand-in for DonutProgress from the circleprogress library (com.github.lzyzsd:circleprogress).
// Draws a ring filled clockwise from the top up to the progress.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private static final float MAX = 100f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final float strokeWidth;

    private float progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    /**
     * Reads no custom attributes from attrs, unlike the library, so colors, stroke width and max
     * stay fixed.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 10 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        ringRect.set(half, half, getWidth() - half, getHeight() - half);

        ringPaint.setColor(Color.rgb(204, 204, 204));
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(ringRect, -90, 360 * Math.max(0f, Math.min(progress, MAX)) / MAX, false, ringPaint);
    }
}
