/*
 * Shows a fixed, non-cancelable dialog and, two seconds after show(), opens OrderListActivity on
 * page index 2 and closes itself. One Handler and the redirectTask runnable tie this together:
 * show() schedules the task, dismiss() removes it, and the task ends by calling dismiss().
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ui.activity.OrderListActivity;

public class AutoRedirectDialog {
  private Activity activity;
  private Dialog dialog;
  /**
   * Built with no Looper argument, so it posts to the looper of the thread that creates this
   * object.
   */
  private Handler handler = new Handler();

  @SuppressLint("ResourceAsColor")
  public AutoRedirectDialog(@NonNull Activity activity) {
    this.activity = activity;
    this.dialog = new Dialog(this.activity);
    this.dialog.setCancelable(false);
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_cancel, null);
    this.dialog.setContentView(dialogView);
    if (this.dialog.getWindow() != null) {
      this.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
  }

  public void dismiss() {
    // Removing the pending task first means a manual dismiss within the two seconds also cancels
    // the redirect.
    handler.removeCallbacks(redirectTask);
    this.dialog.dismiss();
  }

  public void show() {
    this.dialog.show();
    // Clearing first keeps a second show() from queuing a second redirect, and the 2000 ms delay
    // restarts from this call.
    handler.removeCallbacks(redirectTask);
    handler.postDelayed(redirectTask, 2000);
  }

  private Runnable redirectTask = new Runnable() {
    @Override public void run() {
      Intent intent = new Intent(activity, OrderListActivity.class);
      intent.putExtra("page_index", 2);
      activity.startActivity(intent);
      dismiss();
    }
  };
}
