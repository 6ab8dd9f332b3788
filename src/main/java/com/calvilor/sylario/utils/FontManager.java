/*
 * Loads the editor's four TrueType fonts from the app's assets on first request and caches each
 * Typeface in a static map keyed by asset path, so later calls return the same instance.
 */
package com.calvilor.sylario.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑页的四种字体，从 assets/fonts 读取，读过的留在内存里
 */
public class FontManager {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public static Typeface getYahei(Context context) {
        return get(context, "fonts/yahei.ttf");
    }

    public static Typeface getXingkai(Context context) {
        return get(context, "fonts/xingkai.ttf");
    }

    public static Typeface getLemiao(Context context) {
        return get(context, "fonts/lemiao.ttf");
    }

    public static Typeface getHeilizhi(Context context) {
        return get(context, "fonts/heilizhi.ttf");
    }

    /**
     * Synchronized because FONTS is a plain HashMap; without the lock two threads could both miss
     * and race on put.
     */
    private static synchronized Typeface get(Context context, String path) {
        Typeface typeface = FONTS.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            FONTS.put(path, typeface);
        }
        return typeface;
    }
}
