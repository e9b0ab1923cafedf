// Stand-in for ArcProgress from the circleprogress library (com.github.lzyzsd:circleprogress).
// Draws an open arc filled up to the progress, the percent in the middle and a caption below.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {

    private static final float ARC_ANGLE = 360 * 0.8f;
    private static final int MAX = 100;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;
    private final float textSize;
    private final float bottomTextSize;

    private int progress;
    private int textColor = Color.rgb(66, 145, 241);
    private String bottomText;

    public ArcProgress(Context context) {
        this(context, null);
    }

    /**
     * No custom XML attributes are read from attrs, unlike the library's ArcProgress, so colors,
     * sizes, max and texts keep these fixed values unless a setter changes them.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        textSize = 40 * density;
        bottomTextSize = 10 * density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        arcRect.set(half, half, getWidth() - half, getHeight() - half);
        float startAngle = 270 - ARC_ANGLE / 2;
        float finishedSweep = ARC_ANGLE * Math.max(0, Math.min(progress, MAX)) / MAX;

        arcPaint.setColor(Color.rgb(72, 106, 176));
        canvas.drawArc(arcRect, startAngle, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        canvas.drawArc(arcRect, startAngle, finishedSweep, false, arcPaint);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        float centerX = getWidth() / 2f;
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", centerX, textY, textPaint);

        if (bottomText != null) {
            textPaint.setTextSize(bottomTextSize);
            canvas.drawText(bottomText, centerX, getHeight() - strokeWidth - textPaint.descent(), textPaint);
        }
    }
}
