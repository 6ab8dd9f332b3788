package com.cybevo.fhj.core;

import android.content.Context;

/**
 * Holds the application context of the SDK; set once when the host app starts the SDK.
 */
public class ContextHolder {

    private static Context context;

    /**
     * Keeps the application context, so no screen is held past its life.
     */
    public static void setContext(Context ctx) {
        // Null clears the held context.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /**
     * Null until setContext is called.
     */
    public static Context getContext() {
        return context;
    }
}
