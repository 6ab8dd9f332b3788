/*
 * Binds the tag ListView and the action bar from the inflated layout into SearchTagFragment's
 * fields by id, and unbind sets both fields back to null.
 */
package com.calvilor.sylario.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvilor.sylario.R;

public class SearchTagFragment$$ViewBinder<T extends SearchTagFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("all")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws if the layout lacks this id, so both views must
        // exist in the layout.
        view = finder.findRequiredView(source, R.id.search_tag_list, "field 'searchTagList'");
        target.searchTagList = finder.castView(view, R.id.search_tag_list, "field 'searchTagList'");
        view = finder.findRequiredView(source, R.id.topbar, "field 'actionBar'");
        target.actionBar = finder.castView(view, R.id.topbar, "field 'actionBar'");
    }

    @Override
    @SuppressWarnings("all")
    public void unbind(T target) {
        target.searchTagList = null;
        target.actionBar = null;
    }
}
