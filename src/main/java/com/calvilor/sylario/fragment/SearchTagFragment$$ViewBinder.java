package com.calvilor.sylario.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calvilor.sylario.R;
import com.calvilor.sylario.widget.ActionBar;

public class SearchTagFragment$$ViewBinder<T extends SearchTagFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("all")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View findRequiredView;
        findRequiredView = (View) finder.findRequiredView(source, R.id.search_tag_list, "field 'searchTagList'");
        target.searchTagList = (ListView) finder.castView(findRequiredView, R.id.search_tag_list, "field 'searchTagList'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.topbar, "field 'actionBar'");
        target.actionBar = (ActionBar) finder.castView(findRequiredView, R.id.topbar, "field 'actionBar'");
    }

    @Override
    @SuppressWarnings("all")
    public void unbind(T target) {
        // This clears the references so that the fragment does not keep the view tree after
        // unbinding.
        target.searchTagList = null;
        target.actionBar = null;
    }
}
