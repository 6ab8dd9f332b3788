/*
 * Runs a keyword search for shared materials and shows the results as a paged four-column grid
 * with a search box as its header; tapping an item opens a share dialog for it. getData,
 * pull-to-refresh, load-more and the header's onSearch all go through search(). search() sends the
 * keyword, the current page and a page size of 48 to the API, then updates the list on the main
 * thread. It shares page, isRefreshing, isLoadingMore and listData with the base fragment: onNext
 * advances page by one, and both onNext and onError clear whichever loading flag was set.
 */
package com.calvilor.sylario.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.calvilor.sylario.widget.SearchEditText;
import com.calvilor.sylario.widget.ShareDialog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchShareItemFragment extends BaseTempleteFragment<MaterialShare,
        SquareAdapter.SquareViewHolder> implements SearchEditText.OnSearchListener {
    /**
     * Sent with every request; replaced by onSearch when the user submits new text from the header
     * search box.
     */
    private String keyword = "";
    /**
     * Read only by initViews for the action bar title; onSearch later puts the keyword in the
     * title instead of this field.
     */
    private String title = "搜索结果";
    private SearchEditText editText;
    /**
     * Keeps addHeaders from adding the search header to the recycler view more than once.
     */
    private boolean isHeaderViewAdded = false;

    /**
     * Must be set before getData runs, since the first request reads it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Takes effect only if set before initViews, the one place that reads it.
     */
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
                // offset by the header views plus one
                int headerCount = getHeaderCount() + 1;
                // With getHeaderCount() returning 1, headerCount is 2, so a click at position 2
                // reads item 0 of the data list.
                MaterialShare share = mAdapter.getDataList().get(position - headerCount);
                ShareContent shareContent = new ShareContent(share.getId(), share.getName(), "斗图", "",
                        share.getShareImageUrl());
                new ShareDialog(getActivity())
                        .setShareContent(shareContent)
                        .setMaterialShare(share)
                        .setShareCount(share.getShareNum())
                        .setLikeCount(share.getLikeNum())
                        .setSharePic(share.getShareImageUrl())
                        .show();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        // Page size is fixed at 48 on every call path; page is whatever onNext last advanced it
        // to.
        search(keyword, page, 48);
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
        // Matches the single search header from addHeaders; the item-click offset and the item
        // decoration both rely on this count.
        return 1;
    }

    @Override
    public XRecyclerView.LoadingListener getLoadingListener() {
        return new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Drops a second pull while a refresh is running; onNext or onError clears the
                // flag.
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Resetting to 0 restarts from the first page, and because isRefreshing is
                    // still true when onNext runs, the old items are cleared there.
                    page = 0;
                    search(keyword, page, 48);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    // page is not changed here because onNext already advanced it to the next
                    // unloaded page.
                    search(keyword, page, 48);
                }
            }
        };
    }

    @Override
    protected boolean showAd() {
        // True once at least one page has loaded: the first success moves page from 0 to 1.
        return page >= 1;
    }

    public void search(String keyword, int pageNum, int pageSize) {
        Observable<ShareMaterialResponse> observable = SylaRioAPi.getService(SylaRioService.class)
                .getSearchMaterialShareResult(keyword, pageNum, pageSize);
        // Turns a null, unsuccessful or data-less response into a NullPointerException error, so
        // every failure ends in onError.
        subscription = observable.flatMap(new Func1<ShareMaterialResponse, Observable<List<MaterialShare>>>() {
            @Override
            public Observable<List<MaterialShare>> call(ShareMaterialResponse shareMaterialResponse) {
                return shareMaterialResponse != null && shareMaterialResponse.isSuccess() && shareMaterialResponse.getData() != null ?
                        Observable.just(shareMaterialResponse.getData()) :
                        Observable.<List<MaterialShare>>error(new NullPointerException());
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Because subscribeOn(io) comes after it, this callback runs on an io thread, so
                // the view change is posted to the main looper. The spinner shows only when the
                // list is empty, so it never covers results already on screen.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listData.isEmpty()) {
                            showProgressBar(true);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MaterialShare>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgressBar(false);
                        // With nothing loaded, the full error state replaces the list; otherwise a
                        // toast reports the failure and the loaded items stay visible.
                        if (listData.isEmpty()) {
                            showError(e);
                            hide(mRecyclerView);
                        } else {
                            ToastUtils.showLongToast(getActivity(), e.getMessage());
                        }
                        // Ending the XRecyclerView refresh or load-more state lets the next pull
                        // or scroll start a new request.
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
                    public void onNext(List<MaterialShare> materials) {
                        showProgressBar(false);
                        if (isRefreshing) {
                            // Clearing before setData makes a refresh replace the list rather than
                            // append to it.
                            listData.clear();
                        }
                        addHeaders();
                        setData(materials);

                        // Pages run 0, 1, 2 and so on; each success moves page to the next one to
                        // request.
                        SearchShareItemFragment.this.page++;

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

    /**
     * Inflates a search box and attaches this fragment as its listener, but adds it as a header
     * only on the first call, so repeated successes leave one header.
     */
    private void addHeaders() {
        View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.view_search, null, false);
        editText = (SearchEditText) searchView.findViewById(R.id.search_view);
        editText.setOnSearchListener(this);
        if (!isHeaderViewAdded) {
            mRecyclerView.addHeaderView(searchView);
            isHeaderViewAdded = true;
        }
    }

    @Override
    public void onSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showLongToast(getActivity(), R.string.tips_keyword_null);
        } else {
            // Reuses the refresh path, so onNext clears the old results. A search sent while a
            // refresh is running is ignored.
            if (!isRefreshing) {
                isRefreshing = true;
                page = 0;
                keyword = text;
                actionBar.setTitleText(keyword);
                search(keyword, page, 48);
            }
        }
    }
}
