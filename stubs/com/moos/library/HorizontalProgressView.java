// Stand-in for HorizontalProgressView from the moos progress-view library (com.moos.library),
// kept with the short member names the app calls (c_2, g(), and the listener's i/l/g).
// Draws a rounded bar and animates it from the start to the end progress.
package com.moos.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {

    // Progress listener: i reports each animated value, l the start and g the end.
    public interface c_2 {

        void i(View view, float progress);

        void l(View view);

        void g(View view);
    }

    private static final float MAX = 100f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    private float startProgress;
    private float endProgress;
    private int progressDuration = 1200;
    private float progress;
    private c_2 listener;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressViewUpdateListener(c_2 listener) {
        this.listener = listener;
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
        progress = startProgress;
        invalidate();
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = endProgress;
    }

    public void setProgressDuration(int progressDuration) {
        this.progressDuration = progressDuration;
    }

    // Starts the animation from the start progress to the end progress.
    public void g() {
        ValueAnimator animator = ValueAnimator.ofFloat(startProgress, endProgress);
        animator.setDuration(progressDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
                if (listener != null)
                    listener.i(HorizontalProgressView.this, progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null)
                    listener.l(HorizontalProgressView.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.g(HorizontalProgressView.this);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        barRect.set(0, 0, getWidth(), getHeight());
        barPaint.setColor(Color.rgb(230, 230, 230));
        canvas.drawRoundRect(barRect, radius, radius, barPaint);

        barRect.right = getWidth() * Math.max(0f, Math.min(progress, MAX)) / MAX;
        barPaint.setColor(Color.rgb(255, 180, 0));
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
    }
}
