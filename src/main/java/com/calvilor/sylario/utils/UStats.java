/*
 * Queries usage statistics for the last 24 hours and opens the system screen where the user grants
 * usage access; the query needs Lollipop or later.
 */
package com.calvilor.sylario.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;

/**
 * 应用使用情况（5.0以上判断前台应用要用到，需要用户授权）
 */
public class UStats {

    /**
     * 最近一天里用过的应用；没有授权或5.0以下时为空
     */
    public static List<UsageStats> getUsageStatsList(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return Collections.emptyList();
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The window is the 86,400,000 ms before now, requested in daily buckets.
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 60 * 60 * 1000L, now);
    }

    /**
     * 打开“有权查看使用情况的应用”设置页，让用户授权
     */
    public static void check(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
