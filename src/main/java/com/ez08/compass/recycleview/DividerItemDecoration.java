/*
 * Draws thin grey dividers between RecyclerView items. getItemOffsets reserves size pixels after
 * each item, below it or to its right, and onDraw paints a rectangle into that gap for each
 * attached child. Any orientation other than 1 is treated as horizontal.
 */
package com.ez08.compass.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel grey line after every row: below each row for a vertical list (orientation 1),
 * right of each column for a horizontal one (orientation 0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    /**
     * Half a density pixel, rounded, at least 1: density 1.0 gives round(0.5) = 1, density 3.0
     * gives round(1.5) = 2, density 0.75 gives round(0.375) = 0, raised to 1.
     */
    private final int size;
    private final Paint paint;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        paint = new Paint();
        paint.setColor(Color.parseColor("#E0E0E0"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so work grows with the visible rows, not the adapter
        // size.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                float top = child.getBottom();
                // Spans the width inside the parent's padding, from the child's bottom edge down
                // size pixels, exactly the gap reserved below.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                float left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the gap after it.
        if (orientation == 1) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
