/*
 * Builds a list of sections, each a GridItem titled with its category name and filled by a nested
 * adapter over that section's tags. The row's view type, taken from getBisShowImg, picks
 * TypeAdapter for the value 1 and SearchTagAdapter for any other value. The screen type given to
 * the constructor is passed on to both nested adapters.
 */
package com.calvilor.sylario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calvilor.sylario.R;
import com.calvilor.sylario.bean.response.TagListResponse;
import com.calvilor.sylario.widget.GridItem;

import java.util.List;

public class GridItemAdapter extends BaseListAdapter<TagListResponse.TagListData> {

    private int type = 1;

    public GridItemAdapter(Context context, List<TagListResponse.TagListData> listData,int type) {
        super(context, listData);
        this.type=type;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getDtTypeModel().getBisShowImg();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled: a row is inflated and its holder stored as the view's tag only when
        // convertView is null, so every bind must set the title and nested adapter again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.gridItem.setTitle(getItem(position).getDtTypeModel().getName());
        if (getItemViewType(position) == 1) {
            // A new nested adapter is built on every bind. In both branches the second argument is
            // 4 for the square and square-more screens and 3 otherwise; for example, type 2 gives
            // 3.
            holder.gridItem.bindData(
                    new TypeAdapter(
                            context,
                            listData.get(position).getTagList(),
                            type),
                    type != TypeAdapter.POSITION_SQUARE && type != TypeAdapter.POSITION_SQUARE_MORE ?  3 : 4);
        } else {
            holder.gridItem.bindData(
                    new SearchTagAdapter(context, listData.get(position).getTagList(), type), (
                            type == TypeAdapter.POSITION_SQUARE
                            || type == TypeAdapter.POSITION_SQUARE_MORE)
                            ? 4 : 3);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.gridItem)
        GridItem gridItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
