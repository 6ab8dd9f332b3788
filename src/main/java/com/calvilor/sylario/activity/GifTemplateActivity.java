/*
 * Shows one tag's GIF templates as a three-column, paged grid inside a single-fragment activity.
 * The activity reads title and tagId from its extras and passes them to the fragment through
 * fields. The fragment pages through getMaterialListByTag 48 items at a time. On a tap it fetches
 * the item's detail, downloads the share image and opens EditActivity with both. While
 * FHJManager.inspect() is true, the back key goes to FHJManager.
 */
package com.calvilor.sylario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.prinetix.lib.utils.ToastUtils;
import com.fhjln.fh.FHJManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.adapter.GifTemplateAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.common.Material;
import com.calvilor.sylario.bean.enumbean.EditType;
import com.calvilor.sylario.bean.response.DetailResponse;
import com.calvilor.sylario.bean.response.HotMarerialResponse;
import com.calvilor.sylario.bean.response.MaterialDetailResponse;
import com.calvilor.sylario.fragment.BaseTempleteFragment;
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

/**
 *@Description 一个GIF分类下的GIF模板：extras title and tagId
 */
public class GifTemplateActivity extends FragmentContainerActivity {

    private String title = "";
    /**
     * These defaults apply when the intent has no extras; an absent key also falls back to them.
     */
    private int tagId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which puts getFragment() on screen.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("title", "");
            tagId = getIntent().getExtras().getInt("tagId", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public Fragment getFragment() {
        // The settings go through package fields rather than arguments, so they are set again on
        // each fresh fragment that onCreate puts in place.
        GifTemplateFragment fragment = new GifTemplateFragment();
        fragment.title = title;
        fragment.tagId = tagId;
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While inspect() is true, the back press is consumed on key down and handed to
        // FHJManager.onBackPress on key up. Otherwise the normal key handling runs.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }

    //GIF模板列表的Fragment：一个标签的素材，三列，每页48个；点一个进入编辑
    public static class GifTemplateFragment extends BaseTempleteFragment<Material, GifTemplateAdapter.GifTempleteViewHolder> {
        /**
         * Set by getFragment before the fragment is attached. initViews shows title in the action
         * bar.
         */
        String title;
        int tagId;
        DotLoadingDialog dialog;
        /**
         * Written in the flatMap on the io thread and read in onNext on the main thread, which
         * always runs after it for the same tap.
         */
        MaterialDetailResponse detail;

        @Override
        protected void initViews() {
            super.initViews();
            actionBar.setLeftIcon(R.drawable.fanhui).setTitleText(title);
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
            mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // the list's own refresh header comes before the data
                    final Material material = mAdapter.getDataList().get(position - getHeaderCount() - 1);
                    // 先取详情，再下载图片，然后进入编辑
                    SylaRioAPi.getService(SylaRioService.class).getItemDetail(material.getId()).flatMap(new Func1<MaterialDetailResponse, Observable<File>>() {
                        @Override
                        public Observable<File> call(MaterialDetailResponse materialDetailResponse) {
                            // Kept in the field because the next step emits only the file, and
                            // onNext needs both the file and the detail.
                            detail = materialDetailResponse;
                            return ImageLoader.getDownloadFile(getActivity(), materialDetailResponse.getData().getItem().getShareImageUrl());
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    // Runs on the thread that calls subscribe, the click's main
                                    // thread, because subscribeOn sits above it in the chain.
                                    dialog.show();
                                }
                            })
                            .subscribe(new Subscriber<File>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Any failure, whether from the detail call or the image
                                    // download, closes the dialog and shows the network error.
                                    dialog.dismiss();
                                    ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                                }

                                @Override
                                public void onNext(File file) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), EditActivity.class);
                                    // The downloaded file and the detail travel together as one
                                    // extra. The material name goes as the text and NETWORK as the
                                    // edit type.
                                    intent.putExtra("data", new DetailResponse(file, detail));
                                    intent.putExtra("text", material.getName());
                                    intent.putExtra("type", EditType.NETWORK);
                                    startActivity(intent);
                                }
                            });
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }

        @Override
        protected void getData() {
            super.getData();
            getGifTemplates();
        }

        @Override
        public int getSpanCount() {
            return 3;
        }

        @Override
        public BaseAdapter<Material, GifTemplateAdapter.GifTempleteViewHolder> getAdapter() {
            return new GifTemplateAdapter(listData);
        }

        @Override
        public RecyclerView.ItemDecoration getItemDecoration(int headerCount) {
            return new ThreeMarginDecoration(getActivity(), headerCount);
        }

        @Override
        public int getHeaderCount() {
            // Zero, so a tap at position 1 maps to item 0 after the refresh header is taken away.
            return 0;
        }

        @Override
        public XRecyclerView.LoadingListener getLoadingListener() {
            return new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // Ignored while a refresh is in flight. Page goes back to 0 here, but the old
                    // items are only cleared when the new page arrives.
                    if (!isRefreshing) {
                        isRefreshing = true;
                        page = 0;
                        getGifTemplates();
                    }
                }

                @Override
                public void onLoadMore() {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // Asks for the page after the last one received, since page moves forward
                        // only on success.
                        getGifTemplates();
                    }
                }
            };
        }

        @Override
        protected boolean showAd() {
            // True once page has reached 1, which onNext does after the first successful load when
            // counting starts at 0.
            return page >= 1;
        }

        public void getGifTemplates() {
            // Stores the subscription in the base class's field, and each call overwrites it.
            subscription = SylaRioAPi.getService(SylaRioService.class).getMaterialListByTag(tagId, page, 48)
                    .flatMap(new Func1<HotMarerialResponse, Observable<List<Material>>>() {
                        @Override
                        public Observable<List<Material>> call(HotMarerialResponse response) {
                            // A null response, a failed one or one with no data becomes a
                            // NullPointerException, so it takes the onError path.
                            return (response != null && response.isSuccess() && response.getData() != null) ?
                                    Observable.just(response.getData())
                                    : Observable.<List<Material>>error(new NullPointerException());
                        }
                    })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // This action sits above subscribeOn, so it runs on the io thread.
                            // That is why the progress bar is shown through a post to the main
                            // looper, and only when the list is empty.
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
                            // With nothing on screen, the error view replaces the list. With items
                            // already shown, only a toast appears and the items stay.
                            if (listData.isEmpty()) {
                                showError(e);
                                hide(mRecyclerView);
                            } else {
                                ToastUtils.showLongToast(getActivity(), e.getMessage());
                            }
                            showProgressBar(false);
                            loadFinished();
                        }

                        @Override
                        public void onNext(List<Material> materials) {
                            // Old items are cleared only once new ones arrive, so a failed refresh
                            // keeps them on screen.
                            if (isRefreshing) {
                                listData.clear();
                            }
                            setData(materials);
                            showProgressBar(false);
                            // Advanced only on success, so a failed load asks for the same page
                            // again.
                            page++;
                            loadFinished();
                        }
                    });
        }

        /**
         * Clears whichever flag is set and tells XRecyclerView that the matching action has ended.
         * Both onNext and onError call it, so the loading listener accepts the next request.
         */
        private void loadFinished() {
            if (isRefreshing) {
                isRefreshing = false;
                mRecyclerView.refreshComplete();
            }
            if (isLoadingMore) {
                isLoadingMore = false;
                mRecyclerView.loadMoreComplete();
            }
        }
    }
}
