/*
 * Two-column grid of fonts from FontAdapter; tapping a cell posts a FontEvent of type TEXT_FONT
 * carrying the tapped position on the default EventBus, and long presses do nothing.
 */
package com.calvilor.sylario.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinetix.lib.fragment.BaseFragment;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.FontAdapter;
import com.calvilor.sylario.event.FontEvent;
import com.calvilor.sylario.event.EventType;

import de.greenrobot.event.EventBus;

public class FontFragment extends BaseFragment {
    RecyclerView recyclerView;
    FontAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_font;
    }

    @Override
    protected void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void initViews() {
        // The adapter and click listener are created in initViews, so the grid stays empty until
        // that step runs; FontAdapter takes only the context, so the font set comes from the
        // adapter itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FontAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new FontAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position is the raw adapter position, so receivers must index the same font
                // order FontAdapter uses.
                EventBus.getDefault().post(new FontEvent(EventType.TEXT_FONT, position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void getData() {

    }
}
