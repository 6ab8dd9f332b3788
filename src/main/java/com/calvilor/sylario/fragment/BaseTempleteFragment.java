/*
 * Base for paged list screens: it wires a grid XRecyclerView and a top action bar, asks subclasses
 * for the adapter, decoration, loading listener, header count and span count, and offers helpers
 * that switch between progress, error or empty text, and the list. setData appends each page to
 * listData, republishes it through the adapter, then may reveal the ad view. Two RxJava
 * subscriptions are cancelled when the view is destroyed, and the ActionBar callbacks do nothing
 * unless overridden.
 */
package com.calvilor.sylario.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.prinetix.lib.fragment.BaseFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.advertise.AdvertiseManager;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.widget.ActionBar;
import com.calvilor.sylario.widget.GDTAdView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * 列表数据,模板
 */
public abstract class BaseTempleteFragment<D, VH extends RecyclerView.ViewHolder> extends BaseFragment implements ActionBar.OnActionClickListener {
    protected XRecyclerView mRecyclerView;
    protected BaseAdapter<D, VH> mAdapter;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.errorText)
    TextView errorText;
    @Bind(R.id.retry)
    TextView retry;
    @Bind(R.id.errorView)
    protected LinearLayout errorView;

    protected boolean isLoadingMore;
    protected boolean isRefreshing;

    protected List<D> listData = new ArrayList<>();
    private int times = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void findViews(View view) {
        // The list and action bar are looked up by id here rather than bound, so they exist only
        // after findViews has run.
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.cv_pictures);
        actionBar = (ActionBar) view.findViewById(R.id.topbar);
        actionBar.setOnActionClickListener(this);
    }

    @Override
    protected void setListenter() {
        // The header count is handed to getItemDecoration, and the adapter comes from getAdapter
        // each time this runs, replacing whatever mAdapter held before.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.addItemDecoration(getItemDecoration(getHeaderCount()));
        mRecyclerView.setLoadingListener(getLoadingListener());
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {

    }

    public void showProgressBar(boolean isShow) {
        if (isShow) {
            show(progressBar);
        } else {
            hide(progressBar);
        }
    }

    /**
     * Shows the error container without touching errorText, so it keeps whatever message was set
     * last.
     */
    public void showError(Throwable e) {
        show(errorView);
    }

    public void showError(String errorStr) {
        show(errorView);
        errorText.setText(errorStr);
    }

    public void showEmpty(String emptyStr) {
        show(errorView);
        errorText.setText(emptyStr);
    }

    /**
     * Data is appended, not replaced: listData grows page by page and the adapter gets the same
     * list each time, so a refresh must clear listData before calling this or the old rows stay.
     */
    public void setData(List<D> data) {
        hide(errorView);
        show(mRecyclerView);
        listData.addAll(data);
        mAdapter.setDataList(listData);
        mAdapter.notifyDataSetChanged();

        if (showAd()) {
            // The ad appears only when the stored show_ad count (0 if never saved) reaches the
            // threshold from AdvertiseManager; for example a count of 2 against a threshold of 3
            // leaves the ad view hidden.
            int num = SettingUtils.getSharedPreferences(getActivity(), "show_ad", 0);
            if (num >= AdvertiseManager.getAdShowCondition(getActivity().getApplicationContext())) {
                gdtAdView.setVisibility(View.VISIBLE);
                gdtAdView.loadAd();
            }
        }
    }

    @OnClick({R.id.retry, R.id.errorView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry:
            case R.id.errorView: {
                break;
            }

        }
    }

    public abstract BaseAdapter<D, VH> getAdapter();

    public abstract RecyclerView.ItemDecoration getItemDecoration(int headCount);

    public abstract XRecyclerView.LoadingListener getLoadingListener();

    public abstract int getHeaderCount();

    public abstract int getSpanCount();


    public void onRightClick() {

    }

    public void onMiddleClick() {

    }

    public void onLeftClick() {

    }

    protected ActionBar actionBar;
    protected Subscription subscription = Subscriptions.empty();
    /**
     * The detail and picture request of a tapped item, ended with the view like the list's.
     */
    protected Subscription detailSubscription = Subscriptions.empty();

    /**
     * Both subscriptions start as Subscriptions.empty(), so unsubscribing here needs no null check
     * even when no request was made.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscription.unsubscribe();
        detailSubscription.unsubscribe();
    }

    protected int page = 0;
    protected boolean hasNextPage = true;

    protected abstract boolean showAd();

    @Bind(R.id.gdtAd)
    protected GDTAdView gdtAdView;

}
