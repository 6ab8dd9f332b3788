/*
 * Wraps a Dialog asking to confirm a bulk delete; the confirm button posts an Event on the default
 * EventBus with code type + 3, and either button dismisses the dialog. setType returns this so
 * calls can chain into show.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.sylario.R;
import com.calvilor.sylario.event.Event;

import de.greenrobot.event.EventBus;

/**
 * Asks before deleting every picture of one list. type is the list of MineActivity (1 favourite,
 * 2 sent, 3 made); on confirm it posts the event that clears that folder (4, 5, 6).
 */
public class DeleteDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity mcontext;
    /**
     * Defaults to 1, so without setType a confirm posts event 4.
     */
    private int type = 1;

    public DeleteDialog(Activity context) {
        this.mcontext = context;
        this.dialog = new Dialog(context, R.style.MyDialogStyle);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        rootView.findViewById(R.id.cancelDelete).setOnClickListener(this);
        rootView.findViewById(R.id.sureDelete).setOnClickListener(this);
        dialog.setContentView(rootView);
        // A touch outside closes it like cancel and posts nothing.
        dialog.setCanceledOnTouchOutside(true);
    }

    public DeleteDialog setType(int type) {
        this.type = type;
        return this;
    }

    public void show() {
        // Skips showing when the Activity is finishing or the dialog is already up.
        if (mcontext != null && !mcontext.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sureDelete) {
            EventBus.getDefault().post(new Event(type + 3));
        }
        dialog.dismiss();
    }
}
