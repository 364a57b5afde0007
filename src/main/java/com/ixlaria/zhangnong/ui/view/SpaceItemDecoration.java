package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around the items of a list, in dp: left and right on every item, bottom below every item
 * and top above every item except at the list's edges (the last item's bottom, the first item's
 * top) unless includeEdge is set.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int bottom;
    private int top;
    private boolean includeEdge;

    public SpaceItemDecoration(Context context, float left, float right, float bottom, float top) {
        float density = context.getResources().getDisplayMetrics().density;
        this.left = Math.round(left * density);
        this.right = Math.round(right * density);
        this.bottom = Math.round(bottom * density);
        this.top = Math.round(top * density);
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    public void setShowEdge(boolean showEdge) {
        setIncludeEdge(showEdge);
    }

    public void setDrawTop(boolean drawTop) {
        setIncludeEdge(drawTop);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = left;
        outRect.right = right;
        outRect.top = (position == 0 && !includeEdge) ? 0 : top;
        outRect.bottom = (position == state.getItemCount() - 1 && !includeEdge) ? 0 : bottom;
    }
}
