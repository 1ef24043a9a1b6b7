package com.pelledor.smartcarcharger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles growing from the initial radius to the view's edge and fading out, one new
 * circle every fifth of the duration while started.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are the start times of live circles. A circle drops out once duration has passed, so
     * about five are alive at a time.
     */
    private final List<Long> circles = new ArrayList<>();
    private long duration = 2000;
    private float initialRadius;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    private final Runnable creator = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            circles.add(System.currentTimeMillis());
            invalidate();
            // One new circle every duration / 5; at 2000 ms that is one every 400 ms.
            postDelayed(this, duration / 5);
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // The creator runs at once, so the first circle appears immediately.
            creator.run();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Goes on after pause(). */
    public void resume() {
        start();
    }

    /** Holds the ripple: no new circles, the ones shown stay. */
    public void pause() {
        running = false;
        removeCallbacks(creator);
    }

    /** No new circles; the ones shown grow out. */
    public void stop() {
        pause();
        invalidate();
    }

    /** Stops at once and clears the circles. */
    public void release() {
        pause();
        circles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        // The paint's own alpha is the starting opacity. It is restored after the loop so later
        // frames fade from the same value.
        int baseAlpha = paint.getAlpha();
        Iterator<Long> it = circles.iterator();
        while (it.hasNext()) {
            float t = (now - it.next()) / (float) duration;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            float f = interpolator.getInterpolation(t);
            paint.setAlpha((int) (baseAlpha * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, initialRadius + (max - initialRadius) * f, paint);
        }
        paint.setAlpha(baseAlpha);
        // Redraws at about 60 frames per second while circles remain, even after creation has
        // stopped.
        if (!circles.isEmpty()) postInvalidateDelayed(16);
    }
}
