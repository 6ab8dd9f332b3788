/*
 * Shows keyword search results for materials in a three-column paged list, with a search box as
 * the list header, and opens the editor for a tapped item. getHotMaterials is the one loader: the
 * first load, pull-to-refresh, load-more and a new search all call it. They share the page counter
 * and the isRefreshing and isLoadingMore flags, which its subscriber resets and uses to decide
 * whether to clear the list first. A tap fetches the item's detail, downloads its share image and
 * hands both to EditActivity.
 */
package com.calvilor.sylario.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.prinetix.lib.utils.NetWorkUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.adapter.TemplateAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.common.Material;
import com.calvilor.sylario.bean.enumbean.EditType;
import com.calvilor.sylario.bean.response.DetailResponse;
import com.calvilor.sylario.bean.response.HotMarerialResponse;
import com.calvilor.sylario.bean.response.MaterialDetailResponse;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.widget.DotLoadingDialog;
import com.calvilor.sylario.widget.SearchEditText;
import com.calvilor.sylario.widget.ThreeMarginDecoration;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 搜索模版Fragment
 */
public class SearchTemplateFragment extends BaseTempleteFragment<Material, TemplateAdapter.TemplateViewHolder> implements SearchEditText.OnSearchListener {
    private SearchEditText editText;
    /**
     * Sent as the search term on every page request; onSearch replaces it.
     */
    private String keyword = "";
    private String title = "";

    /**
     * The title is read only in initViews, so a later call does not change the shown title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Holds the detail from the latest item request, set inside flatMap, so that onNext can pair
     * it with the downloaded file.
     */
    MaterialDetailResponse desponse;

    DotLoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setTitleText(title)
                .setLeftIcon(R.drawable.fanhui);

