/*
 * Shows MaterialShare items as picture tiles of the item_index layout, with no caption.
 * getViewHolder caches the picture and GIF badge views, and bindSubViewHolder loads the item's
 * picture and sets the badge.
 */
package com.calvilor.sylario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.bean.common.MaterialShare;
import com.calvilor.sylario.utils.ImageLoader;

import java.util.List;

public class SquareAdapter extends BaseAdapter<MaterialShare, SquareAdapter.SquareViewHolder> {


    public SquareAdapter(List<MaterialShare> dataList) {
        super(dataList);
    }

    @Override
    public SquareViewHolder getViewHolder(View view) {
        return new SquareViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(SquareViewHolder holder, int position) {
        MaterialShare expression = dataList.get(position);
        ImageLoader.load(expression.getPicPath(), R.drawable.demo, holder.imageView);
        // Both branches are needed because RecyclerView reuses holders; dropping the GONE case
        // would leave a badge on a still image shown in a holder that last held a GIF.
        if (expression.isGif()){
            holder.gifMarker.setVisibility(View.VISIBLE);
        }else{
            holder.gifMarker.setVisibility(View.GONE);
        }
    }

    @Override
    public int getView() {
        return R.layout.item_index;
    }

    public static class SquareViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView gifMarker;

        public SquareViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_pic);
            gifMarker = (ImageView) itemView.findViewById(R.id.gif_marker);
        }
    }

}
