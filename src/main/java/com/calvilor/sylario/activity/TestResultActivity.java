/*
 * Shows a result image and lets the user close, retry, share it to a WeChat chat or Moments, or
 * save it locally. The image URL, message and action path arrive as intent extras, and updateUI
 * loads the image. Each button's work is an RxJava chain that downloads the image on the io
 * scheduler, copies it to a file and reports on the main thread. Retrying fetches the user's
 * WeChat portrait, from stored preferences or after a WeChat login, and uploads it with profile
 * fields; the server reply replaces imageUrl and message and reloads the image. Every chain goes
 * into one CompositeSubscription that onDestroy unsubscribes, and the back key defers to
 * FHJManager while it is inspecting.
 */
package com.calvilor.sylario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.prinetix.lib.activity.BaseActivity;
import com.prinetix.lib.utils.ToastUtils;
import com.fhjln.fh.FHJManager;
import com.calvilor.sylario.R;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.common.ActivityResultInfo;
import com.calvilor.sylario.bean.response.ActivityTestResultResponse;
import com.calvilor.sylario.login.LoginManager;
import com.calvilor.sylario.login.bean.UserInfoResponse;
import com.calvilor.sylario.share.ShareContentImage;
import com.calvilor.sylario.share.WechatShareManager;
import com.calvilor.sylario.utils.FileUtils;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.utils.StringUtils;
import com.calvilor.sylario.widget.DotLoadingDialog;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TestResultActivity extends BaseActivity {

    @Bind(R.id.result_image)
    ImageView resultImage;
    @Bind(R.id.btn_close_act)
    ImageView btnCloseAct;
    @Bind(R.id.btn_test_again)
    ImageView btnTestAgain;
    @Bind(R.id.shareToSession)
    ImageView shareToSession;
    @Bind(R.id.shareToMoment)
    ImageView shareToMoment;
    @Bind(R.id.saveToLocal)
    ImageView saveToLocal;
    @Bind(R.id.activity_test_result)
    RelativeLayout activityTestResult;

    /**
     * imageUrl and message start as the intent extras and are replaced by upload after a retry, so
     * later shares and saves act on the new image.
     */
    private String path, message, imageUrl;

    /**
     * One loading dialog is shared by all chains. Each chain shows it in onStart and dismisses it
     * on completion or error, except saving, which uses none.
     */
    DotLoadingDialog dialog;

    /**
     * The downloads and uploads of this screen, released when it is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Starts the screen. The extra keys here must match those read in onCreate, and a null
     * argument arrives there as null.
     */
    public static void intent(Context context, String path, String message, String imgUrl){
        Intent intent = new Intent(context, TestResultActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("msg", message);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields and dialog already exist when
        // the superclass starts its own setup.
        this.path = getIntent().getStringExtra("path");
        this.message = getIntent().getStringExtra("msg");
        this.imageUrl = getIntent().getStringExtra("imgUrl");
        this.dialog = new DotLoadingDialog(this);
        super.onCreate(savedInstanceState);
        Log.d("img", imageUrl);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.activity_test_result);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        // updateUI draws from the current imageUrl, and upload calls the same loader itself after
        // replacing that URL.
        ImageLoader.loadNoRoundCorner(imageUrl, 0, resultImage);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @OnClick({R.id.btn_close_act, R.id.btn_test_again, R.id.shareToSession, R.id.shareToMoment, R.id.saveToLocal})
    @Override
    public void onClick(View view) {
        // One handler serves all five buttons bound by the view binder, dispatched by view id; ids
        // not listed do nothing.
        switch (view.getId()){
            case R.id.btn_close_act:
                //关闭act
                finish();
                break;
            case R.id.btn_test_again:
                //再来一次
                onceAgain();
                break;
            case R.id.shareToSession:
                //分享到微信
                subscriptions.add(ImageLoader.getDownloadFile(TestResultActivity.this, imageUrl).map(new Func1<File, String>() {
                    @Override
                    public String call(File file) {
                        return FileUtils.copyFile(file, Environment.getExternalStorageDirectory()+ File.separator + "测试结果.jpg");
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                dialog.show();
                            }

                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialog.dismiss();
                                e.printStackTrace();
                                // A failure in either the download or the copy ends the chain
                                // here, so the dialog closes and the share failure text is shown.
                                ToastUtils.showLongToast(TestResultActivity.this, R.string.share_failed);
                            }

                            @Override
                            public void onNext(String file) {
                                WechatShareManager iShareManager = new WechatShareManager(TestResultActivity.this);
                                ShareContentImage content = new ShareContentImage("预测", "预测", imageUrl, file);
                                // WEIXIN_SHARE_TYPE_TALK targets a chat. The Moments branch below
                                // is identical except that it passes WEIXIN_SHARE_TYPE_FRIENDS.
                                iShareManager.share(content, WechatShareManager.WEIXIN_SHARE_TYPE_TALK, "emoji");
                            }
                        }));
                break;
            case R.id.shareToMoment:
                //分享到朋友圈
                subscriptions.add(ImageLoader.getDownloadFile(TestResultActivity.this, imageUrl).map(new Func1<File, String>() {
                    @Override
                    public String call(File file) {
                        return FileUtils.copyFile(file, Environment.getExternalStorageDirectory()+ File.separator + "测试结果.jpg");
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                dialog.show();
                            }

                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialog.dismiss();
                                e.printStackTrace();
                                ToastUtils.showLongToast(TestResultActivity.this, R.string.share_failed);
                            }

                            @Override
                            public void onNext(String file) {
                                WechatShareManager iShareManager = new WechatShareManager(TestResultActivity.this);
                                ShareContentImage content = new ShareContentImage("预测", "预测", imageUrl, file);
                                iShareManager.share(content, WechatShareManager.WEIXIN_SHARE_TYPE_FRIENDS, "emoji");
                            }
                        }));
                break;
            case R.id.saveToLocal:
                //保存到相册
                subscriptions.add(ImageLoader.getDownloadFile(TestResultActivity.this, imageUrl).map(new Func1<File, String>() {
                    @Override
                    public String call(File file) {
                        return FileUtils.copyFile(file, Config.TEST_PATH + File.separator + "测试结果.jpg");
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors from the download or the copy show the save failure text;
                                // a null copy result reaches onNext instead and is handled there.
                                ToastUtils.showLongToast(TestResultActivity.this, R.string.save_failed);
                            }

                            @Override
                            public void onNext(String file) {
                                // copyFile gives null when the copy fails.
                                ToastUtils.showLongToast(TestResultActivity.this, file == null ? R.string.save_failed : R.string.save_success);
                            }
                        }));
                break;
        }
    }

    private void onceAgain() {
        // A non-empty stored nickname is taken as logged in. Missing keys give an empty nickname
        // and portrait, id 1 and sex 1.
        String nickName = SettingUtils.getSharedPreferences(this, "wx_nickname", "");
        int id = SettingUtils.getSharedPreferences(this, "wx_act_id", 1);
        // Both branches pass this local path, not the path field, to upload, including the branch
        // inside the login listener, which captures it.
        String path = SettingUtils.getSharedPreferences(this, "wx_act_path", "");
        String wxSex = String.valueOf(SettingUtils.getSharedPreferences(this, "wx_sex", 1));
        String wxPortrait = SettingUtils.getSharedPreferences(this, "wx_portrait", "");

        if(!TextUtils.isEmpty(nickName)) {
            //已经登录
            subscriptions.add(ImageLoader.getDownloadFile(TestResultActivity.this, wxPortrait).map(new Func1<File, String>() {
                @Override
                public String call(File file) {
                    // The copy goes under Config.HEAD_PATH and is named by the MD5 of the
                    // downloaded file's absolute path, so the same cached file maps to the same
                    // name.
                    return FileUtils.copyFile(file, Config.HEAD_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog.show();
                        }

                        @Override
                        public void onCompleted() {
                            // The upload that onNext started dismisses the dialog.
                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            e.printStackTrace();
                            ToastUtils.showLongToast(TestResultActivity.this, R.string.share_failed);
                        }

                        @Override
                        public void onNext(String file) {
                            // Upload begins only once the portrait copy exists, and it sends the
                            // stored nickname and sex.
                            upload(path, String.valueOf(id), nickName, wxSex, new File(file));
                        }
                    }));
        } else {
            //未登录
            LoginManager.loginByWechat(this, new LoginManager.LoginListener() {
                @Override
                public void onSuccess(UserInfoResponse userInfoResponse) {
                    // After login, the nickname, sex and portrait URL come from the login
                    // response, while the action id is still read from preferences.
                    final int id = SettingUtils.getSharedPreferences(TestResultActivity.this, "wx_act_id", 1);
                    final String nickName = userInfoResponse.getNickname();
                    final String sex = String.valueOf(userInfoResponse.getSex());
                    //下载头像
                    subscriptions.add(ImageLoader.getDownloadFile(TestResultActivity.this, userInfoResponse.getHeadimgurl()).map(new Func1<File, String>() {
                        @Override
                        public String call(File file) {
                            return FileUtils.copyFile(file, Config.HEAD_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    dialog.show();
                                }

                                @Override
                                public void onCompleted() {
                                    // The upload that onNext started dismisses the dialog.
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                    ToastUtils.showLongToast(TestResultActivity.this, R.string.share_failed);
                                }

                                @Override
                                public void onNext(String file) {
                                    upload(path, String.valueOf(id), nickName, sex, new File(file));
                                }
                            }));
                }

                @Override
                public void onError(String msg) {
                    // A login failure shows the message the listener received. Cancelling does
                    // nothing, so the screen stays as it was.
                    ToastUtils.showLongToast(TestResultActivity.this, msg);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void upload(String path, String wxActionId, String nickName, String sex, File file) {
        // The portrait is sent as the uploadFile part under the file's own name, beside the text
        // parts wxActionId, nickName and sex. path is passed to getActivityImage together with
        // this body.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("wxActionId", wxActionId)
                .addFormDataPart("nickName", nickName)
                .addFormDataPart("sex", sex)
                .addFormDataPart("uploadFile", file.getName(), requestFile)
                .build() ;

        subscriptions.add(SylaRioAPi.getService(SylaRioService.class).getActivityImage(path, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActivityTestResultResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Showing the dialog here keeps it up when the download chain has already
                        // shown it. This chain's completion or error is what finally dismisses it.
                        dialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        // An upload failure shows its own text and leaves the previous image and
                        // message in place.
                        ToastUtils.showLongToast(TestResultActivity.this, "上传头像出错,请重试");
                    }

                    @Override
                    public void onNext(ActivityTestResultResponse baseResponse) {
                        // Only the first data element is used, so the reply must hold at least
                        // one. For example, a reply whose data is [{message, imgUrl}] replaces
                        // both fields and redraws resultImage from the new URL.
                        message = baseResponse.getData().get(0).getMessage();
                        imageUrl = baseResponse.getData().get(0).getImgUrl();
                        ImageLoader.loadNoRoundCorner(imageUrl, 0, resultImage);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels pending downloads and uploads, so their callbacks no longer touch
        // the dialog or views. A composite that has been unsubscribed also unsubscribes any chain
        // added to it later.
        subscriptions.unsubscribe();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // This is the same back-key rule as TemplateActivity: the down event is swallowed while
        // FHJManager.inspect() holds, and the up event returns FHJManager.onBackPress().
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect()) {
            return FHJManager.onBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }
}
