/*
 * Shows a loading indicator in an undimmed dialog that is cancelled by touching outside it. show
 * and dismiss both do nothing when the activity is finishing, or when the dialog is already shown
 * or already hidden.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.calvilor.sylario.R;

public class DotLoadingDialog {

    private Dialog dialog;
    private Activity context;

    public DotLoadingDialog(Activity context) {
        this.context = context;
        dialog = new Dialog(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
        AVLoadingIndicatorView av = (AVLoadingIndicatorView) view.findViewById(R.id.av);
        av.setIndicatorColor(0xFFB5B5B5);
        av.setIndicatorId(22);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A dimAmount of 0 leaves the content behind the dialog undimmed.
        params.dimAmount = 0;
        dialog.getWindow().setAttributes(params);
    }

    public void show() {
        if (context != null && !context.isFinishing()
                && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Unlike the other dialogs in this package, dismiss also does nothing while the activity
        // is finishing.
        if (context != null && !context.isFinishing()
                && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
