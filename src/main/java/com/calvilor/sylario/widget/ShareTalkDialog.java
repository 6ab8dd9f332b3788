/*
 * Shows a full-width bottom dialog that acts on one image file: share it through the WeChat or QQ
 * share manager, delete it, or cancel. Sharing first copies the file to the external storage root
 * under a fixed name that getFileName picks from the detected format. It then passes the absolute
 * path of that copy to the share manager. Deleting removes the file from disk and, when present,
 * from the adapter's list and refreshes it. show must be called after construction to display the
 * dialog, and each option click ends by dismissing it.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinetix.lib.utils.ToastUtils;
import com.calvilor.sylario.R;
import com.calvilor.sylario.adapter.MineAdapter;
import com.calvilor.sylario.share.EmojiShareContent;
import com.calvilor.sylario.share.IShareManager;
import com.calvilor.sylario.share.QQImageShareContent;
import com.calvilor.sylario.share.QQShareManager;
import com.calvilor.sylario.share.ShareContentImage;
import com.calvilor.sylario.share.WechatShareManager;
import com.calvilor.sylario.utils.ImageFormat;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ShareTalkDialog implements View.OnClickListener{

    private File file;
    private MineAdapter adapter;
    private int shareType=0;
    private String shareContent;
    private String mainPicFilePath;
    private String shareTitle;
    private String shareUrl;
    private Activity mcontext;
    private Dialog dialog;

    public ShareTalkDialog(Activity context, File file, MineAdapter adapter) {
        this.mcontext=context;
        this.file=file;
        this.adapter=adapter;
        // The dialog must exist before init runs, because init sets its content view and window
        // attributes.
        dialog=new Dialog(context,R.style.MyDialogStyle);
        init();
    }
    private void init(){
        View rootView= LayoutInflater.from(mcontext).inflate(R.layout.dialog_share_talk,null);
        rootView.findViewById(R.id.wechat).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        rootView.findViewById(R.id.delete).setOnClickListener(this);
        rootView.findViewById(R.id.cancelShare).setOnClickListener(this);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the window at the bottom, and the width below is set to the full display width
        // so the sheet spans the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager m = mcontext.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
    }

    public void show(){
        // Skips showing when the activity is gone or finishing, since attaching a dialog to a
        // finishing activity can fail, and avoids a second show while it is already visible.
        if(mcontext!=null && !mcontext.isFinishing() && dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * Maps the detected format to the copy's name: the format at FORMAT_NAMES index 2 gives
     * share.png, index 1 gives share.gif, and anything else gives share.jpg, so the extension
     * follows the content rather than the source file's name.
     */
    public String getFileName(){
        return (ImageFormat.getImageFormatWithDefault(file).equals(ImageFormat.FORMAT_NAMES[2]))?
                "share.png": ImageFormat.getImageFormatWithDefault(file).equals(ImageFormat.FORMAT_NAMES[1])? "share.gif":"share.jpg" ;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.wechat:{
                // The target name is fixed per format, so each share overwrites any copy of the
                // same format left by an earlier share.
                File gifCopy=new File(Environment.getExternalStorageDirectory()+File.separator+getFileName());
                try {
                    FileUtils.copyFile(file,gifCopy);
                    WechatShareManager iShareManager=new WechatShareManager(mcontext);
                    // Formats at indexes 1 and 2 are sent as emoji content and all others as plain
                    // image content. Both use the talk share type and pass the copy's path for
                    // both path arguments.
                    if(ImageFormat.getImageFormatWithDefault(gifCopy).equals(ImageFormat.FORMAT_NAMES[1]) || ImageFormat.getImageFormatWithDefault(gifCopy).equals(ImageFormat.FORMAT_NAMES[2])){
                        iShareManager.share(new EmojiShareContent("title","intro",gifCopy.getAbsolutePath(),gifCopy.getAbsolutePath(),null),WechatShareManager.WEIXIN_SHARE_TYPE_TALK,"emoji");
                    }else {
                        iShareManager.share(new ShareContentImage("title","intro",gifCopy.getAbsolutePath(),gifCopy.getAbsolutePath()),WechatShareManager.WEIXIN_SHARE_TYPE_TALK,"emoji");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(mcontext, R.string.error_share);
                }
                break;
            }
            case R.id.qq:{
                File gifCopy=new File(Environment.getExternalStorageDirectory()+File.separator+getFileName());
                try {
                    FileUtils.copyFile(file,gifCopy);
                    IShareManager qqShareManager=new QQShareManager(mcontext);
                    // The QQ manager receives the path of the copy rather than the original file,
                    // so it reads the same renamed file the WeChat branch uses.
                    qqShareManager.share(new QQImageShareContent("intro",gifCopy.getAbsolutePath()),1);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(mcontext, R.string.error_share);
                }
                break;
            }
            case R.id.delete:
                // deleteQuietly reports failure by returning false instead of throwing. In that
                // case the adapter's list is left untouched and no success toast is shown.
                if (!FileUtils.deleteQuietly(file)) {
                    ToastUtils.showLongToast(mcontext, R.string.delete_failed);
                    break;
                }
                // Removal relies on File equality, which compares pathnames, so the adapter must
                // hold a File with the same path. notifyDataSetChanged runs only when an entry was
                // actually removed.
                if(adapter!=null && adapter.getDataList()!=null && adapter.getDataList().contains(file)){
                    adapter.getDataList().remove(file);
                    adapter.notifyDataSetChanged();
                }
                ToastUtils.showLongToast(mcontext,R.string.delete_success);
                break;
            default:
                break;
        }
        // Every branch reaches this line, including cancel and failed shares or deletes, so a
        // click on any option closes the dialog.
        dismiss();
    }
}
