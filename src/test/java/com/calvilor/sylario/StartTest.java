package com.calvilor.sylario;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilor.sylario.activity.LauncherActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.advertise.FullScreenAdvertiseActivity;
import com.calvilor.sylario.api.SylaRioAPi;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launcher, splash, then the main screen whose make tab lists the stand-in's templates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StartTest {

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void startReachesMainWithTheTemplates() throws Exception {
        SylaRioAPi.baseUrl = "http://127.0.0.1:" + ApiServer.start(0) + "/";

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent toSplash = shadowOf(launcher).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(FullScreenAdvertiseActivity.class, toSplash).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        Set<String> templates = new HashSet<>();
        for (JsonElement material : ApiServer.data().getAsJsonArray("materials")) {
            templates.add(material.getAsJsonObject().get("name").getAsString());
        }
        // The list comes from the stand-in on an io thread; the main looper is run until it shows.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            collectTexts(main.getWindow().getDecorView(), shown);
        }
        assertFalse(shown.isEmpty());
        assertTrue(shown + " not all in " + templates, templates.containsAll(shown));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getId() == R.id.item_expression_text && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
