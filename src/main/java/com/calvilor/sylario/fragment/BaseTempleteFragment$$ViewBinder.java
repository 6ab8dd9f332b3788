/*
 * Connects a BaseTempleteFragment to its layout: bind looks up the progress bar, error text, retry
 * button, error container and ad view by id, casts each into the matching target field, and routes
 * clicks on the retry button and the error container to target.onClick; unbind clears those fields
 * again.
 */
package com.calvilor.sylario.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calvilor.sylario.R;
import com.calvilor.sylario.widget.GDTAdView;

public class BaseTempleteFragment$$ViewBinder<T extends BaseTempleteFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent, so
        // each of these five views must exist in the bound layout.
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.errorText, "field 'errorText'");
        target.errorText = finder.castView(view, R.id.errorText, "field 'errorText'");
        view = finder.findRequiredView(source, R.id.retry, "field 'retry' and method 'onClick'");
        target.retry = finder.castView(view, R.id.retry, "field 'retry'");
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.errorView, "field 'errorView' and method 'onClick'");
        target.errorView = finder.castView(view, R.id.errorView, "field 'errorView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.gdtAd, "field 'gdtAdView'");
        target.gdtAdView = finder.castView(view, R.id.gdtAd, "field 'gdtAdView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields keeps the fragment from holding on to the old widgets after its view
        // is gone.
        target.progressBar = null;
        target.errorText = null;
        target.retry = null;
        target.errorView = null;
        target.gdtAdView = null;
    }
}
