/*
 * Shows the make screen, a three-column grid of recommended templates below three header rows: a
 * search box, a row of shortcuts and a title. When the adapter is created it is filled from a
 * cached copy of the first page, kept for one day. getPickMaterials then loads pages of 48 from
 * the service and replaces or appends them in listData. The page, isRefreshing and isLoadingMore
 * fields of the base class track paging and keep refresh and load-more from overlapping. Tapping
 * an item fetches its detail, downloads its share image and opens EditActivity with both; the
 * header shortcuts, search and action bar icons open other screens.
 */
package com.calvilor.sylario.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinetix.lib.utils.NetWorkUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.activity.GifTypeActivity;
import com.calvilor.sylario.activity.SearchActivity;
import com.calvilor.sylario.activity.SearchTemplateActivity;
import com.calvilor.sylario.activity.TemplateActivity;
import com.calvilor.sylario.activity.WebViewActivity;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.adapter.MakeAdapter;
import com.calvilor.sylario.adapter.TypeAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.app.MyApplication;
import com.calvilor.sylario.bean.common.Material;
import com.calvilor.sylario.bean.enumbean.EditType;
import com.calvilor.sylario.bean.response.DetailResponse;
import com.calvilor.sylario.bean.response.HotMarerialResponse;
import com.calvilor.sylario.bean.response.MaterialDetailResponse;
import com.calvilor.sylario.utils.ACache;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.widget.ChoosePictureDialog;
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

