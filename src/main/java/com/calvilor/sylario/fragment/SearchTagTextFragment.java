/*
 * Shows the tag list under a search-box header, loading cached tags first and then refreshing them
 * from the network. While the list is empty it shows a progress bar, then the list or an error
 * view. Submitting text in the header opens SearchShareItemResultActivity with that text. Cached
 * and fetched tags both get setBisShowImg(0) on their type model before display. A successful
 * fetch rewrites the shared "searchtag" cache entry. The request is unsubscribed in onDestroyView.
 */
package com.calvilor.sylario.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.prinetix.lib.fragment.BaseFragment;
import com.prinetix.lib.utils.ToastUtils;
import com.google.gson.Gson;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.SearchShareItemResultActivity;
import com.calvilor.sylario.adapter.GridItemAdapter;
import com.calvilor.sylario.adapter.TypeAdapter;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.app.MyApplication;
import com.calvilor.sylario.bean.response.TagListResponse;
import com.calvilor.sylario.utils.ACache;
import com.calvilor.sylario.widget.ActionBar;
import com.calvilor.sylario.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class SearchTagTextFragment extends BaseFragment implements ActionBar.OnActionClickListener,
        SearchEditText.OnSearchListener {
    @Bind(R.id.topbar)
    ActionBar actionBar;

    @Bind(R.id.search_tag_list)
    ListView searchTagList;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.errorText)
    TextView errorText;
    @Bind(R.id.retry)
    TextView retry;
    @Bind(R.id.errorView)
    LinearLayout errorView;


    List<TagListResponse.TagListData> data = new ArrayList<>();

    GridItemAdapter adatper;

    /**
     * The tag request, ended with the view.
     */
    Subscription subscription = Subscriptions.empty();

    /**
     * Search box inside the header view; this fragment listens for its submit.
     */
    SearchEditText editText;
    /**
     * One inflated header instance, reused so it can be removed and re-added without ever
     * stacking.
     */
    View header;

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

    @Override
    protected void initViews() {
        actionBar.setTitleText(getString(R.string.title_search))
                .setLeftIcon(R.drawable.fanhui)
                .setOnActionClickListener(this);
        // Inflated before the cache check so the header exists for both the cache branch and the
        // later network update.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.view_search, null, false);
        editText = (SearchEditText) header.findViewById(R.id.search_view);
        editText.setOnSearchListener(this);

        TagListResponse tagListResponse = new Gson().fromJson(ACache.get(MyApplication.getInstance()).
                getAsString("searchtag"), TagListResponse.class);
        // The header is added here only when a cache entry exists; onNext adds it after a
        // successful fetch otherwise.
        if (tagListResponse != null) {
            data = tagListResponse.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).getDtTypeModel().setBisShowImg(0);
            }
            searchTagList.addHeaderView(header);
        }
        adatper = new GridItemAdapter(getActivity(), data, TypeAdapter.POSITION_SQUARE);
        searchTagList.setAdapter(adatper);
    }

    @Override
    protected void getData() {
        Observable<TagListResponse> observable = SylaRioAPi.getService(SylaRioService.class).getAllTagList();
        subscription = observable.flatMap(new Func1<TagListResponse, Observable<List<TagListResponse.TagListData>>>() {
            @Override
            public Observable<List<TagListResponse.TagListData>> call(TagListResponse tagListResponse) {
                if (tagListResponse != null && tagListResponse.isSuccess() && tagListResponse.getData() != null) {
                    // Unlike SearchTagFragment, the entry is written with an extra argument of 60
                    // * 60 * 24 = 86400.
                    ACache.get(MyApplication.getInstance()).put("searchtag", new Gson().toJson(tagListResponse), 60 * 60 * 24);
                    return Observable.just(tagListResponse.getData());
                } else {
                    return Observable.error(new NullPointerException());
                }
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The callback runs on the io thread chosen by subscribeOn, so the view change is
                // posted to the main looper. The progress bar appears only when the adapter holds
                // no tags.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adatper.getListData().isEmpty()) {
                            show(progressBar);
                            hide(errorView);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TagListResponse.TagListData>>() {
                    @Override
                    public void onCompleted() {
                        // Catches a success whose list is empty. onNext first shows the list, then
                        // this switches to the error view because the adapter is still empty.
                        if (adatper.getListData().isEmpty()) {
                            show(errorView);
                            hide(progressBar);
                            hide(searchTagList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are shown only when nothing is displayed; cached tags stay on
                        // screen otherwise.
                        if (adatper.getListData().isEmpty()) {
                            show(errorView);
                            hide(progressBar);
                            hide(searchTagList);
                            Log.d("test", e.toString());
                        }
                    }

                    @Override
                    public void onNext(List<TagListResponse.TagListData> tagListData) {
                        hide(progressBar);
                        hide(errorView);
                        show(searchTagList);
                        if (adatper == null) {
                            adatper = new GridItemAdapter(getActivity(), tagListData, TypeAdapter.POSITION_SQUARE);
                            searchTagList.setAdapter(adatper);
                        } else {
                            // Fetched tags get the same setBisShowImg(0) as cached ones, so both
                            // sources display alike.
                            for (int i = 0; i < tagListData.size(); i++) {
                                tagListData.get(i).getDtTypeModel().setBisShowImg(0);
                            }
                            // Removing first keeps one header whether or not initViews already
                            // added it.
                            searchTagList.removeHeaderView(header);
                            searchTagList.addHeaderView(header);
                            adatper.setListData(tagListData);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    @Override
    public void onSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showLongToast(getActivity(), R.string.tips_keyword_null);
        } else {
            // Both title and keyword carry the same text, so the results screen shows the search
            // term as its title and searches with it.
            Intent intent = new Intent(getActivity(), SearchShareItemResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", text);
            bundle.putString("keyword", text);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }
}
