/*
 * Shows a drop-down popup with three sort options below a given view and reports the chosen one
 * through OptionCallback as 5, 6 or 7. Choosing an option restyles all three so only the chosen
 * one is highlighted, and any click on an option or on the holder area closes the popup.
 * ConfirmCancelCallback serves as an open/close signal: onConfirm fires after each show(), and
 * once setListener has run, onCancel fires on every dismissal, whether from a click, an outside
 * touch or dismiss().
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;

public class SortPopupWindow {
  private Activity activity;
  private PopupWindow popupWindow;
  private TextView firstOption, secondOption, thirdOption;
  private ConfirmCancelCallback listener;
  private OptionCallback callback;

  @SuppressLint("InflateParams")
  public SortPopupWindow(Activity activity) {
    this.activity = activity;
    View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_sort_popup, null);
    // Created not focusable and then made focusable below; with outside touches enabled and a
    // background set, a touch outside the popup closes it.
    popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popupWindow.setFocusable(true);
    popupWindow.setAnimationStyle(R.style.DialogSlideUpAnimation);
    firstOption = contentView.findViewById(R.id.tv_option_1);
    secondOption = contentView.findViewById(R.id.tv_option_2);
    thirdOption = contentView.findViewById(R.id.tv_option_3);
    View holderView = contentView.findViewById(R.id.tv_popup_holder);
    firstOption.setOnClickListener(clickListener);
    secondOption.setOnClickListener(clickListener);
    thirdOption.setOnClickListener(clickListener);
    holderView.setOnClickListener(clickListener);
  }

  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      switch (view.getId()) {
        case R.id.tv_option_1:
          // With no callback set, an option click changes no colors and reports nothing, but still
          // reaches dismiss().
          if (callback != null) {
            resetOptionColors();
            firstOption.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            firstOption.setBackground(activity.getResources().getDrawable(R.drawable.shape_radius_bg_primary));
            // The values are 5, 6 and 7 for the first, second and third option, delivered as a
            // boxed Integer through the Object parameter.
            callback.onOptionSelected(5);
          }
          break;
        case R.id.tv_option_2:
          if (callback != null) {
            resetOptionColors();
            secondOption.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            secondOption.setBackground(activity.getResources().getDrawable(R.drawable.shape_radius_bg_primary));
            callback.onOptionSelected(6);
          }
          break;
        case R.id.tv_option_3:
          if (callback != null) {
            resetOptionColors();
            thirdOption.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            thirdOption.setBackground(activity.getResources().getDrawable(R.drawable.shape_radius_bg_primary));
            callback.onOptionSelected(7);
          }
          break;
        // The holder area only closes the popup.
        case R.id.tv_popup_holder:
          break;
        default:
          return;
      }
      dismiss();
    }
  };

  public void dismiss() {
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  public void show(View locationView) {
    if (locationView == null) return;
    popupWindow.showAsDropDown(locationView);
    // Runs after the popup is shown, so onConfirm signals that the popup opened, not that a choice
    // was made.
    if (listener != null) {
      listener.onConfirm();
    }
  }

  public void setListener(ConfirmCancelCallback listener) {
    this.listener = listener;
    // The dismiss listener is installed only here, so without a setListener call no onCancel is
    // ever sent; it reads the field at dismiss time, so a later setListener(null) silences it.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (SortPopupWindow.this.listener != null) {
          SortPopupWindow.this.listener.onCancel();
        }
      }
    });
  }

  public void setCallback(OptionCallback callback) {
    this.callback = callback;
  }

  /**
   * The popup is reused, so the last choice stays highlighted across shows until another option is
   * picked or this runs.
   */
  public void resetOptionColors() {
    firstOption.setTextColor(activity.getResources().getColor(R.color.gray_6));
    firstOption.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_bg_100));

    secondOption.setTextColor(activity.getResources().getColor(R.color.gray_6));
    secondOption.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_bg_100));

    thirdOption.setTextColor(activity.getResources().getColor(R.color.gray_6));
    thirdOption.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_bg_100));
  }


  public interface OptionCallback {
    void onOptionSelected(Object option);
  }
}
