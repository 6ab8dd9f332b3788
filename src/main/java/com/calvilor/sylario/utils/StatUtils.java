/*
 * Forwards a named event to MobclickAgent.onEvent with the given context; nothing is kept here.
 */
package com.calvilor.sylario.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class StatUtils {

    /**
     * 记一次事件
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
