/*
 * Opens a MaterialFragment for one tag, taking the title and tag id from the launching intent's
 * extras under KEY_TITLE and KEY_TAGID. onCreate copies those extras into fields, and getFragment
 * passes them to each new fragment. Apart from that, the activity only reports page start and end
 * to MobclickAgent and routes the back key through FHJManager when FHJManager.inspect() is true.
 */
package com.calvilor.sylario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fhjln.fh.FHJManager;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.fragment.MaterialFragment;

public class MaterialActivity extends FragmentContainerActivity {


    public static final String KEY_TITLE = "title";
    public static final String KEY_TAGID = "tagId";

    /**
     * A field keeps its default when its extra is absent: title stays null and tagId stays 0.
     */
    private String title = null;
    private int tagId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fields are set before super.onCreate, so they are ready if the base onCreate builds
        // the fragment through getFragment.
        if (getIntent().getExtras().containsKey(KEY_TITLE)) {
            title = getIntent().getExtras().getString(KEY_TITLE, "");
        }
        if (getIntent().getExtras().containsKey(KEY_TAGID)) {
            tagId = getIntent().getExtras().getInt(KEY_TAGID, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment getFragment() {
        MaterialFragment fragment = new MaterialFragment();
        fragment.setTitle(title);
        fragment.setTagId(tagId);
        return fragment;
    }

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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
