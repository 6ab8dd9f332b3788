/*
 * Draws a horizontal gradient bar through the eight COLORS stops and reports the colour at the
 * touch's x position on every touch event. The shader is rebuilt in onSizeChanged to span the
 * current width, and colorAt recomputes the same evenly spaced linear blend in code instead of
 * reading pixels.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar from black through the hues to white; touching it reports the colour under the
 * finger through GetColorListenter.
 */
public class ColorPicker extends View {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GetColorListenter listener;

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetColorListener(GetColorListenter listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Null positions spread the stops evenly over 0..w; CLAMP holds the end colours past the
        // edges.
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && getWidth() > 0) {
            listener.onGetColor(colorAt(event.getX() / getWidth()));
        }
        // Returning true keeps the move and up events of the gesture coming, so dragging reports a
        // colour for each event.
        return true;
    }

    /**
     * The colour at a fraction of the bar, blending the two stops around it as the gradient does.
     */
    private int colorAt(float fraction) {
        // Example: fraction 0.5 gives p = 3.5, i = 3, f = 0.5, halfway between GREEN and CYAN;
        // fraction 1 gives p = 7, capped to i = 6 with f = 1, which is WHITE.
        float p = Math.max(0, Math.min(1, fraction)) * (COLORS.length - 1);
        int i = Math.min((int) p, COLORS.length - 2);
        float f = p - i;
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * f),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * f),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * f));
    }

    public interface GetColorListenter {
        void onGetColor(int color);
    }
}
