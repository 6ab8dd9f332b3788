/*
 * Shows toasts through one shared Toast, so a new message replaces the text and duration of the
 * current toast instead of queueing another. Resource-id overloads resolve the string and call the
 * string overloads, which all go through showToast.
 */
package com.prinetix.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Built from the context passed on the first call and reused for all later messages.
     */
    private static Toast toast;

    private static void showToast(Context context, String text, int time) {
        // Null context, or null or empty text, shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, time);
        } else {
            // Reuse path: text and duration are updated on the existing toast before show.
            toast.setText(text);
            toast.setDuration(time);
        }
        toast.show();
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        // Checked here because getResources would be called on the context before showToast's own
        // null check runs.
        if (context == null) {
            return;
        }
        showLongToast(context, context.getResources().getString(resId));
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showShortToast(context, context.getResources().getString(resId));
    }

    public static void cancelToast() {
        // Cancel hides the toast but keeps the instance, so later calls reuse it.
        if (toast != null) {
            toast.cancel();
        }
    }
}
