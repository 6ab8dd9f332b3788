/*
 * Robolectric tests for the start path: LauncherActivity starts a splash intent whose "type" extra
 * is 0 until an ad and its picture have been fetched, and 1 on a later start.
 * FullScreenAdvertiseActivity then counts down, can be skipped or closed, and opens the ad's web
 * page, its app download, or the installed app. setUp starts the server and tearDown stops it, and
 * tests edit the server's first ad through splashAd() before start() to set up each case.
 * AppDriver.advance moves the clock that drives the countdown.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.LauncherActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.advertise.FullScreenAdvertiseActivity;
import com.calvilor.sylario.service.UpdateService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, the start: the first start shows the splash (the GDT stand-in has no ad) and fetches the
 * self ad and its picture; the next start shows that picture with a 5 s skip count, and a click
 * on it opens the web page or the app download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    /** Launches the launcher and returns the splash it opens, its answers arrived. */
    private Intent start() throws Exception {
        // The splash intent is taken right after the launch, and the settle that follows lets the
        // launcher's requests finish before the caller continues.
        AppDriver.launch(new Intent(app, LauncherActivity.class));
        Intent splash = AppDriver.nextStarted();
        AppDriver.settle(1500);
        return splash;
    }

    private static String started() {
        Intent next = AppDriver.nextStarted();
        // Null means no more started activities are queued.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static List<String> allStarted() {
        List<String> names = new ArrayList<>();
        for (String name = started(); name != null; name = started()) {
            names.add(name);
        }
        // Sorting makes the comparison independent of the order in which activities started.
        Collections.sort(names);
        return names;
    }

    private JsonObject splashAd() {
        return ApiServer.data().getAsJsonArray("ads").get(0).getAsJsonObject();
    }

    @Test
    public void adFetchedOnFirstStartIsShownOnTheNext() throws Exception {
        Intent first = start();
        assertEquals(0, first.getIntExtra("type", -1));
        // Launching the first splash lets it run, and it goes straight on to the main screen.
        AppDriver.launch(first);
        // the GDT stand-in has no ad: straight on to the main screen
        assertEquals(MainActivity.class.getName(), started());

        Intent second = start();
        assertEquals(1, second.getIntExtra("type", -1));
        // imgUrl holds a local file path, which must exist and not be empty.
        File picture = new File(second.getStringExtra("imgUrl"));
        assertTrue(picture.isFile() && picture.length() > 0);
        Activity splash = AppDriver.launch(second);
        TextView count = (TextView) splash.findViewById(R.id.time);
        // The label reads as a number followed by " | 秒跳过"; stripping the suffix from "5 | 秒跳过"
        // gives 5.
        int left = Integer.parseInt(count.getText().toString().replace(" | 秒跳过", ""));
        // Allowing 4 tolerates one tick having passed already.
        assertTrue(left >= 4);
        AppDriver.advance(2000);
        // After 2000 ms a count of 5 reads 3.
        assertEquals((left - 2) + " | 秒跳过", count.getText().toString());
        assertNull(started());
        AppDriver.advance(3000);
        // A further 3000 ms, 5 s in all, opens the main screen and finishes the splash.
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(splash.isFinishing());

        // skip: to the main screen, and the count stops
        splash = AppDriver.launch(second);
        splash.findViewById(R.id.time).performClick();
        assertEquals(MainActivity.class.getName(), started());
        // Advancing well past the countdown starts nothing more, so the skip stopped the timer.
        AppDriver.advance(6000);
        assertNull(started());

        // closed before the count ends: nothing opens later
        Robolectric.buildActivity(FullScreenAdvertiseActivity.class, second).setup().destroy();
        AppDriver.advance(6000);
        assertNull(started());

        // the picture of a web page ad opens the page over the main screen
        splash = AppDriver.launch(second);
        splash.findViewById(R.id.myadvertise).performClick();
        // The page starts before the main screen, which is read from the queue after it.
        Intent page = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/page/1"));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void appAdDownloadsTheAppOrLaunchesTheInstalledOne() throws Exception {
        JsonObject ad = splashAd();
        // These edits are made before the first start, because that start is the one that fetches
        // and stores the ad.
        ad.addProperty("linkType", 1);
        ad.addProperty("url", "/apk/1");
        ad.addProperty("appName", "斗图小游戏");
        ad.addProperty("packageName", "com.sylario.game");
        AppDriver.launch(start());
        // This drains the main screen intent from the first start.
        started();
        Intent second = start();

        AppDriver.launch(second).findViewById(R.id.myadvertise).performClick();
        assertEquals(MainActivity.class.getName(), started());
        // Only the main screen starts; the download goes through a service.
        assertNull(started());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith("/apk/1"));
        assertEquals("斗图小游戏", download.getStringExtra("appName"));

        installWithLauncher("com.sylario.game");
        AppDriver.launch(second).findViewById(R.id.myadvertise).performClick();
        // the app's launch intent, beside the main screen
        assertEquals(Arrays.asList(MainActivity.class.getName(), "com.sylario.game.Main"), allStarted());
        // Once the app is installed, no download service starts.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void noAdForTheCodeKeepsTheSplash() throws Exception {
        // With a code the app does not ask for, no ad is stored, so the next start still gets type
        // 0.
        splashAd().addProperty("code", "OTHER");
        AppDriver.launch(start());
        started();
        assertEquals(0, start().getIntExtra("type", -1));
    }

    private void installWithLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The activity is named packageName + ".Main"; its MAIN/LAUNCHER filter is what lets a
        // launch intent for the package be resolved.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception, which is rethrown unchecked
            // so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
