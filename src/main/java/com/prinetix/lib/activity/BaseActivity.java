/*
 * Base activity that runs a fixed setup sequence in onCreate through abstract hooks: layout,
 * ButterKnife binding, view lookup, listeners, then a UI refresh. Each instance registers itself
 * with the AppManager singleton and a connectivity broadcast receiver on create, and undoes both
 * on destroy. Lifecycle callbacks are logged, and every click is routed to onViewClick. It also
 * offers window helpers, a lazily created loading dialog, null-tolerant show/hide, and a two-press
 * exit that closes all activities tracked by AppManager.
 */
package com.prinetix.lib.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.prinetix.lib.R;
import com.prinetix.lib.dialog.LoadingDialog;
import com.prinetix.lib.receiver.NetworkReceiver;
import com.prinetix.lib.utils.AppManager;
import com.prinetix.lib.utils.ToastUtils;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Set to the subclass's simple name in onCreate; null before that.
     */
    protected String TAG;
    /** 上次点击返回的时间 */
    private long exitTime = 0;
    /** 网络监听受听器 */
    NetworkReceiver receiver;
    /** 快捷对话框 */
    private LoadingDialog loadingDialog;

    /**
     * The hooks run from onCreate in this order: setContentView, findViews, setListener, updateUI.
     */
    protected abstract void updateUI();

    protected abstract void findViews();

    protected abstract void setContentView();

    protected abstract void onViewClick(View v);

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // LogLevel.NONE silences output, so the lifecycle Logger.i calls in this class print
        // nothing.
        Logger.init(TAG).setLogLevel(LogLevel.NONE);
        Logger.i("onCreate()");
        // Paired with finishActivity in onDestroy, which removes this instance from the shared
        // stack again.
        AppManager.getInstance().addActivity(this);
        receiver = new NetworkReceiver();
        registerReceiver();

        // Order matters: ButterKnife.bind needs the layout in place to find views, findViews and
        // setListener need views, and updateUI runs last.
        setContentView(); // 设置布局界面
        ButterKnife.bind(this); // 初始化ButterKnife注解框架
        findViews(); // 查找各个Views
        setListener(); // 设置监听器
        updateUI(); // 更新UI
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy()");
        AppManager.getInstance().finishActivity(this);
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on registerReceiver having run in onCreate.
        unregisterReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i("onRestart()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("onNewIntent()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.i("onSaveInstanceState()");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.i("onRestoreInstanceState()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.i("screenOrientation:portait");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.i("screenOrientation:landscape");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the menu key by returning true keeps it from reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses set this activity as the listener, and every click is forwarded to their
        // onViewClick.
        onViewClick(v);
    }
    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        // 网络状况的监听
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * 去除标题栏
     */
    public void setNoTitle() {
        // requestWindowFeature must run before content is set, and onCreate sets content, so a
        // subclass must call this before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * 设置全面屏显示
     */
    public void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置竖屏
     */
    public void setScreenPortait() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置横屏
     */
    public void setScreenLandScape() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // Unchecked cast: a mismatched target type throws ClassCastException where the result is
        // assigned, and a missing id returns null.
        return (T) findViewById(resId);
    }

    /** 显示快捷对话框 */
    protected void showLoadingDialog() {
        // Skipped while finishing, so no dialog window is shown for an activity that is going
        // away.
        if (!BaseActivity.this.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(BaseActivity.this);
            }
            loadingDialog.show();
        }

    }

    /** 隐藏快捷对话框 */
    protected void dismissLoadingDialog() {
        // A dismiss is ignored while finishing or when no dialog exists; otherwise the dialog is
        // dropped so the next show recreates it.
        if (!BaseActivity.this.isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * 显示view
     *
     * @param view
     */
    protected void show(View view) {
        // Null views are ignored, and visibility is only written when it differs; hide below
        // follows the same pattern with GONE.
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏view
     *
     * @param view
     */
    protected void hide(View view) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 双击退出项目
     */
    public void doubleClickExitApp() {
        // The window is strictly more than 2000 ms. Example: a press at 10000 shows the toast and
        // stores 10000, a press at 11500 (diff 1500) exits, and a press at 12500 (diff 2500) would
        // show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showLongToast(this, R.string.double_click_exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Finishes every activity on the AppManager stack, not just this one.
            AppManager.getInstance().onAppExit();
        }
    }

}
