/*
 * Binds a list of ActivityInfo to rows from item_activity, each showing the entry's picture
 * through ImageLoader and its name. Row taps reach the listener set through BaseAdapter.
 */
package com.calvilor.sylario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.bean.common.ActivityInfo;
import com.calvilor.sylario.utils.ImageLoader;

import java.util.List;

/**
 * List of activities: picture and name of each.
 */
public class ActivityAdapter extends BaseAdapter<ActivityInfo, ActivityAdapter.ActivityViewHolder> {

    public ActivityAdapter(List<ActivityInfo> dataList) {
        super(dataList);
    }

    public void setActivityList(List<ActivityInfo> activityList) {
        // The list is replaced by reference, not copied, and the whole list is redrawn; later
        // changes to the same list show only after another notify.
        setDataList(activityList);
        notifyDataSetChanged();
    }

    @Override
    public ActivityViewHolder getViewHolder(View view) {
        return new ActivityViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(ActivityViewHolder holder, int position) {
        ActivityInfo info = dataList.get(position);
        // R.drawable.demo is passed to ImageLoader together with the entry's picture path.
        ImageLoader.load(info.getPicPath(), R.drawable.demo, holder.imageView);
        holder.textView.setText(info.getName());
    }

    @Override
    public int getView() {
        return R.layout.item_activity;
    }

    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind of that holder.
            imageView = (ImageView) itemView.findViewById(R.id.item_activity_image);
            textView = (TextView) itemView.findViewById(R.id.item_activity_text);
        }
    }
}
