package com.calvilor.sylario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text has a white outline, so dark text reads on any picture.
 */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() != null) {
            // The outline is drawn first with the same layout; super then fills the text over it
            // in the text colour.
            TextPaint paint = getPaint();
            // getPaint() is the paint super draws with, so its style and width are set back after
            // the outline.
            paint.setStyle(Paint.Style.STROKE);
            // A 2 dp stroke, e.g. 4 px at density 2.
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.save();
            // The same offsets TextView uses, so the outline lines up under the filled text.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
