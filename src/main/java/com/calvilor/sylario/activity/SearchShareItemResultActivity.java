/*
 * Hosts a SearchShareItemFragment given a title and keyword from the intent extras and reports
 * page start and end to Umeng while in the foreground. It routes Back to FHJManager whenever its
 * inspect() call returns true.
 */
package com.calvilor.sylario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fhjln.fh.FHJManager;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.fragment.SearchShareItemFragment;

public class SearchShareItemResultActivity extends FragmentContainerActivity {
    /**
     * Intent extra keys; the title is optional and the keyword falls back to an empty value.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEYWORD = "keyword";
    /**
     * Stays null unless the intent carries KEY_TITLE, whereas keyword starts empty.
     */
    private String title = null;
    private String keyword = "";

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
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras() is dereferenced directly, so this activity expects to be started with an
        // extras bundle.
        if (getIntent().getExtras().containsKey(KEY_TITLE)) {
            // getString with a default also covers a key that maps to null, so a present key never
            // leaves title null.
            title = getIntent().getExtras().getString(KEY_TITLE, "");
        }
        if (getIntent().getExtras().containsKey(KEYWORD)) {
            keyword = getIntent().getExtras().getString(KEYWORD, "");
        }
        super.onCreate(savedInstanceState);
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());//统计页面
        MobclickAgent.onResume(this);//友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public Fragment getFragment() {
        SearchShareItemFragment searchShareItemFragment = new SearchShareItemFragment();
        searchShareItemFragment.setTitle(title);
        searchShareItemFragment.setKeyword(keyword);
        return searchShareItemFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed while inspect() is true; the key-up then returns the result of
        // FHJManager.onBackPress().
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()? true :super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
