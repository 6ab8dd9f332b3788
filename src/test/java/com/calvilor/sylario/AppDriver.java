package com.calvilor.sylario;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilor.sylario.api.SylaRioAPi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way a person would: starts the API stand-in, launches
 * activities, lets their network answers arrive, and reads or draws what a screen shows.
 */
public class AppDriver {

    /** Starts the API stand-in on a free port of this machine and points the app at it. */
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the port it returns goes into the base url.
        SylaRioAPi.baseUrl = "http://127.0.0.1:" + ApiServer.start(0) + "/";
    }

    public static void stopServer() {
        ApiServer.stop();
    }

    /** Runs the main looper for a while, so that answers from the io threads are delivered. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Idling and sleeping alternate, so answers posted from other threads during the wait are
        // run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
        // One more idle after the deadline runs what arrived during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the app's clock, running what falls due (timers, delayed posts). */
    public static void advance(long millis) {
        // This moves the looper's clock without waiting in real time, unlike settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next of the app's own activities that it asked to start, or null. */
    public static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // a system screen such as the permission request names no component
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Creates, starts and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        // The intent must name a component; nextStarted only returns such intents.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, so the activity's views are laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts that the activity's window shows, in drawing order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the shown text as a finger would: the nearest view around it that listens to clicks. */
    public static void click(Activity activity, String text) {
        if (!click(activity.getWindow().getDecorView(), text)) {
            throw new AssertionError("not shown: " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks ancestors, so a whole hidden subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown text, through the nearest view that takes clicks; false when none shows it. */
    public static boolean click(View view, String text) {
        // The whole text must match exactly.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // The walk stops at the first parent that is not a View, above the decor view.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    // The nearest listener wins. If none is found, the text counts as not shown.
                    return v.performClick();
                }
            }
        }
        if (view.isShown() && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1, because createBitmap rejects a zero width or height before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // drawn twice: a picture's fade-in starts at its first draw and ends a moment later
        root.draw(new Canvas(bitmap));
        advance(1000);
        root.draw(new Canvas(bitmap));
        // The screens folder is created on first use.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
