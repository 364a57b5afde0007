/*
 * Downloads an APK from a set URL while showing its progress, then launches the system installer
 * for the file. A caller sets the URL through setApkUrl or setPackageUrl and calls show, which
 * starts a DownloadTask. DownloadManager callbacks post progress and errors to the main handler,
 * which updates the bar, the text and the retry control. On success the dialog is dismissed and
 * installApk opens the file. With forceUpdate the dialog cannot be cancelled and the cancel button
 * does nothing; after launching the installer it also broadcasts an app-close action.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.MainHandlerManager;
import com.ixlaria.zhangnong.util.DownloadManager;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;

import java.io.File;

public class AppUpdateDialog extends Dialog {

    private Context context;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView retryView;

    /**
     * Stays empty until setApkUrl or setPackageUrl is called. It must be set before show, which
     * starts the download at once.
     */
    private String apkUrl = "";
    private boolean forceUpdate;

    public AppUpdateDialog(@NonNull Context context) {
        this(context, false);
    }

    public AppUpdateDialog(@NonNull Context context, boolean forceUpdate) {
        super(context);
        this.context = context;
        this.forceUpdate = forceUpdate;
        // With forceUpdate, neither the back key nor a touch outside can close the dialog.
        setCancelable(!forceUpdate);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_app_update, null);
        setContentView(contentView);

        if (getWindow() != null) {
            Window window = getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        retryView = (TextView) contentView.findViewById(R.id.tv_retry);
        // INVISIBLE rather than GONE keeps the control's space in the layout while it is hidden.
        retryView.setVisibility(View.INVISIBLE);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress_text);
        // The text starts formatted with 0, and onProgress later reformats the same string with
        // the current value.
        progressText.setText(context.getResources().getString(R.string.download_latest_version_tips, 0));
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_download);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_download_progress);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel_download: {
                        // Under forceUpdate the cancel button does nothing, so the download cannot
                        // be abandoned from here.
                        if (!forceUpdate) {
                            dismiss();
                        }
                        break;
                    }
                    case R.id.tv_confirm: {
                        // The confirm button has no action in this dialog.
                        break;
                    }
                    case R.id.tv_retry: {
                        // Without a network the retry is refused with a toast, and the retry
                        // control stays visible.
                        if (!NetworkUtils.isNetworkAvailable(AppUpdateDialog.this.context)) {
                            Toast.makeText(AppUpdateDialog.this.context, R.string.tips_no_netwoek, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        retryView.setVisibility(View.INVISIBLE);
                        // Each retry runs a new DownloadTask, because an AsyncTask instance can
                        // execute only once.
                        startDownload();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        tvCancel.setOnClickListener(onClickListener);
        tvConfirm.setOnClickListener(onClickListener);
        retryView.setOnClickListener(onClickListener);
    }

    private void startDownload() {
        // apkUrl is read at call time, so a change made through setApkUrl affects the next start
        // or retry.
        new DownloadTask().execute(apkUrl);
    }

    private void installApk(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when context is not an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(context, "com.ixlaria.zhangnong.fileProvider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            Uri fileUri = Uri.fromFile(file);
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
        // Only in force mode, and only after the installer is launched, is the close action
        // broadcast.
        if (forceUpdate) {
            Intent intent = new Intent();
            intent.setAction("close_app_action");
            context.sendBroadcast(intent);
        }
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setPackageUrl(String packageUrl) {
        setApkUrl(packageUrl);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal, whether from cancel, from success or from the owner, also asks the
        // shared DownloadManager to cancel all its downloads.
        DownloadManager.getInstance().cancelAll(true);
    }

    @Override
    public void show() {
        super.show();
        // Showing always begins a download, so each call to show starts another task.
        startDownload();
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The single argument is the URL passed in by startDownload. With no onPostExecute
            // defined, the returned value goes nowhere.
            final String url = strings[0];
            DownloadManager.getInstance().download(url, ImageUtils.getDownloadDir(context),
                    new DownloadManager.DownloadCallback() {
                        @Override
                        public void onError() {
                            // Views must be changed on the main thread, so the error toast and the
                            // retry control are posted to the main handler.
                            MainHandlerManager.INSTANCE.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, R.string.toast_download_latest_apk_failed, Toast.LENGTH_SHORT).show();
                                    retryView.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int progress) {
                            MainHandlerManager.INSTANCE.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The bar receives the raw progress value, and the text shows
                                    // the same number.
                                    progressBar.setProgress(progress);
                                    progressText.setText(context.getResources().getString(R.string.download_latest_version_tips, progress));
                                }
                            });

                        }

                        @Override
                        public void onSuccess(File file) {
                            // dismiss runs before installApk, and unlike the other callbacks it is
                            // not posted to the main handler.
                            dismiss();
                            installApk(file);
                        }
                    });
            return "";
        }
    }
}
