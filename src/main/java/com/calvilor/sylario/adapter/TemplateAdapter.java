/*
 * Renders Material items as image-below-text rows for a RecyclerView. The holder finds the
 * picture, stroked caption and GIF badge once, and each bind loads the picture, sets the caption
 * to the item's name and toggles the badge.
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

public class TemplateAdapter extends BaseAdapter<Material, TemplateAdapter.TemplateViewHolder> {


    public TemplateAdapter(List<Material> dataList) {
        super(dataList);
    }

    @Override
    public TemplateViewHolder getViewHolder(View view) {
        return new TemplateViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(TemplateViewHolder holder, int position) {
        Material expression = dataList.get(position);
        ImageLoader.load(expression.getPicPath(), R.drawable.demo, holder.imageView);
        holder.textView.setText(expression.getName());
        // The badge is set to visible or gone on every bind, so a recycled holder never keeps the
        // previous item's badge state.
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


    public static class TemplateViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public StrokeTextView textView;
        public ImageView gifMarker;


        /**
         * Looks the views up once per holder instead of on each bind; the casts require the
         * layout's views to be of these types.
         */
        public TemplateViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_expression_image);
            textView = (StrokeTextView) itemView.findViewById(R.id.item_expression_text);
            gifMarker = (ImageView) itemView.findViewById(R.id.gif_marker);
        }

    }

}
