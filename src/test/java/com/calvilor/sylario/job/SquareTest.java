package com.calvilor.sylario.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.MaterialActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The square tab: hot tags, shared pictures, a picture's dialog (favourite, share, edit), a tag's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SquareTest {

    @After
    public void tearDown() {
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

        JsonObject share = share(6);
        int likes = share.get("likeNum").getAsInt();
        Dialog dialog = open(list, 4);
        assertEquals(String.valueOf(share.get("shareNum").getAsInt()), ((TextView) dialog.findViewById(R.id.shareCount)).getText());
        assertEquals(String.valueOf(likes), ((TextView) dialog.findViewById(R.id.likeCount)).getText());
        dialog.findViewById(R.id.favourite).performClick();
        AppDriver.settle(1500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, share.get("likeNum").getAsInt());
        assertEquals(1, new File(com.calvilor.sylario.api.Config.FAV_PATH).list().length);

        int shares = share.get("shareNum").getAsInt();
        open(list, 4).findViewById(R.id.wechatShare).performClick();
        AppDriver.settle(1500);
        assertEquals(shares + 1, share.get("shareNum").getAsInt());
        Intent toWechat = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());

        open(list, 4).findViewById(R.id.editPic).performClick();
        AppDriver.settle(1500);
        Intent toEdit = AppDriver.nextStarted();
        assertEquals(EditActivity.class.getName(), toEdit.getComponent().getClassName());
        assertEquals(share.get("name").getAsString(), toEdit.getStringExtra("text"));

        // a hot tag opens its pictures
        assertTrue(AppDriver.click(main.getWindow().getDecorView(), "开心"));
        Intent toTag = AppDriver.nextStarted();
        assertEquals(MaterialActivity.class.getName(), toTag.getComponent().getClassName());
        Activity tag = AppDriver.launch(toTag);
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(tag).contains("开心"));
        // pictures 1 and 4 carry tag 1
        assertEquals(1 + 2, ((RecyclerView) tag.findViewById(R.id.cv_pictures)).getAdapter().getItemCount());
    }

    static FragmentActivity openSquare() throws Exception {
        FragmentActivity main = (FragmentActivity) AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((RadioButton) main.findViewById(R.id.square)).performClick();
        AppDriver.settle(1500);
        return main;
    }

    static RecyclerView squareList(FragmentActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_SQUARE)
                .getView().findViewById(R.id.cv_pictures);
    }

    static JsonObject share(int id) {
        for (com.google.gson.JsonElement s : ApiServer.data().getAsJsonArray("shares")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    static Dialog open(RecyclerView list, int position) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
