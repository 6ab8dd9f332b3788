/*
 * Encodes two solid 8 by 6 frames with Glide's GIF encoder and decodes them with
 * CommonUtil.getGif, checking frame count, per-frame delays, size and colour; bytes that are not a
 * GIF give null and fail isGif.
 */
package com.calvilor.sylario.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifHelperTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Frames encoded the way EditActivity encodes them come back with their delays and pixels. */
    @Test
    public void framesAndDelaysSurviveEncodeDecode() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        // Repeat 0 makes the GIF loop without end; each delay applies to the frame added after it,
        // and 100 ms and 250 ms are whole hundredths of a second, the unit GIF stores, so they
        // come back exact.
        encoder.setRepeat(0);
        encoder.setDelay(100);
        encoder.addFrame(solid(Color.RED));
        encoder.setDelay(250);
        encoder.addFrame(solid(Color.BLUE));
        encoder.finish();

        GifHelper.GifFrame[] frames = CommonUtil.getGif(new ByteArrayInputStream(bos.toByteArray()));

        assertEquals(2, frames.length);
        assertEquals(100, frames[0].delay);
        assertEquals(250, frames[1].delay);
        assertEquals(8, frames[1].image.getWidth());
        assertEquals(6, frames[1].image.getHeight());
        // GIF reduces colours to a palette, so the centre pixel is checked with margins instead of
        // for equality.
        int first = frames[0].image.getPixel(3, 3);
        int second = frames[1].image.getPixel(3, 3);
        assertTrue(Color.red(first) > 200 && Color.blue(first) < 60);
        assertTrue(Color.blue(second) > 200 && Color.red(second) < 60);
    }

    @Test
    public void notAGifGivesNull() {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0};
        // Each check gets its own stream, since reading consumes the one given.
        assertNull(CommonUtil.getGif(new ByteArrayInputStream(png)));
        assertTrue(!CommonUtil.isGif(new ByteArrayInputStream(png)));
    }
}
