package com.pelledor.smartcarcharger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice line shown while the user's words are processed: a wave-shaped line across the view
 * in its text colour.
 */
public class VoiceLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF4FC3F7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float lastX = 0;
        float lastY = mid;
        // At width 0 nothing is drawn, so the division below never sees zero.
        for (int x = 4; x <= getWidth(); x += 4) {
            // The envelope sin(pi x / width) is 0 at both ends and peaks in the middle at 60% of
            // half the height.
            float y = mid + (float) (Math.sin(x / 12.0) * mid * 0.6 * Math.sin(Math.PI * x / getWidth()));
            canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
    }
}
