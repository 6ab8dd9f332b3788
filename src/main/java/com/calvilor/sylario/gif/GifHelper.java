/*
 * Decodes a whole GIF stream up front into an array of frames, each a Bitmap with its delay, using
 * Glide's GifDecoder. Call read first, then getFrames. A read that fails during decoding leaves
 * the earlier frames in place. isGif inspects only the first six bytes of a stream and consumes
 * them.
 */
package com.calvilor.sylario.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * GIF 解码：把 GIF 拆成一帧帧图片和各帧的停留时间，解码交给 Glide 自带的 GifDecoder
 */
public class GifHelper {

    /** 解码成功 */
    public static final int STATUS_OK = GifDecoder.STATUS_OK;

    /**
     * 一帧
     */
    public static class GifFrame {
        /** 这一帧的完整画面 */
        public Bitmap image;
        /** 停留时间，毫秒 */
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    /**
     * Starts empty so getFrames never returns null before a successful read.
     */
    private GifFrame[] frames = new GifFrame[0];

    /**
     * 读入并解码整个 GIF
     *
     * @return STATUS_OK 为成功，其他为 GifDecoder 的错误码
     */
    public int read(InputStream is) {
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                // Each frame gets a freshly allocated bitmap, and release does nothing, so bitmaps
                // are left to the garbage collector.
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        int status = decoder.read(is, 0);
        if (status != GifDecoder.STATUS_OK) {
            return status;
        }
        int count = decoder.getFrameCount();
        GifFrame[] result = new GifFrame[count];
        // 新解码器停在第0帧：先取帧再前进
        for (int i = 0; i < count; i++) {
            Bitmap image = decoder.getNextFrame();
            if (image == null) {
                return GifDecoder.STATUS_FORMAT_ERROR;
            }
            // getDelay is read by index, so it matches the frame just taken even though advance
            // follows.
            result[i] = new GifFrame(image, decoder.getDelay(i));
            decoder.advance();
        }
        frames = result;
        // A stream with zero frames is reported as a format error, although frames has already
        // been replaced by the empty array.
        return count == 0 ? GifDecoder.STATUS_FORMAT_ERROR : STATUS_OK;
    }

    /**
     * read 成功后的各帧
     */
    public GifFrame[] getFrames() {
        return frames;
    }

    /**
     * 流的开头是不是 GIF 文件头
     */
    public boolean isGif(InputStream is) {
        byte[] head = new byte[6];
        try {
            int n = 0;
            int read;
            while (n < head.length && (read = is.read(head, n, head.length - n)) > 0) {
                n += read;
            }
            // Fewer than six bytes means the stream is too short to hold a header. The pattern
            // accepts both GIF87a and GIF89a.
            return n == head.length && new String(head, "US-ASCII").matches("GIF8[79]a");
        } catch (IOException e) {
            return false;
        }
    }
}
