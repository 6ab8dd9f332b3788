/*
 * Hosts SearchTagTextFragment for the square's search by tag group and keyword, with an empty view
 * lifecycle of its own. While FHJManager.inspect() returns true, the Back key is passed to
 * FHJManager instead of closing the page.
 */
package com.calvilor.sylario.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fhjln.fh.FHJManager;
import com.calvilor.sylario.fragment.SearchTagTextFragment;

/**
 * 广场搜索：标签分组和关键字搜索
 */
public class SearchTextActivity extends FragmentContainerActivity {

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public Fragment getFragment() {
        return new SearchTagTextFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed while FHJManager.inspect() is true, so the default key
        // tracking never starts for it.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On the matching key-up, FHJManager.onBackPress() decides the result; otherwise super
        // runs, which ends in onBackPressed and closes the page.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
