/*
 * Shows a three-column, pull-to-refresh grid of GIF template tags inside a
 * FragmentContainerActivity. The host activity only reports page start and end to MobclickAgent
 * and routes the back key. GifTypeFragment gives its BaseTempleteFragment parent the grid
 * settings, adapter and decoration. First display, pull to refresh and load more all go through
 * getGitType. That method fetches the tag list on an io thread, turns a missing or unsuccessful
 * response into an error, and handles the result on the main thread, where it updates the shared
 * isRefreshing and isLoadingMore flags, the page counter and listData.
 */
package com.calvilor.sylario.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.prinetix.lib.utils.ToastUtils;
import com.fhjln.fh.FHJManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.adapter.GitTypeAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.common.Tag;
import com.calvilor.sylario.bean.response.HotTagListResponse;
import com.calvilor.sylario.fragment.BaseTempleteFragment;
import com.calvilor.sylario.widget.ThreeMarginDecoration;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *@Description GIF模板分类
 */

public class GifTypeActivity extends FragmentContainerActivity {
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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public Fragment getFragment() {
        // Returns a new GifTypeFragment, which supplies all of this screen's content.
        return new GifTypeFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When FHJManager.inspect() is true, the back key's down event is consumed here and its up
        // event is answered by FHJManager.onBackPress(); otherwise both go to the default key
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }

    //GIF模板分类列表的Fragment
    public static class GifTypeFragment extends BaseTempleteFragment<Tag, GitTypeAdapter.GifTypeViewHolder> {

        @Override
        protected void initViews() {
            super.initViews();

            actionBar.setLeftIcon(R.drawable.fanhui).setTitleText(getString(R.string.giftemplate));  //设置标题、左边图标
        }

        @Override
        public void onLeftClick() {
            super.onLeftClick();
            // Finishes the whole host activity, since this fragment is its only content.
            getActivity().finish();
        }

        /**
         * 列数,这里就是一行显示三个
         *
         * @return
         */
        @Override
        public int getSpanCount() {
            return 3;
        }

        @Override
        public BaseAdapter<Tag, GitTypeAdapter.GifTypeViewHolder> getAdapter() {
            // The adapter is given listData, the same list that onNext clears and fills.
            return new GitTypeAdapter(listData);
        }

        @Override
        public RecyclerView.ItemDecoration getItemDecoration(int headerCount) {
            return new ThreeMarginDecoration(getActivity(), headerCount);
        }

        @Override
        public int getHeaderCount() {
            return 0;
        }

        @Override
        protected void setListenter() {
            super.setListenter();
        }

        @Override
        protected void getData() {
            super.getData();
            // Initial load runs with neither flag set, so onNext keeps any existing items and no
            // XRecyclerView indicator is stopped.
            getGitType();
        }

        @Override
        public XRecyclerView.LoadingListener getLoadingListener() {
            return new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // The flag drops a second pull while a refresh is in flight; onNext and
                    // onError both clear it, and without that reset every later refresh would be
                    // ignored.
                    if (!isRefreshing) { //非重复刷新
                        isRefreshing = true;
                        // Only onNext advances page, so after a successful refresh it is 1.
                        page = 0;  //刷新开始从头开始
                        getGitType();
                    }
                }

                @Override
                public void onLoadMore() {
                    // Same guard for load more; each gesture checks only its own flag, so a
                    // refresh and a load more can be in flight at once.
                    if (!isLoadingMore) { //非重复加载更多
                        isLoadingMore = true;
                        getGitType();
                    }
                }
            };
        }

        /**
         * 第一页之后才显示广告
         *
         * @return
         */
        @Override
        protected boolean showAd() {
            // Example: a refresh sets page to 0, its response arrives, and onNext makes page 1, so
            // this becomes true; until a load succeeds after a reset it stays false.
            return page >= 1;
        }

        public void getGitType() {
            Observable<HotTagListResponse> observable = SylaRioAPi.getService(SylaRioService.class).getTagByType(6);

            // Reduces the response to its data list: a null response, a false isSuccess() or null
            // data becomes a NullPointerException error, which reaches onError instead of onNext;
            // the resulting subscription is stored in subscription.
            subscription = observable.flatMap(new Func1<HotTagListResponse, Observable<List<Tag>>>() {
                @Override
                public Observable<List<Tag>> call(HotTagListResponse hotTagListResponse) {
                    return (hotTagListResponse != null && hotTagListResponse.isSuccess() && hotTagListResponse.getData() != null) ?
                            Observable.just(hotTagListResponse.getData())
                            : Observable.<List<Tag>>error(new NullPointerException());
                }
            })
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // doOnSubscribe sits above subscribeOn(Schedulers.io()), so it runs on
                            // the io thread; the progress-bar change is therefore posted to the
                            // main looper, and it appears only while the list is empty, so no
                            // spinner is shown over existing items.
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
                    .subscribe(new Subscriber<List<Tag>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // With nothing on screen, the error view replaces the hidden list;
                            // with items already shown they stay, and only a long toast with the
                            // error message appears.
                            if (listData.isEmpty()) {
                                showError(e);
                                hide(mRecyclerView);
                            } else {
                                ToastUtils.showLongToast(getActivity(), e.getMessage());
                            }
                            showProgressBar(false);
                            // Each active flag is reset and its matching XRecyclerView indicator
                            // is stopped, so the next pull or scroll can start a new request.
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
                        public void onNext(List<Tag> tags) {

                            // A refresh replaces the list: old items are cleared before setData
                            // receives the new tags, while initial load and load more keep them.
                            if (isRefreshing) {
                                listData.clear();
                            }
                            setData(tags);

                            showProgressBar(false);
                            // Counts successful loads since the last refresh; showAd reads it.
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
}
