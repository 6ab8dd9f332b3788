/*
 * Binds the six views SearchTagTextFragment uses: the tag list, the action bar, a progress bar,
 * error text, a retry control and the error container. unbind sets each field back to null.
 */
package com.calvilor.sylario.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calvilor.sylario.R;

public class SearchTagTextFragment$$ViewBinder<T extends SearchTagTextFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("all")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup uses findRequiredView, so the layout must contain all six ids or
        // ButterKnife throws during binding. The string argument names the target field in that
        // error message.
        view = finder.findRequiredView(source, R.id.search_tag_list, "field 'searchTagList'");
        target.searchTagList = finder.castView(view, R.id.search_tag_list, "field 'searchTagList'");
        view = finder.findRequiredView(source, R.id.topbar, "field 'actionBar'");
        target.actionBar = finder.castView(view, R.id.topbar, "field 'actionBar'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.errorText, "field 'errorText'");
        target.errorText = finder.castView(view, R.id.errorText, "field 'errorText'");
        view = finder.findRequiredView(source, R.id.retry, "field 'retry'");
        target.retry = finder.castView(view, R.id.retry, "field 'retry'");
        view = finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
        target.errorView = finder.castView(view, R.id.errorView, "field 'errorView'");
    }

    @Override
    @SuppressWarnings("all")
    public void unbind(T target) {
        // Clears the same six fields bound above, so after unbind any use of them before the next
        // bind sees null.
        target.searchTagList = null;
        target.actionBar = null;
        target.progressBar = null;
        target.errorText = null;
        target.retry = null;
        target.errorView = null;
    }
}
