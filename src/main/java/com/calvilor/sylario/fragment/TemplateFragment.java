/*
 * Shows a three-column, paged grid of Material items and opens EditActivity for a tapped item. The
 * list comes from one of three server lists chosen by templateType: hot, new, or the tag list for
 * tagId. getData and the XRecyclerView refresh and load-more callbacks all go through
 * getHotMaterials. That method appends each delivered page to listData and advances page, while
 * the isRefreshing and isLoadingMore flags block overlapping requests and decide whether the list
 * is cleared first. A tap first fetches the item detail and then downloads its share image, and
 * both are handed to the editor together.
 */
package com.calvilor.sylario.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinetix.lib.utils.NetWorkUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.activity.TemplateActivity;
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
import com.calvilor.sylario.widget.ThreeMarginDecoration;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TemplateFragment extends BaseTempleteFragment<Material, TemplateAdapter.TemplateViewHolder> {

    /**
     * Decides both the action bar title in initViews and the endpoint in getHotMaterials. Any
     * value other than TYPE_HOT or TYPE_NEW selects the tag list, using tagId and title.
     */
    private int templateType = TemplateActivity.TYPE_HOT;//默认热点， 新的为2
    /**
     * Read only when templateType is neither TYPE_HOT nor TYPE_NEW.
     */
    private int tagId = 0;
    /**
     * Shown in the action bar only for the tag case, and only if set before initViews runs.
     */
    private String title = "";
    //下载
    DotLoadingDialog dialog;
    /**
     * Written on the IO thread inside the detail flatMap and read in onNext, which receives only
     * the File. It therefore holds the detail of the most recently fetched item.
     */
    MaterialDetailResponse desponse;//保存详情的
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Builds the title from templateType as it stands at this point, so setTemplateType and
        // setTitle take effect on the title only if called before initViews.
        if(templateType == TemplateActivity.TYPE_HOT) {
            actionBar.setTitleText(getString(R.string.title_hot_template)).setLeftIcon(R.drawable.fanhui);
        }else if(templateType==TemplateActivity.TYPE_NEW) {
            actionBar.setTitleText(getString(R.string.title_new_template)).setLeftIcon(R.drawable.fanhui);
        }else {
            actionBar.setTitleText(title).setLeftIcon(R.drawable.fanhui);
        }
        // Created here because the click handler shows and dismisses it; it is shared by every
        // tap.
        dialog= new DotLoadingDialog(getActivity());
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
                // Without a connection the tap only shows a toast, and no request is made.
                if(!NetWorkUtils.isConnected(getActivity())) {
                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                }else {
                    // Adapter positions count the header rows plus one more row before the data.
                    // With getHeaderCount() at 0, headerCount is 1, so position 1 maps to listData
                    // index 0.
                    int headerCount = getHeaderCount() + 1;
                    final Material material = mAdapter.getDataList().get(position - headerCount);
                    // 先取详情，再下载分享图
                    detailSubscription = SylaRioAPi.getService(SylaRioService.class).getItemDetail(material.getId()).flatMap(new Func1<MaterialDetailResponse, Observable<File>>() {
                        @Override
                        public Observable<File> call(MaterialDetailResponse materialDetailResponse) {
                            // Keeps the detail for onNext, because the chain from here on carries
                            // only the downloaded file.
                            desponse = materialDetailResponse;
                            // The download observable replaces the detail in the stream, so
                            // subscribers receive the share image File.
                            return ImageLoader.getDownloadFile(getActivity(), materialDetailResponse.getData().getItem().getShareImageUrl());
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    // Placed after subscribeOn, so it runs on the subscribing
                                    // thread, which is the click handler's main thread; showing
                                    // the dialog there is allowed.
                                    dialog.show();
                                }
                            }).retry(3).
                            subscribe(new Subscriber<File>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Reached only after retry(3) has resubscribed three times, so
                                    // on the fourth failed attempt of either the detail request or
                                    // the download. Every cause, not just a lost connection, ends
                                    // with the same network message.
                                    dialog.dismiss();
                                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                                }

                                @Override
                                public void onNext(File file) {
                                    dialog.dismiss();
                                    // Pairs the downloaded file with the detail saved in desponse
                                    // so the editor gets both in a single extra.
                                    DetailResponse detailResponse = new DetailResponse(file,desponse);
                                    //把数据传过去
                                    Intent intent = new Intent(getActivity(), EditActivity.class);
                                    // The DetailResponse, the item name and EditType.NETWORK
                                    // travel as the "data", "text" and "type" extras.
                                    intent.putExtra("data",detailResponse);
                                    intent.putExtra("text",material.getName());
                                    intent.putExtra("type",EditType.NETWORK);
                                    getActivity().startActivity(intent);
                                }
                            });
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
        // The first page uses the same size of 48 as refresh and load-more, so the page numbers
        // line up.
        getHotMaterials(page, 48);
    }

    @Override
    public int getSpanCount() {
        // Column count for the grid; ThreeMarginDecoration is built for the same layout.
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
        // With no extra headers, the only offset the click handler applies is its fixed +1.
        return 0;
    }

    @Override
    public XRecyclerView.LoadingListener getLoadingListener() {
        return new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets page to 0 and leaves isRefreshing true, so onNext clears listData before
                // adding the fresh first page instead of appending a duplicate.
                if (!isRefreshing) {
                    isRefreshing = true;
                    page = 0;
                    getHotMaterials(page, 48);
                }

            }

            @Override
            public void onLoadMore() {
                // Requests the current page, which onNext has already advanced. A failed load
                // leaves page unchanged, so the next scroll asks for the same page again.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    getHotMaterials(page, 48);
                }
            }
        };
    }

    @Override
    protected boolean showAd() {
        // Becomes true only after onNext has counted a delivered page, since refresh sets page
        // back to 0; for example, it is false right after a refresh until page 0 arrives.
        return page >= 1;
    }

    /*
     获取热门表情包数据
     */
    public void getHotMaterials(int pageNum, int pageSize) {
        Observable<HotMarerialResponse> observable;
        // Only the endpoint differs per type; every branch returns the same response type, so the
        // handling below is shared.
        if (templateType == TemplateActivity.TYPE_HOT)//热门
        {
            observable = SylaRioAPi.getService(SylaRioService.class).getMaterialHotList(pageNum, pageSize);
        } else if (templateType == TemplateActivity.TYPE_NEW)//最新
        {
            observable = SylaRioAPi.getService(SylaRioService.class).getMaterialNewList(pageNum, pageSize);
        } else//分类
        {
            observable = SylaRioAPi.getService(SylaRioService.class).getMaterialListByTag(tagId, pageNum, pageSize);
        }
        subscription = observable.flatMap(new Func1<HotMarerialResponse, Observable<List<Material>>>() {
            @Override
            public Observable<List<Material>> call(HotMarerialResponse hotMaterialListResponse) {

                // A null response, isSuccess() false or null data all become an error, so they
                // take the same onError path as a network failure. An empty but non-null list
                // still counts as success and advances page.
                if (hotMaterialListResponse!=null && hotMaterialListResponse.isSuccess() && hotMaterialListResponse.getData()!=null) {
                    return Observable.just(hotMaterialListResponse.getData());
                } else {
                    return Observable.error(new NullPointerException());
                }
            }
        })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        //只有加载的时候，才需要显示进度条
                        //放后台的线程上使用handler
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listData.isEmpty()) {
                                    showProgressBar(true);
                                }
                            }
                        });

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Material>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // With nothing loaded, the error view replaces the hidden list; with items
                        // on screen, a toast keeps them visible.
                        if (listData.isEmpty()) {
                            showError(e);
                            hide(mRecyclerView);
                        } else {
                            ToastUtils.showLongToast(getActivity(), e.getMessage());
                        }
                        // Both flags must be cleared and the XRecyclerView indicators stopped on
                        // failure too, or the guards in the loading listener would ignore every
                        // later refresh or load-more.
                        showProgressBar(false);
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
                        // Only a refresh clears the list; load-more appends to it.
                        if (isRefreshing) {
                            listData.clear();
                        }
                        setData(materials);
                        showProgressBar(false);
                        // Advanced only after a page is delivered, so page always names the next
                        // page to request.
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
}
