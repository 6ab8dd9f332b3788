/*
 * Shows Material items in a RecyclerView using the image-below-text row. getViewHolder looks up
 * the picture, stroked caption and GIF badge views once per row view, and bindSubViewHolder
 * refreshes them from dataList for each position.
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

public class MakeAdapter extends BaseAdapter<Material, MakeAdapter.MakeViewHolder> {


    public MakeAdapter(List<Material> dataList) {
        super(dataList);
    }

    @Override
    public MakeViewHolder getViewHolder(View view) {
        return new MakeViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(MakeViewHolder holder, int position) {
        Material expression = dataList.get(position);
        ImageLoader.load(expression.getPicPath(), R.drawable.demo, holder.imageView);
        holder.textView.setText(expression.getName());
        // Visibility is written on every bind, not only for GIFs, because a holder reused from a
        // GIF row would otherwise keep its badge visible.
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

    public static class MakeViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public StrokeTextView textView;
        public ImageView gifMarker;

        /**
         * The casts assume item_image_below_text holds these ids with these view types; a mismatch
         * throws ClassCastException when the holder is created.
         */
        public MakeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_expression_image);
            textView = (StrokeTextView) itemView.findViewById(R.id.item_expression_text);
            gifMarker = (ImageView) itemView.findViewById(R.id.gif_marker);
        }

    }

}
