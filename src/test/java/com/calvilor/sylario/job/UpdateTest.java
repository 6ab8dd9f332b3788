/*
 * Robolectric tests of the square tab's banner for an app advert. tapBanner starts the server,
 * opens MainActivity on the square tab, clears queued activities and taps the banner. When the
 * game is not installed, the positive answer starts UpdateService; the test runs that service
 * itself, polls for the install activity and reads the downloaded APK as a zip. When a launcher
 * activity for the game is registered, the tap launches it with no dialog and no service.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.service.UpdateService;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12 from the square tab's banner, an app's advert: it downloads the APK through UpdateService
 * to the installer, or launches the app when it is installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UpdateTest {

    private static final String GAME = "com.sylario.game";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    /** Opens the square tab and taps its banner. */
    private void tapBanner() throws Exception {
        // The server starts here rather than in a setup method, so each test starts it by calling
        // tapBanner.
        AppDriver.startServer();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.square).performClick();
        AppDriver.settle(1500);
        View banner = main.findViewById(R.id.header_pic);
        // Climbs from header_pic up to the first ancestor that has a click listener, which is the
        // view that handles the tap.
        while (!banner.hasOnClickListeners()) {
            banner = (View) banner.getParent();
        }
        // Drains already-started activities, so the checks that follow see only what the tap
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        banner.performClick();
        AppDriver.settle(200);
    }

    @Test
    public void bannerDownloadsTheApkToTheInstaller() throws Exception {
        tapBanner();
        // No activity starts before the user answers the dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载 斗图小游戏", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());

        // Robolectric only records started services, so the service is built and its start command
        // run by hand.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent install = null;
        // Polls at most 100 times, 100 ms each, about 10 s, stopping at the first started
        // activity; if none arrives, install stays null and the next line throws.
        for (int i = 0; i < 100 && install == null; i++) {
            AppDriver.settle(100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(UpdateService.APK_TYPE, install.getType());
        // the stand-in's package names the advert's app
        ZipFile apk = new ZipFile(install.getData().getPath());
        // The APK's assets/app.txt holds the app name and package separated by a space.
        assertEquals("斗图小游戏 " + GAME, IOUtils.toString(apk.getInputStream(apk.getEntry("assets/app.txt")), "UTF-8"));
        apk.close();
    }

    @Test
    public void installedAppIsLaunchedInstead() throws Exception {
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        tapBanner();
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
        // No dialog appears, because the installed app is launched directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
