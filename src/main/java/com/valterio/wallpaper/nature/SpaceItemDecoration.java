/*
 * Converts the dp size to pixels once, in the constructor, and reports it as the offset on all
 * four sides of every item.
 */
package com.valterio.wallpaper.nature;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a gap of the given size, in dp, around each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(Context context, float dp) {
        // applyDimension multiplies by the display density, and the cast truncates; for example,
        // 4dp at density 1.5 gives 6px.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the full inset, so neighbouring items end up twice the space apart.
        outRect.set(space, space, space, space);
    }
}
