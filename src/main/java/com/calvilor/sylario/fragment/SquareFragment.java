/*
 * Shows a four-column grid of shared pictures beneath three header views (an advertisement banner,
 * a grid of hot tags and a caption), with pull-to-refresh and paged loading. The first page and
 * each refresh go through getSquareData. It zips the tag, picture and advertisement requests into
 * one SquareResponse, caches a complete first page, and binds both headers and list. Further pages
 * come only from getShareMaterials. Both paths share page, listData and the isRefreshing and
 * isLoadingMore flags: page advances only on success, and each flag is cleared on success or
 * failure so the next gesture can fire. getAdapter seeds listData and headers from the cache
 * before the network answers.
 */
package com.calvilor.sylario.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinetix.lib.utils.ToastUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.SearchTextActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.adapter.SquareAdapter;
import com.calvilor.sylario.adapter.TypeAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.app.MyApplication;
import com.calvilor.sylario.bean.ShareContent;
import com.calvilor.sylario.bean.common.Advertise;
import com.calvilor.sylario.bean.common.MaterialShare;
import com.calvilor.sylario.bean.common.Tag;
import com.calvilor.sylario.bean.response.AdvertiseResponse;
import com.calvilor.sylario.bean.response.HotTagListResponse;
import com.calvilor.sylario.bean.response.ShareMaterialResponse;
import com.calvilor.sylario.bean.response.SquareResponse;
import com.calvilor.sylario.service.UpdateService;
import com.calvilor.sylario.utils.ACache;
import com.calvilor.sylario.utils.ApkUtils;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.utils.StatUtils;
import com.calvilor.sylario.widget.FourMarginDecoration;
import com.calvilor.sylario.widget.MyGridView;
import com.calvilor.sylario.widget.ShareDialog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * page, listData, mRecyclerView, the progress and error views and both loading flags used below
 * come from the base fragment.
 */
public class SquareFragment extends BaseTempleteFragment<MaterialShare, SquareAdapter.SquareViewHolder> {
    /**
     * Grid inside the tag header; it gets a fresh TypeAdapter on every addHeaders call.
     */
    MyGridView myGridView;
    /**
     * Keeps the three header views from being added to the list twice, since addHeaders runs for
     * the cached data and again for each getSquareData answer.
     */
    private boolean isHeaderViewAdded = false;

    @Override
    protected void initViews() {
        super.initViews();
        actionBar.setTitleText(getString(R.string.title_square)).setRightIcon(R.drawable.icon_sousuo);
    }

