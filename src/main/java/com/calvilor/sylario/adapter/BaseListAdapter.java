/*
 * Base for ListView and GridView adapters over a single list. Subclasses supply only getView.
 */
package com.calvilor.sylario.adapter;

import android.content.Context;

import java.util.List;

/**
 * ListView and GridView adapter base over one list; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    /**
     * Must be non-null while the adapter is attached, because getCount calls size() on it.
     */
    protected List<T> listData;

    public BaseListAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
    }

    public List<T> getListData() {
        return listData;
    }

    /**
     * Replaces the list and redraws.
     */
    public void setListData(List<T> listData) {
        // Keeps the caller's list by reference, so edits made to it later need another
        // notifyDataSetChanged.
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id stops matching its item once rows are inserted or
        // removed.
        return position;
    }
}
