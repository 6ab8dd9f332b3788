/*
 * Exercises the picture editor against the local API server. openTemplate fetches a template's
 * detail through the app's RxJava service, blocking for the first result, copies the template's
 * picture to a temp file, and launches EditActivity with both, as a template click would. The
 * tests drive the caption sticker with clicks and synthetic touches, press send, and check the
 * files in Config.MAKE_PATH and Config.SEND_PATH, the share dialog and the server's shares array.
 * Preference flags showed_edit_mask, first_into_edit_activity, time and unlock are set before
 * launch to choose which dialogs appear.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.response.DetailResponse;
import com.calvilor.sylario.bean.response.MaterialDetailResponse;
import com.calvilor.sylario.gif.CommonUtil;
import com.calvilor.sylario.gif.GifHelper;
import com.calvilor.sylario.utils.FontManager;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.widget.ColorPicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import me.isming.sticker.library.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The editor: a template's picture with its caption, hot words, typing, colours and fonts; send
 * renders the picture or GIF, shows the share dialog, keeps copies and uploads the result; the open
 * counter and the unlock dialog.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Robolectric's application, used by the preference calls and intents of every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        // the made and sent folders outlive a test
        FileUtils.deleteQuietly(new File(Config.ROOT_PATH));
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void captionStyledThenSentSharedKeptAndUploaded() throws Exception {
        // Size of the server's shares record before the test. Each upload adds one entry, and
        // later checks compare against this count.
        int shares = ApiServer.data().getAsJsonArray("shares").size();
        Activity edit = openTemplate(1, "yellow.png");
        // showed_edit_mask is not set in this test, so the first open shows the mask with its
        // iKnow button.
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask.isShowing() && mask.findViewById(R.id.iKnow) != null);
        mask.findViewById(R.id.iKnow).performClick();
        View root = edit.getWindow().getDecorView();
        // The first StickerView in the tree is the caption, which starts with the template name
        // passed as the text extra.
        StickerView sticker = views(root, StickerView.class).get(0);
        assertEquals("开心到飞起", sticker.getText());

        // Clicking a hot word puts it on the caption.
        clickText(edit, "今天也很开心");
        assertEquals("今天也很开心", sticker.getText());

        ((RadioButton) edit.findViewById(R.id.textColor)).setChecked(true);
        // shown returns the first visible view with the id, so a hidden view with the same id
        // elsewhere is passed over.
        shown(edit, R.id.white).performClick();
        assertEquals(Color.WHITE, sticker.getColor());
        ColorPicker textPicker = views(root, ColorPicker.class).get(0);
        // Touches the bar halfway down. Per the assertions, x = width/7 gives red, x = 0 gives
        // near-black, and x = width leaves the colour unchanged.
        touch(textPicker, textPicker.getWidth() / 7f * 1, textPicker.getHeight() / 2f);
        assertEquals(Color.RED, sticker.getColor());
        // black from the bar becomes near-black, white from the bar is ignored
        touch(textPicker, 0, textPicker.getHeight() / 2f);
        assertEquals(0xff151515, sticker.getColor());
        touch(textPicker, textPicker.getWidth(), textPicker.getHeight() / 2f);
        assertEquals(0xff151515, sticker.getColor());
        ((RadioButton) edit.findViewById(R.id.textBackground)).setChecked(true);
        // The background tab brings up the second ColorPicker in tree order, and its colour lands
        // on the text border paint. Here x = 5·width/7 gives blue.
        ColorPicker backPicker = views(root, ColorPicker.class).get(1);
        touch(backPicker, backPicker.getWidth() / 7f * 5, backPicker.getHeight() / 2f);
        assertEquals(Color.BLUE, sticker.getTextBorderPaint().getColor());
        shown(edit, R.id.transparent).performClick();
        assertEquals(Color.TRANSPARENT, sticker.getTextBorderPaint().getColor());
        ((RadioButton) edit.findViewById(R.id.textFont)).setChecked(true);
        clickText(edit, "行楷");
        // The font button sets the same Typeface instance that FontManager returns, so identity is
        // checked, not equality.
        assertSame(FontManager.getXingkai(app), sticker.getTextPaint().getTypeface());

        // a tap on the caption opens the input box with its text; typing changes the caption
        RectF box = new RectF(0, 0, sticker.getStaticLayout().getWidth(), sticker.getStaticLayout().getHeight());
        // Maps the text layout's bounds through the sticker's matrix so the touch lands on the
        // drawn caption's centre, whatever scale or offset the sticker applied.
        sticker.getImgMatrix().mapRect(box);
        touch(sticker, box.centerX(), box.centerY());
        EditText input = (EditText) edit.findViewById(R.id.wordsInput);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.input).getVisibility());
        assertEquals("今天也很开心", input.getText().toString());
        // Clearing the input leaves a single space on the caption rather than an empty string.
        input.setText("");
        assertEquals(" ", sticker.getText());
        input.setText("好好学习");
        assertEquals("好好学习", sticker.getText());
        edit.findViewById(R.id.sure).performClick();
        // sure hides the input panel with GONE, not INVISIBLE.
        assertEquals(View.GONE, edit.findViewById(R.id.input).getVisibility());

        // the first send shows the tail tip; the result follows once it is closed
        edit.findViewById(R.id.topbar_right).performClick();
        Dialog tail = ShadowDialog.getLatestDialog();
        assertNotNull(tail.findViewById(R.id.tail_know));
        // Until the tail tip is closed nothing is rendered: MAKE_PATH is not a folder yet, so
        // list() returns null.
        assertNull(new File(Config.MAKE_PATH).list());
        tail.findViewById(R.id.tail_know).performClick();
        AppDriver.settle(1500);
        assertShareDialog();

        // only fails unless the folder holds exactly one file. The made copy and the sent copy
        // must be byte-identical.
        File made = only(Config.MAKE_PATH);
        assertTrue(FileUtils.contentEquals(made, only(Config.SEND_PATH)));
        Bitmap picture = BitmapFactory.decodeFile(made.getPath());
        Bitmap source = BitmapFactory.decodeFile("stubs/apiserver/data/img/yellow.png");
        assertEquals(source.getWidth(), picture.getWidth());
        // captionDrawn walks the picture's size and reads the source at the same points, so the
        // two bitmaps must also share a height.
        assertTrue(captionDrawn(picture, source));

        JsonArray all = ApiServer.data().getAsJsonArray("shares");
        assertEquals(shares + 1, all.size());
        // The new upload sits at the old count's index, the array's end. It records the typed
        // caption as name and template id 1 as itemId.
        JsonObject upload = all.get(shares).getAsJsonObject();
        assertEquals("好好学习", upload.get("name").getAsString());
        assertEquals(1, upload.get("itemId").getAsInt());

        // later sends go straight to the share dialog, and the screen uploads once
        ShadowDialog.getLatestDialog().dismiss();
        // The second send shows the share dialog at once with no settle. After 800 ms the shares
        // count is still only one above the start.
        edit.findViewById(R.id.topbar_right).performClick();
        assertShareDialog();
        AppDriver.settle(800);
        assertEquals(shares + 1, ApiServer.data().getAsJsonArray("shares").size());
    }

    @Test
    public void gifTemplateSendsACaptionedGif() throws Exception {
        // Marking the mask as shown keeps that dialog from opening, so no dialog exists after
        // launch.
        SettingUtils.setEditor(app, "showed_edit_mask", true);
        // Template 9's picture is a GIF, so send has to encode every frame.
        Activity edit = openTemplate(9, "anim.gif");
        assertNull(ShadowDialog.getLatestDialog());
        edit.findViewById(R.id.topbar_right).performClick();
        AppDriver.settle(3000);
        assertShareDialog();

        File made = only(Config.MAKE_PATH);
        // Both files are split into frames with the app's own decoder. The output must match the
        // frame count and each frame's delay, and carry the caption on every frame.
        GifHelper.GifFrame[] frames = CommonUtil.getGif(new FileInputStream(made));
        GifHelper.GifFrame[] source = CommonUtil.getGif(new FileInputStream("stubs/apiserver/data/img/anim.gif"));
        assertEquals(source.length, frames.length);
        for (int i = 0; i < frames.length; i++) {
            assertEquals(source[i].delay, frames[i].delay);
            assertTrue(captionDrawn(frames[i].image, source[i].image));
        }
        JsonArray all = ApiServer.data().getAsJsonArray("shares");
        assertTrue(all.get(all.size() - 1).getAsJsonObject().get("gif").getAsBoolean());

        // the share dialog hands the GIF itself to WeChat
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // The WeChat button starts an intent aimed at the com.tencent.mm package with the file as
        // EXTRA_STREAM. That file is named share.gif and matches the made GIF byte for byte.
        Intent sent = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        File shared = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("share.gif", shared.getName());
        assertTrue(FileUtils.contentEquals(made, shared));
    }

    @Test
    public void lockedTemplateAfterThreeOpensAsksForTheUnlock() throws Exception {
        SettingUtils.setEditor(app, "showed_edit_mask", true);
        // time counts editor opens, so starting at 2 makes this open the third.
        SettingUtils.setEditor(app, "time", 2);
        openTemplate(3, "green.png");
        // the third open only counts
        assertNull(ShadowDialog.getLatestDialog());
        // The open raised the counter from 2 to 3.
        assertEquals(3, SettingUtils.getSharedPreferences(app, "time", 0));

        int shares = ApiServer.data().getAsJsonArray("shares").size();
        // The fourth open, with unlock still false, brings up the unlock dialog.
        Activity edit = openTemplate(3, "green.png");
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing() && unlock.findViewById(R.id.btn_unlock) != null);
        // the line that tells where the password comes from shows whole, every line of it
        ArrayList<View> line = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
        // The first match is the hint line.
        unlock.getWindow().getDecorView().findViewsWithText(line, "获取6位解锁密码", View.FIND_VIEWS_WITH_TEXT);
        TextView where = (TextView) line.get(0);
        // A layout taller than its view would mean that lines are cut off at the bottom.
        assertTrue(where.getLayout().getHeight() <= where.getHeight());
        ((EditText) unlock.findViewById(R.id.edit_unlock_password)).setText("12345");
        unlock.findViewById(R.id.btn_unlock).performClick();
        // Five digits fail the length check. Six digits that are not the password fail the match,
        // and unlock stays false.
        assertEquals("密码长度不正确,请输入6位数字密码", ShadowToast.getTextOfLatestToast());
        ((EditText) unlock.findViewById(R.id.edit_unlock_password)).setText("123450");
        unlock.findViewById(R.id.btn_unlock).performClick();
        assertEquals("解锁密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(SettingUtils.getSharedPreferences(app, "unlock", false));
        unlock.findViewById(R.id.img_close_unlock).performClick();

        // sending is refused with the unlock dialog again
        edit.findViewById(R.id.topbar_right).performClick();
        AppDriver.settle(500);
        // The send is refused: the latest dialog is the unlock dialog again, and no share was
        // recorded.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_unlock));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(shares, ApiServer.data().getAsJsonArray("shares").size());

        // once the app is unlocked, the same send goes on
        ShadowDialog.getLatestDialog().dismiss();
        SettingUtils.setEditor(app, "unlock", true);
        // With unlock true the send goes on. With first_into_edit_activity true the tail tip is
        // skipped, so the share dialog appears at once.
        SettingUtils.setEditor(app, "first_into_edit_activity", true);
        edit.findViewById(R.id.topbar_right).performClick();
        assertShareDialog();
        AppDriver.settle(1000);
        assertEquals(shares + 1, ApiServer.data().getAsJsonArray("shares").size());
    }

    @Test
    public void ownPhotoCountsAsUnlockedAndUsesTheDefaultWords() throws Exception {
        SettingUtils.setEditor(app, "showed_edit_mask", true);
        SettingUtils.setEditor(app, "first_into_edit_activity", true);
        // time at 3 would bring up the unlock on a template, but an own photo (type 1, no data
        // extra) opens without a dialog.
        SettingUtils.setEditor(app, "time", 3);
        File photo = copy("purple.png");
        Intent intent = new Intent(app, EditActivity.class);
        intent.putExtra("filepath", photo.getAbsolutePath());
        intent.putExtra("type", 1);
        Activity edit = AppDriver.launch(intent);
        AppDriver.settle(500);
        assertNull(ShadowDialog.getLatestDialog());
        // With no text extra, the caption comes from the second entry of the default_text array.
        assertTrue(AppDriver.texts(edit).contains(app.getResources().getStringArray(R.array.default_text)[1]));
        edit.findViewById(R.id.topbar_right).performClick();
        assertShareDialog();
        AppDriver.settle(1000);
        JsonArray all = ApiServer.data().getAsJsonArray("shares");
        // An own photo is uploaded with itemId 0.
        assertEquals(0, all.get(all.size() - 1).getAsJsonObject().get("itemId").getAsInt());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // The dialog's delete button answers with the toast naming the app's folder on storage.
        assertEquals("已保存到SD卡下" + app.getString(R.string.app_name) + "目录中", ShadowToast.getTextOfLatestToast());

        // a file that is no picture gives nothing to send
        FileUtils.writeStringToFile(photo, "not a picture", "UTF-8");
        // Once the photo's bytes are replaced with text, send only shows error_compress and no
        // share dialog shows.
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.topbar_right).performClick();
        assertEquals(app.getString(R.string.error_compress), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the editor as a template's click does: its detail and downloaded picture. */
    private Activity openTemplate(int id, String img) throws Exception {
        // Blocks on the first detail the service emits so the intent carries it, as a template
        // click would.
        MaterialDetailResponse detail = SylaRioAPi.getService(SylaRioService.class).getItemDetail(id).toBlocking().first();
        Intent intent = new Intent(app, EditActivity.class);
        // DetailResponse pairs the local picture copy with the detail. Type 2 is the template
        // open, against type 1 for an own photo.
        intent.putExtra("data", new DetailResponse(copy(img), detail));
        intent.putExtra("text", detail.getData().getItem().getName());
        intent.putExtra("type", 2);
        Activity edit = AppDriver.launch(intent);
        AppDriver.settle(500);
        return edit;
    }

    private static File copy(String img) throws Exception {
        // The temp file keeps the source's extension, so anim.gif gives a name ending in .gif.
        File pic = File.createTempFile("pic", img.substring(img.lastIndexOf('.')));
        FileUtils.copyFile(new File("stubs/apiserver/data/img/" + img), pic);
        return pic;
    }

    private static void assertShareDialog() {
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.sharePicture) != null);
    }

    private static File only(String dir) {
        // listFiles returns null if the folder does not exist, which fails here with a
        // NullPointerException rather than the count assertion.
        File[] files = new File(dir).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /** The caption changes a good part of the picture (at least a two-hundredth of it). */
    private static boolean captionDrawn(Bitmap picture, Bitmap source) {
        int changed = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                // A pixel counts as changed when the summed R, G and B differences exceed 96, with
                // alpha ignored. For example, white text on yellow (255,255,0) differs by 255.
                int a = picture.getPixel(x, y);
                int b = source.getPixel(x, y);
                changed += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b)) > 96 ? 1 : 0;
            }
        }
        // More than 1/200 of all pixels must change. For a 400x400 picture that is over 800 of
        // 160000.
        return changed * 200 > picture.getWidth() * picture.getHeight();
    }

    private static View shown(Activity activity, int id) {
        // Searches the whole window depth-first and returns the first visible match, or throws an
        // AssertionError naming the id.
        for (View view : views(activity.getWindow().getDecorView(), View.class)) {
            if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + id);
    }

    private static void clickText(Activity activity, String text) {
        AppDriver.click(activity, text);
        // Advancing 10 ms lets updates posted by the click run before the caller asserts.
        AppDriver.advance(10);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and one point, with the up stamped 50 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.advance(10);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
