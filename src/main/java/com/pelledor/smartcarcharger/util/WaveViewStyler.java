package com.pelledor.smartcarcharger.util;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.view.WaveView;

/**
 * The listening ripple's look, shared by the voice screens (the home screen sets the same inline).
 */
public class WaveViewStyler {
    public static void applyWaveStyle(Context context, WaveView waveView) {
        // 5000 ms per circle, so a new circle starts every 1000 ms.
        waveView.setDuration(5000);
        waveView.setStyle(Paint.Style.STROKE);
        // The radius is in pixels, not dp.
        waveView.setInitialRadius(64);
        waveView.setColor(context.getResources().getColor(R.color.speech_text_line));
        // Circles expand fast, then slow down.
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
    }
}
