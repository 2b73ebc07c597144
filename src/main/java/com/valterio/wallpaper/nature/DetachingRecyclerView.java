/*
 * A RecyclerView that clears its adapter when it is detached from the window, so that a view which
 * is no longer shown stops referencing its adapter.
 */
package com.valterio.wallpaper.nature;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true also removes and recycles the item views already shown. The call runs after
        // super so that the base class finishes its own detach handling first.
        swapAdapter(null, true);
    }
}
