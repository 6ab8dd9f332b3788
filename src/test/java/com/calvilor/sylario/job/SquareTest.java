/*
 * Robolectric tests that drive the main screen's square tab against a local API server, which
 * AppDriver starts and stops and whose JSON data ApiServer.data() exposes for setting up cases and
 * reading counters back. Each test opens MainActivity, taps the square radio button and waits with
 * AppDriver.settle, so that asynchronous responses reach the list before anything is asserted.
 * Static helpers open the square, find its RecyclerView, look up a share by id, append copies of
 * share 1, load the next page and open a picture's dialog. Counts of files in the favourite and
 * send directories show that a picture was written out.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.MaterialActivity;
import com.calvilor.sylario.service.UpdateService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square tab: hot tags, shared pictures, a picture's dialog (favourite, share, edit), a tag's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SquareTest {

    @After
    public void tearDown() {
        // Runs after every test, including one that fails midway, so the next test's startServer
        // does not meet a server left running.
        AppDriver.stopServer();
    }

    @Test
    public void squareSharesFavouritesEditsAndOpensATag() throws Exception {
        AppDriver.startServer();
        FragmentActivity main = openSquare();
        assertTrue(AppDriver.texts(main).containsAll(java.util.Arrays.asList("开心", "更多", "今日最新表情")));
        RecyclerView list = squareList(main);
        // refresh header, banner, tags, title, then the six pictures, newest first
        assertEquals(4 + 6, list.getAdapter().getItemCount());

        // Share 6 is the newest of the six, so it sits at adapter position 4, the first row after
        // the fixed ones; every open(list, 4) below acts on it.
        JsonObject share = share(6);
        // share is the object held in the server's own data, so later reads of it see the server's
        // updated counts without a fresh lookup.
        int likes = share.get("likeNum").getAsInt();
        // Counting before the click lets the check expect exactly one more file, whatever the
        // directory already holds.
        int favourites = files(com.calvilor.sylario.api.Config.FAV_PATH);
        Dialog dialog = open(list, 4);
        assertEquals(String.valueOf(share.get("shareNum").getAsInt()), ((TextView) dialog.findViewById(R.id.shareCount)).getText());
        assertEquals(String.valueOf(likes), ((TextView) dialog.findViewById(R.id.likeCount)).getText());
        dialog.findViewById(R.id.favourite).performClick();
        // The wait gives the request and its callback time to finish before the toast, the count
        // and the directory are read.
        AppDriver.settle(1500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, share.get("likeNum").getAsInt());
        assertEquals(favourites + 1, files(com.calvilor.sylario.api.Config.FAV_PATH));

        int shares = share.get("shareNum").getAsInt();
        int sent = files(com.calvilor.sylario.api.Config.SEND_PATH);
        // Each action reopens the dialog through open(), which asserts that it is showing, instead
        // of reusing the earlier Dialog object.
        open(list, 4).findViewById(R.id.wechatShare).performClick();
        AppDriver.settle(1500);
        assertEquals(shares + 1, share.get("shareNum").getAsInt());
        assertEquals(sent + 1, files(com.calvilor.sylario.api.Config.SEND_PATH));
        // nextStarted hands back started activity intents in order, and the share is expected to
        // start an activity in another app's package.
        Intent toWechat = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());

        open(list, 4).findViewById(R.id.editPic).performClick();
        AppDriver.settle(1500);
        Intent toEdit = AppDriver.nextStarted();
        assertEquals(EditActivity.class.getName(), toEdit.getComponent().getClassName());
        // The editor gets the picture's name as its "text" extra.
        assertEquals(share.get("name").getAsString(), toEdit.getStringExtra("text"));

        // a hot tag opens its pictures
        assertTrue(AppDriver.click(main.getWindow().getDecorView(), "开心"));
        Intent toTag = AppDriver.nextStarted();
        assertEquals(MaterialActivity.class.getName(), toTag.getComponent().getClassName());
        // The click only records the intent, so the tag screen is launched from it to run and load
        // its own list.
        Activity tag = AppDriver.launch(toTag);
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(tag).contains("开心"));
        // pictures 1 and 4 carry tag 1
        assertEquals(1 + 2, ((RecyclerView) tag.findViewById(R.id.cv_pictures)).getAdapter().getItemCount());
    }

    @Test
    public void picturesComeFromCacheFirstThenLoadMoreAndRefresh() throws Exception {
        AppDriver.startServer();
        // This makes 6 + 50 = 56 pictures on the server, with ids 101 to 150 for the copies.
        addShares(50);
        FragmentActivity main = openSquare();
        RecyclerView list = squareList(main);
        // The first page holds 48 of the 56 pictures, giving 4 + 48 rows; loadMore then brings in
        // the other 8, giving 4 + 56.
        assertEquals(4 + 48, list.getAdapter().getItemCount());
        loadMore(list);
        assertEquals(4 + 56, list.getAdapter().getItemCount());

        // a pull from the top fetches the first page again, with the tags as they are now
        ApiServer.data().getAsJsonArray("tags").get(0).getAsJsonObject().addProperty("name", "超开心");
        // The pull has to start at the top of the list, so the list is scrolled back there first.
        list.scrollToPosition(0);
        AppDriver.settle(100);
        long t = android.os.SystemClock.uptimeMillis();
        // A DOWN at y = 100 and MOVEs at 400 and 700, then an UP at 700, make a 600-pixel downward
        // drag; every event shares the timestamp t.
        for (int y : new int[]{100, 400, 700}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        AppDriver.settle(1500);
        // The refresh replaces the list with the first page alone, dropping the page that loadMore
        // added.
        assertEquals(4 + 48, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(main).contains("超开心"));

        // the next start shows the cached first page while the server is away
        AppDriver.stopServer();
        // A fresh MainActivity is launched while the server is down, so whatever the list shows
        // must come from the cache written by the earlier refresh.
        main = openSquare();
        list = squareList(main);
        assertEquals(4 + 48, list.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(main).contains("超开心"));
        // The failed request still shows the network toast, even though cached rows are on screen.
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        // the failed request moved no page back: loading more shows no picture twice
        AppDriver.startServer();
        addShares(50);
        loadMore(list);
        assertEquals(4 + 48, list.getAdapter().getItemCount());
    }

    @Test
    public void bannerOffersTheAppThenLaunchesItOnceInstalled() throws Exception {
        AppDriver.startServer();
        FragmentActivity main = openSquare();
        // Position 1 is the banner, the row after the refresh header.
        View banner = squareList(main).findViewHolderForAdapterPosition(1).itemView;
        banner.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载 斗图小游戏", shadowOf(offer).getMessage().toString());
        // Clearing started services here means getNextStartedService below returns the service
        // started by the positive button and nothing earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // The download URL comes from the banner's data; only its ending is checked, since the
        // server's address varies.
        assertTrue(download.getStringExtra("url").endsWith("/apk/2"));

        ComponentName game = new ComponentName("com.sylario.game", "com.sylario.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with a MAIN/LAUNCHER filter in the game's package lets the package manager
        // report that app as installed and launchable.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(game, launcher);
        banner.performClick();
        // The latest dialog is still the earlier offer, so the second click showed no new dialog.
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(game, AppDriver.nextStarted().getComponent());

        // the ad banner's view, detached, attached again and detached again
        View ad = main.findViewById(R.id.gdtAd);
        // Detaching, attaching and detaching the ad view exercises its attach and detach
        // callbacks; the test passes if none of them throws.
        ViewGroup parent = (ViewGroup) ad.getParent();
        parent.removeView(ad);
        parent.addView(ad);
        parent.removeView(ad);
    }

    @Test
    public void dialogSharesToQqRefusesEditingUploadsAndWaitsForANetwork() throws Exception {
        AppDriver.startServer();
        // Position 5 is share 5, the second newest.
        RecyclerView list = squareList(openSquare());
        // the second picture is one a person uploaded: no template to edit
        open(list, 5).findViewById(R.id.editPic).performClick();
        AppDriver.settle(500);
        assertEquals("用户上传的图片不能编辑", ShadowToast.getTextOfLatestToast());
        // No editor is started for an uploaded picture.
        assertEquals(null, AppDriver.nextStarted());

        int shares = share(5).get("shareNum").getAsInt();
        open(list, 5).findViewById(R.id.qqShare).performClick();
        AppDriver.settle(1500);
        assertEquals(shares + 1, share(5).get("shareNum").getAsInt());
        // The qqShare path is checked through the started intent's package, not its component.
        assertEquals("com.tencent.mobileqq", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());

        // the server fails to count: the shares and the favourite still go through, and nothing
        // reaches the main thread's uncaught-exception handler, which ends the app on a device
        final List<Throwable> crashes = new ArrayList<Throwable>();
        // The original handler is saved so it can be put back before the assertion below.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        // Replacing both counts with a non-numeric string sets up the server-side failure
        // described above.
        share(5).addProperty("shareNum", "-");
        share(5).addProperty("likeNum", "-");
        open(list, 5).findViewById(R.id.wechatShare).performClick();
        AppDriver.settle(1500);
        assertEquals("com.tencent.mm", AppDriver.nextStarted().getComponent().getPackageName());
        open(list, 5).findViewById(R.id.qqShare).performClick();
        AppDriver.settle(1500);
        assertEquals("com.tencent.mobileqq", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
        open(list, 5).findViewById(R.id.favourite).performClick();
        AppDriver.settle(1500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The handler is restored before asserting, so a failure does not leave the collecting
        // handler on the thread.
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        // Comparing with an empty list puts any collected throwables into the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(net).setActiveNetworkInfo(null);
        int likes = share(6).get("likeNum").getAsInt();
        Dialog dialog = open(list, 4);
        dialog.findViewById(R.id.favourite).performClick();
        AppDriver.settle(500);
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        // The dialog stays open and the like count is unchanged, so the favourite was refused
        // before any request reached the server.
        assertTrue(dialog.isShowing());
        assertEquals(likes, share(6).get("likeNum").getAsInt());
    }

    private static int files(String dir) {
        // File.list returns null when the directory does not exist, which counts as 0 files.
        String[] names = new File(dir).list();
        return names == null ? 0 : names.length;
    }

    static void addShares(int count) {
        for (int i = 1; i <= count; i++) {
            // A deep copy keeps each new share from sharing nested objects with share 1.
            JsonObject s = share(1).deepCopy();
            // Ids start at 101 so they never clash with the fixed ids 1 to 6 that share() looks
            // up.
            s.addProperty("id", 100 + i);
            ApiServer.data().getAsJsonArray("shares").add(s);
        }
    }

    static void loadMore(RecyclerView list) throws Exception {
        // Scrolling to the last row, then reporting the idle scroll state, is what makes the list
        // ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.settle(100);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The longer wait lets the page request finish.
        AppDriver.settle(1500);
    }

    static FragmentActivity openSquare() throws Exception {
        FragmentActivity main = (FragmentActivity) AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((RadioButton) main.findViewById(R.id.square)).performClick();
        AppDriver.settle(1500);
        return main;
    }

    static RecyclerView squareList(FragmentActivity main) {
        // This works only after openSquare, since the fragment found under MainActivity.TAG_SQUARE
        // must already be added and have a view.
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_SQUARE)
                .getView().findViewById(R.id.cv_pictures);
    }

    static JsonObject share(int id) {
        for (com.google.gson.JsonElement s : ApiServer.data().getAsJsonArray("shares")) {
            // A linear search of the server's shares; null comes back when no share has the id, so
            // chained calls on it would throw.
            if (s.getAsJsonObject().get("id").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    static Dialog open(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every caller gets a dialog that is already asserted to be showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
