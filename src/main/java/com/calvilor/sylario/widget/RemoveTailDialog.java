/*
 * Shows a one-button notice dialog; the button dismisses it, and the listener given to
 * setOnDismissListener runs then, so the caller's next step waits for the user.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.sylario.R;

/**
 * First-send tip on the app's tail under pictures sent to WeChat; the caller goes on once it is
 * dismissed.
 */
public class RemoveTailDialog {

    private Dialog dialog;
    private Activity mcontext;

    public RemoveTailDialog(Activity context) {
        this.mcontext = context;
        this.dialog = new Dialog(context, R.style.MyDialogStyle);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_remove_tail, null);
        rootView.findViewById(R.id.tail_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(rootView);
    }

    /**
     * Back-key cancel also dismisses, so the listener runs on that path too; returns this for
     * chaining into show.
     */
    public RemoveTailDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        // When nothing is shown here, the dismiss listener never runs, so a caller waiting on it
        // does not go on.
        if (mcontext != null && !mcontext.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
