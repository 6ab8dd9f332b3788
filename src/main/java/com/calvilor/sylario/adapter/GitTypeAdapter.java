/*
 * Lists Tag items as image-and-text rows and turns each row into a link to the GIF template
 * screen. bindSubViewHolder sets the name and picture, then installs a click listener that starts
 * GifTemplateActivity with the tag's name under "title" and its id under "tagId".
 */
package com.calvilor.sylario.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.GifTemplateActivity;
import com.calvilor.sylario.bean.common.Tag;
import com.calvilor.sylario.utils.ImageLoader;

import java.util.List;

public class GitTypeAdapter extends BaseAdapter<Tag, GitTypeAdapter.GifTypeViewHolder> {


    public GitTypeAdapter(List<Tag> dataList) {
        super(dataList);
    }

    @Override
    public GifTypeViewHolder getViewHolder(View view) {
        return new GifTypeViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(final GifTypeViewHolder holder, int position) {
        // Final so the anonymous listener captures this bind's tag; a recycled holder gets a new
        // listener on its next bind, so a click uses the tag the row currently shows.
        final Tag mTag = dataList.get(position);
        holder.textView.setText(mTag.getName());
        ImageLoader.load(mTag.getPicPath(), R.drawable.demo, holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context comes from the row's own view, so the adapter needs no Context field
                // of its own.
                Intent intent = new Intent(holder.textView.getContext(), GifTemplateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", mTag.getName());
                bundle.putInt("tagId",mTag.getId());
                intent.putExtras(bundle);
                holder.textView.getContext().startActivity(intent);
            }
        });
    }

    public static class GifTypeViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;

        public GifTypeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_expression_image);
            textView = (TextView) itemView.findViewById(R.id.item_expression_text);
        }
    }

    @Override
    public int getView() {
        return R.layout.item_image_text;
    }

}
