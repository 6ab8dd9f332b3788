/*
 * Shows a full-width sheet at the bottom of the screen for sharing a fixed web page about the app,
 * or for copying its link. The constructor builds the Dialog. init inflates dialog_app_share,
 * makes this the click listener of five buttons and sizes the window to the display width. onClick
 * creates a new share manager for the chosen target with the same four payload fields, or copies
 * the link and shows a toast, and then dismisses. The cancel button has no case of its own and
 * only dismisses.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinetix.lib.utils.ClipBoardUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.calvilor.sylario.R;
import com.calvilor.sylario.share.IShareManager;
import com.calvilor.sylario.share.QQShareManager;
import com.calvilor.sylario.share.ShareContentWebPage;
import com.calvilor.sylario.share.WechatShareManager;
import com.calvilor.sylario.share.WeiboShareManager;

public class AppShareDialog implements View.OnClickListener {

    private Dialog dialog;

    private Activity mcontext;
    
    /**
     * Fixed payload shared by every target; nothing in this class changes these four fields.
     */
    private String title = "斗图-表情制作神器";
    private String des = "聊天必备工具，自己创作微信、QQ表情，斗图神器。";
    private String imageUrl = "http://m.app-site.example/views/sylario_icon.png";
    private String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.sylario.www";

    public AppShareDialog(Activity context) {
        this.mcontext = context;
        this.dialog = new Dialog(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        // Inflated without a parent because setContentView attaches it to the dialog's window.
        View rootView = LayoutInflater.from(mcontext).inflate(
                R.layout.dialog_app_share, null);
        rootView.findViewById(R.id.wechat).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        rootView.findViewById(R.id.weibo).setOnClickListener(this);
        rootView.findViewById(R.id.share_copy).setOnClickListener(this);
        rootView.findViewById(R.id.cancelShare).setOnClickListener(this);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // The attributes are edited and then reapplied: gravity bottom plus the display's full
        // width make the dialog span the screen's bottom edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = mcontext.getWindowManager();
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Shows only while the activity is not finishing and the dialog is hidden, so a repeated call
     * does not show it a second time.
     */
    public void show() {
        if (mcontext != null && !mcontext.isFinishing()
                && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing when the dialog is already hidden, so onClick can call it unconditionally.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wechat:
            // Each click builds a new manager bound to the activity, and nothing is kept between
            // clicks.
            WechatShareManager iShareManager = new WechatShareManager(
                    mcontext);
            iShareManager.share(new ShareContentWebPage(title, des,
                    url,imageUrl),
                    WechatShareManager.WEIXIN_SHARE_TYPE_TALK, "app");
            break;
        case R.id.qq:
            IShareManager qqShareManager = new QQShareManager(
                    mcontext);
            qqShareManager.share(new ShareContentWebPage(title, des,
                    url, imageUrl),
                    1);
            break;
        case R.id.weibo:
            WeiboShareManager shareManager = new WeiboShareManager(
                    mcontext);
            shareManager.share(new ShareContentWebPage(title, des,
                    url, imageUrl),
                    6);

            break;
        case R.id.share_copy:
            // Copies only the link, not the title or description, then confirms with a long toast.
            ClipBoardUtils.copy(url, mcontext);
            ToastUtils.showLongToast(mcontext, R.string.copy_success);
            break;
        }
        // Runs after every branch, including cancelShare and any unmatched id.
        dismiss();
    }
}
