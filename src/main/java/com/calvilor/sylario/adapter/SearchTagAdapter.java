/*
 * Fills a grid with item_search_tag cells, each showing a Tag's name. A tap on a cell goes to
 * TypeAdapter.MyOnClickListener with that tag and the type given to the constructor.
 */
package com.calvilor.sylario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.bean.common.Tag;

import java.util.List;

/**
 * Grid of tags shown as words only; a tap opens the tag as TypeAdapter does for the same type.
 */
public class SearchTagAdapter extends BaseListAdapter<Tag> {

    private int type;

    public SearchTagAdapter(Context context, List<Tag> listData, int type) {
        super(context, listData);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is given; a recycled cell is reused and rebound.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_tag, parent, false);
        }
        Tag tag = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_tag_text)).setText(tag.getName());
        // A new listener is set on every call, so a recycled cell opens the tag now shown in it,
        // not the tag it showed before.
        convertView.setOnClickListener(new TypeAdapter.MyOnClickListener(tag, type));
        return convertView;
    }
}
