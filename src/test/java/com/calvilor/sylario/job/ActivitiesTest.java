/*
 * Drives the activities flow under Robolectric against a local API server, which setUp starts and
 * tearDown stops for each test. tapFirstActivity launches the main screen and drains the intents
 * it starts on its own. It then opens the activities tab and taps the first row. Each test follows
 * the sign-in, result and share steps by reading the next started intents from AppDriver. Expected
 * names, app ids, result pictures and the WeChat user come from ApiServer.data(), so the
 * assertions follow whatever that data holds. Colour checks compare a drawn view's centre pixel
 * with the first pixel of the served PNG files read from disk.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.TestResultActivity;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.login.LoginManager;
import com.calvilor.sylario.login.WeiXinLoginManager;
import com.calvilor.sylario.login.bean.UserInfoResponse;
import com.calvilor.sylario.utils.SettingUtils;
import com.google.gson.JsonElement;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10, activities: the 活动 tab lists them; a tap signs in with WeChat (or uses the saved
 * profile), uploads the portrait and opens the result, which is saved, shared and run again.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitiesTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        // listErrorAndRefusedSignIn stops the server itself, so for that test stopServer runs a
        // second time here.
        AppDriver.stopServer();
    }

    private static void installWeChat() {
        // Registers a package named com.tencent.mm with the shadow package manager so the app
        // finds WeChat installed. withoutWeChatOnlyTheSavedProfileTakesPart skips this call and so
        // takes the path where WeChat is absent.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Opens the 活动 tab and taps the first activity of the list. */
    private static Activity tapFirstActivity() throws Exception {
        Activity main = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.settle(300);
        // The loop ends when the queue returns null, so the first nextStarted() after the row tap
        // belongs to the activity click.
        while (AppDriver.nextStarted() != null) {
            // the main screen's own starts (float service, permission screen) are not ours
        }
        // Switches to the activities tab. The check below waits until the first activity's name
        // from the server data is on screen before the list is tapped.
        main.findViewById(R.id.act).performClick();
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(main).contains(activity(0).get("name").getAsString()));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, which
        // the settle above is there to prevent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.settle(1500);
        return main;
    }

    private static JsonObject activity(int index) {
        // Reads entry index of the server's activities array and throws if the array is shorter.
        return ApiServer.data().getAsJsonArray("activities").get(index).getAsJsonObject();
    }

    @Test
    public void signInUploadsPortraitAndResultIsSavedAndShared() throws Exception {
        installWeChat();
        tapFirstActivity();
        // With WeChat installed, the first start after the tap is the WeChat entry activity, which
        // the test launches itself as if WeChat had answered.
        Intent toWeChatEntry = AppDriver.nextStarted();
        assertEquals("com.sylario.www.wxapi.WXEntryActivity", toWeChatEntry.getComponent().getClassName());
        Activity entry = AppDriver.launch(toWeChatEntry);
        // The entry screen makes its requests to the server, the access_token path checked below
        // among them, and then finishes itself. 4000 ms of settled time lets these requests
        // complete.
        AppDriver.settle(4000);
        assertTrue(entry.isFinishing());

        String nickname = ApiServer.data().getAsJsonObject("wechatUser").get("nickname").getAsString();
        // The fetched nickname is stored under wx_nickname, the same key the second test writes by
        // hand.
        assertEquals(nickname, SettingUtils.getSharedPreferences(entry, "wx_nickname", ""));
        // the app secret stays with the server: the device sends the code, not the secret
        assertFalse(ApiServer.lastQuery("/sns/oauth2/access_token").contains("secret="));
        // The result intent's msg starts with the nickname and its imgUrl points at the loopback
        // server, so the upload went through the local server.
        Intent toResult = AppDriver.nextStarted();
        assertEquals(TestResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertTrue(toResult.getStringExtra("msg").startsWith(nickname));
        assertTrue(toResult.getStringExtra("imgUrl").startsWith("http://127.0.0.1:"));

        Activity result = AppDriver.launch(toResult);
        AppDriver.settle(1000);
        result.findViewById(R.id.saveToLocal).performClick();
        AppDriver.settle(1500);
        // A non-zero length shows that image bytes were written, not just that an empty file was
        // created.
        assertTrue(new File(Config.TEST_PATH, "测试结果.jpg").length() > 0);

        result.findViewById(R.id.shareToSession).performClick();
        AppDriver.settle(1500);
        // The chat share is an ACTION_SEND aimed at ShareImgUI and the moment share targets
        // ShareToTimeLineUI. Each is read as the next started intent after its click.
        Intent toChat = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_SEND, toChat.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", toChat.getComponent().getClassName());
        result.findViewById(R.id.shareToMoment).performClick();
        AppDriver.settle(1500);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", AppDriver.nextStarted().getComponent().getClassName());

        // Closing finishes the screen at once, so no settle comes before the check.
        result.findViewById(R.id.btn_close_act).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void withoutWeChatOnlyTheSavedProfileTakesPart() throws Exception {
        Activity main = tapFirstActivity();
        // No WeChat package is installed, so the tap starts nothing and saves no nickname.
        assertNull(AppDriver.nextStarted());
        assertEquals("", SettingUtils.getSharedPreferences(main, "wx_nickname", ""));

        // signed in before: the saved profile is uploaded without WeChat
        String portrait = SylaRioAPi.baseUrl + "img/green.png";
        // These three keys are the saved profile the app uploads in place of a WeChat sign-in. The
        // sex is stored as an int.
        SettingUtils.setEditor(main, "wx_nickname", "小明");
        SettingUtils.setEditor(main, "wx_sex", 0);
        SettingUtils.setEditor(main, "wx_portrait", portrait);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.settle(2000);
        Intent toResult = AppDriver.nextStarted();
        assertTrue(toResult.getStringExtra("msg").startsWith("小明"));
        String appId = activity(0).get("appId").getAsString();
        assertEquals(appId, Config.getWechatAppId());
        Activity result = AppDriver.launch(toResult);
        AppDriver.settle(2500);
        // centre draws the result image and reads its middle pixel, which must equal the colour of
        // the PNG named by imgUrl.
        int shown = centre(result.findViewById(R.id.result_image));
        assertEquals(colourOf(toResult.getStringExtra("imgUrl")), shown);

        // test again with the profile saved since: the new answer's picture replaces the old one
        SettingUtils.setEditor(main, "wx_nickname", "小红");
        // Test again uploads with the nickname saved since. No toast means no error was shown, and
        // the new centre colour must differ from the old one.
        result.findViewById(R.id.btn_test_again).performClick();
        AppDriver.settle(3000);
        assertNull(ShadowToast.getTextOfLatestToast());
        int again = centre(result.findViewById(R.id.result_image));
        assertNotEquals(shown, again);
        // Collects the colour of every result image the activity offers. The new answer may be any
        // of them, so the check is membership, not a fixed colour.
        List<Integer> colours = new ArrayList<>();
        for (JsonElement r : activity(0).getAsJsonArray("results")) {
            colours.add(colourOf(r.getAsJsonObject().get("img").getAsString()));
        }
        assertTrue(colours.contains(again));

        // checkActivities(true) makes startActivity throw for intents no installed activity can
        // take. With no WeChat, the share click therefore ends in the share_no_wechat toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        result.findViewById(R.id.shareToSession).performClick();
        AppDriver.settle(1500);
        assertEquals(result.getString(R.string.share_no_wechat), ShadowToast.getTextOfLatestToast());

        // leaving the tab gives WeChat back the app's own id
        main.findViewById(R.id.mine).performClick();
        AppDriver.settle(300);
        // After the switch to the mine tab the id no longer equals the activity's appId.
        assertNotEquals(appId, Config.getWechatAppId());
    }

    @Test
    public void listErrorAndRefusedSignIn() throws Exception {
        // Stopping the server before launch makes the activity list request fail.
        AppDriver.stopServer();
        Activity main = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppDriver.settle(1500);
        // Counts the toasts shown so far so that exactly one new toast, the network error, can be
        // asserted after the tab opens.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.act).performClick();
        AppDriver.settle(1500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.error_check_network), ShadowToast.getTextOfLatestToast());

        // WeChat's answers other than OK end the sign-in before any exchange
        final List<String> said = new ArrayList<>();
        // Records each callback in call order so the three responses below can be checked as one
        // list.
        LoginManager.LoginListener listener = new LoginManager.LoginListener() {
            @Override
            public void onSuccess(UserInfoResponse userInfo) {
                said.add("ok");
            }

            @Override
            public void onCancel() {
                said.add("cancel");
            }

            @Override
            public void onError(String msg) {
                said.add(msg);
            }
        };
        // ERR_USER_CANCEL must reach onCancel, ERR_AUTH_DENIED onError with 用户拒绝授权, and the third
        // code onError with 未知错误. None may reach onSuccess.
        for (int code : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -5}) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = code;
            WeiXinLoginManager.parseLoginResp(main, resp, listener);
        }
        assertEquals(Arrays.asList("cancel", "用户拒绝授权", "未知错误"), said);
    }

    /** Colour of a view's centre as drawn. */
    private static int centre(View view) {
        // Draws into an ARGB_8888 bitmap of the view's own size after advancing the clock 1000 ms,
        // so pending image loads have a chance to finish. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        AppDriver.advance(1000);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Colour of one of the stand-in's plain pictures. */
    private static int colourOf(String url) throws Exception {
        // Uses only the name after the last slash of the url, read from stubs/apiserver/data/img
        // under the working directory. For example, .../img/green.png reads green.png. Pixel (0,0)
        // stands for the whole picture.
        byte[] png = Files.readAllBytes(new File("stubs/apiserver/data/img", url.substring(url.lastIndexOf('/') + 1)).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
    }
}
