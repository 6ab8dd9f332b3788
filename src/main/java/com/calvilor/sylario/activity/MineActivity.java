/*
 * Shows one of three local folders (favourites, sent or made items) as a grid of files, chosen by
 * an integer type passed in the launching intent. MineActivity reads the type from the extras,
 * hands it to the nested UserFragment through getFragment, and reports page start and end to Umeng
 * analytics. The fragment maps the type to a title, a folder path and an empty-state message. It
 * lists the folder on an IO thread and fills its adapter on the main thread. Tapping a file opens
 * a share dialog, the right action-bar icon opens a delete dialog, and Event objects delivered
 * over EventBus empty a folder and the shown list.
 */
package com.calvilor.sylario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.prinetix.lib.utils.ToastUtils;
import com.fhjln.fh.FHJManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.BaseAdapter;
import com.calvilor.sylario.adapter.MineAdapter;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.event.Event;
import com.calvilor.sylario.event.EventType;
import com.calvilor.sylario.fragment.BaseTempleteFragment;
import com.calvilor.sylario.widget.DeleteDialog;
import com.calvilor.sylario.widget.FourMarginDecoration;
import com.calvilor.sylario.widget.ShareTalkDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 我的收藏、发送和制作列表
 */
public class MineActivity extends FragmentContainerActivity {
    /**
     * Starts as TYPE_FAV and is replaced only when the intent extras carry KEY_TYPE.
     */
    private int type = UserFragment.TYPE_FAV;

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
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so getFragment copies the intent's type whenever it runs
        // after this point; a missing extras bundle or missing key keeps TYPE_FAV.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(UserFragment.KEY_TYPE)) {
            type = getIntent().getExtras().getInt(UserFragment.KEY_TYPE);
        }
        super.onCreate(savedInstanceState);
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());//统计页面
        MobclickAgent.onResume(this);//友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume so each page start reported to Umeng is closed when the activity leaves
        // the foreground.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


    @Override
    public Fragment getFragment() {
        // setType is applied before the fragment is returned, so its initViews and getData see the
        // chosen type when they derive the title, folder and empty text.
        UserFragment fragment = new UserFragment();
        fragment.setType(type);

        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press is consumed here when FHJManager.inspect() returns true; any other key, or
        // Back when it returns false, goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()? true :super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For Back with inspect() true, the result of FHJManager.onBackPress() decides whether the
        // key-up counts as handled, and the default Back action is bypassed.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }

    /**
     * Grid of File objects from one folder; its type selects which folder, title and empty message
     * apply.
     */
    public static class UserFragment extends BaseTempleteFragment<File, MineAdapter.MineViewHolder> {
        public static final int TYPE_FAV = 1;
        public static final int TYPE_SEND = 2;
        public static final int TYPE_MAKE = 3;
        /**
         * Intent extra key under which MineActivity expects one of the three TYPE_ values.
         */
        public static final String KEY_TYPE = "type";

        /**
         * Refreshed by getCurrentPath on each call; it keeps its last value when type matches none
         * of the three constants.
         */
        private String currentPath = Config.FAV_PATH;
        private int type = TYPE_FAV;
        private String title;

        public void setType(int type) {
            this.type = type;
        }

        private String getTitle() {
            // For a type outside the three constants, title is left unchanged, so a first call
            // then returns null.
            if (type == TYPE_FAV)
                title = getString(R.string.likeByMe);
            else if (type == TYPE_MAKE)
                title = getString(R.string.makeByMe);
            else if (type == TYPE_SEND)
                title = getString(R.string.sendByMe);
            return title;
        }

        private String getCurrentPath() {

            if (type == TYPE_FAV)
                currentPath = Config.FAV_PATH;
            else if (type == TYPE_MAKE)
                currentPath = Config.MAKE_PATH;
            else if (type == TYPE_SEND)
                currentPath = Config.SEND_PATH;
            return currentPath;
        }

        private String getEmptyString() {
            // Same three-way mapping as getTitle and getCurrentPath; keep all three in step when
            // adding a type.
            String text = "";
            if (type == TYPE_FAV)
                text = getString(R.string.empty_no_like);
            else if (type == TYPE_MAKE)
                text = getString(R.string.empty_no_make);
            else if (type == TYPE_SEND)
                text = getString(R.string.empty_no_send);
            return text;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registration here lets onEventMainThread receive clear events on the main thread; it
            // is undone in onDestroyView.
            EventBus.getDefault().register(this);
        }

        /**
         * Event types CLEAR_FAV, CLEAR_SEND and CLEAR_MAKE clear the favourite, sent and made
         * folders in turn; any other type leaves path null and nothing happens.
         */
        public void onEventMainThread(Event event) {
            String path = null;
            switch (event.getType()) {
                case EventType.CLEAR_FAV:
                    path = Config.FAV_PATH;
                    break;
                case EventType.CLEAR_SEND:
                    path = Config.SEND_PATH;
                    break;
                case EventType.CLEAR_MAKE:
                    path = Config.MAKE_PATH;
                    break;
            }
            if (!TextUtils.isEmpty(path)) {
                try {
                    // cleanDirectory deletes the folder's contents but keeps the folder itself; if
                    // it throws IOException, the list stays as shown and only the failure toast
                    // appears.
                    FileUtils.cleanDirectory(new File(path));
                    // The list is emptied in memory rather than re-read from disk, so the empty
                    // view appears at once.
                    mAdapter.getDataList().clear();
                    mAdapter.notifyDataSetChanged();
                    showEmpty(getEmptyString());
                    ToastUtils.showLongToast(getActivity(), R.string.clear_success);

                } catch (IOException e) {
                    ToastUtils.showLongToast(getActivity(), R.string.clear_failed);

                }
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            EventBus.getDefault().unregister(this);
        }

        @Override
        protected void initViews() {
            super.initViews();
            // The title comes from the type given through setType; the right icon leads to
            // onRightClick and the left one to onLeftClick, which finishes the activity.
            actionBar.setTitleText(getTitle())
                    .setRightIcon(R.drawable.icon_delete)
                    .setLeftIcon(R.drawable.fanhui);

            // Pull-to-refresh and load-more are off, so getData is the only path that fills the
            // list; getLoadingListener returns null to match.
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
        }

        @Override
        public void onLeftClick() {
            super.onLeftClick();
            getActivity().finish();

        }

        @Override
        public void onRightClick() {
            super.onRightClick();
            // With nothing listed, the empty-state text is shown as a toast instead of opening the
            // delete dialog.
            if (mAdapter.getDataList().isEmpty()) {
                ToastUtils.showLongToast(getActivity(), getEmptyString());

            } else {
                new DeleteDialog(getActivity()).setType(type).show();
            }
        }

        @Override
        protected void setListenter() {
            super.setListenter();
            mAdapter.setOnItemClickLitener(new BaseAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reported positions run one ahead of the data index beyond the header count;
                    // with getHeaderCount() at 0, position 1 maps to the first file.
                    File file = mAdapter.getDataList().get(position - getHeaderCount() - 1);
                    new ShareTalkDialog(getActivity(), file, (MineAdapter) mAdapter).show();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }

        @Override
        protected void getData() {
            super.getData();
            // Runs after the base class's own getData and replaces the adapter's data with the
            // current folder listing.
            getMyFiles();
        }

        @Override
        public int getSpanCount() {
            // A span count of 4, used together with FourMarginDecoration.
            return 4;
        }

        @Override
        public XRecyclerView.LoadingListener getLoadingListener() {
            return null;
        }

        @Override
        public BaseAdapter<File, MineAdapter.MineViewHolder> getAdapter() {
            return new MineAdapter(listData);
        }

        @Override
        public RecyclerView.ItemDecoration getItemDecoration(int headerCount) {
            // Passes getHeaderCount(), which is 0, instead of the supplied headerCount.
            return new FourMarginDecoration(getActivity(), getHeaderCount());
        }

        @Override
        public int getHeaderCount() {
            return 0;
        }

        @Override
        protected boolean showAd() {
            // Ads are enabled only once page is at least 1.
            return page >= 1;
        }

        /**
         * Lists the current folder on an IO thread, then updates the progress bar, adapter or
         * empty view on the main thread.
         */
        public void getMyFiles() {
            // defer lists the folder at subscription, so subscribeOn(io) moves the listing off the
            // main thread.
            Observable.defer(new Func0<Observable<List<File>>>() {
                @Override
                public Observable<List<File>> call() {
                    return Observable.just(getCurrentFiles());
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // doOnSubscribe runs on whichever thread calls subscribe, so posting
                            // to the main looper keeps showProgressBar on the UI thread; the bar
                            // appears on a later main-loop pass.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressBar(true);

                                }
                            });
                        }
                    })
                    .subscribe(new Subscriber<List<File>>() {
                        @Override
                        public void onCompleted() {
                            Log.e("file", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("file", "onError" + e.toString());
                            showProgressBar(false);
                            // An error keeps any files already shown; the empty view appears only
                            // when the adapter holds none.
                            if (mAdapter.getDataList().isEmpty())
                                showEmpty(getEmptyString());
                        }

                        @Override
                        public void onNext(List<File> files) {
                            Log.e("file", "onNext" + files.size());
                            showProgressBar(false);
                            // An empty listing shows the type's empty message without touching the
                            // adapter; a non-empty one replaces the adapter data wholesale.
                            if (files.isEmpty()) {
                                showEmpty(getEmptyString());

                            } else {
                                mAdapter.setDataList(files);
                                mAdapter.notifyDataSetChanged();

                            }
                        }
                    });
        }

        /**
         * Returns the folder's entries in listFiles order, unsorted. A missing path or a plain
         * file yields an immutable empty list, and a null listFiles result yields an empty
         * ArrayList. A folder with three files gives a three-element list.
         */
        private List<File> getCurrentFiles() {
            File file = new File(getCurrentPath());
            List<File> fileList;
            if (file.exists() && file.isDirectory()) {
                // listFiles can return null on an I/O error, hence the null check below.
                File[] files = file.listFiles();
                fileList = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        fileList.add(files[i]);
                    }
                }
            } else {
                fileList = Collections.emptyList();
            }
            return fileList;
        }
    }


}
