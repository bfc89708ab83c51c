/*
 * Puts a thin divider after every visible row of a linear RecyclerView. getItemOffsets reserves
 * the space, and onDraw paints a light gray rectangle into it: below each row when the list is
 * vertical, and to its right in any other orientation.
 */
package com.brivatro.manipuri.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin line after each row: below it in a vertical list, right of it in a horizontal one.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;
    private final int size;

    public DividerItemDecoration2(Context context, int orientation) {
        this.orientation = orientation;
        // Rounds the screen density to whole pixels with a floor of one, so a density of 0.75
        // gives 1 and 2.625 gives 3.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The check must match the orientation given to getItemOffsets, or lines would be
            // drawn outside the reserved gap.
            if (orientation == LinearLayoutManager.VERTICAL)
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            else
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, size);
        else
            outRect.set(0, 0, size, 0);
    }
}
