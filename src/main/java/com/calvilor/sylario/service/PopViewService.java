/*
 * Runs a one-second polling loop on the main thread. Each pass finds the most recently used app
 * through UStats, shows an overlay button while that app is in CHAT_APPS, and removes the button
 * otherwise. The loop starts in onCreate and is cancelled in onDestroy, which also removes the
 * button. popView is inflated once and reused; whether it has a parent decides if show or hide has
 * anything to do. Tapping it launches this app's entry activity.
 */
package com.calvilor.sylario.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calvilor.sylario.R;
import com.calvilor.sylario.utils.UStats;

import java.util.Arrays;
import java.util.List;

/**
 * 浮窗服务：每秒看一次前台应用，前台是聊天应用时在屏幕边上显示一个小按钮，点它打开本应用
 */
public class PopViewService extends Service {

    /** 显示浮窗的聊天应用：微信、QQ */
    private static final List<String> CHAT_APPS = Arrays.asList("com.tencent.mm", "com.tencent.mobileqq");
    private static final long INTERVAL = 1000;

    private final Handler handler = new Handler();
    private WindowManager windowManager;
    private View popView;

    private final Runnable watcher = new Runnable() {
        @Override
        public void run() {
            if (CHAT_APPS.contains(getTopPackage())) {
                show();
            } else {
                hide();
            }
            // Rescheduling at the end keeps the loop running until onDestroy removes the pending
            // callback.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        popView = LayoutInflater.from(this).inflate(R.layout.view_pop, null);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (intent != null) {
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        handler.post(watcher);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // polling through onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(watcher);
        hide();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 最近用过的应用就是前台应用
     */
    private String getTopPackage() {
        // Picks the package with the largest last-used time. If the list is empty, top stays null,
        // the contains check in watcher is false and the button hides.
        String top = null;
        long last = 0;
        for (UsageStats stats : UStats.getUsageStatsList(this)) {
            if (stats.getLastTimeUsed() > last) {
                last = stats.getLastTimeUsed();
                top = stats.getPackageName();
            }
        }
        return top;
    }

    private void show() {
        // Already attached; returning here keeps the once-per-second call from adding the same
        // view twice.
        if (popView.getParent() != null) {
            return;
        }
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(popView, params);
        } catch (RuntimeException e) {
            // 没有悬浮窗权限时不显示
        }
    }

    private void hide() {
        if (popView.getParent() != null) {
            windowManager.removeView(popView);
        }
    }
}
