/*
 * Shows a web page in a WebView, taking the address from the ShareItem passed as the
 * "share_entity" intent extra, and lets the user share that item through a popup and a dialog.
 * initViews must run before initListeners and initData, because both use the views, popup and
 * dialog it creates. Page scripts reach the app through an H5JsBridge exposed as "android", and
 * the app calls back into the page with setCartNum and hidePopup. Links that leave the site and
 * downloads go to other apps. QQ share results come back through onActivityResult to the same
 * listener. An app-wide message listener is registered in initListeners and removed in onDestroy.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.net.BooleanCallback;
import com.ixlaria.zhangnong.net.H5JsBridge;
import com.ixlaria.zhangnong.net.ObjectCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.AddShoppingCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.ShareDialog;
import com.ixlaria.zhangnong.ui.view.SharePopup;
import com.orhanobut.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class AdsToWebViewActivity extends BaseSwipeBackActivity {

    /**
     * Toolbar views: backView closes the screen and editView opens the share popup.
     */
    private View backView,editView;
    private WebView webView;
    private SharePopup popup;
    private ShareDialog shareDialog;
    /**
     * Set by the bridge's spec-state callback; while it is true, Back closes the page's own popup
     * instead of leaving or going back in history.
     */
    private boolean hasPopupOpen=false;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Only http or https links that isOtherSite accepts stay in the WebView; returning the
            // super result lets the WebView load them itself.
            if ((url.startsWith("http://") || url.startsWith("https://")) && !isOtherSite(view, url)){
                Logger.e("zhangnong","正在加载的URL---" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Non-http schemes and other sites are handed to other apps
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }catch (Exception e){
                Logger.e("zhangnong",e);
            }

            // Returning true stops the WebView from loading the URL, even when no app could open
            // it and startActivity threw.
            return true;
        }
    };

    /**
     * Sends geolocation prompts to askForLocation with the origin and the callback, then runs the
     * default handling as well.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            askForLocation(origin, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Downloads are not saved here: the URL is opened as an ACTION_VIEW intent, and any failure,
     * such as no app to handle it, is only logged.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }catch (Exception e){
                Logger.e("zhangnong",e);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back_image:
                    finish();
                    break;

                case R.id.edit_image:
                    // Anchors the share popup directly below the edit icon with no offset.
                    popup.showAsDropDown(editView,0,0);
                    break;
            }
        }
    };

    /**
     * Receives QQ share results through Tencent.onActivityResultData; every outcome closes the
     * share dialog, and only an error also shows a toast.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            shareDialog.dismiss();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity,R.string.share_failed_text,Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        }

        @Override
        public void onCancel() {
            shareDialog.dismiss();
        }
    };

    /**
     * App-wide message listener. Share-status and data updates close the share dialog. A
     * cart-count update pushes the stored count into the page, for example a count of 3 loads
     * "javascript:setCartNum(3)". The cart update is skipped when no user is logged in.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String type) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_SHARE_STATUS.getValue(),type)){
                shareDialog.dismiss();
            }

            if (TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(),type)) {
                shareDialog.dismiss();
            }

            if (TextUtils.equals(EnumUpdateType.UPDATE_CART_GOODS_COUNT_DATA.getValue(),type)){
                if (AppState.getUserInfo() == null){
                    return;
                }
                webView.loadUrl("javascript:setCartNum(" + AppState.getCartCount() + ")");
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebSettings() {
        // Uses a hardware layer on KitKat (API 19) and later, and a software layer on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The bridge is built for OTHER_TYPE pages and registered below under the name "android",
        // which is the name page scripts use to call it.
        H5JsBridge jsBridge = new H5JsBridge(this, EnumWebType.OTHER_TYPE);
        jsBridge.setCartCallback(new ObjectCallback() {
            @Override
            public void onResult(Object entity) {
                // Only an AddShoppingCartResponseEntity updates the page's cart badge; null and
                // any other result type are ignored.
                if (entity == null){
                    return;
                }

                if (entity instanceof AddShoppingCartResponseEntity){
                    AddShoppingCartResponseEntity responseEntity = (AddShoppingCartResponseEntity) entity;
                    webView.loadUrl("javascript:setCartNum(" + responseEntity.getCartNum() + ")");
                }
            }
        });
        jsBridge.setSpecStateListener(new BooleanCallback() {
            @Override
            public void onResult(boolean flag) {
                hasPopupOpen = flag;
            }
        });
        webView.addJavascriptInterface(jsBridge, "android");

        // Local file access is off, so pages cannot read files on the device.
        settings.setAllowFileAccess(false);

        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);

        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(true);

        settings.setAppCacheEnabled(true);

        settings.setDomStorageEnabled(true);

        settings.setGeolocationEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The marker is appended directly, with no space, to the WebView's existing user-agent
        // string.
        settings.setUserAgentString(settings.getUserAgentString() + "zhangnongnetAndroid");
    }

    @Override
    protected void injectDependencies() {
        // Registers the screen with the shared ActivityManager.INSTANCE.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_detail_goods;
    }

    /**
     * Creates the popup and dialog that initListeners and initData dereference, so this must run
     * before them.
     */
    @Override
    protected void initViews() {
        backView = findViewById(R.id.back_image);
        editView = findViewById(R.id.edit_image);
        webView = findViewById(R.id.web_view);

        popup = new SharePopup(activity);

        shareDialog = new ShareDialog(this);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(clickListener);

        editView.setOnClickListener(clickListener);

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(webChromeClient);

        webView.setDownloadListener(downloadListener);

        popup.setShareItemListener(new SharePopup.ShareItemListener() {
            @Override
            public void onShare(ShareItem item) {
                shareDialog.setShareItem(item);
                shareDialog.show();
            }
        });

        shareDialog.setUiListener(shareListener);

        AppState.addMessageListener(updateListener);
    }

    /**
     * Settings and the bridge are applied before any page loads. Without a share_entity extra
     * nothing is loaded and the page stays blank. The edit icon shows only when the item allows
     * sharing.
     */
    @Override
    protected void initData() {
        initWebSettings();

        ShareItem entity = (ShareItem) getIntent().getSerializableExtra("share_entity");
        if (entity == null){
            return;
        }

        popup.setShareItem(entity);

        editView.setVisibility(entity.isCanShare() ? View.VISIBLE : View.GONE);
        webView.loadUrl(entity.getShareUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward QQ / QZone share results to the share listener
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }

        // The base class still receives every result, including the QQ share codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled in order: close an open page popup, then go back in WebView history, and
     * only then finish with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (hasPopupOpen){
            webView.loadUrl("javascript:hidePopup()");
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener first, so a later cart-count message cannot call loadUrl on the
        // WebView once it is destroyed and nulled below.
        AppState.removeMessageListener(updateListener);
        if (webView != null) {
            // The WebView is detached from its parent, stripped of scripting and the "android"
            // bridge, and cleared before destroy; the field is then nulled.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);

            webView.removeJavascriptInterface("android");

            webView.removeAllViews();

            webView.destroy();

            webView = null;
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
    }
}
