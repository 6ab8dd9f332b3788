/*
 * Single-column list of MaterialWord items supplied through setMaterialWordList; tapping one
 * highlights it and posts that MaterialWord itself on the default EventBus, and building the list
 * also posts a SET_DEFAULT event. The list and the selected index are saved in the instance state
 * and restored in onViewCreated, which re-posts the selected word so receivers get it back after
 * recreation.
 */
package com.calvilor.sylario.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinetix.lib.fragment.BaseFragment;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.HotTextAdapter;
import com.calvilor.sylario.bean.common.MaterialWord;
import com.calvilor.sylario.event.Event;
import com.calvilor.sylario.event.EventType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotTextFragment extends BaseFragment {
    RecyclerView recyclerView;
    HotTextAdapter adapter;
    /**
     * Starts as an immutable empty list, so until setMaterialWordList is called the adapter shows
     * no rows.
     */
    List<MaterialWord> materialWordList = Collections.emptyList();
    int currentPostion = 0;

    public void setMaterialWordList(List<MaterialWord> materialWordList) {
        this.materialWordList = materialWordList;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_hottext;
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotTextAdapter(materialWordList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new HotTextAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // notifyDataSetChanged redraws every row, so the old highlight is cleared while
                // the new one is drawn.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                currentPostion = position;
                EventBus.getDefault().post(materialWordList.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        EventBus.getDefault().post(new Event(EventType.SET_DEFAULT));
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The words are copied into a fresh ArrayList because putParcelableArrayList needs an
        // ArrayList and the held list may be another List type, such as the empty default.
        List<MaterialWord> tempList = new ArrayList<>();
        tempList.addAll(materialWordList);
        outState.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) tempList);
        outState.putInt("position", currentPostion);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            List<MaterialWord> tempList = savedInstanceState.getParcelableArrayList("data");
            if (tempList != null) {
                materialWordList = savedInstanceState.getParcelableArrayList("data");
                currentPostion = savedInstanceState.getInt("position");
                // The saved index is only re-posted when it lies inside the restored list; for
                // example an index of 3 with three words posts nothing.
                if (tempList.size() > currentPostion)
                    EventBus.getDefault().post(materialWordList.get(currentPostion));

            }
        }
    }
}
