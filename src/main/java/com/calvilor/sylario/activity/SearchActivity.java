/*
 * Hosts a SearchTagFragment configured with an integer type taken from the intent and reports page
 * start and end to Umeng while in the foreground. It lets FHJManager take over the Back key when
 * its inspect() call returns true.
 */
package com.calvilor.sylario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fhjln.fh.FHJManager;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.adapter.TypeAdapter;
import com.calvilor.sylario.fragment.SearchTagFragment;

public class SearchActivity extends FragmentContainerActivity {
    /**
     * Defaults to POSITION_SQUARE and is passed to SearchTagFragment.
     */
    int type = TypeAdapter.POSITION_SQUARE;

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
        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is absent, so the POSITION_SQUARE default
            // survives only when the intent has no extras at all.
            type = getIntent().getExtras().getInt("type");
        }
        // type is set before super.onCreate, so getFragment passes the intent's value whenever it
        // runs after this point.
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
        SearchTagFragment searchTagFragment = new SearchTagFragment();
        searchTagFragment.setType(type);
        return searchTagFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down while inspect() is true, so the matching key-up decides the
        // outcome.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()? true :super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
