/*
 * Span that draws covered text in its own RGB color with a settable alpha, clamped to 0–1 and
 * starting at 0.
 */
package com.pelledor.smartcarcharger.util;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class AlphaSpan extends CharacterStyle implements UpdateAppearance {
    private float alpha = 0.0f;

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Alpha 0.5 gives (int) 127.5 = 127 = 0x7F in the top byte, and the low 24 color bits stay
        // as they are.
        textPaint.setColor(((int) (alpha * 255)) << 24 | (textPaint.getColor() & 0xffffff));
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(Math.min(alpha, 1.0f), 0.0f);
    }
}
