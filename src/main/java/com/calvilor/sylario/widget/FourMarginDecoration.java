/*
 * Gives items of a four-column `GridLayoutManager` horizontal insets chosen by their span index,
 * so that every column gets the same total inset and every gap is the same width. Vertical insets
 * are always one margin. Header positions get no offsets. All insets derive from the `item_margin`
 * dimension read in the constructor.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvilor.sylario.R;

public class FourMarginDecoration extends RecyclerView.ItemDecoration {
  private int headerCount = 0;
  private int margin;
  private int halfMagin;
  private int doubleMagin;
  private int oneHalfMagin;

  public FourMarginDecoration(Context context, int headerCount) {
    margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    // Integer maths: with margin 5, halfMagin is 2, doubleMagin 10, and the (int) cast below
    // truncates 7.5 to 7 for oneHalfMagin.
    halfMagin = margin / 2;
    doubleMagin = margin * 2;
    oneHalfMagin = (int) (1.5 * margin);
    this.headerCount = headerCount;
  }

  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

    int position = layoutParams.getViewLayoutPosition();
    // Positions from 0 up to and including headerCount fall to the else branch and get zero
    // offsets.
    if (position > headerCount) {
      // The cast throws `ClassCastException` unless the RecyclerView uses a `GridLayoutManager`.
      GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
      int spanCount = gridLayoutManager.getSpanCount();
      GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
      int spanGroupIndex = spanSizeLookup.getSpanIndex(position, spanCount);

      // With margin m, the columns get left/right insets of 2m/0.5m, 1.5m/m, m/1.5m and 0.5m/2m.
      // That is 2.5m for each item, so all columns have equal width, and the edges and each inner
      // gap (0.5m+1.5m, m+m, 1.5m+0.5m) all come to 2m.
      if (spanGroupIndex == 0) {
        outRect.set(doubleMagin, margin, halfMagin, margin);
      } else if (spanGroupIndex == 1) {
        outRect.set(oneHalfMagin, margin, margin, margin);
      } else if (spanGroupIndex == 2) {
        outRect.set(margin, margin, oneHalfMagin, margin);
      } else {
        outRect.set(halfMagin, margin, doubleMagin, margin);
      }
    } else {
      outRect.set(0, 0, 0, 0);
    }
  }
}
