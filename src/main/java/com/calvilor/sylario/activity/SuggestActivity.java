/*
 * Collects user feedback text plus an optional contact method and sends them to the server. The
 * first touch on the contact field opens a dialog to pick a contact kind, whose label is then
 * shown. Submitting checks the text, packs device details and the contact into a JSON string, and
 * posts both on an IO thread. Success shows a toast, hides the keyboard and closes the screen,
 * while failure only shows a toast. Page start and end are reported to Umeng, and Back is handed
 * to FHJManager when its inspect() call returns true.
 */
package com.calvilor.sylario.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.prinetix.lib.activity.BaseActivity;
import com.prinetix.lib.utils.ToastUtils;
import com.fhjln.fh.FHJManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.api.SylaRioAPi;
import com.calvilor.sylario.api.SylaRioService;
import com.calvilor.sylario.bean.response.BaseResponse;
import com.calvilor.sylario.utils.DeviceUtils;
import com.calvilor.sylario.utils.KeyBoardUtils;
import com.calvilor.sylario.widget.ActionBar;
import com.calvilor.sylario.widget.ChooseContactDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SuggestActivity extends BaseActivity implements ActionBar.OnActionClickListener {


    /**
     * Labels shown for each contact kind; getContactTypeString maps the dialog's index to one of
     * them.
     */
    private static final String QQ_NUM = "QQ号:";
    private static final String PHONE_NUM = "手机号:";
    private static final String OTHER = "其他方式:";
    private static final String WECHAT_NUM = "微信号:";
    private static final String EMAIL = "邮箱:";
    @Bind(R.id.topbar)
    ActionBar topbar;
    @Bind(R.id.id_config_suggest_content)
    EditText idConfigSuggestContent;
    @Bind(R.id.id_config_suggest_layout_submit)
    RelativeLayout idConfigSuggestLayoutSubmit;
    @Bind(R.id.layout)
    LinearLayout layout;
    @Bind(R.id.contactType)
    TextView contactType;
    @Bind(R.id.contact)
    EditText contact;
    /**
     * -1 means no contact kind has been chosen yet; while it holds, touches reopen the chooser,
     * and it is sent as 0.
     */
    private int currentContactType = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_suggest);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        topbar.setTitleText(getString(R.string.feedback))
                .setLeftIcon(R.drawable.fanhui)
                .setOnActionClickListener(this);

        contact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the chooser, and only until a kind is chosen;
                // afterwards touches just edit the field.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (currentContactType == -1) {
                        new ChooseContactDialog(SuggestActivity.this, new ChooseContactDialog.IChooseContactTypeListener() {

                            @Override
                            public void onChooseContactType(int type) {
                                currentContactType = type;
                                // The keyboard opens for the contact field right after a choice so
                                // typing can start at once.
                                KeyBoardUtils.openKeybord(contact, SuggestActivity.this);
                                contactType.setText(getContactTypeString(type));
                            }
                        }).show();
                    }
                }
                // Returning false lets the EditText handle the touch itself, so it still takes
                // focus.
                return false;
            }
        });
    }

    /**
     * Maps 0 to OTHER, 1 to WECHAT_NUM, 2 to QQ_NUM, 3 to PHONE_NUM and 4 to EMAIL; any other
     * value, including -1, gives OTHER. For example, 3 yields PHONE_NUM.
     */
    private String getContactTypeString(int type) {
        String result = OTHER;
        switch (type) {
            case 0:
                result = OTHER;
                break;
            case 1:
                result = WECHAT_NUM;
                break;
            case 2:
                result = QQ_NUM;
                break;
            case 3:
                result = PHONE_NUM;
                break;
            case 4:
                result = EMAIL;
                break;
        }

        return result;
    }

    @Override
    protected void onViewClick(View v) {


    }

    @OnClick(R.id.id_config_suggest_layout_submit)
    public void onClick() {
        // Whitespace-only input counts as empty after trim and stops here with a toast, sending
        // nothing.
        String content = idConfigSuggestContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLongToast(this, "建议内容不能为空");
            return;
        } else {
            JsonObject extra = new JsonObject();
            extra.addProperty("platform", "Android");
            extra.addProperty("version", DeviceUtils.getVersionName(this));
            extra.addProperty("osVersion", DeviceUtils.getOSversion());
            extra.addProperty("imei", DeviceUtils.getImei(this));
            // An unchosen kind is sent as 0, the same code as OTHER; for example,
            // currentContactType -1 becomes 0 while 3 stays 3.
            extra.addProperty("contactType", currentContactType == -1 ? 0 : currentContactType);
            // The contact text is sent untrimmed and may be empty.
            extra.addProperty("contact", contact.getText().toString());

            // The request runs on an IO thread and its result is handled on the main thread, where
            // the toasts and finish() run.
            SylaRioAPi.getService(SylaRioService.class)
                    .postSuggest(1, content, new Gson().toJson(extra))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showLongToast(SuggestActivity.this, R.string.suggestFailed);
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            // A null response, or one whose isSuccess() is false, gets the same
                            // failure toast as onError.
                            if (baseResponse != null && baseResponse.isSuccess()) {
                                ToastUtils.showLongToast(SuggestActivity.this, R.string.suggestSuccess);
                                // Both fields' keyboards are closed before finish so the soft
                                // keyboard does not stay up after the screen closes.
                                KeyBoardUtils.closeKeybord(contact, SuggestActivity.this);
                                KeyBoardUtils.closeKeybord(idConfigSuggestContent, SuggestActivity.this);
                                finish();
                            } else {
                                ToastUtils.showLongToast(SuggestActivity.this, R.string.suggestFailed);
                            }


                        }
                    });

        }
    }

    @Override
    public void onLeftClick() {
        // The left action-bar icon closes the screen without sending anything.
        finish();


    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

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
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed while FHJManager.inspect() is true, and key-up then returns
        // the result of onBackPress().
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && FHJManager.inspect() ? FHJManager.onBackPress() : super.onKeyUp(keyCode, event);
    }
}
