/*
 * Offers a dialog with three choices: pick an existing image, take a photo, or cancel. Each choice
 * goes through clickListener, which on Android 6.0 and later checks the needed runtime permissions
 * first and reports a missing one through PhotoPickerCallback instead of launching anything.
 * Picking and capturing both call startActivityForResult on the host activity, so results arrive
 * in that activity's onActivityResult under request code 1001 or 1002. A captured photo is
 * directed to a per-user file prepared by createImageUri.
 */
package com.ixlaria.zhangnong.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class PhotoPickerDialog {
  /**
   * Lists both permissions the camera path checks, so a host can request them together.
   */
  public static final String[] PERMISSIONS = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private Activity activity;
  private Dialog dialog;
  private PhotoPickerCallback callback;
  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View view) {
      switch (view.getId()) {
        case R.id.tv_photo_picker_photo_grid:
          // Picking needs only storage access; on denial the callback is told, and the break still
          // reaches dismiss().
          if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) callback.onPickPermissionDenied();
            break;
          }
          pickImage();
          break;
        case R.id.tv_photo_picker_photo_camera:
          // The camera path needs both camera and storage access, matching PERMISSIONS.
          if (Build.VERSION.SDK_INT >= 23 && (
              ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
              || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          ) {
            if (callback != null) callback.onCameraPermissionDenied();
            break;
          }
          takePhoto();
          break;
        case R.id.tv_photo_picker_cancel:
          break;
        default:
          // Clicks from any other view return here and leave the dialog open.
          return;
      }
      dismiss();
    }
  };

  public interface PhotoPickerCallback {
    void onCameraPermissionDenied();

    void onPickPermissionDenied();
  }

  @SuppressLint("InflateParams")
  public PhotoPickerDialog(Activity activity) {
    this.activity = activity;
    dialog = new Dialog(activity);
    dialog.setCancelable(true);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_photo_picker, null);
    dialog.setContentView(dialogView);
    if (dialog.getWindow() != null) {
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    View photoPick = dialogView.findViewById(R.id.tv_photo_picker_photo_grid);
    View photoCamera = dialogView.findViewById(R.id.tv_photo_picker_photo_camera);
    View cancel = dialogView.findViewById(R.id.tv_photo_picker_cancel);
    photoPick.setOnClickListener(clickListener);
    photoCamera.setOnClickListener(clickListener);
    cancel.setOnClickListener(clickListener);
  }

  private Uri createImageUri() {
    // Returns null when there is no user info, the pictures folder cannot be made, or the image
    // file cannot be created.
    if (AppState.getUserInfo() == null) return null;
    File dir = new File(ImageUtils.getPicturesDir());
    if (!dir.exists() && !dir.mkdirs()) {
      return null;
    }
    // The file name comes from the numeric user id and an existing file is reused, so every photo
    // for one user targets the same path; a non-numeric id throws NumberFormatException, which the
    // catch in takePhoto absorbs.
    File image = new File(ImageUtils.getHeadImagePath(Integer.parseInt(AppState.getUserInfo().getUser_id())));
    if (!image.exists()) {
      try {
        boolean res = image.createNewFile();
        if (!res) return null;
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    }
    return Uri.fromFile(image);
  }

  public void dismiss() {
    if (this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
  }

  public void setCallback(PhotoPickerCallback callback) {
    this.callback = callback;
  }

  public void pickImage() {
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");
    this.activity.startActivityForResult(intent, 1001);
  }

  public void takePhoto() {
    try {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
      activity.startActivityForResult(intent, 1002);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void show() {
    if (this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
    this.dialog.show();
  }
}
