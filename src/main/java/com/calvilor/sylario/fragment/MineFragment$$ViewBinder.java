/*
 * Connects thirteen SettingsView fields of a MineFragment to views in its inflated layout and
 * sends every click on them to the fragment's single onClick method. For each id, bind finds the
 * view in source through the Finder, casts it into the matching field, then attaches a debouncing
 * click listener. unbind later nulls the same thirteen fields, so the fragment holds no view
 * references until bind runs again.
 */
package com.calvilor.sylario.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calvilor.sylario.R;
import com.calvilor.sylario.widget.SettingsView;

/**
 * The type parameter lets one binder serve MineFragment and any subclass; it assigns the
 * package-private fields directly, which only works because it lives in the same package.
 */
public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches for ids; findRequiredView throws when an id is absent, and
   * the description string names the field and method so the error shows which binding failed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for all lookups; each listener captures target rather than view, so
    // reassigning view does not affect listeners already attached.
    View view;
    view = finder.findRequiredView(source, R.id.sendByMe, "field 'sendByMe' and method 'onClick'");
    target.sendByMe = finder.castView(view, R.id.sendByMe, "field 'sendByMe'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap does not start two activities or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener calls the same method, and onClick tells the rows apart by view id, so a
        // new row needs a block here, a field in the fragment and a case in its switch.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.makeByMe, "field 'makeByMe' and method 'onClick'");
    target.makeByMe = finder.castView(view, R.id.makeByMe, "field 'makeByMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.likeByMe, "field 'likeByMe' and method 'onClick'");
    target.likeByMe = finder.castView(view, R.id.likeByMe, "field 'likeByMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.floatSwitch, "field 'floatSwitch' and method 'onClick'");
    target.floatSwitch = finder.castView(view, R.id.floatSwitch, "field 'floatSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gameCenter, "field 'gameCenter' and method 'onClick'");
    target.gameCenter = finder.castView(view, R.id.gameCenter, "field 'gameCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'onClick'");
    target.help = finder.castView(view, R.id.help, "field 'help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Blocks run in order, and a missing id throws at that block, so fields bound after it stay
    // null.
    view = finder.findRequiredView(source, R.id.qqGroup, "field 'qqGroup' and method 'onClick'");
    target.qqGroup = finder.castView(view, R.id.qqGroup, "field 'qqGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onClick'");
    target.feedback = finder.castView(view, R.id.feedback, "field 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.law, "field 'law' and method 'onClick'");
    target.law = finder.castView(view, R.id.law, "field 'law'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.jiefu, "field 'jiefu' and method 'onClick'");
    target.jiefu = finder.castView(view, R.id.jiefu, "field 'jiefu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.biaoqing, "field 'biaoqing' and method 'onClick'");
    target.biaoqing = finder.castView(view, R.id.biaoqing, "field 'biaoqing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cleanCache, "field 'cleanCache' and method 'onClick'");
    target.cleanCache = finder.castView(view, R.id.cleanCache, "field 'cleanCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last binding; it follows the same find, cast, listen pattern as every block above.
    view = finder.findRequiredView(source, R.id.inviteFriends, "field 'inviteFriends' and method 'onClick'");
    target.inviteFriends = finder.castView(view, R.id.inviteFriends, "field 'inviteFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views, which go away with the view
   * hierarchy, and fragment code must not read these fields until the next bind.
   */
  @Override public void unbind(T target) {
    target.sendByMe = null;
    target.makeByMe = null;
    target.likeByMe = null;
    target.floatSwitch = null;
    target.gameCenter = null;
    target.help = null;
    target.qqGroup = null;
    target.feedback = null;
    target.law = null;
    target.jiefu = null;
    target.biaoqing = null;
    target.cleanCache = null;
    target.inviteFriends = null;
  }
}
