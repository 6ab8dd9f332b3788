/*
 * Connects a TestResultActivity's annotated fields to the views of an inflated layout and forwards
 * their clicks. bind looks up seven views by id and stores them into the target's fields. Five of
 * them also get a debouncing click listener that calls target.onClick with the clicked view, so
 * one switch in the activity handles all buttons. unbind nulls the same seven fields, so bind must
 * run first and the fields are unusable after unbind until bound again.
 */
package com.calvilor.sylario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calvilor.sylario.R;

public class TestResultActivity$$ViewBinder<T extends TestResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source. The description string names the
    // field and method, so the error says which binding failed.
    view = finder.findRequiredView(source, R.id.btn_close_act, "field 'btnCloseAct' and method 'onClick'");
    target.btnCloseAct = finder.castView(view, R.id.btn_close_act, "field 'btnCloseAct'");
    // The debouncing listener ignores further clicks on any debounced view until a re-enable
    // posted after the current click runs. A fast double tap therefore does not start two
    // downloads or shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_test_again, "field 'btnTestAgain' and method 'onClick'");
    target.btnTestAgain = finder.castView(view, R.id.btn_test_again, "field 'btnTestAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shareToSession, "field 'shareToSession' and method 'onClick'");
    target.shareToSession = finder.castView(view, R.id.shareToSession, "field 'shareToSession'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shareToMoment, "field 'shareToMoment' and method 'onClick'");
    target.shareToMoment = finder.castView(view, R.id.shareToMoment, "field 'shareToMoment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.saveToLocal, "field 'saveToLocal' and method 'onClick'");
    target.saveToLocal = finder.castView(view, R.id.saveToLocal, "field 'saveToLocal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root layout and the result image are bound as fields only, with no click handling.
    view = finder.findRequiredView(source, R.id.activity_test_result, "field 'activityTestResult'");
    target.activityTestResult = finder.castView(view, R.id.activity_test_result, "field 'activityTestResult'");
    view = finder.findRequiredView(source, R.id.result_image, "field 'resultImage'");
    target.resultImage = finder.castView(view, R.id.result_image, "field 'resultImage'");
  }

  @Override
  public void unbind(T target) {
    target.btnCloseAct = null;
    target.btnTestAgain = null;
    target.shareToSession = null;
    target.shareToMoment = null;
    target.saveToLocal = null;
    target.activityTestResult = null;
    target.resultImage = null;
  }
}
