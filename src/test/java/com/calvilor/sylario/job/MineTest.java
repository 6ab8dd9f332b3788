/*
 * Drives the mine tab of MainActivity under Robolectric. mineTab starts the stub server and builds
 * the activity through an ActivityController, which is kept in a field so tests can pause and
 * resume it. It then switches to the mine tab and drains the start intents queued so far, so later
 * checks see only what the test's own taps start. click and clickIn tap a view and let the looper
 * settle; click also returns the next started activity intent, or null when nothing was started.
 * The tests check list files on disk, the float switch and its service, web pages, store links,
 * feedback posted to the stub, cache size and invite sharing.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.MineActivity;
import com.calvilor.sylario.activity.SuggestActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.service.PopViewService;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.widget.SettingsView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9, the mine tab: the sent, made and liked lists, the float switch, the pages, feedback,
 * clean cache, invite friends and the store links.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class MineTest {

    /**
     * The test application, used for strings, drawables and system services, and for the shadow
     * that records started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by mineTab, which must therefore run before any test pauses or resumes the activity
     * through it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // mineTab starts the server, so this stop is the only teardown needed; it runs even after
        // a failed assertion.
        AppDriver.stopServer();
    }

    /** The main screen with the mine tab chosen. */
    private Activity mineTab() throws Exception {
        AppDriver.startServer();
        // setup runs create, start and resume, so the tab's views and listeners exist before the
        // mine button is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        main.findViewById(R.id.mine).performClick();
        AppDriver.settle(300);
        // Calls AppDriver.nextStarted until it returns null, so intents started while the screen
        // opened are not returned to the test's first check.
        while (AppDriver.nextStarted() != null) {
        }
        return main;
    }

    private Intent click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppDriver.settle(200);
        // Returns null when the tap started nothing; pagesAndStoreLinks relies on this when no
        // store app is present.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void clickIn(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        AppDriver.settle(300);
    }

    @Test
    public void sentListSharesDeletesOneAndAll() throws Exception {
        File dir = new File(Config.SEND_PATH);
        // the folders outlive a test in this run: start from an empty sent list
        FileUtils.deleteQuietly(dir);
        // Three small files that start with the GIF89a header give the sent list three entries.
        for (String name : new String[]{"a.gif", "b.gif", "c.gif"}) {
            FileUtils.writeStringToFile(new File(dir, name), "GIF89a", "UTF-8");
        }
        Activity main = mineTab();
        Intent toList = click(main, R.id.sendByMe);
        assertEquals(MineActivity.class.getName(), toList.getComponent().getClassName());
        Activity list = AppDriver.launch(toList);
        AppDriver.settle(500);
        assertTrue(AppDriver.texts(list).contains(app.getString(R.string.sendByMe)));
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.cv_pictures);
        // The adapter holds one item more than there are files, so 3 files give 4 items; pictures
        // are tapped from position 1.
        assertEquals(3, grid.getAdapter().getItemCount() - 1);

        // one picture: shared to WeChat, then deleted
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap opens a dialog. Its share choice must send an ACTION_SEND intent aimed at the
        // package asserted below.
        clickIn(ShadowDialog.getLatestDialog(), R.id.wechat);
        Intent share = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The same position is tapped again. The delete choice must remove one file from disk and
        // one item from the adapter.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        clickIn(ShadowDialog.getLatestDialog(), R.id.delete);
        assertEquals(2, dir.list().length);
        assertEquals(2, grid.getAdapter().getItemCount() - 1);

        // all of them: the delete icon asks first
        list.findViewById(R.id.topbar_right).performClick();
        clickIn(ShadowDialog.getLatestDialog(), R.id.sureDelete);
        // After confirming, the folder is empty, a success toast shows and the empty text is on
        // screen.
        assertEquals(0, dir.list().length);
        assertEquals(app.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.texts(list).contains(app.getString(R.string.empty_no_send)));

        // an empty list asks nothing
        Dialog confirm = ShadowDialog.getLatestDialog();
        list.findViewById(R.id.topbar_right).performClick();
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.empty_no_send), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatSwitchWaitsForUsageAccess() throws Exception {
        Activity main = mineTab();
        SettingsView row = (SettingsView) main.findViewById(R.id.floatSwitch);
        // Without usage access, the tap opens the usage access settings screen and starts no
        // service.
        Intent settings = click(main, R.id.floatSwitch);
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertNull(shadowOf(app).getNextStartedService());

        // granted: back on the tab the switch is turned on
        grantUsageAccess();
        // A pause and resume replays the return to the tab. With access now granted, the switch
        // preference turns true and the float service is started.
        controller.pause().resume();
        AppDriver.settle(200);
        // The default passed in is false, so a true result can only come from a stored value.
        assertTrue(SettingUtils.getSharedPreferences(app, "float_switch", false));
        assertEquals(PopViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // and the next tap turns it off
        row.performClick();
        AppDriver.settle(200);
        // Here the default is true, so false can only come from a stored value.
        assertFalse(SettingUtils.getSharedPreferences(app, "float_switch", true));
        assertEquals(PopViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void untouchedFloatSwitchShowsTheRunningServiceAndATapStopsIt() throws Exception {
        // with usage access the main screen starts the service for a switch never set
        grantUsageAccess();
        Activity main = mineTab();
        SettingsView row = (SettingsView) main.findViewById(R.id.floatSwitch);
        // Comparing ConstantState shows whether the row's left compound drawable was loaded from
        // the dakai resource, without comparing pixels.
        assertEquals(app.getDrawable(R.drawable.dakai).getConstantState(), row.getSettingDes().getCompoundDrawables()[0].getConstantState());
        row.performClick();
        AppDriver.settle(200);
        // After one tap the stored value is false and the icon becomes the guanbi drawable.
        assertFalse(SettingUtils.getSharedPreferences(app, "float_switch", true));
        assertEquals(app.getDrawable(R.drawable.guanbi).getConstantState(), row.getSettingDes().getCompoundDrawables()[0].getConstantState());
    }

    private void grantUsageAccess() {
        // Adds one daily usage record for the app's package, covering the last minute and ending a
        // second ago. The tests rely on such a record counting as usage access granted.
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.sylario.www").setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).build());
    }

    @Test
    public void pagesAndStoreLinks() throws Exception {
        Activity main = mineTab();
        // rows and titles are parallel arrays: tapping rows[i] must open a WebViewActivity whose
        // title extra is titles[i]. For example, the help row gives the usageHelp string.
        int[] rows = {R.id.gameCenter, R.id.help, R.id.qqGroup, R.id.law};
        int[] titles = {R.string.gameCenter, R.string.usageHelp, R.string.qqGroup, R.string.law};
        for (int i = 0; i < rows.length; i++) {
            Intent page = click(main, rows[i]);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(app.getString(titles[i]), page.getStringExtra("title"));
        }
        Activity web = AppDriver.launch(click(main, R.id.law));
        assertTrue(AppDriver.texts(web).contains(app.getString(R.string.law)));
        // The law page must also have loaded a URL ending in law.html, read back from its
        // WebView's shadow.
        assertTrue(shadowOf(((android.webkit.WebView) web.findViewById(R.id.webView))).getLastLoadedUrl().endsWith("law.html"));

        // a store app takes the link; without one a toast says so
        Intent store = click(main, R.id.jiefu);
        assertEquals("market://details?id=com.gif.baoxiao", store.getDataString());
        // From here on, Robolectric fails starts of intents that no installed activity can handle,
        // so the second store tap starts nothing and the app shows its toast.
        shadowOf(app).checkActivities(true);
        assertNull(click(main, R.id.biaoqing));
        assertEquals("请先安装应用市场再下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsTextAndIsPosted() throws Exception {
        Activity main = mineTab();
        Activity suggest = AppDriver.launch(click(main, R.id.feedback));
        assertEquals(SuggestActivity.class, suggest.getClass());
        EditText content = (EditText) suggest.findViewById(R.id.id_config_suggest_content);
        // Text made only of spaces counts as empty: the toast shows and the stub receives no
        // suggestion.
        content.setText("   ");
        suggest.findViewById(R.id.id_config_suggest_layout_submit).performClick();
        AppDriver.settle(300);
        assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ApiServer.data().getAsJsonArray("suggestions").size());

        // the contact type is chosen when the contact box is touched
        EditText contact = (EditText) suggest.findViewById(R.id.contact);
        // A down and up touch pair on the contact box opens the contact type dialog; choosing
        // QQNum sets the label checked below.
        contact.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        contact.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        clickIn(ShadowDialog.getLatestDialog(), R.id.QQNum);
        assertEquals("QQ号:", ((TextView) suggest.findViewById(R.id.contactType)).getText().toString());
        contact.setText("10001");
        // The surrounding spaces let the posted content show that they are trimmed.
        content.setText(" 多些猫的模板 ");
        // no server: it says so and keeps the text for another try
        AppDriver.stopServer();
        suggest.findViewById(R.id.id_config_suggest_layout_submit).performClick();
        AppDriver.settle(1500);
        assertEquals(app.getString(R.string.suggestFailed), ShadowToast.getTextOfLatestToast());
        // isFinishing stays false, so the screen stays open with its text for the retry below.
        assertFalse(suggest.isFinishing());
        AppDriver.startServer();
        suggest.findViewById(R.id.id_config_suggest_layout_submit).performClick();
        AppDriver.settle(1500);

        // Only the retry arrives. Its content is trimmed and the contact number appears somewhere
        // in the posted object.
        JsonArray suggestions = ApiServer.data().getAsJsonArray("suggestions");
        assertEquals(1, suggestions.size());
        JsonObject posted = suggestions.get(0).getAsJsonObject();
        assertEquals("多些猫的模板", posted.get("content").getAsString());
        assertTrue(posted.toString().contains("10001"));
        assertEquals(app.getString(R.string.suggestSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void cleanCacheShowsAndClearsTheSize() throws Exception {
        // a downloaded picture (Glide keeps its own folder from the first test that used it)
        File cached = new File(app.getCacheDir(), "download/picture");
        // 5000 zero bytes make the cache at least that large, whatever else is in it.
        FileUtils.writeByteArrayToFile(cached, new byte[5000]);
        Activity main = mineTab();
        // once the make tab's pictures are in the cache, the tab is shown again
        AppDriver.settle(1000);
        // The pause and resume makes the tab read the cache size again after the pictures have
        // arrived.
        controller.pause().resume();
        AppDriver.settle(300);
        TextView size = ((SettingsView) main.findViewById(R.id.cleanCache)).getSettingDes();
        // The expected value sums both cache folders and formats them the way the row shows them,
        // so pictures added to the image cache still match.
        long bytes = FileUtils.sizeOfDirectory(cached.getParentFile()) + FileUtils.sizeOfDirectory(new File(app.getCacheDir(), "image_manager_disk_cache"));
        assertTrue(bytes >= 5000);
        assertEquals(Formatter.formatFileSize(app, bytes), size.getText().toString());

        // Confirming the clean deletes the planted file, and the row then shows the formatted form
        // of zero.
        main.findViewById(R.id.cleanCache).performClick();
        clickIn(ShadowDialog.getLatestDialog(), R.id.sureDelete);
        AppDriver.settle(1000);
        assertFalse(cached.exists());
        assertEquals(app.getString(R.string.cleanSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(Formatter.formatFileSize(app, 0), size.getText().toString());
    }

    @Test
    public void inviteFriends() throws Exception {
        Activity main = mineTab();
        main.findViewById(R.id.inviteFriends).performClick();
        // The copy choice puts the app's download link on the clipboard.
        clickIn(ShadowDialog.getLatestDialog(), R.id.share_copy);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.sylario.www", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // QQ takes the link; without Weibo a toast says so
        main.findViewById(R.id.inviteFriends).performClick();
        // The QQ choice starts an intent bound to the package asserted below, with the link in its
        // text extra.
        clickIn(ShadowDialog.getLatestDialog(), R.id.qq);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=com.sylario.www"));
        // With unresolvable starts now failing, the Weibo choice cannot start anything and its
        // toast appears instead.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.inviteFriends).performClick();
        clickIn(ShadowDialog.getLatestDialog(), R.id.weibo);
        assertEquals(app.getString(R.string.share_no_weibo), ShadowToast.getTextOfLatestToast());
    }
}
