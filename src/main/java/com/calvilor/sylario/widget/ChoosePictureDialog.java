/*
 * Offers the camera or the album as a picture source in a full-width sheet at the bottom of the
 * screen. init inflates dialog_choose_picture and routes all three buttons to onClick. onClick
 * hands the activity to the matching CameraUtils call and then dismisses; cancel only dismisses.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvilor.sylario.R;
import com.calvilor.sylario.utils.CameraUtils;

import java.io.File;

public class ChoosePictureDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity mcontext;

    private int shareType = 0;
    private File file;
    private String mainPicFilePath;
    private String shareUrl;
    private String shareContent;
    private String shareTitle;

    public ChoosePictureDialog(Activity context) {
        this.mcontext = context;
        this.dialog = new Dialog(context, R.style.MyDialogStyle);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(mcontext).inflate(
                R.layout.dialog_choose_picture, null);
        rootView.findViewById(R.id.fromalbum).setOnClickListener(this);
        rootView.findViewById(R.id.fromCamera).setOnClickListener(this);
        rootView.findViewById(R.id.cancelShare).setOnClickListener(this);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // Bottom gravity and the display's full width place the sheet along the bottom edge.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = mcontext.getWindowManager();
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        // Shows only while the activity is not finishing and the dialog is hidden, so a repeated
        // call does not show it twice.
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
        switch (id) {

            case R.id.fromCamera:
                // Nothing comes back to this dialog; any picture result is handled outside this
                // class.
                CameraUtils.getAvatarFromCamera(mcontext);
                break;
            case R.id.fromalbum:
                CameraUtils.getAvatarFromAlbum(mcontext);
                break;

        }
        // Runs for every button, including cancelShare and any unmatched id.
        dismiss();
    }
}
