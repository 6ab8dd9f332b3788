package me.isming.sticker.library;

import android.content.Context;

/**
 * Stand-in for the sticker library's unit helper (not served): dp to pixels on this screen.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
