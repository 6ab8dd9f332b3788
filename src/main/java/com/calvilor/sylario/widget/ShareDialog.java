/*
 * Bottom-aligned share dialog for one material. The caller builds it with an Activity, fills the
 * preview through the chained setters, supplies setShareContent and setMaterialShare, then calls
 * show. Each click first checks the network and then starts an RxJava chain. The two share buttons
 * download the image on the io scheduler, copy it twice and hand the external copy to a WeChat or
 * QQ share manager before reporting a share count. Favourite copies the download into the
 * favourites folder and reports a like, and edit fetches the item detail and its share image and
 * opens EditActivity. Apart from the offline and zero-item-id returns, the dialog is dismissed as
 * soon as a chain is subscribed, so the callbacks run after it has closed.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinetix.lib.utils.NetWorkUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.EditActivity;
import com.calvilor.sylario.advertise.AdvertiseManager;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.ShareContent;
import com.calvilor.sylario.bean.common.MaterialShare;
import com.calvilor.sylario.bean.enumbean.EditType;
import com.calvilor.sylario.bean.response.BaseResponse;
import com.calvilor.sylario.bean.response.DetailResponse;
import com.calvilor.sylario.bean.response.MaterialDetailResponse;
import com.calvilor.sylario.share.EmojiShareContent;
import com.calvilor.sylario.share.IShareManager;
import com.calvilor.sylario.share.QQImageShareContent;
import com.calvilor.sylario.share.QQShareManager;
import com.calvilor.sylario.share.ShareContentImage;
import com.calvilor.sylario.share.WechatShareManager;
import com.calvilor.sylario.utils.FileUtils;
import com.calvilor.sylario.utils.ImageFormat;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.utils.StringUtils;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity mcontext;
    private ImageView sharePic;
    private TextView shareCount;
    private TextView likeCount;
    /**
     * Shown only by the edit chain while the detail and image load; that chain's onError and
     * onNext both dismiss it.
     */
    DotLoadingDialog dotLoadingDialog;
    /**
     * Made visible and asked to load only when initView finds the stored show count at or above
     * the advertising threshold.
     */
    protected GDTAdView gdtAdView;
    /**
     * Source of the image URL and of the title, description and link for both shares and for
     * favourite. It must be set before those buttons are clicked, because onClick reads it without
     * a null check.
     */
    private ShareContent shareContent;
    /**
     * Supplies the id sent with the share and like counts, and the item id and name used by edit.
     * The same precondition as shareContent applies.
     */
    private MaterialShare materialShare;

    /**
     * Builds the view at once, so the count and picture setters below can be chained right after
     * construction and before show.
     */
    public ShareDialog(Activity context) {
        mcontext = context;
        dialog = new Dialog(context, R.style.MyDialogStyle);
        dotLoadingDialog=new DotLoadingDialog(mcontext);
        initView();
    }
    public ShareDialog setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
        return this;
    }
    public ShareDialog setMaterialShare(MaterialShare materialShare) {
        this.materialShare = materialShare;
        return this;
    }

    public ShareDialog setShareCount(int count) {
        shareCount.setText(String.valueOf(count));
        return this;
    }

    public ShareDialog setLikeCount(int count) {
        likeCount.setText(String.valueOf(count));
        return this;
    }

    /**
     * The image loads through ImageLoader, with R.drawable.demo as the placeholder.
     */
    public ShareDialog setSharePic(String imageUrl) {
        ImageLoader.load(imageUrl, R.drawable.demo, sharePic);
        return this;
    }

    private void initView() {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.wechatShare).setOnClickListener(this);
        view.findViewById(R.id.qqShare).setOnClickListener(this);
        view.findViewById(R.id.editPic).setOnClickListener(this);
        view.findViewById(R.id.favourite).setOnClickListener(this);
        sharePic = (ImageView) view.findViewById(R.id.sharePic);
        shareCount = (TextView) view.findViewById(R.id.shareCount);
        likeCount = (TextView) view.findViewById(R.id.likeCount);

        gdtAdView = (GDTAdView) view.findViewById(R.id.gdtAd);
        // Reads a stored counter under "show_ad" with default 0. A fresh install therefore sees
        // the ad only if AdvertiseManager's threshold is 0 or below.
        int showTimes = SettingUtils.getSharedPreferences(mcontext,
                "show_ad", 0);
        if (showTimes >= AdvertiseManager.getAdShowCondition(mcontext.getApplicationContext())) {
            gdtAdView.setVisibility(View.VISIBLE);
            gdtAdView.loadAd();
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // Bottom gravity plus a width equal to the display width makes the dialog span the screen
        // edge to edge, for example 1080 px on a 1080 px wide display. lp.height is not changed.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.BOTTOM);
        WindowManager m = mcontext.getWindowManager();
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth();
        win.setAttributes(lp);
    }

    /**
     * Does not show while the activity is finishing, so no window is attached to an activity that
     * is going away. It also skips a second show on an open dialog.
     */
    public void show() {
        if (mcontext != null && !mcontext.isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Does nothing when the dialog is already closed, so onClick can call it at the end of every
     * branch.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Checked before any button, so an offline click only shows a toast and returns without
        // dismissing the dialog.
        if (!NetWorkUtils.isConnected(mcontext)) {
            ToastUtils.showLongToast(mcontext, R.string.error_check_network);
            return;
        }
        switch (v.getId()) {
            case R.id.wechatShare:
                ImageLoader.getDownloadFile(mcontext, shareContent.getImgeUrl())
                        .map(new Func1<File, String>() {
                            @Override
                            public String call(File file) {
                                // Keeps one copy under Config.SEND_PATH named by the MD5 of the
                                // downloaded file's path. The path that is returned belongs to the
                                // second copy at the external storage root, for example share.gif
                                // for a GIF, which replaces the previous share there.
                                FileUtils.copyFile(file, Config.SEND_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                                return FileUtils.copyFile(file, Environment.getExternalStorageDirectory() + File.separator + getFileName(file));
                            }
                        })
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // doOnSubscribe sits before subscribeOn, so this runs on an io
                                // thread. The toast is therefore posted to the main looper, since
                                // a toast needs a looper thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(mcontext, R.string.loading_get_share_pic);
                                    }
                                });
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            // The share count is only increased after the image was handed to
                            // WeChat. The request is fire-and-forget: countObserver drops a failure.
                            @Override
                            public void onCompleted() {
                                SylaRioAPi.getService(SylaRioService.class).increseShareCount(materialShare.getId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(countObserver);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reached for a failed download or copy, and also for an exception
                                // thrown in onNext. In every such case onCompleted, and with it
                                // the share-count request, does not run.
                                ToastUtils.showLongToast(mcontext, R.string.share_failed);
                            }

                            @Override
                            public void onNext(String file) {
                                WechatShareManager shareManager = new WechatShareManager(mcontext);
                                // Files whose detected format is FORMAT_NAMES[1] or [2], which
                                // getFileName names .gif and .png, go as EmojiShareContent with
                                // the path passed twice. Any other format goes as
                                // ShareContentImage, and both calls pass WEIXIN_SHARE_TYPE_TALK
                                // and the "emoji" tag.
                                if (!ImageFormat.getImageFormatWithDefault(new File(file)).equals(ImageFormat.FORMAT_NAMES[1])
                                        && !ImageFormat.getImageFormatWithDefault(new File(file)).equals(ImageFormat.FORMAT_NAMES[2])) {
                                    shareManager.share(new ShareContentImage(shareContent.getTitle(), shareContent.getDes(), shareContent.getUrl(), file), WechatShareManager.WEIXIN_SHARE_TYPE_TALK, "emoji");
                                } else {
                                    shareManager.share(new EmojiShareContent(shareContent.getTitle(), shareContent.getDes(), shareContent.getUrl(), file, file), WechatShareManager.WEIXIN_SHARE_TYPE_TALK, "emoji");
                                }
                            }
                        });
                break;
            // Same download, loading toast and double copy as the WeChat case; only the hand-off
            // in onNext differs.
            case R.id.qqShare:
                ImageLoader.getDownloadFile(mcontext, shareContent.getImgeUrl())
                        .map(new Func1<File, String>() {
                            @Override
                            public String call(File file) {
                                FileUtils.copyFile(file, Config.SEND_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                                return FileUtils.copyFile(file, Environment.getExternalStorageDirectory() + File.separator + getFileName(file));
                            }
                        })
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(mcontext, R.string.loading_get_share_pic);
                                    }
                                });
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                // Same fire-and-forget share-count report as for WeChat, sent only
                                // after the QQ hand-off in onNext has returned without throwing.
                                SylaRioAPi.getService(SylaRioService.class).increseShareCount(materialShare.getId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(countObserver);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showLongToast(mcontext, R.string.share_failed);
                            }

                            @Override
                            public void onNext(String file) {
                                IShareManager shareManager = new QQShareManager(mcontext);
                                shareManager.share(new QQImageShareContent(shareContent.getDes(), file), 1);
                            }
                        });
                break;
            case R.id.editPic:
                // Going by the message resource, item id 0 marks a material that cannot be edited.
                // Returning here also skips the dismiss at the end of onClick, so the dialog stays
                // open.
                if(materialShare.getItemId()==0){
                    ToastUtils.showLongToast(mcontext, R.string.user_upload_cannot_edit);
                    return;
                }
                // Fetches the item detail, then flatMaps to a download of that detail's share
                // image. The subscriber receives only the File, so the detail itself is kept in
                // desponse for onNext.
                SylaRioAPi.getService(SylaRioService.class).getItemDetail(materialShare.getItemId())
                        .flatMap(new Func1<MaterialDetailResponse, Observable<File>>() {
                            @Override
                            public Observable<File> call(MaterialDetailResponse materialDetailResponse) {
                                // Written on the io thread before the download is started, so it
                                // is already set when onNext reads it on the main thread.
                                desponse=materialDetailResponse;
                                return ImageLoader.getDownloadFile(mcontext, materialDetailResponse.getData().getItem().getShareImageUrl());
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                dotLoadingDialog.show();
                            }
                        })
                        .retry(3)
                        .subscribe(new Subscriber<File>() {
                            // Left empty because the loading dialog is already dismissed in onNext
                            // or onError.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dotLoadingDialog.dismiss();
                                ToastUtils.showLongToast(mcontext, R.string.error_check_network);
                            }

                            @Override
                            public void onNext(File file) {
                                dotLoadingDialog.dismiss();
                                // Type NETWORK together with the material name tells EditActivity
                                // what kind of edit it is; DetailResponse carries both the local
                                // file and the fetched detail.
                                DetailResponse responseBody=new DetailResponse(file,desponse);
                                Intent intent = new Intent(mcontext,EditActivity.class);
                                intent.putExtra("data",responseBody);
                                intent.putExtra("text",materialShare.getName());
                                intent.putExtra("type",EditType.NETWORK);
                                mcontext.startActivity(intent);
                            }
                        });

                break;
            case R.id.favourite:
                // Unlike the share cases, there is no loading toast and no map step here; the copy
                // happens in onNext.
                ImageLoader.getDownloadFile(mcontext, shareContent.getImgeUrl())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<File>() {
                            @Override
                            public void onCompleted() {
                                // The like is reported only after onNext has copied the file. An
                                // exception in the copy goes to onError instead, and no like is
                                // sent.
                                SylaRioAPi.getService(SylaRioService.class).increseLikeCount(materialShare.getId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(countObserver);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showLongToast(mcontext, R.string.favourite_failed);
                            }

                            @Override
                            public void onNext(File file) {
                                // Named by the MD5 of the downloaded file's path, as in the share
                                // cases, so favouriting the same cached file again writes to the
                                // same name.
                                FileUtils.copyFile(file, Config.FAV_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                                ToastUtils.showLongToast(mcontext, R.string.favourite_success);
                            }
                        });
                break;
        }
        // Runs right after a chain is subscribed, not when it finishes. The callbacks above
        // therefore fire with this dialog already closed and use only mcontext and the loading
        // dialog.
        dismiss();
    }
    /**
     * Takes the answers of the share and like count requests; a failed count changes nothing on
     * screen, so its error is dropped rather than thrown on the main thread.
     */
    private final Observer<BaseResponse> countObserver = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(BaseResponse response) {
        }
    };

    /**
     * Detail from the latest edit request; it is set in the flatMap step and wrapped with the
     * downloaded file into DetailResponse.
     */
    MaterialDetailResponse desponse;
    /**
     * Picks the name of the external-storage copy from the detected format: FORMAT_NAMES[2] gives
     * share.png, FORMAT_NAMES[1] gives share.gif, and anything else gives share.jpg. Because the
     * base name is fixed, each share replaces the last copy of that format at the storage root.
     */
    public String getFileName(File file) {
        return ImageFormat.getImageFormatWithDefault(file).equals(ImageFormat.FORMAT_NAMES[2]) ?
                "share" + ".png"
                : ImageFormat.getImageFormatWithDefault(file).equals(ImageFormat.FORMAT_NAMES[1]) ?
                "share" + ".gif"
                : "share" + ".jpg";
    }
}
