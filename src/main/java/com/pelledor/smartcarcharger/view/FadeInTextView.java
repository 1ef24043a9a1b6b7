package com.pelledor.smartcarcharger.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose new text fades in.
 */
public class FadeInTextView extends AppCompatTextView {

    public FadeInTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The view is not attached during inflation, when the constructor sets the first text, so
        // only later changes fade in; empty text never fades.
        if (isAttachedToWindow() && text != null && text.length() > 0) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(400).start();
        }
    }
}
