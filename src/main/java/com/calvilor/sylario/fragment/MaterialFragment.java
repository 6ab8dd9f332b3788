/*
 * Shows a four-column grid of shared materials for one tag, with a back button and no added
 * headers. The tag and title come from the setters: title is read only in initViews, and tagId in
 * getData and the loading listener, so each must be set before those run to take effect.
 * getShareMaterialByTagId loads 48 items for the current page, appends them or replaces the list
 * on refresh, and advances page after each success. Tapping an item opens a ShareDialog for it.
 */
package com.calvilor.sylario.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinetix.lib.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.adapter.SquareAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.ShareContent;
import com.calvilor.sylario.bean.common.MaterialShare;
import com.calvilor.sylario.bean.response.ShareMaterialResponse;
import com.calvilor.sylario.widget.FourMarginDecoration;
import com.calvilor.sylario.widget.ShareDialog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MaterialFragment extends BaseTempleteFragment<MaterialShare, SquareAdapter.SquareViewHolder> {
    /**
     * Title used when setTitle is not called before initViews.
     */
    private String title = "表情";
    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    private int tagId = 0;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setTitleText(title).setLeftIcon(R.drawable.fanhui);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        getActivity().finish();
    }

    @Override
    protected void setListenter() {
        super.setListenter();
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // the list's own refresh header comes before the data
                int count = getHeaderCount() + 1;
                // No headers are added, so count is 1 for the refresh header alone, and adapter
                // position 1 maps to index 0.
                MaterialShare template = mAdapter.getDataList().get(position - count);
                // The share content is built from the item's id, name and share image URL; the
                // dialog also shows the item's share and like counts.
                ShareContent content = new ShareContent(template.getId(), template.getName(), "斗图", "", template.getShareImageUrl());
                new ShareDialog(getActivity()).setShareContent(content).setMaterialShare(template).setShareCount(template.getShareNum()).setLikeCount(template.getLikeNum()).setSharePic(template.getShareImageUrl()).show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        getShareMaterialByTagId(tagId);
    }

    @Override
    public int getSpanCount() {
        return 4;
    }

    @Override
    public SquareAdapter getAdapter() {
        return new SquareAdapter(listData);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(int headerCount) {
        return new FourMarginDecoration(getActivity(), headerCount);
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    protected boolean showAd() {
        // True once at least one page has loaded, since page only advances in onNext.
        return page>=1;
    }

    @Override
    public XRecyclerView.LoadingListener getLoadingListener() {
        return new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    isRefreshing = true;
                    page = 0;
                    // page is already 0 here, so the request fetches the first page and onNext
                    // clears the list.
                    getShareMaterialByTagId(tagId);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    getShareMaterialByTagId(tagId);
                }
            }
        };
    }

    public void getShareMaterialByTagId(int tagId) {
        // The request reads the field page at call time, so whichever value the listener or onNext
        // left there decides the page fetched.
        Observable<ShareMaterialResponse> observable = SylaRioAPi.getService(SylaRioService.class).getShareMaterialListByTag(tagId, page, 48);
        subscription = observable.flatMap(new Func1<ShareMaterialResponse, Observable<List<MaterialShare>>>() {
            @Override
            public Observable<List<MaterialShare>> call(ShareMaterialResponse shareMaterialResponse) {
                // Null, unsuccessful or data-less replies become errors and are handled in
                // onError.
                if (shareMaterialResponse != null && shareMaterialResponse.isSuccess() && shareMaterialResponse.getData() != null)
                    return Observable.just(shareMaterialResponse.getData());
                else
                    return Observable.error(new NullPointerException());
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // This runs on an io thread because it is upstream of subscribeOn, so the view
                // change is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner only shows while the list is empty; otherwise the refresh or
                        // load-more indicator shows progress.
                        if (listData.isEmpty())
                            showProgressBar(true);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<MaterialShare>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showProgressBar(false);
                if (listData.isEmpty()) {
                    showError(e);
                    hide(mRecyclerView);
                } else {
                    // With items already shown, only a toast with the exception's message appears
                    // and the grid stays.
                    ToastUtils.showLongToast(getActivity(), e.getMessage());
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    mRecyclerView.refreshComplete();
                }
                if (isLoadingMore) {
                    isLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onNext(List<MaterialShare> materialShares) {
                showProgressBar(false);
                // Only a refresh clears the list; the first load and load-more append to it.
                if (isRefreshing)
                    listData.clear();
                setData(materialShares);
                // Advancing only after success means a failed load-more asks for the same page
                // again.
                MaterialFragment.this.page++;
                if (isRefreshing) {
                    isRefreshing = false;
                    mRecyclerView.refreshComplete();
                }
                if (isLoadingMore) {
                    isLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

    }
}
