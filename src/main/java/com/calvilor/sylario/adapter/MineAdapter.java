/*
 * Shows a list of files as pictures: each row of the item_image_del layout gets the image loaded
 * from the file's absolute path.
 */
package com.calvilor.sylario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class MineAdapter extends BaseAdapter<File, MineAdapter.MineViewHolder> {

    public static class MineViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemPic;
        public ImageView del;

        public MineViewHolder(View itemView) {
            super(itemView);
            itemPic = (ImageView) itemView.findViewById(R.id.item_pic);
        }
    }

    @Override
    public MineViewHolder getViewHolder(View view) {
        return new MineViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(MineViewHolder holder, int position) {
        // The file is loaded by its absolute path, so the row shows whatever is at that path when
        // the row is bound.
        ImageLoader.load(dataList.get(position).getAbsolutePath(), R.drawable.demo, holder.itemPic);
    }

    @Override
    public int getView() {
        return R.layout.item_image_del;
    }

    public MineAdapter(List<File> dataList) {
        super(dataList);
    }
}
