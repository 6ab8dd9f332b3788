/*
 * Draws a selectable swatch: a bitmap check mark centred over the view's background when checked,
 * and nothing extra otherwise. The two-argument constructor, which XML inflation uses, reads the
 * initial checked state and an optional check icon and falls back to color_check. It also installs
 * a click handler that checks the view before forwarding the click to the listener set with
 * setOnColorClickListener. setChecked stores the flag and schedules a redraw. onMeasure takes the
 * size from the spec, the background or 36dp.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calvilor.sylario.R;

import me.isming.sticker.library.DisplayUtil;

public class CheckView extends View {

    /**
     * onDraw reads this through isChecked(), and only setChecked changes it.
     */
    private boolean isChecked = false;
    private Bitmap checkedDrawable;
    private Paint paint;

    /**
     * Optional extra listener, called after the view has checked itself, so it sees isChecked() as
     * true.
     */
    View.OnClickListener onColorClickListener;

    public CheckView(Context context) {
        super(context);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckView);
        boolean isChecked = typedArray.getBoolean(R.styleable.CheckView_checked, false);
        setChecked(isChecked);
        Drawable d = typedArray.getDrawable(R.styleable.CheckView_checkedIcon);
        if (d != null) {
            // The cast assumes the attribute is a bitmap resource; other drawable types throw
            // ClassCastException.
            checkedDrawable = ((BitmapDrawable) d).getBitmap();
        }
        // Without the attribute the default check is drawn.
        if (checkedDrawable == null) {
            checkedDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_check);
        }
        typedArray.recycle();
        paint = new Paint();
        paint.setColor(Color.RED);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only ever checks the view; unchecking is left to callers through
                // setChecked(false).
                setChecked(true);
                if (onColorClickListener != null) {
                    onColorClickListener.onClick(v);
                }
            }
        });
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnColorClickListener(OnClickListener onClickListener) {
        this.onColorClickListener = onClickListener;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        // postInvalidate queues a redraw and, unlike invalidate, may be called from a non-UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below replaces whatever size this super call records.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Drawable background = getBackground();
        int width, height;
        // Size rule: an exact spec wins, otherwise the background's intrinsic size where it has
        // one (a plain colour has none), otherwise 36dp. AT_MOST limits are not applied.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (background != null && background.getIntrinsicWidth() > 0) {
            width = background.getIntrinsicWidth();
        } else {
            width = DisplayUtil.dip2px(getContext(), 36);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (background != null && background.getIntrinsicHeight() > 0) {
            height = background.getIntrinsicHeight();
        } else {
            height = DisplayUtil.dip2px(getContext(), 36);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checkedDrawable != null) {
            // Centres the bitmap: a 108px-wide view with a 48px-wide bitmap gives left = (108 -
            // 48) / 2 = 30.
            int left = (getMeasuredWidth() - checkedDrawable.getWidth()) / 2;
            int top = (getMeasuredHeight() - checkedDrawable.getHeight()) / 2;
            if (isChecked()) {
                canvas.drawBitmap(checkedDrawable, left, top, paint);
            } else {
                // drawColor uses SRC_OVER by default, so a transparent fill leaves the canvas
                // unchanged and only the background shows.
                canvas.drawColor(Color.TRANSPARENT);
            }
        }
    }
}