    @Override
    protected void setListenter() {
        super.setListenter();
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                StatUtils.onEvent(getActivity(), "SHOW_BQ");
                // Item positions are offset by the three headers plus one more leading position,
                // so clicked position 4 maps to listData index 0 and position 10 to index 6.
                int headerCount = getHeaderCount() + 1;
                MaterialShare share = mAdapter.getDataList().get(position - headerCount);
                //添加分享弹框
                ShareContent content = new ShareContent(share.getId(), share.getName(), "斗图", "", share.getShareImageUrl());
                new ShareDialog(getActivity())
                        .setShareContent(content)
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
    public void onLeftClick() {
        super.onLeftClick();
        // The left action bar button closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(getActivity(), SearchTextActivity.class));
    }

    @Override
    protected void getData() {
        super.getData();
        // Loads 48 pictures of the current page together with the tags and the banner.
        getSquareData(page, 48);
    }

    @Override
    public int getSpanCount() {
        return 4;
    }

    @Override
    public BaseAdapter<MaterialShare, SquareAdapter.SquareViewHolder> getAdapter() {
        //优先使用缓存，有网络在覆盖
        String cache = ACache.get(MyApplication.getInstance()).getAsString("squarefragment");
        // Gson returns null for a null cache string, so with no cache the adapter starts from the
        // base listData and the headers wait for the network.
        SquareResponse response = new Gson().fromJson(cache, SquareResponse.class);
        if (response != null) {
            AdvertiseResponse advertiseResponse = response.getAdvertiseResponse();
            // The banner is optional: a cached response without an advertisement still builds
            // headers, just without the banner image or click handler.
            Advertise advertise = null;
            if (advertiseResponse != null) {
                advertise = advertiseResponse.getData();
            }
            addHeaders(response.getHotTagListResponse().getData(), advertise);
            listData = response.getShareMaterialResponse().getData();
        }
        return new SquareAdapter(listData);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(int headerCount) {
        return new FourMarginDecoration(getActivity(), getHeaderCount());
    }

    @Override
    public int getHeaderCount() {
        // Matches the three views that addHeaders attaches: banner, tag grid and caption.
        return 3;
    }

    @Override
    public XRecyclerView.LoadingListener getLoadingListener() {
        return new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The flag drops repeated pull gestures while a request is in flight; both onNext
                // and onError clear it.
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Resetting page to 0 makes onNext clear listData before adding, so a refresh
                    // replaces the list and also re-binds the headers and rewrites the cache.
                    page = 0;
                    getSquareData(page, 48);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    // Load more fetches only pictures for the current page, leaving headers and
                    // cache as they are; right after a refresh page is 1, so the first load more
                    // asks for page 1.
                    getShareMaterials(page, 48);
                }
            }
        };
    }

    @Override
    protected boolean showAd() {
        return false;
    }

    public void getShareMaterials(int pageNum, int pageSize) {
        Observable<ShareMaterialResponse> observable = SylaRioAPi.getService(SylaRioService.class).getMaterialShareList(pageNum, pageSize);

        // flatMap turns a null, unsuccessful or data-less response into an error, so every failure
        // reaches onError instead of onNext.
        subscription = observable.flatMap(new Func1<ShareMaterialResponse, Observable<List<MaterialShare>>>() {
            @Override
            public Observable<List<MaterialShare>> call(ShareMaterialResponse shareMarerialResponse) {
                if (shareMarerialResponse != null
                        && shareMarerialResponse.isSuccess()
                        && shareMarerialResponse.getData() != null) {
                    return Observable.just(shareMarerialResponse.getData());
                }
                return Observable.error(new NullPointerException());
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // doOnSubscribe sits upstream of subscribeOn(Schedulers.io()), so this action runs
                // on an io thread; posting to the main looper keeps the view changes on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner shows and the error view hides only while nothing is listed
                        // yet; with items on screen the pull or load-more indicator already shows
                        // progress.
                        if (listData.isEmpty()) {
                            showProgressBar(true);
                            hide(errorView);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<MaterialShare>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (listData.isEmpty()) {
                    //第一次就失败，显示错误界面
                    showError(e);
                    hide(progressBar);
                    hide(mRecyclerView);
                } else {
                    //不是第一次，Toast提示
                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                }
                // From here the cleanup runs whatever the list held: the spinner stops, and
                // whichever indicator was active is completed with its flag cleared, freeing the
                // next request.
                showProgressBar(false);
                if (isRefreshing) {
                    isRefreshing = false;
                    mRecyclerView.refreshComplete();
                }
                if (isLoadingMore) {
                    isLoadingMore = false;
                    mRecyclerView.loadMoreComplete();
                }
                // A failed request does not move the paging: only onNext advances page.

            }

            @Override
            public void onNext(List<MaterialShare> temps) {

                // page is 0 on the first load and after a refresh; then the new batch replaces the
                // list, otherwise it is appended.
                if (isRefreshing || page == 0) {
                    listData.clear();
                }
                setData(temps);
                showProgressBar(false);
                // Advancing page only here means a failed page is asked for again on the next load
                // more: after page 2 loads page becomes 3, and if page 3 fails it stays 3.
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

    public void getSquareData(int pageNum, int pageSize) {
        // Each request is a separate observable; the zip below waits for one answer from each.
        Observable<AdvertiseResponse> advertiseObservable = SylaRioAPi.getService(SylaRioService.class).getAdvertise("ANDROID_SYLARIO_INDEX");
        Observable<HotTagListResponse> hotTagListResponseObservable = SylaRioAPi.getService(SylaRioService.class).getHotTagList(7);
        Observable<ShareMaterialResponse> shareMarerialResponseObservable = SylaRioAPi.getService(SylaRioService.class).getMaterialShareList(pageNum, pageSize);
        //组合多个请求
        subscription = Observable.zip(hotTagListResponseObservable, shareMarerialResponseObservable, advertiseObservable, new Func3<HotTagListResponse, ShareMaterialResponse, AdvertiseResponse, SquareResponse>() {
            @Override
            public SquareResponse call(HotTagListResponse hotTagListResponse, ShareMaterialResponse shareMarerialResponse, AdvertiseResponse advertiseResponse) {
                SquareResponse response = new SquareResponse(hotTagListResponse, shareMarerialResponse, advertiseResponse);
                //缓存数据
                // Only a first page whose tags and pictures both came back is cached, since
                // getAdapter reads both parts from the cache.
                if (page == 0 && hotTagListResponse.isSuccess() && hotTagListResponse.getData() != null
                        && shareMarerialResponse.isSuccess() && shareMarerialResponse.getData() != null) {
                    // Stored under the same key that getAdapter reads, with 86400 as the ACache
                    // save time.
                    ACache.get(MyApplication.getInstance()).put("squarefragment", new Gson().toJson(response), 86400);
                }
                return response;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listData.isEmpty()) {
                            showProgressBar(true);
                            hide(errorView);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SquareResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The same split as in getShareMaterials: an empty list gets the error view in
                // place of the list, while a filled list keeps its items and only shows a toast.
                if (listData.isEmpty()) {
                    //第一次就失败，显示错误界面
                    showError(e);
                    hide(mRecyclerView);
                } else {
                    //不是第一次，Toast提示
                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                }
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
            public void onNext(SquareResponse response) {
                // A refresh or first load replaces the pictures; the headers are re-bound on every
                // answer either way.
                if (isRefreshing || page == 0) {
                    listData.clear();
                }


                addHeaders(response.getHotTagListResponse().getData(), response.getAdvertiseResponse().getData());
                setData(response.getShareMaterialResponse().getData());
                showProgressBar(false);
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
     * Banner, tag grid and caption headers; all null until the first addHeaders, then reused for
     * the life of the fragment.
     */
    private View index_head_one;
    private View extra_head_one_pic;
    private View extra_head_two_text;

    /**
     * The header views are inflated and attached to the list once; every call binds them again,
     * so a refresh shows the new tags and banner.
     */
    private void addHeaders(List<Tag> data, final Advertise advertise) {
        // Checking one view is enough because all three are inflated together.
        if (index_head_one == null) {
            index_head_one = LayoutInflater.from(getActivity()).inflate(R.layout.index_head_one, null, false);
            extra_head_one_pic = LayoutInflater.from(getActivity()).inflate(R.layout.test, null, false);
            extra_head_two_text = LayoutInflater.from(getActivity()).inflate(R.layout.item_title, null, false);
        }
        // Without an advertisement the banner keeps whatever image and click listener an earlier
        // call gave it.
        if (advertise != null) {
            ImageView header_pic = (ImageView) index_head_one.findViewById(R.id.header_pic);
            ImageLoader.loadNoRoundCorner(advertise.getFilePath(), R.drawable.banner, header_pic);
            index_head_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(),"ANDROID_SYLARIO_INDEX");
                    StatUtils.onEvent(getContext(),"CLICK_ADS");
                    // Three link kinds: an app is launched or offered for download, a web page
                    // opens in WebViewActivity, and a no-link banner only records the two click
                    // events above.
                    if (advertise.isApkDownload()) {
                        launchOrDownload(advertise.getPackageName(), "是否下载 "+advertise.getAppName(), advertise.getUrl(), advertise.getAppName(), advertise.getId(), "ANDROID_SYLARIO_INDEX");
                    } else if (advertise.isWebpage()) {
                        startWebView(advertise.getName(), advertise.getUrl());
                    } else if (advertise.isNoLink()) {
                    }
                }
            });
        }

        // The caption layout's root is itself the TextView, so the inflated view is cast directly.
        TextView header_text = (TextView) extra_head_two_text;
        header_text.setText("今日最新表情");
        myGridView = (MyGridView) extra_head_one_pic.findViewById(R.id.pictures);
        // A new TypeAdapter is set each time so the grid shows the tags from the latest response.
        TypeAdapter adapter = new TypeAdapter(getActivity(), data, TypeAdapter.POSITION_SQUARE);
        myGridView.setAdapter(adapter);
        // addHeaderView runs only on the first call; later calls just update the views already
        // attached.
        if (!isHeaderViewAdded) {
            mRecyclerView.addHeaderView(index_head_one);
            mRecyclerView.addHeaderView(extra_head_one_pic);
            mRecyclerView.addHeaderView(extra_head_two_text);
            isHeaderViewAdded = true;
        }
    }
    /**
     * 启动app或下载apk
     *
     * @param packageName
     * @param msg
     * @param url
     * @param appName
     * @param id
     * @param advertId
     */
    private void launchOrDownload(String packageName, String msg, String url, String appName, int id, String advertId) {
        // An installed package is launched directly; otherwise the user is asked before anything
        // is downloaded.
        if (ApkUtils.checkApkExist(getActivity(), packageName)) {
            ApkUtils.launchApk(getActivity(), packageName);
        } else {
            showDowloadDialog(msg, url, appName, id, advertId);
        }
    }

    /**
     * 开启webview
     *
     * @param title
     * @param url
     */
    private void startWebView(String title, String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Title and url travel to WebViewActivity as extras under these two keys.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause are paired, so the analytics page for this
        // screen, named by the simple class name, is open only while the fragment is resumed.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
    private void showDowloadDialog(final String msg, final String url, final String appname, final int id, final String adIndex) {
        new AlertDialog.Builder(getActivity())
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Search and back are consumed, and together with setCancelable(false)
                        // this leaves the two buttons as the only way to close the dialog.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event name embeds the advertisement id; for example, id 12 gives
                        // ANDROID_SYLARIO_INDEX_12_download.
                        MobclickAgent.onEvent(getActivity(), "ANDROID_SYLARIO_INDEX_" + id + "_download");
                        //后台服务下载
                        Intent i = new Intent(getActivity().getApplicationContext(), UpdateService.class);
                        i.putExtra("url", url);
                        i.putExtra("appName", appname);
                        // UpdateService receives only the url and appName extras; the
                        // advertisement id feeds nothing but the event above.
                        getActivity().startService(i);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }

}