public class MakeFragment extends BaseTempleteFragment<Material, MakeAdapter.MakeViewHolder> implements View.OnClickListener, SearchEditText.OnSearchListener {
    private SearchEditText editText;
    /**
     * Detail response of the latest item tap, saved inside flatMap so that onNext can pair it with
     * the downloaded file; it is shared across taps, so it holds whichever response arrived last.
     */
    MaterialDetailResponse desponse;
    DotLoadingDialog dialog;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new DotLoadingDialog(getActivity());
        // The left icon leads to onLeftClick (help page) and the right icon to onRightClick
        // (picture dialog).
        actionBar.setTitleText(getString(R.string.make_expression)).setRightIcon(R.drawable.chuantu).setLeftIcon(R.drawable.ic_faq_make);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_search, null, false);
        View header2 = LayoutInflater.from(getActivity()).inflate(R.layout.view_type, null, false);
        View header3 = LayoutInflater.from(getActivity()).inflate(R.layout.item_title, null, false);
        editText = (SearchEditText) header.findViewById(R.id.search_view);
        editText.setOnSearchListener(this);
        TextView hot = (TextView) header2.findViewById(R.id.hot);
        TextView type = (TextView) header2.findViewById(R.id.type);
        TextView newest = (TextView) header2.findViewById(R.id.newest);
        TextView gif = (TextView) header2.findViewById(R.id.gif);
        hot.setOnClickListener(this);
        type.setOnClickListener(this);
        newest.setOnClickListener(this);
        gif.setOnClickListener(this);
        ((TextView)header3).setText("推荐模板");
        // Headers are added in this order, and their number must stay equal to getHeaderCount,
        // which the item-click offset and the item decoration rely on.
        mRecyclerView.addHeaderView(header);
        mRecyclerView.addHeaderView(header2);
        mRecyclerView.addHeaderView(header3);
    }

    @Override
    protected void setListenter() {
        super.setListenter();
        mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!NetWorkUtils.isConnected(getActivity())) {
                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                } else {
                    // the list's own refresh header comes before the added headers
                    int count = getHeaderCount() + 1;
                    // With 3 added headers plus the refresh header, count is 4, so adapter
                    // position 4 maps to the first material at index 0.
                    final Material material = mAdapter.getDataList().get(position - count);
                    // Two chained requests: the item detail, then flatMap downloads the share
                    // image named in that detail, so onNext only gets a file after both succeed.
                    detailSubscription = SylaRioAPi.getService(SylaRioService.class).getItemDetail(material.getId()).flatMap(new Func1<MaterialDetailResponse, Observable<File>>() {
                        @Override
                        public Observable<File> call(MaterialDetailResponse materialDetailResponse) {
                            desponse = materialDetailResponse;
                            return ImageLoader.getDownloadFile(getActivity(), materialDetailResponse.getData().getItem().getShareImageUrl());
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            dialog.show();
                        }
                    }).retry(3).subscribe(new Subscriber<File>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Dismissed on failure too, so the dialog does not stay up after every
                            // retry has failed.
                            dialog.dismiss();
                            ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                        }

                        @Override
                        public void onNext(File file) {
                            dialog.dismiss();
                            // Pairs the file with the response saved in desponse; EditActivity
                            // receives it along with the item name and the NETWORK edit type.
                            DetailResponse detailResponse = new DetailResponse(file, desponse);
                            Intent intent = new Intent(getActivity(), EditActivity.class);
                            intent.putExtra("data", detailResponse);
                            intent.putExtra("text", material.getName());
                            intent.putExtra("type", EditType.NETWORK);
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
        // The first load uses the same page size of 48 as refresh and load-more, so page numbers
        // line up across all three.
        getPickMaterials(page, 48);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        String url = "http://app.example/views/dt/help/index.html";
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", getString(R.string.usageHelp));
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        new ChoosePictureDialog(getActivity()).show();
    }

    @Override
    public int getSpanCount() {
        // Three columns, matching the three-column margin decoration returned below.
        return 3;
    }

    @Override
    public BaseAdapter<Material,MakeAdapter.MakeViewHolder> getAdapter() {
        // Reads the first page that getPickMaterials caches. Gson returns null for a null string,
        // so with no cache entry response is null and listData is left unchanged.
        String json = ACache.get(getActivity()).getAsString("makefragment");
        HotMarerialResponse response = new Gson().fromJson(json, HotMarerialResponse.class);
        if (response != null)
            listData = response.getData();
        // The adapter is built over listData itself, so later clear and setData calls on listData
        // change what it shows.
        return new MakeAdapter(listData);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration(int headerCount) {
        return new ThreeMarginDecoration(getActivity(), headerCount);
    }

    @Override
    public int getHeaderCount() {
        // Must match the three addHeaderView calls in initViews.
        return 3;
    }

    @Override
    public XRecyclerView.LoadingListener getLoadingListener() {
        return new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A refresh is dropped while another is running; onNext or onError clears the flag
                // again.
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Resetting to 0 makes the request fetch the first page, and makes onNext
                    // replace the list instead of appending.
                    page = 0;
                    getPickMaterials(page, 48);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    // Uses the current page, which onNext advances only after a successful load,
                    // so a failed load-more asks for the same page again.
                    getPickMaterials(page, 48);
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Preset so that an unmatched view id still opens TemplateActivity, with an empty bundle.
        Class<? extends Activity> activity = TemplateActivity.class;
        switch (v.getId()) {
            case R.id.hot:
                activity = TemplateActivity.class;
                bundle.putInt("template_type", TemplateActivity.TYPE_HOT);
                break;
            case R.id.type:
                activity = SearchActivity.class;
                // The category shortcut opens SearchActivity with the make position instead of a
                // template list.
                bundle.putInt("type", TypeAdapter.POSITION_MAKE);
                break;
            case R.id.newest:
                activity = TemplateActivity.class;
                bundle.putInt("template_type", TemplateActivity.TYPE_NEW);
                break;
            case R.id.gif:
                activity = GifTypeActivity.class;
                break;
            default:

                break;
        }
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * The page parameter shadows the field. The request and the page == 0 test in onNext use the
     * parameter, while the cache check and the increment use the field.
     */
    public void getPickMaterials(final int page, int pageSize) {
        Observable<HotMarerialResponse> observable = SylaRioAPi.getService(SylaRioService.class).getMakeRecommendList(page, pageSize);
        subscription = observable.flatMap(new Func1<HotMarerialResponse, Observable<List<Material>>>() {
            @Override
            public Observable<List<Material>> call(HotMarerialResponse hotMaterialListResponse) {
                // A null, unsuccessful or data-less reply is turned into an error, so it reaches
                // onError the same way a network failure does.
                if (hotMaterialListResponse != null && hotMaterialListResponse.isSuccess() && hotMaterialListResponse.getData() != null) {
                    // first page is cached for one day
                    if (MakeFragment.this.page == 0)
                        ACache.get(MyApplication.getInstance()).put("makefragment", new Gson().toJson(hotMaterialListResponse), 86400);
                    return Observable.just(hotMaterialListResponse.getData());
                } else {
                    return Observable.error(new NullPointerException());
                }
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // This doOnSubscribe is upstream of subscribeOn(io), so it runs on an io thread.
                // View changes are therefore posted to the main looper, where a fast failure can
                // already be waiting ahead of them: once the request has ended they are skipped.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner only appears on an empty screen; when items are already
                        // shown, the refresh or load-more indicator shows progress instead.
                        if (listData.isEmpty() && !subscription.isUnsubscribed()) {
                            showProgressBar(true);
                            hide(errorView);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Material>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // With nothing on screen, the full error view replaces the list; with items
                // already shown, only a toast appears and the items stay visible.
                if (listData.isEmpty()) {
                    showError(e);
                    hide(mRecyclerView);
                } else {
                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                }
                showProgressBar(false);
                // Both flags are reset and the matching XRecyclerView indicator is stopped, so the
                // listener guards accept the next request.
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
                // Clearing for page 0 lets the first network page replace items loaded from the
                // cache in getAdapter, while later pages append. For example, after pages 0 and 1
                // load, the field is 2 and the next load-more asks for page 2.
                if (isRefreshing || page == 0)
                    listData.clear();
                setData(materials);
                showProgressBar(false);
                MakeFragment.this.page++;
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

    @Override
    public void onSearch(String text) {
        // An empty keyword stops here with a hint and no search screen is opened.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showLongToast(getActivity(), R.string.tips_keyword_null);
            return;
        }
        Intent intent = new Intent(getActivity(),SearchTemplateActivity.class);
        Bundle bundle = new Bundle();
        // The typed text serves both as the screen title and as the search keyword.
        bundle.putString("title", text);
        bundle.putString("keyword",text);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are keyed by the simple class name, so the calls in onResume and
        // onPause must stay paired.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    protected boolean showAd() {
        return false;
    }
}
