/*
 * Runs the app from the launcher through the splash to the main screen against a local API server,
 * then checks that the main screen shows at least three template names taken from that server's
 * data.
 */
package com.calvilor.sylario;

import android.app.Activity;
import android.content.Intent;

import com.calvilor.sylario.activity.LauncherActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.advertise.FullScreenAdvertiseActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: launcher, splash, then the main screen whose make tab lists the stand-in's templates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartTest {

    /**
     * Stops the server even when the test fails partway.
     */
    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void startReachesMainWithTheTemplates() throws Exception {
        AppDriver.startServer();
        Activity launcher = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // The launcher is already finishing once set up, having asked for the splash.
        assertTrue(launcher.isFinishing());
        Intent toSplash = AppDriver.nextStarted();
        assertEquals(FullScreenAdvertiseActivity.class.getName(), toSplash.getComponent().getClassName());
        AppDriver.launch(toSplash);
        // Moves the looper clock 6 s so the splash's delayed work runs and it asks for the main
        // screen.
        AppDriver.advance(6000);
        Intent toMain = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = AppDriver.launch(toMain);
        // Gives io threads real time to answer and their results time to reach the main looper.
        AppDriver.settle(1500);

        Set<String> templates = new HashSet<>();
        for (JsonElement material : ApiServer.data().getAsJsonArray("materials")) {
            templates.add(material.getAsJsonObject().get("name").getAsString());
        }
        List<String> shown = AppDriver.texts(main);
        // retainAll keeps only the shown texts that are template names.
        shown.retainAll(templates);
        assertTrue(shown.size() >= 3);
    }
}
