/*
 * Shows each MaterialWord's text in a row from item_hot_text. The one row whose position equals
 * selectedPosition gets the selected colour, and every other row gets the normal one.
 */
package com.calvilor.sylario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.bean.common.MaterialWord;

import java.util.List;

/**
 * Hot words of a template, one a row; the selected row is drawn in the accent colour.
 */
public class HotTextAdapter extends BaseAdapter<MaterialWord, HotTextAdapter.HotTextViewHolder> {

    /**
     * -1 matches no row, so at first every row uses the normal colour.
     */
    private int selectedPosition = -1;

    public HotTextAdapter(List<MaterialWord> dataList) {
        super(dataList);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; the caller has to notify the adapter before the colours redraw.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public HotTextViewHolder getViewHolder(View view) {
        return new HotTextViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(HotTextViewHolder holder, int position) {
        holder.textView.setText(dataList.get(position).getWord());
        // Both branches set a colour, so a recycled row never keeps the selected colour it had at
        // another position.
        holder.textView.setTextColor(holder.textView.getResources().getColor(
                position == selectedPosition ? R.color.hot_text_selected : R.color.hot_text_normal));
    }

    @Override
    public int getView() {
        return R.layout.item_hot_text;
    }

    public static class HotTextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public HotTextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_hot_text);
        }
    }
}
