/*
 * Hosts a SearchTemplateFragment given a keyword and title from the intent extras and reports page
 * start and end to Umeng while in the foreground. It routes Back to FHJManager whenever its
 * inspect() call returns true.
 */
package com.calvilor.sylario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fhjln.fh.FHJManager;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.fragment.SearchTemplateFragment;

public class SearchTemplateActivity extends FragmentContainerActivity {

    public static final String KEYWORD = "keyword";
    public static final String KEY_TYPE = "template_type";
    /**
     * Both stay empty unless the matching extra is present; the title is read under the literal
     * key "title".
     */
    private String keyword = "";
    private String title = "";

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
        // Assumes an extras bundle is present, since getExtras() is dereferenced without a check.
        // Both values are read before super.onCreate, so getFragment sees them when it runs
        // afterwards.
        if (getIntent().getExtras().containsKey(KEYWORD)) {
            keyword = getIntent().getExtras().getString(KEYWORD, "");
        }
        if (getIntent().getExtras().containsKey("title")) {
            title = getIntent().getExtras().getString("title", "");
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

        SearchTemplateFragment fragment = new SearchTemplateFragment();
        // The fragment receives its values only through these setters, before it is returned.
        fragment.setKeyword(keyword);
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down is swallowed while inspect() is true, leaving the key-up to
        // FHJManager.onBackPress().
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()? true :super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
