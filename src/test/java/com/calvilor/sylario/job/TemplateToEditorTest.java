/*
 * Tests that tapping a template, on the main screen, the hot template list, search results or the
 * GIF template list, starts EditActivity with a type, the template's text and a parcelable
 * DetailResponse carrying the picture and its words. open() sends the editor's intent through a
 * Parcel, so extras are read as a receiving activity would read them, and this fails if
 * DetailResponse does not survive parcelling. The last test checks that a failed fetch or a
 * missing network starts nothing and shows the network error.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.activity.GifTemplateActivity;
import com.calvilor.sylario.activity.SearchTemplateActivity;
import com.calvilor.sylario.activity.TemplateActivity;
import com.calvilor.sylario.bean.common.MaterialWord;
import com.calvilor.sylario.bean.response.DetailResponse;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: a template opens the editor with its picture and its words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TemplateToEditorTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    /** Taps a template and gives back the editor's intent as it arrives, through a parcel. */
    private static Intent open(Activity list, String name) throws Exception {
        AppDriver.click(list, name);
        // The wait covers fetching the template before the editor starts.
        AppDriver.settle(2000);
        Intent intent = AppDriver.nextStarted();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before it is read back.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader, getParcelableExtra could not find DetailResponse when
        // unparcelling.
        copy.setExtrasClassLoader(DetailResponse.class.getClassLoader());
        // The copy is already built, so the parcel can be returned to its pool.
        parcel.recycle();
        return copy;
    }

    @Test
    public void templateOpensTheEditorWithItsPictureAndWords() throws Exception {
        Intent edit = open(MakeTabTest.openMain(), "开心到飞起");
        assertEquals(2, edit.getIntExtra("type", 0));
        assertEquals("开心到飞起", edit.getStringExtra("text"));
        DetailResponse detail = edit.getParcelableExtra("data");
        // The picture file handed to the editor must match the server's image byte for byte.
        assertTrue(FileUtils.contentEquals(new File("stubs/apiserver/data/img/yellow.png"), detail.getPicFile()));
        List<String> words = new ArrayList<>();
        for (MaterialWord word : detail.getDetailResponse().getData().getList()) {
            words.add(word.getWord());
        }
        // The words are compared in order.
        assertEquals(Arrays.asList("今天也很开心", "开心到飞起"), words);
    }

    @Test
    public void eachListOpensTheTappedTemplate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each list is reached with its own extra: template_type 1, a keyword and tagId 7.
        Activity hot = AppDriver.launch(new Intent(app, TemplateActivity.class).putExtra("template_type", 1));
        AppDriver.settle(1500);
        assertEquals("开心到飞起", open(hot, "开心到飞起").getStringExtra("text"));

        Activity search = AppDriver.launch(new Intent(app, SearchTemplateActivity.class).putExtra("keyword", "猫咪"));
        AppDriver.settle(1500);
        assertEquals("气到发红", open(search, "气到发红").getStringExtra("text"));

        Activity gif = AppDriver.launch(new Intent(app, GifTemplateActivity.class).putExtra("tagId", 7));
        AppDriver.settle(1500);
        assertEquals("晚安摇摆", open(gif, "晚安摇摆").getStringExtra("text"));
    }

    @Test
    public void aTemplateThatCannotBeFetchedOpensNothing() throws Exception {
        Activity main = MakeTabTest.openMain();
        // The server stops only after the main screen has loaded, so the list is on screen while
        // the fetch fails.
        AppDriver.stopServer();
        AppDriver.click(main, "开心到飞起");
        AppDriver.settle(2000);
        assertNull(AppDriver.nextStarted());
        assertEquals(main.getString(R.string.error_check_network), ShadowToast.getTextOfLatestToast());

        // Clearing toasts keeps the second check from passing on the first toast.
        ShadowToast.reset();
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        AppDriver.click(main, "我生气了");
        // No settle comes first: with no network, the refusal and its toast are expected as soon
        // as the tap is handled.
        assertNull(AppDriver.nextStarted());
        assertEquals(main.getString(R.string.error_check_network), ShadowToast.getTextOfLatestToast());
    }
}
