/*
 * Drives the make tab of the main screen under Robolectric against a local API stub that each test
 * starts before it runs and stops after it ends. Each test launches MainActivity through AppDriver
 * and taps a control. It then uses follow to check which activity the tap asked for and to launch
 * it, and names to read back the template titles in screen order. names keeps only the texts that
 * match a material name served by the stub, so assertions compare titles and ignore labels and
 * buttons. The second and third tests stop and restart the server partway through to exercise the
 * cached page, the error view and a failing load.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.GifTemplateActivity;
import com.calvilor.sylario.activity.GifTypeActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.SearchActivity;
import com.calvilor.sylario.activity.SearchTemplateActivity;
import com.calvilor.sylario.activity.TemplateActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.widget.SearchEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3, the make tab: recommended templates, search, hot, new, tag and GIF lists, help, upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MakeTabTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with the stub serving. A test that needs an outage stops it itself,
        // and restarts it if it goes on to load more.
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // An @After method runs even when an assertion fails, so no test leaves the stub running
        // for the next one.
        AppDriver.stopServer();
    }

    /**
     * Also used by OwnPhotoTest to open the make tab. The 1500 ms settle gives the recommended
     * list time to load before the caller reads it.
     */
    static Activity openMain() throws Exception {
        Activity main = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.settle(1500);
        return main;
    }

    /** Opens the screen that the last tap asked for and lets its list arrive. */
    static Activity follow(Class<? extends Activity> expected) throws Exception {
        // If the tap started nothing, intent is null and the getComponent call below throws, which
        // fails the test.
        Intent intent = AppDriver.nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started intent and does not launch it, so the activity is
        // built here from that intent.
        Activity activity = AppDriver.launch(intent);
        AppDriver.settle(1500);
        return activity;
    }

    /** The template names that the screen shows, in order. */
    static List<String> names(Activity activity) {
        // Collects every material name the stub serves. For example, with A, B and C served and
        // the texts [title, B, A, button] on screen, the result is [B, A].
        Set<String> all = new HashSet<>();
        for (JsonElement material : ApiServer.data().getAsJsonArray("materials")) {
            all.add(material.getAsJsonObject().get("name").getAsString());
        }
        List<String> shown = AppDriver.texts(activity);
        // retainAll keeps the screen order and any repeats, so a name shown twice appears twice in
        // the result.
        shown.retainAll(all);
        return shown;
    }

    private static int rows(Activity activity) {
        // Tests only compare this count before and after a change, so any fixed extra rows in the
        // adapter cancel out.
        return ((XRecyclerView) activity.findViewById(R.id.cv_pictures)).getAdapter().getItemCount();
    }

    @Test
    public void makeTabLeadsToEachList() throws Exception {
        Activity main = openMain();
        // The box is searched empty first: the keyword tip toast must appear and no screen may be
        // started.
        SearchEditText search = (SearchEditText) main.findViewById(R.id.search_view);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.tips_keyword_null), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
        search.setText("猫咪");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // found by the name or by the tag 猫咪
        assertEquals(Arrays.asList("猫咪看着你", "气到发红", "猫咪加油"), names(follow(SearchTemplateActivity.class)));

        // Only the first three names of the hot list are asserted; the order of the rest is left
        // open.
        AppDriver.click(main, "热门");
        assertEquals(Arrays.asList("猫咪看着你", "开心到飞起", "摇摆一下"), names(follow(TemplateActivity.class)).subList(0, 3));
        AppDriver.click(main, "最新");
        // For the newest list only the first name is checked.
        assertEquals("晚安摇摆", names(follow(TemplateActivity.class)).get(0));

        // The type entry passes through SearchActivity, where tapping a tag opens a
        // TemplateActivity holding just that tag's templates.
        AppDriver.click(main, main.getString(R.string.type));
        AppDriver.click(follow(SearchActivity.class), "生气");
        assertEquals(Arrays.asList("我生气了", "气到发红"), names(follow(TemplateActivity.class)));

        // GIF follows the same two steps through GifTypeActivity to a GifTemplateActivity filtered
        // by the tapped tag.
        AppDriver.click(main, "GIF");
        AppDriver.click(follow(GifTypeActivity.class), "摇摆");
        assertEquals(Arrays.asList("摇摆一下", "晚安摇摆"), names(follow(GifTemplateActivity.class)));

        // the upload button is OwnPhotoTest's
        main.findViewById(R.id.topbar_left).performClick();
        Activity help = follow(WebViewActivity.class);
        // The help page is a WebViewActivity whose texts must include the usage help title.
        assertTrue(AppDriver.texts(help).contains(main.getString(R.string.usageHelp)));
        // the page's bar is 48dp high and leaves the rest of the window to the page
        assertEquals(48 * help.getResources().getDisplayMetrics().density, help.findViewById(R.id.topbar).getHeight(), 0.5);
    }

    @Test
    public void recommendedComeFromTheCacheWhenTheServerIsDown() throws Exception {
        // a first start, with no cached page, shows the error view
        AppDriver.stopServer();
        Activity cold = openMain();
        assertTrue(cold.findViewById(R.id.errorView).isShown());
        // The progress bar must also be hidden, so the failed load has ended and is not still
        // spinning.
        assertFalse(cold.findViewById(R.id.progressBar).isShown());
        AppDriver.startServer();

        // A launch with the server up fills the cache, and the names it shows become the expected
        // offline list.
        List<String> fresh = names(openMain());
        AppDriver.stopServer();
        // A third launch with the server down must show the same names, no error view and the
        // network toast.
        Activity offline = openMain();
        assertEquals(fresh, names(offline));
        assertFalse(offline.findViewById(R.id.errorView).isShown());
        assertEquals(offline.getString(R.string.error_check_network), ShadowToast.getTextOfLatestToast());

        // with nothing to show, the error view takes the list's place
        AppDriver.click(offline, "热门");
        Activity hot = follow(TemplateActivity.class);
        // The hot list gets nothing while the server is down, so its error view shows and its list
        // is hidden.
        assertTrue(hot.findViewById(R.id.errorView).isShown());
        assertFalse(hot.findViewById(R.id.cv_pictures).isShown());
    }

    @Test
    public void pullRefreshAndLoadMore() throws Exception {
        Activity main = openMain();
        // Rows are counted before the stub grows by one material.
        int before = rows(main);
        // deepCopy keeps the first material in the array unchanged when the copy is edited, and
        // the new id 99 makes the copy a distinct entry.
        JsonObject added = ApiServer.data().getAsJsonArray("materials").get(0).deepCopy().getAsJsonObject();
        added.addProperty("id", 99);
        ApiServer.data().getAsJsonArray("materials").add(added);
        // A pull from the top refreshes the list, which must then hold exactly one more row.
        pull((XRecyclerView) main.findViewById(R.id.cv_pictures));
        AppDriver.settle(1500);
        assertEquals(before + 1, rows(main));

        // a load-more that fails is asked again, not the page before it
        AppDriver.click(main, "热门");
        Activity hot = follow(TemplateActivity.class);
        int shown = rows(hot);
        XRecyclerView list = (XRecyclerView) hot.findViewById(R.id.cv_pictures);
        AppDriver.stopServer();
        // Calling onScrollStateChanged with the idle state asks the list for its next page; with
        // the server down, that request fails.
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        AppDriver.settle(1500);
        AppDriver.startServer();
        // The same call is made with the server back. The count must still equal shown afterwards,
        // so neither the failed request nor its retry added rows.
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        AppDriver.settle(1500);
        assertEquals(shown, rows(hot));
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(View list) {
        // Every event uses the same down time and event time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The moves run at y 300, 500, 700 and 900, an 800 px drag down from the touch at y 100,
        // before the release at 900.
        for (int y = 300; y <= 900; y += 200) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
