/*
 * Shows a modal dialog that checks a six-digit unlock code typed by the user. A code passes when
 * its last digit equals the sum of its first five digits modulo 10. On success it sets the unlock
 * setting, posts an event with code 11 on the default EventBus and closes. Each attempt and each
 * outcome is also reported as an analytics event. A second button copies a fixed text to the
 * clipboard and opens WeChat, and the close icon dismisses the dialog.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinetix.lib.utils.ClipBoardUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.calvilor.sylario.R;
import com.calvilor.sylario.api.Config;
import com.calvilor.sylario.event.Event;
import com.calvilor.sylario.utils.KeyBoardUtils;
import com.calvilor.sylario.utils.SettingUtils;

import de.greenrobot.event.EventBus;

public class UnlockDialog implements View.OnClickListener{

    EditText unlockPassWord;
    ImageView closeImage;
    TextView commitButton;

    private Dialog dialog;
    private Activity mcontext;
    TextView goWeiXin;


    public UnlockDialog(Activity context) {
        this.mcontext=context;
        dialog=new Dialog(context,R.style.MyDialogStyle);
        initView();
    }

    private void initView() {
        View rootView=LayoutInflater.from(mcontext).inflate(R.layout.dialog_unlock,null);
        unlockPassWord = (EditText)rootView.findViewById(R.id.edit_unlock_password);
        unlockPassWord.setOnClickListener(this);
        commitButton = (TextView)rootView.findViewById(R.id.btn_unlock);
        commitButton.setOnClickListener(this);
        goWeiXin = (TextView)rootView.findViewById(R.id.btn_weinxin);
        goWeiXin.setOnClickListener(this);
        closeImage = (ImageView)rootView.findViewById(R.id.img_close_unlock);
        closeImage.setOnClickListener(this);
        dialog.setContentView(rootView);
        // Outside touches do not close the dialog; the close icon or a successful unlock does.
        dialog.setCanceledOnTouchOutside(false);
        // Tapping the dialog's background hides the soft keyboard that the password field opened.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(unlockPassWord,mcontext);
            }
        });
    }

    public void show(){
        if(mcontext!=null && !mcontext.isFinishing() && dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_unlock: {
                MobclickAgent.onEvent(mcontext,"click_unlock");
                // The input is trimmed first, so leading or trailing spaces neither count toward
                // the length check nor reach the digit parsing.
                String pwd = unlockPassWord.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showLongToast(mcontext, "请输入解锁密码");
                    MobclickAgent.onEvent(mcontext,"empty_password");
                } else {
                    // Length is counted in characters, so any six characters pass this check and
                    // go on to the parsing below.
                    if (pwd.length() == 6) {
                        int lastnum = Integer.parseInt(pwd.substring(pwd.length() - 1));
                        Log.d("lock", "-lastnum:" + lastnum);
                        // the whole password must parse as a number
                        Integer.parseInt(pwd);
                        // the last digit is the checksum of the first five
                        int[] arr = new int[5];
                        // Fills arr with the first five digits, one character at a time, while the
                        // sixth is already held in lastnum.
                        for (int i = 0; i < pwd.length() - 1; i++) {
                            arr[i] = Integer.parseInt(String.valueOf(pwd.charAt(i)));
                        }
                        int sum = 0;
                        for (int i = 0; i < arr.length; i++) {
                            sum = sum + arr[i];
                        }
                        // Worked example: 12345 sums to 15 and 15 % 10 is 5, so 123455 unlocks and
                        // 123450 is rejected.
                        int valid = sum % 10;
                        if (valid == lastnum) {
                            Log.d("lock", "-valid:" + valid + "," + sum + "," + lastnum);
                            // The setting is written before the event is posted, so a subscriber
                            // can read the new value when it handles the event.
                            SettingUtils.setEditor(mcontext, "unlock", true);
                            EventBus.getDefault().post(new Event(11));
                            MobclickAgent.onEvent(mcontext,"click_unlock_success");
                            dismiss();
                        } else {
                            // A wrong check digit leaves the dialog open with the input kept, so
                            // the user can edit the code and retry.
                            ToastUtils.showLongToast(mcontext, "解锁密码错误，请重新输入");
                            MobclickAgent.onEvent(mcontext,"click_unlock_failed");
                            Log.d("lock", "-valid:" + valid + "," + sum + "," + lastnum);
                        }
                    } else {
                        ToastUtils.showLongToast(mcontext, "密码长度不正确,请输入6位数字密码");
                        MobclickAgent.onEvent(mcontext,"wrong_password");
                    }
                }
                break;
            }
            case R.id.btn_weinxin: {
                ClipBoardUtils.copy("爆笑gif图", mcontext);
                // The API is created with the app id from Config each time this button is pressed,
                // and the dialog stays open while WeChat launches.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(mcontext,
                        Config.getWechatAppId(), false);
                iwxapi.openWXApp();
                break;
            }
            case R.id.img_close_unlock:
                dismiss();
                break;
            default:
                break;
        }
    }
}
