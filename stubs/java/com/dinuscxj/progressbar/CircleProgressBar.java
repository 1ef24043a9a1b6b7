// Stand-in for CircleProgressBar 1.1.x (com.dinuscxj:circleprogressbar, not served): a view that draws a ring, the
// arc of progress/max over it, and the formatter's text in the middle (none when the formatter is null).
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    private ProgressFormatter formatter = (progress, max) -> (int) (100f * progress / max) + "%";

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{ringPaint, arcPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(4 * density);
        }
        ringPaint.setColor(0xFFE0E0E0);
        arcPaint.setColor(0xFF2196F3);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
                getHeight() - getPaddingBottom() - half);
        canvas.drawOval(bounds, ringPaint);
        if (max > 0) canvas.drawArc(bounds, -90, 360f * Math.max(0, Math.min(progress, max)) / max, false, arcPaint);
        if (formatter != null && max > 0) {
            CharSequence text = formatter.format(progress, max);
            if (text != null) canvas.drawText(text.toString(), bounds.centerX(),
                    bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
