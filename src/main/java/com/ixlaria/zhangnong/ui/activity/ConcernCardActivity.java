/*
 * Shows a follow card screen whose back control closes it and whose share control opens a
 * ShareDialog preset with a public-account ShareItem. The code needs initData to run before
 * initView, because initView uses the two views and the dialog that initData creates. The dialog
 * is dismissed when a QQ share completes, fails or is cancelled, and also when an app-wide
 * UPDATE_SHARE_STATUS or UPDATE_DATA message arrives. The message listener is registered in
 * initView and removed in onDestroy.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.ShareDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 关注名片
 */
public class ConcernCardActivity extends BaseSwipeBackActivity {
    private View closeView;
    private View shareView;
    private ShareDialog shareDialog;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.rl_right:
                    // reset is called before every show, and a new ShareItem is built each time
                    // rather than reused from an earlier share.
                    shareDialog.reset();
                    ShareItem item = new ShareItem();
                    item.setPublicAccount(true);
                    shareDialog.setShareItem(item);
                    shareDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every share outcome dismisses the dialog; only an error also shows a short toast first.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
            shareDialog.dismiss();
        }

        @Override
        public void onComplete(Object response) {
            shareDialog.dismiss();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        }
    };

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_concern_card_layout;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        closeView = findViewById(R.id.back_layout);
        shareView = findViewById(R.id.rl_right);

        shareDialog = new ShareDialog(this);
    }

    @Override
    protected void initView() {
        closeView.setOnClickListener(clickListener);;
        shareView.setOnClickListener(clickListener);

        shareDialog.setUiListener(shareListener);
        // Pairs with the removal in onDestroy, so messages reach this screen only while it exists.
        AppState.addMessageListener(updateListener);
    }

    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String tag) {
            // Either of these two tags closes the dialog; any other tag is ignored.
            if (TextUtils.equals(EnumUpdateType.UPDATE_SHARE_STATUS.getValue(), tag)
                    || TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), tag)) {
                shareDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward results of QQ share / login requests to the Tencent SDK
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11103) {
            // Only the listed request codes are handed to the SDK together with shareListener,
            // which then receives the outcome; the base class still gets every result afterwards.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so a late message cannot dismiss a dialog on a
        // destroyed screen.
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
