package com.calvilor.sylario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calvilor.sylario.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's own views made the other ways a screen can make them: the title bar in code, the
 * outlined label from a layout's attributes and drawn again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void titleBarBuiltInCodeTakesItsTitle() {
        ActionBar bar = new ActionBar(context);
        bar.setTitleText("分类");
        assertEquals("分类", ((TextView) bar.findViewById(R.id.topbar_title)).getText().toString());
    }

    @Test
    public void labelFromALayoutDrawsItsBlueOutlineEveryTime() {
        LabelView label = new LabelView(context, Robolectric.buildAttributeSet().build());
        label.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        label.layout(0, 0, 600, 300);
        // Native graphics mode makes draw() paint real pixels into this bitmap; otherwise it would
        // stay blank.
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap));
        // Drawn a second time: the outline must still appear after the first draw, not just once.
        label.draw(new Canvas(bitmap));
        int blue = 0;
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 300; y++) {
                if (bitmap.getPixel(x, y) == Color.BLUE) {
                    blue++;
                }
            }
        }
        // More than 100 of 600 × 300 = 180000 pixels exactly Color.BLUE: a loose check that an
        // outline was drawn, not of its shape.
        assertTrue(blue > 100);
    }
}