        dialog = new DotLoadingDialog(getActivity());
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        getActivity().finish();
    }

    @Override
    protected void setListenter() {
        super.setListenter();
        /**
         * item点击：获取素材详情并下载分享图后进入编辑页
         */
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                if (NetWorkUtils.isConnected(getActivity())) {
                    // With one header the offset is 2, so adapter position 2 maps to list index 0.
                    int counter = getHeaderCount() + 1;

                    final Material material = mAdapter.getDataList().get(position - counter);

                    // Detail and download run on the io thread and results arrive on the main
                    // thread. retry(3) resubscribes after an error up to three more times,
                    // repeating both requests and the dialog.show call. onError fires only if all
                    // four attempts fail.
                    detailSubscription = SylaRioAPi.getService(SylaRioService.class)
                            .getItemDetail(material.getId())
                            .flatMap(new Func1<MaterialDetailResponse, Observable<File>>() {
                                @Override
                                public Observable<File> call(MaterialDetailResponse materialDetailResponse) {
                                    desponse = materialDetailResponse;
                                    // The download Observable's File becomes the item emitted to
                                    // the subscriber.
                                    return ImageLoader.getDownloadFile(getActivity(), materialDetailResponse.getData().getItem().getShareImageUrl());
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    dialog.show();
                                }
                            })
                            .retry(3)
                            .subscribe(new Subscriber<File>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The dialog is dismissed on failure as well as on success, so
                                    // it never stays open after the request ends.
                                    dialog.dismiss();
                                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                                }

                                @Override
                                public void onNext(File file) {
                                    dialog.dismiss();
                                    DetailResponse response = new DetailResponse(file, desponse);

                                    Intent intent = new Intent(getActivity(), EditActivity.class);
                                    intent.putExtra("data", response);
                                    intent.putExtra("text", material.getName());
                                    // EditActivity receives the detail and file under "data", the
                                    // item name under "text", and type NETWORK.
                                    intent.putExtra("type", EditType.NETWORK);
                                    getActivity().startActivity(intent);
                                }
                            });
                } else {
                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        // Page size 48 fills 16 rows of the three-column grid.
        getHotMaterials(page, 48);
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    @Override
    public TemplateAdapter getAdapter() {
        return new TemplateAdapter(listData);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(int headerCount) {
        return new ThreeMarginDecoration(getActivity(), headerCount);
    }

    @Override
    public int getHeaderCount() {
        // One header: the search box added by addHeaders.
        return 1;
    }

    @Override
    public XRecyclerView.LoadingListener getLoadingListener() {
        return new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The flag blocks a second refresh while one is pending. Resetting page to 0 makes
                // onNext clear the list before adding the first page again.
                if (!isRefreshing) {
                    isRefreshing = true;
                    page = 0;
                    getHotMaterials(page, 48);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    isLoadingMore = true;

                    // page is advanced only in onNext, so this requests the page after the last
                    // one loaded. A failed load repeats the same page next time.
                    getHotMaterials(page, 48);
                }
            }
        };
    }

    @Override
    protected boolean showAd() {
        // True once at least one page has loaded successfully, since page only grows in onNext.
        return page >= 1;
    }

    public void getHotMaterials(int pageNum, int pageSize) {
        Observable<HotMarerialResponse> observable = SylaRioAPi.getService(SylaRioService.class)
                .getSearchMaterialResult(keyword, pageNum, pageSize);

        subscription = observable.flatMap(new Func1<HotMarerialResponse, Observable<List<Material>>>() {
            @Override
            public Observable<List<Material>> call(HotMarerialResponse hotMaterialListResponse) {
                // A missing or unsuccessful response, or one without data, becomes an error so
                // that onError handles it like a network failure.
                if (hotMaterialListResponse != null && hotMaterialListResponse.isSuccess() && hotMaterialListResponse.getData() != null) {
                    return Observable.just(hotMaterialListResponse.getData());
                } else {
                    return Observable.error(new NullPointerException());
                }
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // This doOnSubscribe sits before subscribeOn, so it runs on the io thread. The
                // progress bar is shown by posting to the main looper, and only when nothing is
                // listed yet.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listData.isEmpty()) {
                            showProgressBar(true);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Material>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no items the full error view replaces the list. With items already
                        // shown, a toast keeps them visible.
                        if (listData.isEmpty()) {
                            showError(e);
                            hide(mRecyclerView);
                        } else {
                            ToastUtils.showLongToast(getActivity(), e.getMessage());
                        }

                        showProgressBar(false);

                        // Both flags are cleared and their XRecyclerView indicators stopped, so
                        // later refresh or load-more calls are no longer blocked by the guards.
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
                    public void onNext(List<Material> materials) {
                        // Clearing only on refresh or a new search makes load-more append. A
                        // refresh keeps old items until new data arrives.
                        if (isRefreshing) {
                            listData.clear();
                        }

                        // Called on every successful page; the header is attached only once (see
                        // isHeaderViewAdded).
                        addHeaders();
                        setData(materials);

                        showProgressBar(false);

                        // Example: after the first page page becomes 1, so the next load-more asks
                        // for page 1 and showAd turns true.
                        page++;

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
     * Keeps addHeaders from attaching a second search header on later pages.
     */
    private boolean isHeaderViewAdded = false;

    private void addHeaders() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_search, null, false);

        editText = (SearchEditText) header.findViewById(R.id.search_view);
        editText.setOnSearchListener(this);

        if (!isHeaderViewAdded) {
            mRecyclerView.addHeaderView(header);
            isHeaderViewAdded = true;
        }
    }

    @Override
    public void onSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showLongToast(getActivity(), R.string.tips_keyword_null);
        } else {
            // While a refresh or search is pending, a new search is ignored. Setting isRefreshing
            // makes onNext replace the current results instead of appending.
            if (!isRefreshing) {
                isRefreshing = true;

                page = 0;
                keyword = text;

                // The action bar title follows the current search term.
                actionBar.setTitleText(keyword);

                getHotMaterials(page, 48);
            }
        }
    }
}
