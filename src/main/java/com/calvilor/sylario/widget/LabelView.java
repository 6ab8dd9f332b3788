/*
 * Draws a fixed message in a font loaded from assets onto a red background, in two passes using
 * the same `TextPaint`. First comes a blue 5-pixel outline, then green filled text over it. Each
 * pass wraps and centres the text to the canvas width through a `StaticLayout`. Sizes are taken
 * from the measure spec, and text bounds and layout metrics are written to the log.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LabelView extends View {

  TextPaint tp;
  StaticLayout myStaticLayout;
  StaticLayout myStaticLayout2;
  Matrix matrix;
  String message = "名词分别为p名词分别";

  public LabelView(Context context) {
    super(context);
    init();
  }

  public LabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    tp = new TextPaint();
    tp.setColor(Color.BLUE);
    tp.setStyle(Paint.Style.STROKE);
    tp.setStrokeWidth(5f);

    tp.setTextSize(100);
    // Loads `fonts/honey.ttf` from the app's assets, and text drawn with `tp` uses it.
    tp.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/honey.ttf"));
    matrix = new Matrix();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Takes the spec sizes whatever the mode, so `wrap_content` gets the parent's full available
    // size, and an UNSPECIFIED spec can give 0.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A separate default paint at size 72 measures the message; its bounds are only logged and do
    // not reflect `tp`'s size 100 or its typeface.
    Paint mTextPaint = new Paint();
    mTextPaint.setTextSize(72);

    Rect rect = new Rect();
    mTextPaint.getTextBounds(message, 0, message.length(), rect);
    float mTextWidth = rect.width();
    float mTextHeight = rect.height();
    Log.d("canvas", mTextWidth + "," + mTextHeight);

    canvas.save();
    // Concatenates only the identity matrix built in `init`, since no code here changes it.
    canvas.concat(matrix);
    canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
    canvas.drawColor(Color.RED);
    // stroke pass first, then the filled text drawn over it; the stroke style is set on every
    // draw, since the fill pass below leaves tp as green fill
    tp.setColor(Color.BLUE);
    tp.setStyle(Paint.Style.STROKE);
    // Wraps the message to the canvas width and centres each line, with a line spacing multiplier
    // of 1.0, no extra spacing and no font padding.
    myStaticLayout = new StaticLayout(message, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER,
        1.0F, 0.0F, false);
    myStaticLayout.draw(canvas);

    tp.setColor(Color.GREEN);
    tp.setStyle(Paint.Style.FILL);
    // Same text, paint metrics and width give the same line breaks, so the fill lands exactly on
    // the outline; the stroke is centred on the glyph edge, so about 2.5 px of blue stays visible
    // outside the green.
    myStaticLayout2 =
        new StaticLayout(message, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F,
            false);
    myStaticLayout2.draw(canvas);
    Log.d("canvas", myStaticLayout.getWidth()
        + ","
        + myStaticLayout.getHeight()
        + ","
        + myStaticLayout.getLineCount());
  }
}
