/*
 * Launches each listed activity with the extras it reads, sends one back key press and checks that
 * the activity finishes. The main screen and the advertising splash are checked the other way:
 * they must stay open after one press. The server is started inside the test for the screens that
 * load data, and tearDown stops it. pressBack sends the down and up events and then drains the
 * main looper, so work the back handling posted has run before isFinishing is read.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.activity.GifTemplateActivity;
import com.calvilor.sylario.activity.GifTypeActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.MaterialActivity;
import com.calvilor.sylario.activity.MineActivity;
import com.calvilor.sylario.activity.SearchActivity;
import com.calvilor.sylario.activity.SearchShareItemResultActivity;
import com.calvilor.sylario.activity.SearchTemplateActivity;
import com.calvilor.sylario.activity.SearchTextActivity;
import com.calvilor.sylario.activity.SuggestActivity;
import com.calvilor.sylario.activity.TemplateActivity;
import com.calvilor.sylario.activity.TestResultActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.advertise.FullScreenAdvertiseActivity;
import com.sylario.www.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13, the back key beside the overlay SDK's stand-in: no overlay is showing, so in every
 * activity the back key does what the activity itself does with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BackKeyTest {

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void backKeyWithNoOverlayShowing() throws Exception {
        // Started inside the test rather than in a @Before, while tearDown still stops it after
        // the test.
        AppDriver.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // A 40x40 ARGB_8888 bitmap written as PNG gives EditActivity and TestResultActivity a real
        // image file at a known path in the cache folder.
        File photo = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Each intent carries the extras its activity needs on creation, and the class's short
        // name labels any failing assertion.
        Intent[] closing = {
                new Intent(app, EditActivity.class).putExtra("type", 1).putExtra("filepath", photo.getPath()),
                new Intent(app, GifTemplateActivity.class).putExtra("title", "动图").putExtra("tagId", 1),
                new Intent(app, GifTypeActivity.class),
                new Intent(app, MaterialActivity.class).putExtra("title", "素材"),
                new Intent(app, MineActivity.class).putExtra("type", 1),
                new Intent(app, SearchActivity.class).putExtra("type", 1),
                new Intent(app, SearchShareItemResultActivity.class).putExtra("keyword", "猫").putExtra("title", "猫"),
                new Intent(app, SearchTemplateActivity.class).putExtra("keyword", "猫").putExtra("title", "猫"),
                new Intent(app, SearchTextActivity.class),
                new Intent(app, SuggestActivity.class),
                new Intent(app, TemplateActivity.class).putExtra("type", 1),
                new Intent(app, TestResultActivity.class).putExtra("path", photo.getPath()).putExtra("msg", "结果"),
                new Intent(app, WebViewActivity.class).putExtra("url", "about:blank"),
                new Intent(app, WXEntryActivity.class),
        };
        for (Intent intent : closing) {
            Activity activity = AppDriver.launch(intent);
            // Checked before the press so that a screen finishing on its own during launch is not
            // counted as closed by the back key.
            assertFalse(intent.getComponent().getShortClassName(), activity.isFinishing());
            pressBack(activity);
            assertTrue(intent.getComponent().getShortClassName(), activity.isFinishing());
        }

        // the main screen asks for a second press; the splash does not go back
        Activity main = AppDriver.launch(new Intent(app, MainActivity.class));
        // One press on the main screen must leave it open.
        pressBack(main);
        assertFalse(main.isFinishing());
        // The splash, launched with type 1, ignores the back key.
        Activity splash = AppDriver.launch(new Intent(app, FullScreenAdvertiseActivity.class).putExtra("type", 1));
        pressBack(splash);
        assertFalse(splash.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both halves of the press are sent because Activity turns a back key up event into
        // onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs anything the back handling posted before the caller checks
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
