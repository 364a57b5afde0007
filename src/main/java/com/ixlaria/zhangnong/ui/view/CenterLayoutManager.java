/*
 * Smooth-scrolls a RecyclerView so the target item ends up centered, with speed scaled by how many
 * items the scroll jumps. scrollToCenter stores the from and to positions in static fields that
 * CenterSmoothScroller reads when it computes speed. All instances share those two fields.
 */
package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CenterLayoutManager extends LinearLayoutManager {
    private static int fromPosition;
    private static int toPosition;


    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Records the distance before scrolling; calling smoothScrollToPosition directly reuses
     * whatever positions were stored last.
     */
    public void scrollToCenter(RecyclerView recyclerView, RecyclerView.State state, int fromPosition, int toPosition) {
        CenterLayoutManager.fromPosition = fromPosition;
        CenterLayoutManager.toPosition = toPosition;
        smoothScrollToPosition(recyclerView, state, toPosition);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        private static float baseSpeed = 600f;

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the shift that puts the view's midpoint on the box's midpoint, ignoring
            // snapPreference; e.g. box 0–1000 and view 100–300 give 500 − 200 = 300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return super.calculateTimeForScrolling(dx);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            float speed = baseSpeed;
            // Milliseconds per inch are divided by the item distance, so longer jumps move faster;
            // e.g. from 2 to 7 gives 600/5 = 120, then 120/densityDpi ms per pixel. A distance of
            // 0 counts as 1.
            speed = speed / Math.max(1, Math.abs(CenterLayoutManager.toPosition - CenterLayoutManager.fromPosition));
            return speed / displayMetrics.densityDpi;
        }

    }
}
