package com.calvilor.sylario;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilor.sylario.activity.LauncherActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.api.SylaRioAPi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (left out of the plain test run): starts the API stand-in, launches the
 * launcher activity and follows each activity that is started up to the main screen; for each
 * screen it prints the visible texts and writes a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRunner {

    @Test
    public void start() throws Exception {
        SylaRioAPi.baseUrl = "http://127.0.0.1:" + ApiServer.start(0) + "/";
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
            for (int n = 1; intent != null; n++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Up to ten seconds of the app's time: past the splash, or until the main
                // screen's lists have come from the stand-in.
                Intent next = null;
                for (int i = 0; i < 200 && next == null; i++) {
                    Thread.sleep(20);
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    Intent started = shadowOf(activity).getNextStartedActivity();
                    // the permission request is the system's screen, not one of the app's
                    if (started != null && started.getComponent() != null) {
                        next = started;
                    }
                }
                show(n + "-" + type.getSimpleName(), activity);
                intent = activity instanceof MainActivity ? null : next;
            }
        } finally {
            ApiServer.stop();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println(name + ": " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // drawn twice: a picture's fade-in starts at its first draw and ends a moment later
            root.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
