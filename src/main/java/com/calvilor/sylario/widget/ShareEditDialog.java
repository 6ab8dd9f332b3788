/*
 * Centered dialog that shares or saves one image file already on the device, passed in with a type
 * code by the caller. The WeChat and QQ buttons copy the file to the external storage root under a
 * format-based name and hand that copy to the matching share manager. The save button copies it
 * into an app-named folder and asks the media scanner to index it. Each of these three logs a
 * StatUtils event first, and every click ends in dismiss whether or not the copy succeeded.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prinetix.lib.utils.ToastUtils;
import com.calvilor.sylario.R;
import com.calvilor.sylario.share.EmojiShareContent;
import com.calvilor.sylario.share.IShareManager;
import com.calvilor.sylario.share.QQImageShareContent;
import com.calvilor.sylario.share.QQShareManager;
import com.calvilor.sylario.share.ShareContentImage;
import com.calvilor.sylario.share.WechatShareManager;
import com.calvilor.sylario.utils.ImageFormat;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.utils.StatUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ShareEditDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity mcontext;
    private ImageView sharePicture;
    /**
     * Source image; it must be non-null, because init reads its path during construction.
     */
    private File file;
    /**
     * Set by the constructor to one of GIF, JPG or PNG. It chooses only the WeChat content type,
     * while copy names come from the format detected in the file.
     */
    private int fileType = JPG;
    public static final int GIF = 1;
    public static final int JPG = 2;
    public static final int PNG = 3;

    public ShareEditDialog(Activity context, File file, int fileType) {
        mcontext = context;
        this.file = file;
        this.fileType = fileType;
        dialog = new Dialog(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_edit, null);
        view.findViewById(R.id.wechat).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancelShare).setOnClickListener(this);
        sharePicture = (ImageView) view.findViewById(R.id.sharePicture);
        ImageLoader.loadNoRoundNoMemoryCorner(file.getAbsolutePath(), R.drawable.loading_detail, sharePicture);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        WindowManager m = mcontext.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Centered at 85% of the display width, for example 918 px on a 1080 px display, truncated
        // toward zero by the int cast.
        lp.width = (int) (d.getWidth() * 0.85);
        win.setAttributes(lp);
    }

    public void show() {
        if (mcontext != null && !mcontext.isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same mapping as in ShareDialog, plus a null guard that falls back to share.jpg.
     */
    public String getFileName(File file) {
        if (file == null) {
            return "share" + ".jpg";
        }
        return ImageFormat.getImageFormatWithDefault(file).equals(ImageFormat.FORMAT_NAMES[2]) ?
                "share" + ".png"
                : ImageFormat.getImageFormatWithDefault(file).equals(ImageFormat.FORMAT_NAMES[1]) ?
                "share" + ".gif"
                : "share" + ".jpg";
    }

    @Override
    public void onClick(View v) {
        // cancelShare has no case, so its click goes straight to the dismiss below without logging
        // an event.
        switch (v.getId()) {
            case R.id.wechat:
                StatUtils.onEvent(mcontext, "SHARE_WEIXIN");
                // Fixed name at the storage root, so this copy replaces the one from the previous
                // share of the same format.
                File gifCopy = new File(Environment.getExternalStorageDirectory() + File.separator + getFileName(file));
                try {
                    FileUtils.copyFile(file, gifCopy);
                    WechatShareManager iShareManager = new WechatShareManager(mcontext);
                    // Chosen by the caller's fileType, not by the detected format. GIF and PNG go
                    // as emoji content with null as the last argument; JPG and any other code go
                    // as image content. Both pass the copy's path twice.
                    if (fileType == GIF || fileType == PNG) {
                        iShareManager.share(new EmojiShareContent("title"
                                , "intro", gifCopy.getAbsolutePath(), gifCopy.getAbsolutePath(), null), WechatShareManager.WEIXIN_SHARE_TYPE_TALK, "emoji");
                    } else {
                        iShareManager.share(new ShareContentImage("title", "intro", gifCopy.getAbsolutePath(), gifCopy.getAbsolutePath()), WechatShareManager.WEIXIN_SHARE_TYPE_TALK, "emoji");

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(mcontext, R.string.error_share);
                }
                break;
            case R.id.qq:
                StatUtils.onEvent(mcontext, "SHARE_QQ");
                // Same fixed name as the WeChat branch, so both share buttons write to, and
                // replace, the same file.
                File gifCopy2 = new File(Environment.getExternalStorageDirectory() + File.separator + getFileName(file));
                try {
                    FileUtils.copyFile(file, gifCopy2);
                    IShareManager iShareManager = new QQShareManager(mcontext);
                    iShareManager.share(new QQImageShareContent("intro", gifCopy2.getAbsolutePath()), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(mcontext, R.string.error_share);

                }
                break;
            case R.id.delete:
                StatUtils.onEvent(mcontext, "SHARE_LOCAL");
                // Folder under the storage root named "-" followed by the app name; mkdirs also
                // creates any missing parents.
                File sdcardfile = new File(Environment.getExternalStorageDirectory() + File.separator + "-" + mcontext.getResources().getString(R.string.app_name) + File.separator);
                if (!sdcardfile.exists()) {
                    sdcardfile.mkdirs();
                }
                // extension follows the format of the image being saved
                String suffix = getFileName(file);
                // Millisecond time keeps names distinct between saves. The suffix is a whole name
                // such as share.png, giving for example sylario_12345share.png.
                File saveFile = new File(sdcardfile, "sylario_" + System.currentTimeMillis() + suffix);
                try {
                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }
                    FileUtils.copyFile(file, saveFile);
                    // The scan broadcast asks the media scanner to index the new file, so gallery
                    // apps can see it without a full rescan.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(saveFile);
                    intent.setData(uri);
                    mcontext.sendBroadcast(intent);
                    ToastUtils.showLongToast(mcontext, "已保存到SD卡下" + mcontext.getResources().getString(R.string.app_name) + "目录中");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(mcontext, R.string.save_failed);
                }
                break;
        }
        // Also reached after a failed copy, so the error toast appears with the dialog already
        // closed.
        dismiss();
    }

    /**
     * Sends an image SEND intent straight to the explicit component named below. pMessage goes in
     * the "Kdescription" extra and the picture in EXTRA_STREAM as a file Uri.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public void shareToWechat(Context context, String pMessage, File pic) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI"
        );
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("Kdescription", pMessage);
        Uri uri = Uri.fromFile(pic);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(intent);
    }
}
