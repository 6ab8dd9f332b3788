/*
 * Checks PopViewService's floating button by feeding usage records to the shadow UsageStatsManager
 * and counting the views on the shadow window manager. Each used() call records a package as last
 * used now, and advancing the clock lets the service poll and react. The Thread.sleep(5) before
 * each change gives the new record a later wall-clock time than the one before, so it is the
 * newest.
 */
package com.calvilor.sylario.job;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.activity.LauncherActivity;
import com.calvilor.sylario.service.PopViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11, the float window service: while a chat app is in front it shows its button, which opens
 * this app; it goes with the chat app and with the service.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void used(String packageName) {
        // Uses wall-clock time, not the looper clock, for the record's last use, so the sleeps in
        // the test are what order the records.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    @Test
    public void buttonShownOverChatAppsOpensTheApp() throws Exception {
        used("com.android.settings");
        // Creates and starts the service. With settings the newest package, a poll adds no window.
        ServiceController<PopViewService> service = Robolectric.buildService(PopViewService.class).create().startCommand(0, 1);
        AppDriver.advance(1000);
        assertTrue(windows().isEmpty());

        Thread.sleep(5);
        used("com.tencent.mm");
        AppDriver.advance(1000);
        assertEquals(1, windows().size());
        // Clicking the single window view starts LauncherActivity.
        windows().get(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        // seen once while the chat app stays in front
        AppDriver.advance(3000);
        // After 3000 ms there is still exactly one view, so the button is not added again while
        // the same package stays newest.
        assertEquals(1, windows().size());

        Thread.sleep(5);
        used("com.android.settings");
        AppDriver.advance(1000);
        assertTrue(windows().isEmpty());

        Thread.sleep(5);
        // A second chat package also brings the button.
        used("com.tencent.mobileqq");
        AppDriver.advance(1000);
        assertEquals(1, windows().size());
        // Destroying the service removes its view at once.
        service.destroy();
        assertTrue(windows().isEmpty());
        // stopped: no longer watching
        Thread.sleep(5);
        used("com.tencent.mm");
        // After destroy a chat package in front adds nothing, so polling stopped with the service.
        AppDriver.advance(2000);
        assertTrue(windows().isEmpty());
    }
}
