/*
 * Asks for confirmation in a centred dialog and, on confirm, clears the image cache off the main
 * thread. init sets the window width to 85% of the display width and wires the cancel and confirm
 * buttons to onClick. Confirming starts an AsyncTask that shows a toast, runs
 * ImageLoader.cleanCache, then shows a second toast and posts a CLEAN_CACHE event. The dialog is
 * dismissed at once, without waiting for the task.
 */
package com.calvilor.sylario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinetix.lib.utils.ToastUtils;
import com.calvilor.sylario.R;
import com.calvilor.sylario.event.Event;
import com.calvilor.sylario.event.EventType;
import com.calvilor.sylario.utils.ImageLoader;

import de.greenrobot.event.EventBus;

public class CleanCacheDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity mcontext;
    private int type = 1;

    public CleanCacheDialog(Activity context) {
        this.mcontext = context;
        this.dialog = new Dialog(context, R.style.MyDialogStyle);
        init();
    }

    public CleanCacheDialog setType(int type) {
        this.type = type;
        return this;
    }

    private void init() {

        View rootView = LayoutInflater.from(mcontext).inflate(
                R.layout.dialog_clean_cache, null);
        rootView.findViewById(R.id.cancelDelete).setOnClickListener(this);
        rootView.findViewById(R.id.sureDelete).setOnClickListener(this);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mcontext.getWindowManager();
        Display d = m.getDefaultDisplay();
        // The cast to int drops the fraction: a 1080px-wide display gives 918, a 721px one gives
        // 612 (612.85 rounded down).
        lp.width = (int) (d.getWidth() * 0.85);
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
        switch (id) {
            case R.id.sureDelete:
                // The anonymous task holds mcontext, and its toasts still use it after the dialog
                // has closed.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        ToastUtils.showLongToast(mcontext, R.string.cleaning);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs on a worker thread, so deleting the cache does not block the UI;
                        // the pre and post steps run on the main thread.
                        ImageLoader.cleanCache(mcontext);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        ToastUtils.showLongToast(mcontext, R.string.cleanSuccess);
                        // Posts CLEAN_CACHE after cleaning so subscribers can refresh.
                        EventBus.getDefault().post(new Event(EventType.CLEAN_CACHE));
                    }
                }.execute();
                break;
        }
        // Runs immediately for both buttons; after sureDelete the task carries on in the
        // background.
        dismiss();
    }
}
