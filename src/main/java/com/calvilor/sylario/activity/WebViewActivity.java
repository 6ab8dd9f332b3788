/*
 * Shows the page at the "url" extra under an ActionBar whose title comes from the "title" extra.
 * JavaScript is on, and the left action icon closes the page. Back first steps back through the
 * WebView history and closes the activity only when there is none. Both key callbacks hand the
 * Back key to FHJManager while FHJManager.inspect() returns true.
 */
package com.calvilor.sylario.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinetix.lib.activity.BaseActivity;
import com.fhjln.fh.FHJManager;
import com.calvilor.sylario.R;
import com.calvilor.sylario.widget.ActionBar;

/**
 * 网页：extras title and url, shown under the app's action bar.
 */
public class WebViewActivity extends BaseActivity implements ActionBar.OnActionClickListener {

    ActionBar topbar;
    WebView webView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void findViews() {
        topbar = (ActionBar) findViewById(R.id.topbar);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setListener() {
        topbar.setOnActionClickListener(this);
    }

    @Override
    protected void updateUI() {
        // setTitleText returns the bar itself, so the back icon is set in the same chain.
        topbar.setTitleText(getIntent().getStringExtra("title")).setLeftIcon(R.drawable.fanhui);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // Loads last, after the client is set, so the first page and its links stay inside this
        // WebView.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackPressed() {
        // Example: after opening two links, Back twice returns to the first page, and a third Back
        // closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back key-down while FHJManager.inspect() is true, so onBackPressed is not
        // reached through the default path.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When FHJManager.inspect() is false, super.onKeyUp handles Back, which leads into
        // onBackPressed above.
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
