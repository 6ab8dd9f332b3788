/*
 * A titled grid: the layout is inflated straight into this `LinearLayout`, and references to its
 * `TextView` title and `MyGridView` are kept. Callers set the title, then supply an adapter with a
 * column count through `bindData`, and attach an item-click listener that is passed on to the
 * grid.
 */
package com.calvilor.sylario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.sylario.R;

public class GridItem extends LinearLayout {
  TextView title;
  MyGridView gridView;

  BaseAdapter adapter;

  public GridItem(Context context) {
    super(context);
    initView();
  }

  public GridItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public GridItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public void initView() {
    // Passing `this` as root attaches the inflated children to this view and returns this view, so
    // the lookups below search its new children.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_title, this);
    gridView = (MyGridView) view.findViewById(R.id.pictures);
    title = (TextView) view.findViewById(R.id.item_title);
  }

  public void setTitle(String s) {
    title.setText(s);
  }

  /**
   * The column count is set before the adapter so the grid lays out its first pass with the
   * requested number of columns.
   */
  public void bindData(BaseAdapter adapter, int column) {
    this.adapter = adapter;
    gridView.setNumColumns(column);
    gridView.setAdapter(adapter);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
    gridView.setOnItemClickListener(itemClickListener);
  }
}
