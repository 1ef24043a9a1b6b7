package com.pelledor.smartcarcharger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Small equaliser bars beside the track now playing; one shared ticker animates every started view.
 */
public class MusicLineView extends View {
    private static final int BARS = 4;
    /**
     * Started views are held strongly and stay referenced until stopUpdates or dispose.
     */
    private static final List<MusicLineView> running = new ArrayList<>();
    private static Handler handler;
    private static final Random random = new Random();
    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (MusicLineView v : running) {
                v.invalidate();
            }
            // The ticker stops rescheduling itself once no view is running or after dispose.
            if (handler != null && !running.isEmpty()) {
                handler.postDelayed(this, 150);
            }
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E9BFF);
    }

    public void startUpdates() {
        if (running.contains(this)) return;
        running.add(this);
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // Only the first running view posts the ticker; the others join the one already scheduled.
        if (running.size() == 1) handler.post(tick);
    }

    public void stopUpdates() {
        running.remove(this);
        invalidate();
    }

    /** Stops every view and drops the shared ticker. */
    public static void dispose() {
        running.clear();
        if (handler != null) handler.removeCallbacks(tick);
        handler = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (BARS * 2f), h = getHeight();
        boolean on = running.contains(this);
        for (int i = 0; i < BARS; i++) {
            // Running bars take random heights between 20% and 100% on each frame; stopped views
            // draw flat at 20%.
            float bar = on ? h * (0.2f + 0.8f * random.nextFloat()) : h * 0.2f;
            canvas.drawRect(i * 2 * w, h - bar, i * 2 * w + w, h, paint);
        }
    }
}
