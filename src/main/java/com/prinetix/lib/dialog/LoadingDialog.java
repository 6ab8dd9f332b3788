/*
 * A plain Dialog that shows the lib_dialog_loading layout with no title bar and stays open when
 * touched outside.
 */
package com.prinetix.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.prinetix.lib.R;

/**
 * 快捷对话框: a small "loading" dialog that BaseActivity shows while it waits.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
