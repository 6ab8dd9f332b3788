package com.prinetix.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base for fragments in this library: onCreateView inflates the layout, binds the subclass's
 * views with ButterKnife and then runs the setup steps in a fixed order; onDestroyView unbinds.
 */
public abstract class BaseFragment extends Fragment {

    /** 布局资源id */
    protected abstract int getLayoutResId();

    /** 查找各个Views */
    protected abstract void findViews(View view);

    /** 设置监听器 */
    protected abstract void setListenter();

    /** 初始化Views */
    protected abstract void initViews();

    /** 获取数据 */
    protected abstract void getData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Order matters as in BaseActivity: views are bound before the setup steps use them.
        ButterKnife.bind(this, view);
        findViews(view);
        setListenter();
        initViews();
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views bound in onCreateView, since the fragment can outlive its view.
        ButterKnife.unbind(this);
    }

    /**
     * 显示view
     *
     * @param view
     */
    protected void show(View view) {
        // A null view is ignored, and visibility is set only when it changes.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏view
     *
     * @param view
     */
    protected void hide(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }
}
