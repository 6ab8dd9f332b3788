/*
 * Shows a full-screen, heavily dimmed dialog that fades in three tip images and then a dismiss
 * button, one per second. The constructor creates the dialog and `init` inflates its content,
 * stores the four child views and sizes the window to the display. `show` opens the dialog and
 * starts an RxJava timer whose main-thread callbacks reveal the stored views in a fixed order. A
 * click on the button calls `dismiss`.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.calvilor.sylario.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditMask implements View.OnClickListener {
  private Dialog dialog;

  private Activity mcontext;

  public EditMask(Activity context) {
    this.mcontext = context;
    // `init` runs after this line because it sets the content and window attributes of this
    // dialog.
    dialog = new Dialog(context, R.style.MyDialogStyle);
    init();
  }

  private void init() {
    // Inflating with a null parent drops the root's XML layout params, so the window size set
    // below decides the overlay's size.
    View view = LayoutInflater.from(mcontext).inflate(R.layout.mask_edit, null);
    iKnow = (Button) view.findViewById(R.id.iKnow);
    iKnow.setOnClickListener(this);
    editTips = (ImageView) view.findViewById(R.id.editTips);
    moveTips = (ImageView) view.findViewById(R.id.moveText);
    dragTips = (ImageView) view.findViewById(R.id.dragTips);

    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);

    Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    dialogWindow.setGravity(Gravity.CENTER);
    WindowManager m = mcontext.getWindowManager();
    Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
    // The window takes the display's full pixel width and height, so the mask covers the whole
    // screen, not just a centred box.
    lp.width = d.getWidth();
    lp.height = d.getHeight();
    lp.dimAmount = 0.85f;

    dialogWindow.setAttributes(lp);
  }

  public void show() {
    // Both guards must pass: the activity must exist and not be finishing, and a dialog already on
    // screen is left alone, so its tip sequence is not started a second time.
    if (mcontext != null && !mcontext.isFinishing()) {
      if (dialog != null && !dialog.isShowing()) {
        dialog.show();
        // Each call that gets past the guards starts a new, independent timer sequence.
        showTipsByOrder();
      }
    }
  }

  public void dismiss() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Assigned once in `init` and read later from the timer callbacks on the main thread.
   */
  private ImageView editTips, moveTips, dragTips;
  private Button iKnow;

  /**
   * Only `iKnow` registers this listener, so any click here closes the mask.
   */
  @Override public void onClick(View v) {
    dismiss();
  }

  private void showTipsByOrder() {
    // The first tick comes after 1 s and the next ones every 1 s, emitting 0, 1, 2 and 3;
    // `take(4)` then completes the stream at about 4 s. Ticks are produced on the computation
    // scheduler but delivered on the main thread, so the view changes below run on the UI thread.
    Observable.interval(1, 1, TimeUnit.SECONDS)
        .take(4)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Long>() {
          // Nothing to do on completion, because the last tick has already revealed the button.
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onNext(Long aLong) {

            // The tick picks the view: 0 (about 1 s) shows editTips, 1 shows moveTips, 2 shows
            // dragTips, and the else branch handles tick 3 (about 4 s) by showing `iKnow`.
            if (aLong == 0) {
              Animation alphaAnimation =
                  AnimationUtils.loadAnimation(mcontext, android.R.anim.fade_in);
              // A 1000 ms fade ends just as the next one-second tick arrives, so each tip is fully
              // shown before the next one starts.
              alphaAnimation.setDuration(1000);
              editTips.setAnimation(alphaAnimation);
              editTips.setVisibility(View.VISIBLE);
              alphaAnimation.start();
            } else if (aLong == 1) {
              Animation alphaAnimation =
                  AnimationUtils.loadAnimation(mcontext, android.R.anim.fade_in);
              alphaAnimation.setDuration(1000);
              moveTips.setAnimation(alphaAnimation);
              moveTips.setVisibility(View.VISIBLE);
              alphaAnimation.start();
            } else if (aLong == 2) {
              Animation alphaAnimation =
                  AnimationUtils.loadAnimation(mcontext, android.R.anim.fade_in);
              alphaAnimation.setDuration(1000);
              dragTips.setAnimation(alphaAnimation);
              dragTips.setVisibility(View.VISIBLE);
              alphaAnimation.start();
            } else {
              Animation alphaAnimation =
                  AnimationUtils.loadAnimation(mcontext, android.R.anim.fade_in);
              alphaAnimation.setDuration(1000);
              iKnow.setAnimation(alphaAnimation);
              iKnow.setVisibility(View.VISIBLE);
              alphaAnimation.start();
            }
          }
        });
  }
}
