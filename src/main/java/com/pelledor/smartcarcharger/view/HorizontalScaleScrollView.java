package com.pelledor.smartcarcharger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * FM dial: a ruler of 0.1 MHz ticks from 88.0 to 108.0 MHz (scales 880..1080). Dragging moves the
 * scale under the centre line and reports it in MHz to the listener.
 */
public class HorizontalScaleScrollView extends View {
    public static final int MIN = 880, MAX = 1080;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp per 0.1 MHz step; at density 2 one tick is 20 px.
     */
    private final float tick = 10 * getResources().getDisplayMetrics().density;
    private int scale = MIN;
    private float lastX;
    private OnScrollListener listener;

    public interface OnScrollListener {
        void onScaleScroll(double mhz);
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /** Puts the given scale (MHz x 10) under the centre line and reports it, as a drag does. */
    public void scrollToScale(int scale) {
        // This clamps to 880..1080 and reports even when the value is unchanged, for example while
        // dragging past an end.
        this.scale = Math.max(MIN, Math.min(MAX, scale));
        invalidate();
        if (listener != null) listener.onScaleScroll(this.scale / 10.0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging left raises the frequency. Truncation drops any partial step: at 20 px per
            // tick, a 45 px drag gives 2 steps.
            int steps = (int) ((lastX - event.getX()) / tick);
            if (steps != 0) {
                // Only whole steps are consumed, so the leftover 5 px counts toward the next move.
                lastX -= steps * tick;
                scrollToScale(scale + steps);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, h = getHeight();
        for (int s = MIN; s <= MAX; s++) {
            float x = cx + (s - scale) * tick;
            if (x < 0 || x > getWidth()) continue;
            // Every tenth scale is a whole MHz; 1000, for example, is labelled 100.
            boolean major = s % 10 == 0;
            canvas.drawLine(x, 0, x, major ? h / 2 : h / 4, paint);
            if (major) canvas.drawText(String.valueOf(s / 10), x, h - 4, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawLine(cx, 0, cx, h, paint);
        paint.setColor(Color.WHITE);
    }
}
