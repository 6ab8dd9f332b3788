package com.calvilor.sylario.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calvilor.sylario.R;
import com.calvilor.sylario.widget.ActionBar;

public class SearchTagTextFragment$$ViewBinder<T extends SearchTagTextFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("all")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View findRequiredView;
        findRequiredView = (View) finder.findRequiredView(source, R.id.search_tag_list, "field 'searchTagList'");
        target.searchTagList = (ListView) finder.castView(findRequiredView, R.id.search_tag_list, "field 'searchTagList'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.topbar, "field 'actionBar'");
        target.actionBar = (ActionBar) finder.castView(findRequiredView, R.id.topbar, "field 'actionBar'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(findRequiredView, R.id.progressBar, "field 'progressBar'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.errorText, "field 'errorText'");
        target.errorText = (TextView) finder.castView(findRequiredView, R.id.errorText, "field 'errorText'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.retry, "field 'retry'");
        target.retry = (TextView) finder.castView(findRequiredView, R.id.retry, "field 'retry'");
        findRequiredView = (View) finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
        target.errorView = (LinearLayout) finder.castView(findRequiredView, R.id.errorView, "field 'errorView'");
    }

    @Override
    @SuppressWarnings("all")
    public void unbind(T target) {
        // All six bound fields are set to null, so none of them can be used after unbind until
        // bind runs again.
        target.searchTagList = null;
        target.actionBar = null;
        target.progressBar = null;
        target.errorText = null;
        target.retry = null;
        target.errorView = null;
    }
}
