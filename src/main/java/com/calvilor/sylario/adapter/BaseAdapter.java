package com.calvilor.sylario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter base: holds the data list, inflates getView() for each row and reports
 * taps through OnItemClickLitener. The position handed on is the row's position in the
 * RecyclerView, so the headers of an XRecyclerView are counted in it.
 */
public abstract class BaseAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<D> dataList;
    private OnItemClickLitener onItemClickLitener;

    public BaseAdapter(List<D> dataList) {
        this.dataList = dataList;
    }

    public List<D> getDataList() {
        return dataList;
    }

    public void setDataList(List<D> dataList) {
        this.dataList = dataList;
    }

    /**
     * Only rows bound after this call get the listener, and rows already on screen keep their old
     * one until they are rebound.
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * 创建ViewHolder
     */
    public abstract VH getViewHolder(View view);

    /**
     * 绑定数据
     */
    public abstract void bindSubViewHolder(VH holder, int position);

    /**
     * 每一项的布局
     */
    public abstract int getView();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(getView(), parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Set before bindSubViewHolder, so a subclass that sets its own row listener keeps it.
        if (onItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from the bind, so a row
                    // that has moved reports where it is now.
                    onItemClickLitener.onItemClick(v, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickLitener.onItemLongClick(v, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        bindSubViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }
}
