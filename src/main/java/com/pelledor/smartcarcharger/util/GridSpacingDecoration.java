/*
 * Item decoration that spaces grid cells evenly by giving each cell a share of the gap based on
 * its column, which is position modulo spanCount.
 */
package com.pelledor.smartcarcharger.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean vertical;

    public GridSpacingDecoration(int spanCount, int spacing, boolean vertical) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (vertical) {
            // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30,
            // so every inner gap and each outer edge totals 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount)
                outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            // Here the outer edges get 0 (columns 0/20, 10/10, 20/0 for the same numbers), and
            // every row after the first gets top spacing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount)
                outRect.top = spacing;
        }
    }
}
