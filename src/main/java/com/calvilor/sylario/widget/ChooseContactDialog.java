/*
 * Lets the user pick a contact kind from a full-width sheet at the bottom of the screen and
 * reports it as an int code. Clicking a row stores its code in type (wechatNum 1, QQNum 2,
 * phoneNum 3, email 4, otherNum or any other id 0) and dismisses. The listener is called only from
 * onDismiss, so it also fires when the sheet is closed by touching outside it.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvilor.sylario.R;

public class ChooseContactDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Dialog dialog;
    private Activity mcontext;
    /**
     * Keeps its value between shows, so a dismissal without a click reports the last stored code,
     * or 0 if no row has been chosen yet.
     */
    private int type = 0;

    IChooseContactTypeListener listener;

    public ChooseContactDialog(Activity context, IChooseContactTypeListener listener) {
        this.mcontext = context;
        this.dialog = new Dialog(context, R.style.MyDialogStyle);
        this.listener = listener;
        init();
    }

    private void init() {

        View rootView = LayoutInflater.from(mcontext).inflate(
                R.layout.dialog_choose_contact, null);
        rootView.findViewById(R.id.wechatNum).setOnClickListener(this);
        rootView.findViewById(R.id.QQNum).setOnClickListener(this);
        rootView.findViewById(R.id.phoneNum).setOnClickListener(this);
        rootView.findViewById(R.id.email).setOnClickListener(this);
        rootView.findViewById(R.id.otherNum).setOnClickListener(this);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // Sending the report through the dismiss listener means every way of closing the dialog
        // reaches onChooseContactType.
        dialog.setOnDismissListener(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = mcontext.getWindowManager();
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        if (mcontext != null && !mcontext.isFinishing()
                && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Example: tapping email sets type to 4, and dismiss then triggers onDismiss, which passes
        // 4 to the listener.
        switch (id) {
            case R.id.wechatNum:
                type = 1;
                break;
            case R.id.QQNum:
                type = 2;
                break;
            case R.id.phoneNum:
                type = 3;
                break;
            case R.id.email:
                type = 4;
                break;
            case R.id.otherNum:
                type = 0;
                break;
            default:
                type = 0;
                break;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no listener the chosen code is dropped.
        if (listener != null) {
            listener.onChooseContactType(type);
        }
    }

    public interface IChooseContactTypeListener {
        void onChooseContactType(int type);
    }
}
