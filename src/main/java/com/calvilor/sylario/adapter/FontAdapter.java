/*
 * Lists the names from R.array.font_names, each drawn in the typeface at the same position. The
 * position is also the index callers use to pick a font. The name array and the four-typeface
 * array must line up one to one.
 */
package com.calvilor.sylario.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvilor.sylario.R;
import com.calvilor.sylario.utils.FontManager;

import java.util.Arrays;

/**
 * The four fonts of the editor, each name written in its own font, in the order EditActivity
 * reads the position: 雅黑, 行楷, 乐喵, 黑荔枝.
 */
public class FontAdapter extends BaseAdapter<String, FontAdapter.FontViewHolder> {

    private Typeface[] typefaces;

    public FontAdapter(Context context) {
        super(Arrays.asList(context.getResources().getStringArray(R.array.font_names)));
        // The typefaces are loaded once, here, and reused on every bind.
        typefaces = new Typeface[]{FontManager.getYahei(context), FontManager.getXingkai(context),
                FontManager.getLemiao(context), FontManager.getHeilizhi(context)};
    }

    @Override
    public FontViewHolder getViewHolder(View view) {
        return new FontViewHolder(view);
    }

    @Override
    public void bindSubViewHolder(FontViewHolder holder, int position) {
        holder.textView.setText(dataList.get(position));
        // Indexes typefaces by row position, so font_names must have no more than four entries, or
        // a fifth row throws ArrayIndexOutOfBoundsException.
        holder.textView.setTypeface(typefaces[position]);
    }

    @Override
    public int getView() {
        return R.layout.item_font;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_font_text);
        }
    }
}
