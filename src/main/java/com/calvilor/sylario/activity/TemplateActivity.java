/*
 * Shows a template list by placing one fragment in a container screen, configured from the
 * launching intent's extras. onCreate copies the template type into a field, and for the tag type
 * also the tag id and title, before the superclass runs. getFragment then passes those fields to a
 * new fragment. The screen reports page start and end to Umeng analytics. While
 * FHJManager.inspect() is true, the back key goes to FHJManager instead of the normal back
 * handling.
 */
package com.calvilor.sylario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.fhjln.fh.FHJManager;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.fragment.TemplateFragment;

/**
 * 表情列表
 */
public class TemplateActivity extends FragmentContainerActivity {
    /**
     * These are the extra keys and type values a caller puts into the intent. An absent type
     * leaves TYPE_HOT, and an absent tag id or title leaves 0 or the empty string.
     */
    public static final String KEY_TAGID = "tagId";
    public static final String KEY_TYPE = "template_type";
    public static final int TYPE_HOT = 1;
    public static final int TYPE_NEW = 2;
    public static final int TYPE_TAG = 3;
    private int templateType = TYPE_HOT;
    private int tagId = 0;
    private String title = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras().containsKey(KEY_TYPE)) {
            templateType = getIntent().getExtras().getInt(KEY_TYPE, TYPE_HOT);
        }
        // Tag id and title are read only for TYPE_TAG, because getFragment hands them to the
        // fragment only in that case.
        if (templateType == TYPE_TAG) {
            if (getIntent().getExtras().containsKey(KEY_TAGID)) {
                tagId = getIntent().getExtras().getInt(KEY_TAGID, 0);
            }
            if (getIntent().getExtras().containsKey("title")) {
                title = getIntent().getExtras().getString("title", "");
            }
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public Fragment getFragment() {
        TemplateFragment fragment = new TemplateFragment();
        fragment.setTemplateType(templateType);

        if (templateType == TYPE_TAG) {
            fragment.setTagId(tagId);
            fragment.setTitle(title);
        }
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
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Down and up test the same condition. The down event is swallowed, and the up event lets
        // FHJManager.onBackPress decide whether the key counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            return FHJManager.onBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }
}
