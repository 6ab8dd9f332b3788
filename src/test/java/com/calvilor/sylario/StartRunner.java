package com.calvilor.sylario;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.calvilor.sylario.activity.LauncherActivity;
import com.calvilor.sylario.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start, run by the README's start command (left out of the plain test run): the
 * API stand-in, then the launcher and each activity it leads to; for every screen its visible
 * texts are printed and a PNG is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRunner {
    /**
     * This numbers the screens in the order shown, so the PNG files sort that way.
     */
    private int screens;

    @After
    public void tearDown() {
        // The server is stopped even when the test fails.
        AppDriver.stopServer();
    }

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        Activity activity = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        show(activity);
        // follow each activity that is started, giving the splash its time
        for (int tries = 0; tries < 20 && !(activity instanceof MainActivity); tries++) {
            Intent next = AppDriver.nextStarted();
            if (next == null) {
                AppDriver.advance(1000);
                AppDriver.settle(200);
                continue;
            }
            activity = AppDriver.launch(next);
            AppDriver.settle(1500);
            show(activity);
        }
        // the main screen's tabs
        for (int id : new int[]{R.id.square, R.id.act, R.id.mine, R.id.make}) {
            ((RadioButton) activity.findViewById(id)).performClick();
            AppDriver.settle(1500);
            show(activity);
        }
    }

    private void show(Activity activity) throws Exception {
        // For example, the third screen is saved as "03-MainActivity".
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== " + name + ": " + AppDriver.texts(activity));
        AppDriver.screenshot(activity, new File("target/screens/" + name + ".png"));
    }
}
