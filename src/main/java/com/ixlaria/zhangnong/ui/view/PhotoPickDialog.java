/*
 * Shows a dialog that lets the user pick an image from the gallery, take a photo, or cancel. On
 * API 23 and above each choice first checks its runtime permissions, and when one is missing the
 * matching PhotoActionListener callback fires instead. The needed permissions match the two public
 * arrays declared here. Granted actions start an activity for result on the host, with request
 * code 1001 for the gallery and 1002 for the camera. The captured file's path is available from
 * getImagePath, and every handled button closes the dialog afterwards.
 */
package com.ixlaria.zhangnong.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class PhotoPickDialog {

    private Dialog dialog;
    private Activity activity;
    /**
     * Optional; when it is null, a failed permission check just closes the dialog with no
     * callback.
     */
    private PhotoActionListener listener;

    /**
     * Holds the same two permissions the camera button checks; STORAGE_PERMISSIONS holds the one
     * the gallery button checks.
     */
    public final static String[] CAMERA_STORAGE_PERMISSIONS = {
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public final static String[] STORAGE_PERMISSIONS = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Empty until takePhoto creates its file; it keeps the last path across calls, and a failed
     * file creation leaves the previous value in place.
     */
    private String imagePath = "";

    public interface PhotoActionListener {
        void onPickDenied();

        void onCameraDenied();
    }

    @SuppressLint("InflateParams")
    public PhotoPickDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(this.activity);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_photo, null);
        dialog.setContentView(contentView);

        if (null != dialog.getWindow()) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        View pickButton = contentView.findViewById(R.id.dialog_get_photo_pick);
        View cameraButton = contentView.findViewById(R.id.dialog_get_photo_camera);
        View cancelButton = contentView.findViewById(R.id.dialog_get_photo_cancel);

        pickButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_get_photo_pick: {
                    // Below API 23 permissions are granted at install time, so the action starts
                    // without a check.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission
                            (activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            pickPhoto();

                        } else {
                            if (null != listener) {
                                listener.onPickDenied();
                            }

                        }
                    } else {
                        pickPhoto();
                    }
                    break;
                }
                case R.id.dialog_get_photo_camera: {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission
                            (activity, Manifest.permission.CAMERA) && PackageManager
                            .PERMISSION_GRANTED == ContextCompat.checkSelfPermission
                            (activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            takePhoto();

                        } else {
                            if (null != listener) {
                                listener.onCameraDenied();
                            }
                        }

                    } else {
                        takePhoto();
                    }
                    break;
                }
                case R.id.dialog_get_photo_cancel: {
                    break;
                }
                default:
                    return;
            }
            // Runs after the pick, camera and cancel cases, including when a permission was
            // missing; only unknown ids return before it.
            dismissDialog();
        }
    };

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * 得到拍照图片的路径
     *
     * @return 拍照图片的路径
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // 创建图片文件
        final String FILE_POSTFIX = ".jpg";
        // Names the file after the current time in milliseconds, so a clock value of 12345 gives
        // 12345.jpg in the upload directory.
        String fileName = String.valueOf(System.currentTimeMillis()).concat(FILE_POSTFIX);
        File file = new File(ImageUtils.getUploadDir(), fileName);
        if (!file.exists()) {
            try {
                // If createNewFile returns false, the camera is not launched and imagePath is
                // untouched; an IOException, by contrast, is only printed and the capture still
                // goes ahead with this path.
                if (!file.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set before the camera starts, so getImagePath already returns this file when the result
        // with code 1002 arrives.
        imagePath = file.getPath();

        // 跳转拍照程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, "com.ixlaria.zhangnong.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * 打开相册选取
     */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1001);
    }

    public void show() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.show();
    }

    /**
     * Same as show, which dismisses a visible instance before showing it again.
     */
    public void showPicker() {
        show();
    }
}
