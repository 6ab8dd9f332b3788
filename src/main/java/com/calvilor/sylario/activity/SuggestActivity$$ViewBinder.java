/*
 * Connects SuggestActivity's view fields to the inflated layout. bind looks up each required view
 * by id, casts it into the matching field and attaches a debouncing click listener to the submit
 * layout that calls target.onClick(). unbind clears all six fields.
 */
package com.calvilor.sylario.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calvilor.sylario.R;

// Generated code from Butter Knife. Do not modify!
public class SuggestActivity$$ViewBinder<T extends SuggestActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every bound view must exist in the layout.
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
    view = finder.findRequiredView(source, R.id.id_config_suggest_content, "field 'idConfigSuggestContent'");
    target.idConfigSuggestContent = finder.castView(view, R.id.id_config_suggest_content, "field 'idConfigSuggestContent'");
    view = finder.findRequiredView(source, R.id.id_config_suggest_layout_submit, "field 'idConfigSuggestLayoutSubmit' and method 'onClick'");
    target.idConfigSuggestLayoutSubmit = finder.castView(view, R.id.id_config_suggest_layout_submit, "field 'idConfigSuggestLayoutSubmit'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been released
    // on the main thread, which limits double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.contactType, "field 'contactType'");
    target.contactType = finder.castView(view, R.id.contactType, "field 'contactType'");
    view = finder.findRequiredView(source, R.id.contact, "field 'contact'");
    target.contact = finder.castView(view, R.id.contact, "field 'contact'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released once the activity no longer holds them.
    target.topbar = null;
    target.idConfigSuggestContent = null;
    target.idConfigSuggestLayoutSubmit = null;
    target.layout = null;
    target.contactType = null;
    target.contact = null;
  }
}
