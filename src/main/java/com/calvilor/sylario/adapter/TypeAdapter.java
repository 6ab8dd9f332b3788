/*
 * Feeds a grid of tags through android.widget.BaseAdapter, with each cell showing a picture and a
 * name and opening a screen for its tag. On the square screen, the constructor copies the tag list
 * and appends an entry, so the last cell opens SearchActivity with type POSITION_SQUARE_MORE.
 * Every other cell gets a MyOnClickListener whose target depends on the screen type:
 * MaterialActivity for the square and square-more types, and TemplateActivity for any other type.
 */
package com.calvilor.sylario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.MaterialActivity;
import com.calvilor.sylario.activity.SearchActivity;
import com.calvilor.sylario.activity.TemplateActivity;
import com.calvilor.sylario.bean.common.Tag;
import com.calvilor.sylario.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends android.widget.BaseAdapter {

    /**
     * The screen type is passed on to each click listener; only POSITION_SQUARE adds the trailing
     * entry.
     */
    private int type = 1;
    /**
     * These screen types are shared with GridItemAdapter, which uses them to choose 4 or 3 for its
     * nested adapter.
     */
    public static final int POSITION_SQUARE = 1;
    public static final int POSITION_MAKE = 2;
    public static final int POSITION_SQUARE_MORE = 3;

    /**
     * Replaced by a copy of the list passed to the constructor.
     */
    List<Tag> data = new ArrayList<Tag>();
    Context context;

    public TypeAdapter(Context context, List<Tag> data, int type) {
        this.context = context;
        // A copy, so the "more" tag below is not added to the caller's list again each time a
        // row is bound.
        this.data = new ArrayList<Tag>(data);
        this.type = type;
        if (type == POSITION_SQUARE) {
            // trailing "more" entry
            Tag tag = new Tag();
            tag.setName("更多");
            // The appended tag has only a name set; getView sets its image from a drawable
            // resource and gives it a listener that reads neither its id nor its picture path.
            this.data.add(tag);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Tag getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Cells are recycled, so the image, click listener and text are all set again below on
        // every call, not only for newly inflated views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_text_header, null, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_expression_image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_expression_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Tag tag = getItem(position);

        // The last position is special only on the square screen. For example, with three source
        // tags and type 1, data has four entries and position 3 is the added entry; with type 2,
        // position 2 is an ordinary tag and is bound like the rest.
        if (position == data.size() - 1) {
            if (type == POSITION_SQUARE) {
                viewHolder.imageView.setImageResource(R.drawable.shouyefenlei);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", POSITION_SQUARE_MORE);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                ImageLoader.load(tag.getPicPath(), R.drawable.demo, viewHolder.imageView);
                convertView.setOnClickListener(new MyOnClickListener(tag, type));
            }

        } else {
            ImageLoader.load(tag.getPicPath(), R.drawable.demo, viewHolder.imageView);
            convertView.setOnClickListener(new MyOnClickListener(tag, type));
        }

        viewHolder.textView.setText(getItem(position).getName());

        return convertView;
    }

    public static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    /**
     * Holds the tag and screen type fixed at bind time; it is static, so it keeps no reference to
     * the adapter and reads its Context from the clicked view.
     */
    public static class MyOnClickListener implements View.OnClickListener{
        private Tag tag;
        private int type;

        public MyOnClickListener(Tag tag,int type){
            this.tag = tag;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (type == POSITION_SQUARE) {
                Intent intent = new Intent(v.getContext(), MaterialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", tag.getName());
                bundle.putInt("tagId",tag.getId());
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            } else if(type == POSITION_SQUARE_MORE) {
                Intent intent = new Intent(v.getContext(), MaterialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", tag.getName());
                bundle.putInt("tagId",tag.getId());
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(v.getContext(), TemplateActivity.class);
                Bundle bundle = new Bundle();
                // The template screen also receives template_type TYPE_TAG in addition to title
                // and tagId.
                bundle.putInt("template_type", TemplateActivity.TYPE_TAG);
                bundle.putString("title", tag.getName());
                bundle.putInt("tagId",tag.getId());
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        }
    };

}
