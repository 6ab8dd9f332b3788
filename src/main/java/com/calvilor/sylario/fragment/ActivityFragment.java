/*
 * Shows a list of activities fetched from the service and runs the tapped one on the user's WeChat
 * profile. A tap saves the activity's id and path and takes the nickname, sex and portrait from
 * saved preferences or from a fresh WeChat login. It then downloads the portrait, copies it under
 * HEAD_PATH and posts it as a multipart form to the activity's path. The first result returned
 * opens TestResultActivity. One loading dialog is shared by all requests, and Config's WeChat mode
 * is set to 1 on a tap and to 0 when the fragment is hidden.
 */
package com.calvilor.sylario.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.prinetix.lib.fragment.BaseFragment;
import com.prinetix.lib.utils.ToastUtils;
import com.calvilor.sylario.R;
import com.calvilor.sylario.activity.TestResultActivity;
import com.calvilor.sylario.adapter.ActivityAdapter;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.common.ActivityInfo;
import com.calvilor.sylario.bean.response.ActivityResponse;
import com.calvilor.sylario.bean.response.ActivityTestResultResponse;
import com.calvilor.sylario.login.LoginManager;
import com.calvilor.sylario.login.bean.UserInfoResponse;
import com.calvilor.sylario.utils.FileUtils;
import com.calvilor.sylario.utils.ImageLoader;
import com.calvilor.sylario.utils.SettingUtils;
import com.calvilor.sylario.utils.StringUtils;
import com.calvilor.sylario.widget.DotLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActivityFragment extends BaseFragment {

    /**
     * Starts empty. A list passed to setActivityList only reaches the screen if it is set before
     * initViews builds the adapter from it; later data goes through adapter.setActivityList.
     */
    List<ActivityInfo> activityList = new ArrayList<>();
    RecyclerView recyclerView;
    ActivityAdapter adapter;
    /**
     * Created in findViews, so findViews must run before getData or any tap. Every request shows
     * it on start and hides it on error or completion.
     */
    DotLoadingDialog dialog;

    public void setActivityList(List<ActivityInfo> activityList) {
        this.activityList = activityList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Leaving the screen resets the mode that a tap sets to 1.
        if (hidden) Config.setWechatMode(0);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_act;
    }


    @Override
    protected void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        dialog = new DotLoadingDialog(getActivity());
    }

    @Override
    protected void setListenter() {


    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActivityAdapter(activityList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickLitener(new ActivityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, final int position) {

                // The tapped entry's app id is put in Config before either branch runs, so both
                // the saved-profile path and the login path use it.
                Config.setActivityWechatId(adapter.getDataList().get(position).getAppId());
                // An empty saved nickname, which is also the default when none is stored, sends
                // the tap to WeChat login instead of reusing the saved profile data.
                final String nickName = SettingUtils.getSharedPreferences(getActivity(), "wx_nickname", "");
                final int id = adapter.getDataList().get(position).getId();
                final String path = adapter.getDataList().get(position).getActionUrl();

                // The chosen activity's id and action path are saved to preferences; the upload
                // itself uses the local copies.
                SettingUtils.setEditor(getActivity(), "wx_act_id", id);
                SettingUtils.setEditor(getActivity(), "wx_act_path", path);

                // Sex falls back to 1 when nothing is saved and is sent as text, so 1 becomes "1".
                final String wxSex = String.valueOf(SettingUtils.getSharedPreferences(getActivity(), "wx_sex", 1));
                String wxPortrait = SettingUtils.getSharedPreferences(getActivity(), "wx_portrait", "");

                if (!TextUtils.isEmpty(nickName)) {
                    Config.setWechatMode(1);
                    // The download and the copy run on the io thread because of subscribeOn. The
                    // copy target is HEAD_PATH plus the MD5 of the downloaded file's absolute
                    // path, so the same downloaded path always maps to the same file name.
                    ImageLoader.getDownloadFile(getActivity(), wxPortrait).map(new Func1<File, String>() {
                        @Override
                        public String call(File file) {
                            return FileUtils.copyFile(file, Config.HEAD_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                            ToastUtils.showLongToast(getActivity(), R.string.share_failed);
                        }

                        @Override
                        public void onNext(String file) {
                            // onNext receives the copied file's path and starts the upload, which
                            // shows the same dialog again.
                            upload(path, String.valueOf(id), nickName, wxSex, new File(file));
                        }
                    });
                } else {
                    // In the login branch, the profile values come from the login response rather
                    // than from preferences, and nothing here stores them.
                    LoginManager.loginByWechat(getActivity(), new LoginManager.LoginListener() {
                        @Override
                        public void onSuccess(UserInfoResponse userInfoResponse) {

                            // Re-reads the same id as the outer one for the tapped position; the
                            // path is still taken from the outer scope.
                            final int id = adapter.getDataList().get(position).getId();
                            final String nickName = userInfoResponse.getNickname();
                            final String sex = String.valueOf(userInfoResponse.getSex());
                            Config.setWechatMode(1);
                            ImageLoader.getDownloadFile(getActivity(), userInfoResponse.getHeadimgurl()).map(new Func1<File, String>() {
                                @Override
                                public String call(File file) {
                                    return FileUtils.copyFile(file, Config.HEAD_PATH + File.separator + StringUtils.md5(file.getAbsolutePath()));
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                                    ToastUtils.showLongToast(getActivity(), R.string.share_failed);
                                }

                                @Override
                                public void onNext(String file) {
                                    upload(path, String.valueOf(id), nickName, sex, new File(file));
                                }
                            });
                        }

                        // A failed or cancelled login ends the tap silently: no dialog was shown
                        // and no message appears.
                        @Override
                        public void onError(String error) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    @Override
    protected void getData() {

        // retry(3) resubscribes to the request up to three more times on error, so onError only
        // runs after four failed attempts.
        SylaRioAPi.getService(SylaRioService.class)
                .getActivityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(new Subscriber<ActivityResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        dialog.show();
                    }

                    // The dialog is dismissed in onNext instead of here.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        ToastUtils.showLongToast(getActivity(), R.string.error_check_network);
                    }

                    @Override
                    public void onNext(ActivityResponse activityResponse) {
                        dialog.dismiss();
                        // A response that is not successful leaves the current list as it is, with
                        // no message.
                        if (activityResponse.isSuccess()) {
                            adapter.setActivityList(activityResponse.getData());
                        }
                    }
                });
    }

    /**
     * Posts the portrait and the profile fields to the activity's action path. path is final
     * because the result callback reuses it to open the result screen.
     */
    private void upload(final String path, String wxActionId, String nickName, String sex, File file) {

        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // the file part also carries the actual file name
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("wxActionId", wxActionId)
                .addFormDataPart("nickName", nickName)
                .addFormDataPart("sex", sex)
                .addFormDataPart("uploadFile", file.getName(), requestFile)
                .build();
        // The action URL stored for the activity is passed through as the request path.
        SylaRioAPi.getService(SylaRioService.class).getActivityImage(path, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActivityTestResultResponse>() {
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
                        e.printStackTrace();
                        dialog.dismiss();
                        ToastUtils.showLongToast(getActivity(), "上传头像出错,请重试");
                    }

                    @Override
                    public void onNext(ActivityTestResultResponse baseResponse) {
                        // Only the first result is used, so the response is expected to hold at
                        // least one item. Its message and image URL go to TestResultActivity along
                        // with the same path.
                        TestResultActivity.intent(getActivity(),path,baseResponse.getData().get(0).getMessage(),baseResponse.getData().get(0).getImgUrl());
                    }
                });
    }
}
