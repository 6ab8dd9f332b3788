/*
 * Binds Material items into rows of the image-below-text layout for a RecyclerView built on
 * BaseAdapter. getView names the row layout, getViewHolder wraps a row view in a holder that
 * caches its image, stroked text and GIF marker, and bindSubViewHolder fills those views from the
 * item at the given position.
 */
package com.calvilor.sylario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.bean.common.Material;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.widget.StrokeTextView;

import java.util.List;

public class GifTemplateAdapter extends BaseAdapter<Material, GifTemplateAdapter.GifTempleteViewHolder> {


    public GifTemplateAdapter(List<Material> dataList) {
        super(dataList);
    }

    @Override
    public GifTempleteViewHolder getViewHolder(View view) {
        return new GifTempleteViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(GifTempleteViewHolder holder, int position) {
        // Reads from dataList, the list given to the constructor and held by BaseAdapter, so
        // position must be a valid index into it.
        Material expression = dataList.get(position);
        ImageLoader.load(expression.getPicPath(), R.drawable.demo, holder.imageView);
        holder.textView.setText(expression.getName());
        // The marker is set in both branches because RecyclerView reuses holders; without the else
        // branch, a still-image row shown in a holder that last held a GIF would keep the badge.
        if (expression.isGif()){
            holder.gifMarker.setVisibility(View.VISIBLE);
        }else{
            holder.gifMarker.setVisibility(View.GONE);
        }
    }

    @Override
    public int getView() {
        return R.layout.item_image_below_text;
    }

    public static class GifTempleteViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public StrokeTextView textView;
        public ImageView gifMarker;

        public GifTempleteViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_expression_image);
            textView = (StrokeTextView) itemView.findViewById(R.id.item_expression_text);
            gifMarker = (ImageView) itemView.findViewById(R.id.gif_marker);
        }
    }

}
