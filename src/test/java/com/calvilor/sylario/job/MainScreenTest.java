package com.calvilor.sylario.job;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.service.PopViewService;
import com.calvilor.sylario.utils.SettingUtils;
import com.prinetix.lib.activity.BaseActivity;
import com.prinetix.lib.utils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2, the main screen: its four tabs, the tab kept over recreation, back twice to exit, the
 * permission request and the float service started when its switch is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainScreenTest {

    /**
     * The screen asks for these four, and refuseCamera answers them in this order, so the second
     * one (camera) is the one refused; the result array there must keep the same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_PHONE_STATE};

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

    /**
     * True only for a fragment added under this tag and visible; a hidden or missing one counts as
     * not shown.
     */
    private static boolean shows(MainActivity main, String tag) {
        android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void tabsShowTheirPagesAndTheTabOutlivesRecreation() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppDriver.settle(1000);
        assertTrue(shows(main, MainActivity.TAG_MAKE));

        main.findViewById(R.id.square).performClick();
        AppDriver.settle(1000);
        assertTrue(shows(main, MainActivity.TAG_SQUARE));
        assertFalse(shows(main, MainActivity.TAG_MAKE));

        main.findViewById(R.id.mine).performClick();
        AppDriver.settle(300);
        assertTrue(shows(main, MainActivity.TAG_MINE));
        assertTrue(AppDriver.texts(main).contains(main.getString(R.string.gameCenter)));

        main.findViewById(R.id.act).performClick();
        AppDriver.settle(1000);
        assertTrue(shows(main, MainActivity.TAG_ACT));
        assertFalse(shows(main, MainActivity.TAG_MINE));

        // Recreation must bring back the activities tab, not the default make tab.
        main = controller.recreate().get();
        AppDriver.settle(1000);
        assertTrue(shows(main, MainActivity.TAG_ACT));
        assertFalse(shows(main, MainActivity.TAG_MAKE) || shows(main, MainActivity.TAG_SQUARE) || shows(main, MainActivity.TAG_MINE));
        // Counts fragments tagged for the activities page; more than one would mean recreation
        // added a fresh page next to the restored one.
        int acts = 0;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            acts += MainActivity.TAG_ACT.equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, acts);
        // back to a tab made before recreation: shown, the activities page hidden
        main.findViewById(R.id.make).performClick();
        AppDriver.settle(300);
        assertTrue(shows(main, MainActivity.TAG_MAKE));
        assertFalse(shows(main, MainActivity.TAG_ACT));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsTheApp() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity page = AppDriver.launch(new Intent(app, WebViewActivity.class).putExtra("url", "about:blank"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String hint = main.getString(R.string.double_click_exit_app);
        // The web page must be known to AppManager, or exiting could not finish it as well.
        assertTrue(AppManager.getInstance().findActivity((BaseActivity) page) instanceof WebViewActivity);

        pressBack(main);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Taken after the first hint, so the next press must add exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        // the app reads the wall clock
        AppDriver.settle(2100);
        // More than two seconds after the first press, this press only counts as a first press
        // again and shows the hint.
        pressBack(main);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // Within two seconds of the one before, this press exits.
        pressBack(main);
        assertTrue(main.isFinishing());
        // the other screens go too
        assertTrue(page.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Sends a whole back press, down then up, and runs what it posted to the main looper
        // before the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsAskedOnceMissingAndRefusalExplained() throws Exception {
        // Nothing is granted here, so the screen asks for all four.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog denied = refuseCamera(main);
        assertEquals("拒绝授权将无法使用表情分享功能。", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(denied).getMessage().toString().startsWith("在 设置->应用->斗图->权限"));
        assertEquals(main.getString(R.string.cancel), denied.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // "申请权限" asks again
        assertEquals("申请权限", denied.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        denied.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Asking again brings the same request and refusal, and so a fresh dialog.
        denied = refuseCamera(main);
        // "go to settings" opens this app's page of the system settings
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // granted: nothing asked, no dialog
        ShadowAlertDialog.reset();
        shadowOf(app).grantPermissions(PERMISSIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No permission request was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Answers the system's request for the four permissions, camera refused; the dialog shown. */
    private static AlertDialog refuseCamera(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(main).getNextStartedActivity();
        // All four are named, since none is granted at this point.
        assertEquals(4, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).length);
        // The request lives in a framework Fragment (android.app, not the support one) under this
        // tag; its result is handed to it directly.
        Fragment request = main.getFragmentManager().findFragmentByTag("grantap.RequestFragment");
        // Code 666 and the order of PERMISSIONS must match what was asked; only the second result,
        // camera, is denied.
        request.onRequestPermissionsResult(666, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void floatServiceStartsWhenItsSwitchIsOnAndUsageAccessGiven() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // no usage access: no service
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(startedService());

        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // One daily usage record, ending now, is what the screen takes as usage access in this
        // test.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.tencent.mm").setFirstTimeStamp(System.currentTimeMillis() - 1000)
                .setLastTimeStamp(System.currentTimeMillis()).setLastTimeUsed(System.currentTimeMillis()).build());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PopViewService.class.getName(), startedService());

        // With the switch set off, the same access starts nothing; unset, it counts as on.
        SettingUtils.setEditor(app, "float_switch", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(startedService());
    }

    /** The next started service of the app's own (the system ones name no component), or null. */
    private String startedService() {
        Intent intent;
        // Skips services started without a component and stops at the first of the app's own, or
        // at null.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
