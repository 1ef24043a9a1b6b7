package com.pelledor.smartcarcharger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose content (the last child) slides left to uncover the menu under it (the first
 * child, e.g. a delete button). A drag past half the menu opens it, a shorter one closes it; the
 * listener hears when an opening or closing slide has ended.
 */
public class SwipeItemLayout extends FrameLayout {

    public interface OnSwipeLayoutListener {
        void onClose();

        void onOpen();
    }

    private OnSwipeLayoutListener listener;
    /**
     * open and opening are set when a slide starts, not when it ends.
     */
    private boolean open, opening;
    private float downX, downY, startTranslation;
    private boolean dragging;
    private final int touchSlop;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeLayoutListener(OnSwipeLayoutListener listener) {
        this.listener = listener;
    }

    /** Marks the row as open (or not) without sliding. */
    public void setOpen(boolean open) {
        // Only the flag changes; the content's translation stays where it is.
        this.open = open;
    }

    /** Slides open, unless an opening slide is running or done: the listener hears one onOpen. */
    public void smoothOpen(int duration) {
        if (!opening) slide(-menuWidth(), duration, true);
    }

    public void close() {
        slide(0, 200, false);
    }

    private void slide(float to, int duration, boolean opening) {
        View content = content();
        if (content == null) return;
        open = opening;
        this.opening = opening;
        // withEndAction does not run for a cancelled animation, so a slide cut short by another
        // slide gives no callback.
        content.animate().translationX(to).setDuration(duration).withEndAction(() -> {
            if (listener != null) {
                if (opening) listener.onOpen(); else listener.onClose();
            }
        }).start();
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            // A drag continues from the current offset, so an open row can be dragged closed.
            startTranslation = content() == null ? 0 : content().getTranslationX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // The gesture is stolen only for a mostly horizontal move past touch slop, and the
            // parent list is then stopped from scrolling.
            dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            if (dragging) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = startTranslation + ev.getX() - downX;
                // The offset is clamped between fully open and closed. With fewer than two
                // children menuWidth is 0, so the row cannot move.
                content.setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the menu the row opens. Example: with a 120 px menu, a 70 px drag
                // opens it and a 50 px drag closes it. A tap on a closed row fires no onClose.
                if (-content.getTranslationX() > menuWidth() / 2f) slide(-menuWidth(), 150, true); else if (open || content.getTranslationX() != 0) close();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
