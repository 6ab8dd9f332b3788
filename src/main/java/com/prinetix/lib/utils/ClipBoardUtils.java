/*
 * Puts the given text on the system clipboard as a plain-text clip with no label, replacing what
 * was there.
 */
package com.prinetix.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具
 */
public class ClipBoardUtils {

    /** 复制文字到剪贴板 */
    public static void copy(String text, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
