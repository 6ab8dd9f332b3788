/*
 * Shows a list of tags in a GridItemAdapter, first from the cached "searchtag" JSON and then from
 * a network fetch. The action bar title depends on type. getData requests the full tag list on an
 * io thread. A successful response rewrites the cache and replaces the adapter's data on the main
 * thread. A failure leaves cached tags in place. The request is unsubscribed when the view is
 * destroyed.
 */
package com.calvilor.sylario.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.prinetix.lib.fragment.BaseFragment;
import com.prinetix.lib.utils.ToastUtils;
import com.google.gson.Gson;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.GridItemAdapter;
import com.calvilor.sylario.adapter.TypeAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.app.MyApplication;
import com.calvilor.sylario.bean.response.TagListResponse;
import com.calvilor.sylario.utils.ACache;
import com.calvilor.sylario.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class SearchTagFragment extends BaseFragment implements ActionBar.OnActionClickListener {
    @Bind(R.id.topbar)
    ActionBar actionBar;

    @Bind(R.id.search_tag_list)
    ListView searchTagList;

    /**
     * Stays an empty list when no cached JSON exists; otherwise it is replaced by the cached tag
     * list.
     */
    List<TagListResponse.TagListData> data = new ArrayList<>();

    GridItemAdapter adatper;

    /**
     * The tag request, ended with the view.
     */
    Subscription subscription = Subscriptions.empty();

    //自定义类型
    int type = TypeAdapter.POSITION_SQUARE;

    @Override
    protected int getLayoutResId() {
        return R.layout.list_search_tag;
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void setListenter() {

    }

    /**
     * Must be called before initViews, which reads type for both the title and the adapter.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initViews() {
        actionBar.setTitleText(type == TypeAdapter.POSITION_SQUARE ? getString(R.string.title_more) : getString(R.string.type))
                .setLeftIcon(R.drawable.fanhui)
                .setOnActionClickListener(this);
        // Gson returns null for a null string, so with no cache entry tagListResponse is null and
        // the list starts empty.
        TagListResponse tagListResponse = new Gson().fromJson(ACache.get(MyApplication.getInstance()).
                getAsString("searchtag"), TagListResponse.class);
        if (tagListResponse != null) {
            data = tagListResponse.getData();
        }
        adatper = new GridItemAdapter(getActivity(), data, type);
        searchTagList.setAdapter(adatper);
    }

    @Override
    protected void getData() {
        Observable<TagListResponse> observable = SylaRioAPi.getService(SylaRioService.class).getAllTagList();
        subscription = observable.flatMap(new Func1<TagListResponse, Observable<List<TagListResponse.TagListData>>>() {
            @Override
            public Observable<List<TagListResponse.TagListData>> call(TagListResponse tagListResponse) {
                if (tagListResponse != null && tagListResponse.isSuccess() && tagListResponse.getData() != null) {
                    // The cache is written only on a valid response. It uses the same key that
                    // SearchTagTextFragment reads and writes, so either screen's fetch refreshes
                    // what the other shows first.
                    ACache.get(MyApplication.getInstance()).put("searchtag", new Gson().toJson(tagListResponse));
                    return Observable.just(tagListResponse.getData());
                } else {
                    return Observable.<List<TagListResponse.TagListData>>error(new NullPointerException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TagListResponse.TagListData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Whatever came from the cache stays on screen; with nothing to show the
                        // failure is told.
                        Log.d("test", e.toString());
                        if (adatper.getListData().isEmpty()) {
                            ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                        }
                    }

                    @Override
                    public void onNext(List<TagListResponse.TagListData> tagListData) {
                        // initViews normally creates the adapter, so this branch matters only if
                        // it has not run; the usual path swaps the data into the existing adapter.
                        if (adatper == null) {
                            adatper = new GridItemAdapter(getActivity(), tagListData, type);
                            searchTagList.setAdapter(adatper);
                        } else {
                            adatper.setListData(tagListData);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending request from reaching views after they are released. The empty initial
        // subscription makes this call valid even when getData never ran.
        subscription.unsubscribe();
    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }
}
