/*
 * Adds spacing around the items of a staggered grid so the outer edges and the gap between two
 * columns come out equal.
 */
package com.ixlaria.zhangnong.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.util.DensityUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public SpacingItemDecoration(int spacing) {
    this.spacing = DensityUtil.dp2px(ZhangNongApplication.getInstance().getApplicationContext(), spacing);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // The cast requires the RecyclerView to use StaggeredGridLayoutManager.
    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
    outRect.top = spacing;
    // With spacing 10 px, an even-span item gets left 10 and right 5 and an odd-span item gets
    // left 5 and right 10, so the middle gap is 5 + 5 = 10; an odd value such as 11 gives 5 + 5 =
    // 10 between columns and 11 at the edges.
    if (layoutParams.getSpanIndex() % 2 == 0) {
      outRect.left = spacing;
      outRect.right = spacing / 2;
    } else {
      outRect.left = spacing / 2;
      outRect.right = spacing;
    }
  }
}
