/*
 * When ButterKnife binds a GridItemAdapter.ViewHolder, sets its gridItem field to the view with id
 * gridItem, failing if that view is absent, and clears the field again on unbind.
 */
package com.calvilor.sylario.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.calvilor.sylario.R;
import com.calvilor.sylario.widget.GridItem;

public class GridItemAdapter$ViewHolder$$ViewBinder<T extends GridItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridItem, "field 'gridItem'");
    target.gridItem = finder.castView(view, R.id.gridItem, "field 'gridItem'");
  }

  @Override public void unbind(T target) {
    target.gridItem = null;
  }
}
