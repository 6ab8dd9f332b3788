/*
 * Butter Knife binder that fills EditActivity's eight view fields from its layout and clears them
 * again. bind looks up each view by resource id through the Finder, whose required lookup fails
 * when the view is missing, and then casts it to the field's type. unbind sets the same fields
 * back to null so the activity stops referring to its views.
 */
package com.calvilor.sylario.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.calvilor.sylario.R;

// Generated code from Butter Knife. Do not modify!
public class EditActivity$$ViewBinder<T extends EditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, each one followed by its cast.
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
    view = finder.findRequiredView(source, R.id.pic, "field 'pic'");
    target.pic = finder.castView(view, R.id.pic, "field 'pic'");
    view = finder.findRequiredView(source, R.id.bottomMenu, "field 'bottomMenu'");
    target.bottomMenu = finder.castView(view, R.id.bottomMenu, "field 'bottomMenu'");
    view = finder.findRequiredView(source, R.id.configViewPager, "field 'configViewPager'");
    target.configViewPager = finder.castView(view, R.id.configViewPager, "field 'configViewPager'");
    view = finder.findRequiredView(source, R.id.wordsInput, "field 'wordsInput'");
    target.wordsInput = finder.castView(view, R.id.wordsInput, "field 'wordsInput'");
    view = finder.findRequiredView(source, R.id.sure, "field 'sure'");
    target.sure = finder.castView(view, R.id.sure, "field 'sure'");
    view = finder.findRequiredView(source, R.id.input, "field 'input'");
    target.input = finder.castView(view, R.id.input, "field 'input'");
    // The layout id pic_container is bound to the camel-case field picContainer.
    view = finder.findRequiredView(source, R.id.pic_container, "field 'picContainer'");
    target.picContainer = finder.castView(view, R.id.pic_container, "field 'picContainer'");
  }

  @Override
  public void unbind(T target) {
    target.topbar = null;
    target.pic = null;
    target.bottomMenu = null;
    target.configViewPager = null;
    target.wordsInput = null;
    target.sure = null;
    target.input = null;
    target.picContainer = null;
  }
}
