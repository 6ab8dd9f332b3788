package me.isming.sticker.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the sticker library's view (not served): a caption in a box over the picture
 * beneath it. The caption is a StaticLayout laid out at text size 120 and placed on this view by
 * {@link #getImgMatrix()}; one finger drags the box, two fingers scale it, a tap on the box calls
 * the {@link OnEditListener}. The editor draws the same layout through the same matrix, scaled to
 * the picture, when it renders the result.
 */
public class StickerView extends View {

    private static final float TEXT_SIZE = 120;
    /** Widest line of the layout before it wraps; a new caption is scaled to 4/5 of this. */
    private static final int MAX_TEXT_WIDTH = 960;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textBorderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF box = new RectF();
    private final int touchSlop;
    private String text = "";
    private int color = Color.BLACK;
    private StaticLayout staticLayout;
    private boolean placed;
    private OnEditListener onEditListener;

    private float lastX, lastY, lastSpan;
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(color);
        textBorderPaint.setColor(Color.TRANSPARENT);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.LTGRAY);
        framePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        buildLayout();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        buildLayout();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        this.color = color;
        textPaint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setTextBackgroundColor(int color) {
        textBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * A null typeface goes back to the default one.
     */
    public void setTextFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        buildLayout();
    }

    /**
     * Maps the layout's coordinates onto this view.
     */
    public Matrix getImgMatrix() {
        return matrix;
    }

    public StaticLayout getStaticLayout() {
        return staticLayout;
    }

    /**
     * The paint the layout draws its text with.
     */
    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * The paint of the box behind the text (the background colour).
     */
    public TextPaint getTextBorderPaint() {
        return textBorderPaint;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /**
     * Lays the text out again, keeping the box's centre where it was.
     */
    private void buildLayout() {
        float[] oldCentre = null;
        if (staticLayout != null) {
            oldCentre = new float[]{staticLayout.getWidth() / 2f, staticLayout.getHeight() / 2f};
            matrix.mapPoints(oldCentre);
        }
        int width = (int) Math.ceil(Math.min(MAX_TEXT_WIDTH, Layout.getDesiredWidth(text, textPaint)));
        staticLayout = new StaticLayout(text, textPaint, Math.max(width, 1),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        if (oldCentre != null) {
            float[] newCentre = {staticLayout.getWidth() / 2f, staticLayout.getHeight() / 2f};
            matrix.mapPoints(newCentre);
            matrix.postTranslate(oldCentre[0] - newCentre[0], oldCentre[1] - newCentre[1]);
        }
        invalidate();
    }

    /**
     * First placement: a tenth of the view's width high per line, centred near the bottom.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0 && h > 0) {
            placed = true;
            float scale = 0.8f * w / MAX_TEXT_WIDTH;
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - staticLayout.getWidth() * scale) / 2,
                    h - staticLayout.getHeight() * scale - h / 20f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(0, 0, staticLayout.getWidth(), staticLayout.getHeight(), textBorderPaint);
        // A white outline first, then the text in its colour, as the editor renders it.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(24);
        staticLayout.draw(canvas);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(color);
        staticLayout.draw(canvas);
        canvas.restore();
        canvas.drawRect(mapBox(), framePaint);
    }

    private RectF mapBox() {
        box.set(0, 0, staticLayout.getWidth(), staticLayout.getHeight());
        matrix.mapRect(box);
        return box;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] point = {event.getX(), event.getY()};
                matrix.invert(inverse);
                inverse.mapPoints(point);
                if (point[0] < 0 || point[1] < 0
                        || point[0] > staticLayout.getWidth() || point[1] > staticLayout.getHeight()) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        float midX = (event.getX(0) + event.getX(1)) / 2;
                        float midY = (event.getY(0) + event.getY(1)) / 2;
                        matrix.postScale(span / lastSpan, span / lastSpan, midX, midY);
                        moved = true;
                    }
                    lastSpan = span;
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        matrix.postTranslate(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                        moved = true;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on with the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && onEditListener != null) {
                    onEditListener.onEdit();
                }
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Called when the caption is tapped, to edit its text.
     */
    public interface OnEditListener {
        void onEdit();
    }
}
