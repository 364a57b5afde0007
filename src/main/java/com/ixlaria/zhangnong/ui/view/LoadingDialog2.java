/*
 * Wraps a non-cancelable, untitled dialog whose image plays a looping frame animation while it is
 * shown. show() starts the animation and the dialog only when the dialog is not already showing,
 * and hide() stops and dismisses only when it is showing, so repeated calls do nothing extra. Any
 * exception from either is logged instead of thrown, and the remaining methods are aliases for
 * these two.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixlaria.zhangnong.R;
import com.orhanobut.logger.Logger;

public class LoadingDialog2 {
  private Dialog dialog;
  private AnimationDrawable animation;

  @SuppressLint("InflateParams")
  public LoadingDialog2(Context context) {
    dialog = new Dialog(context, R.style.CustomDialog);
    dialog.setCancelable(false);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading2, null);
    dialog.setContentView(dialogView);
    ImageView loading = dialogView.findViewById(R.id.iv_loading);
    // The cast requires the iv_loading background in dialog_loading2 to be an AnimationDrawable;
    // any other background makes the constructor throw ClassCastException.
    animation = (AnimationDrawable) loading.getBackground();
    // Without this the frames would play once and stop on the last one.
    animation.setOneShot(false);
  }

  public void hide() {
    try {
      if (dialog.isShowing()) {
        if (animation.isRunning()) {
          animation.stop();
        }
        dialog.dismiss();
      }
    } catch (Exception e) {
      Logger.e(e, "zhangnong");
    }
  }

  public void show() {
    try {
      if (!dialog.isShowing()) {
        if (!animation.isRunning()) {
          animation.start();
        }
        dialog.show();
      }
    } catch (Exception e) {
      Logger.e(e, "zhangnong");
    }
  }

  // The names the screens call; each shows or hides as above.
  public void showLoading() { show(); }

  public void showProgress() { show(); }

  public void showDialog() { show(); }

  public void dismiss() { hide(); }

  public void hideLoading() { hide(); }

  public void dismissLoading() { hide(); }

  public void hideProgress() { hide(); }

  public void dismissDialog() { hide(); }
}
