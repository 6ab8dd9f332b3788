/*
 * Adds spacing around items in a three-column grid so that each item gets the same horizontal gap,
 * both between columns and at the outer edges. It also adds a small fixed gap above and below each
 * item. Leading header positions get no spacing, and the sizes come from two dimension resources
 * read once in the constructor.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvilor.sylario.R;

/**
 * 三列网格的间距
 */
public class ThreeMarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;
    private int quartMargin;
    private int halfMagin;
    private int doubleMagin;
    private int oneHalfMagin;
    private int headerCount = 0;

    public ThreeMarginDecoration(Context context,int headerCount) {
        margin=context.getResources().getDimensionPixelSize(R.dimen.item_margin_three);
        quartMargin=context.getResources().getDimensionPixelSize(R.dimen.item_margin);
        halfMagin=margin/2;
        doubleMagin=margin*2;
        // Worked example: margin 10 gives half 5 and one-and-a-half 15, so the left column uses
        // 15/5, the middle 10/10 and the right 5/15. Neighbouring columns then meet at 5+10 or
        // 10+5, which equals the 15 at each edge. With margin 9, the values 4 and 13 still pair up
        // to 13 everywhere.
        oneHalfMagin=(int)(1.5*margin);
        this.headerCount=headerCount;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position=((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
        // Positions 0 through headerCount inclusive fall through to the else branch and get zero
        // offsets.
        if(position > headerCount){
            // The cast requires the RecyclerView to use a GridLayoutManager whenever a non-header
            // item is laid out.
            GridLayoutManager gridLayoutManager= ((GridLayoutManager)layoutManager);
            int columen = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int spanIndex = lookup.getSpanIndex(position, columen);
            if(spanIndex==0){
                outRect.set(oneHalfMagin,quartMargin,halfMagin,quartMargin);
            }else if(spanIndex==1){
                outRect.set(margin,quartMargin,margin,quartMargin);
            }else{
                outRect.set(halfMagin,quartMargin,oneHalfMagin,quartMargin);
            }
        }else{
            outRect.set(0,0,0,0);
        }
    }
}
