/*
 * Scans a QR code with the camera view, or decodes one from an image the user picks, and returns
 * the text to the caller under the "scan_result" extra. initData registers this activity as the
 * QRCodeView delegate, so the scan callbacks below arrive here. onResume starts the camera and the
 * scan frame each time, onStop stops the camera, and onDestroy releases the view. A decoded code
 * vibrates the phone and finishes with RESULT_OK; a camera failure finishes with RESULT_CANCELED
 * and the error text.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

public class ScanActivity extends BaseSwipeBackActivity implements QRCodeView.Delegate {

    private View backView, albumButton;
    private TextView titleView;
    private CheckBox flashlightCheckBox;

    /**
     * Declared as QRCodeView but holds the ZBarView from the layout; the lifecycle methods
     * null-check it before each use.
     */
    private QRCodeView qrCodeView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.td_back) {
                finish();
            } else if (viewId == R.id.rl_album) {
                //打开选择图片
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 666 links the picker's reply to onActivityResult below.
                startActivityForResult(intent, 666);
            }
        }
    };

    /**
     * Puts the message under "scan_result" with the given result code, then closes the scanner.
     * Both the success path and the camera-failure path use it.
     */
    private void finishWithResult(int result, String returnMessage) {
        setResult(result, new Intent().putExtra("scan_result", returnMessage));
        finish();
    }

    private void vibrate() {
        // getSystemService may return null; then the success path skips the 200 ms vibration.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.scan);
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.td_back);
        albumButton = findViewById(R.id.rl_album);
        titleView = findViewById(R.id.tv_title);
        flashlightCheckBox = findViewById(R.id.cb_flash);
        qrCodeView = (ZBarView) findViewById(R.id.zbarview);
        qrCodeView.setDelegate(this);
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        flashlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    qrCodeView.openFlashlight();
                } else {
                    qrCodeView.closeFlashlight();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 666 is decoded; a cancelled pick is ignored and
        // the scanner stays open.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            // The decoded text comes back through onScanQRCodeSuccess, the same callback used for
            // camera scans, so a code read from an image also ends the activity.
            Uri uri = data.getData();
            //获取图片路径
            String path = FileUtil.getPathFromUri(uri);
            //开始识别本地图片二维码
            qrCodeView.decodeQRCode(path);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the base teardown runs.
        if (qrCodeView != null) {
            qrCodeView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts detection, the camera and the scan frame each time the screen returns to the
        // foreground, which pairs with stopCamera in onStop.
        if (qrCodeView != null) {
            qrCodeView.startSpot();
            qrCodeView.startCamera();
            qrCodeView.showScanRect();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(activity, R.string.open_camera_error, Toast.LENGTH_SHORT).show();
        finishWithResult(RESULT_CANCELED, getString(R.string.open_camera_error));
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode shows a toast and keeps the activity open so the user can try again.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, R.string.invalid_qrcode, Toast.LENGTH_SHORT).show();
            return;
        }
        vibrate();
        finishWithResult(RESULT_OK, result);
    }

    @Override
    protected void onStop() {
        if (qrCodeView != null) {
            qrCodeView.stopCamera();
        }
        super.onStop();
    }
}
