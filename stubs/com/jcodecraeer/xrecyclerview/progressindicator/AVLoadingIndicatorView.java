package com.jcodecraeer.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for XRecyclerView's loading indicator (not served): three still dots in the indicator
 * colour; the animation id is kept but nothing moves.
 */
public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Chooses the animation; the stand-in has one still picture for every id.
     */
    public void setIndicatorId(int indicatorId) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 6f, getHeight() / 2f) * 0.6f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, r, paint);
        }
    }
}
