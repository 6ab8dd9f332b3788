/*
 * Tests the square tab's search screens against the stub server, reaching them through
 * SquareTest's helpers. The first test goes from the square's search button to SearchTextActivity,
 * checks the tag groups and words, rejects a blank keyword, searches to a result list and searches
 * again there. The second opens the more tile's SearchActivity and checks that the groups still
 * show with the server down. The third grows the stub's shares and checks item counts across a
 * failing and then a successful load-more.
 */
package com.calvilor.sylario.job;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calvilor.sylario.AppDriver;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MainActivity;
import com.calvilor.sylario.activity.MaterialActivity;
import com.calvilor.sylario.activity.SearchActivity;
import com.calvilor.sylario.activity.SearchShareItemResultActivity;
import com.calvilor.sylario.activity.SearchTextActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The square's search: tag groups, a tag's pictures, keyword search to a result list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SquareSearchTest {

    /**
     * Group titles that every search screen must show.
     */
    private static final List<String> GROUPS = Arrays.asList("热门分类", "心情", "动图");

    @After
    public void tearDown() {
        AppDriver.stopServer();
    }

    @Test
    public void searchShowsTagGroupsAndFindsPictures() throws Exception {
        AppDriver.startServer();
        FragmentActivity main = SquareTest.openSquare();
        // The square fragment is found by its tag, so the search button is taken from that
        // fragment's own view and not from another bar with the same id.
        main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_SQUARE).getView()
                .findViewById(R.id.topbar_right).performClick();
        Intent toSearch = AppDriver.nextStarted();
        assertEquals(SearchTextActivity.class.getName(), toSearch.getComponent().getClassName());
        Activity search = AppDriver.launch(toSearch);
        AppDriver.settle(1500);
        List<String> texts = AppDriver.texts(search);
        assertTrue(texts.containsAll(GROUPS));
        assertTrue(texts.containsAll(Arrays.asList("无语", "晚安", "摇摆")));

        // Two spaces count as no keyword, so a toast shows and nothing starts.
        search(search, "  ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.nextStarted());

        search(search, "开心");
        Intent toResult = AppDriver.nextStarted();
        assertEquals(SearchShareItemResultActivity.class.getName(), toResult.getComponent().getClassName());
        Activity result = AppDriver.launch(toResult);
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(result).contains("开心"));
        // refresh header, search box, then pictures 4 and 1 (named or tagged 开心)
        RecyclerView list = (RecyclerView) result.findViewById(R.id.cv_pictures);
        assertEquals(2 + 2, list.getAdapter().getItemCount());
        // the result screen searches again in place
        search(result, "喵");
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(result).contains("喵"));
        // After the search in place, the list holds its two fixed rows and one picture; that
        // picture, at position 2, must show 52 likes.
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        assertEquals("52", ((android.widget.TextView) SquareTest.open(list, 2).findViewById(R.id.likeCount)).getText());

        // a tag word opens that tag's pictures
        assertTrue(AppDriver.click(search.getWindow().getDecorView(), "晚安"));
        Intent toTag = AppDriver.nextStarted();
        assertEquals(MaterialActivity.class.getName(), toTag.getComponent().getClassName());
        // The intent must carry tag id 6 for that word.
        assertEquals(6, toTag.getIntExtra(MaterialActivity.KEY_TAGID, 0));
    }

    @Test
    public void moreTileListsTheGroupsAndSearchKeepsThemWithoutNetwork() throws Exception {
        AppDriver.startServer();
        FragmentActivity main = SquareTest.openSquare();
        // click returns whether it found the text, so this assertion fails if the tile is missing.
        assertTrue(AppDriver.click(main.getWindow().getDecorView(), "更多"));
        Intent toMore = AppDriver.nextStarted();
        assertEquals(SearchActivity.class.getName(), toMore.getComponent().getClassName());
        Activity more = AppDriver.launch(toMore);
        AppDriver.settle(1500);
        List<String> texts = AppDriver.texts(more);
        assertTrue(texts.contains("分类"));
        assertTrue(texts.containsAll(GROUPS));
        assertTrue(AppDriver.click(more.getWindow().getDecorView(), "猫咪"));
        // On this screen the tag word passes tag id 3.
        assertEquals(3, AppDriver.nextStarted().getIntExtra(MaterialActivity.KEY_TAGID, 0));
        // its own type 1 ends each image group in one "more" tile, however often the rows are bound
        Activity own = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        AppDriver.settle(1500);
        ((ListView) own.findViewById(R.id.search_tag_list)).invalidateViews();
        AppDriver.settle(100);
        assertEquals(2, Collections.frequency(AppDriver.texts(own), "更多"));

        // the groups stay cached: the search screen shows them and its box with the server gone
        AppDriver.stopServer();
        Activity search = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), SearchTextActivity.class));
        AppDriver.settle(1500);
        assertTrue(AppDriver.texts(search).containsAll(GROUPS));
        // The search box works offline: the keyword reaches the result screen as its KEYWORD
        // extra.
        search(search, "开心");
        assertEquals("开心", AppDriver.nextStarted().getStringExtra(SearchShareItemResultActivity.KEYWORD));
    }

    @Test
    public void resultsAfterAFailedLoadMoreShowNoPictureTwice() throws Exception {
        AppDriver.startServer();
        // copies of picture 1, tagged 开心
        SquareTest.addShares(100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchShareItemResultActivity.class);
        Activity result = AppDriver.launch(intent.putExtra("title", "开心").putExtra("keyword", "开心"));
        AppDriver.settle(1500);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.cv_pictures);
        // The first load-more brings the list to 2 fixed rows plus 96 pictures.
        SquareTest.loadMore(list);
        assertEquals(2 + 96, list.getAdapter().getItemCount());
        AppDriver.stopServer();
        // A load-more with the server down leaves the count unchanged.
        SquareTest.loadMore(list);
        assertEquals(2 + 96, list.getAdapter().getItemCount());
        AppDriver.startServer();
        // 100 more shares are added before the retry, and the count must then be 2 + 102.
        SquareTest.addShares(100);
        SquareTest.loadMore(list);
        assertEquals(2 + 102, list.getAdapter().getItemCount());
    }

    /**
     * Sets the text and fires the IME search action directly, then settles 100 ms so any toast or
     * start is recorded before the caller checks.
     */
    private static void search(Activity activity, String keyword) throws Exception {
        EditText box = (EditText) activity.findViewById(R.id.search_view);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.settle(100);
    }
}
