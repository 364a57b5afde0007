/*
 * Shows an activity-center H5 page in a WebView, builds the start URL from a ShareItem passed in
 * the launching Intent, and exposes a JavaScript bridge to the page under the name "android".
 * initData finds the views and creates the share dialog, and initView attaches the click, WebView
 * and share listeners and registers updateListener with AppState. initListener then builds the
 * URL, wires the bridge callbacks, configures the WebView and loads the page, so it relies on
 * webView and shareDialog already being set. The bridge callbacks keep shareItem in step with the
 * chosen spec, push the cart count into the page, and track whether a page popup is open so the
 * back key can close it first. onDestroy unregisters from AppState and tears the WebView down.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.net.BooleanCallback;
import com.ixlaria.zhangnong.net.H5JsBridge;
import com.ixlaria.zhangnong.net.ObjectCallback;
import com.ixlaria.zhangnong.net.SpecsCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.entity.bean.H5SpecsEntity;
import com.ixlaria.zhangnong.entity.bean.H5UserInfoEntity;
import com.ixlaria.zhangnong.entity.enums.EnumAdsLinkType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.AddShoppingCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.ShareDialog;
import com.orhanobut.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ActivityCenterWebActivity extends BaseSwipeBackActivity {

    private View backButton;

    private TextView shareButton;

    private WebView webView;

    private ShareDialog shareDialog;
    /**
     * Set only by the bridge's spec-state callback; while true, a back press asks the page to
     * close its popup instead of navigating.
     */
    private boolean popupShown = false;//当前弹窗是否显示
    /**
     * Read from the Intent in initListener; the specs callback rewrites its share URL and image,
     * and the share button hands it to the dialog as it stands at that moment.
     */
    private ShareItem shareItem;

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("onPageStarted");
        }

        // A link stays in the WebView only when it is http or https and isOtherSite returns false.
        // Anything else, such as a custom scheme, is sent to the system as an ACTION_VIEW intent,
        // and returning true stops the WebView from loading it. If no app can take the URI,
        // startActivity throws and the error is only logged.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ((url.startsWith("http://") || url.startsWith("https://")) && !isOtherSite(view, url)) {
                Logger.e("shopapp", "正在加载的URL---" + url);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                //处理非http协议的url和其他网站的链接
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.e("shopapp", e);
                }
                return true;
            }
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            askForLocation(origin, origin + " 请求获取您的位置信息", callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

    };

    /**
     * Each share outcome closes the share dialog; only an error also shows a toast. The same
     * listener is given to the dialog and to Tencent.onActivityResultData.
     */
    private IUiListener shareUiListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            shareDialog.dismiss();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(activity, R.string.text_share_error, Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        }

        @Override
        public void onCancel() {
            shareDialog.dismiss();
        }

    };

    /**
     * Registered in initView and removed in onDestroy. Share-status and data-update messages close
     * the share dialog. A SET_H5_USER_INFO message sends the token and user id to the page, and
     * only when a user is logged in.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String result) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_SHARE_STATUS.getValue(), result)
                    || TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), result)) {
                shareDialog.dismiss();
            }
            if (TextUtils.equals(EnumUpdateType.SET_H5_USER_INFO.getValue(), result)) {
                if (AppState.getUserInfo() != null) {
                    H5UserInfoEntity h5UserInfoEntity = new H5UserInfoEntity();
                    h5UserInfoEntity.setToken(AppState.getUserInfo().getToken());
                    h5UserInfoEntity.setUserId(AppState.getUserInfo().getUser_id());
                    // The entity's JSON text is placed directly as the argument of the page
                    // function inserGetUserInfo.
                    webView.loadUrl("javascript:inserGetUserInfo(" + h5UserInfoEntity.toJsonString() + ")");
                }
            }
        }
    };

    /**
     * Downloads are not saved by the WebView; the URL is passed to an ACTION_VIEW intent so
     * another app handles it, and a failure is only logged.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.e("shopapp", e);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Back walks the WebView history and finishes only when there is nothing to go back
            // to. Share resets the dialog before giving it the current shareItem.
            switch (view.getId()) {
                case R.id.iv_left:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case R.id.tv_right:
                    shareDialog.reset();
                    shareDialog.setShareItem(shareItem);
                    shareDialog.show();
                    break;
            }
        }
    };

    /**
     * Must run before loadUrl, so the bridge and the user agent are in place for the first page.
     * KitKat and later use a hardware layer, older versions a software layer.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(H5JsBridge h5JsBridge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //是否允许JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //注入JS交互接口
        webView.addJavascriptInterface(h5JsBridge, "android");
        //设置是否允许访问文件数据
        webSettings.setAllowFileAccess(false);
        //支持缩放
        webSettings.setSupportZoom(true);
        //启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        //将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //启用缓存功能
        webSettings.setAppCacheEnabled(true);
        //启用DOM Storage API功能
        webSettings.setDomStorageEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The marker is appended with no leading space, followed by "user_id:token" when logged
        // in. For example, a base agent ending in "Safari/537.36" with user 42 and token abc
        // becomes "...Safari/537.36zhangnongnetAndroid 42:abc".
        String userAgent = webSettings.getUserAgentString();
        if (AppState.getUserInfo() != null) {
            String ua = userAgent + "zhangnongnetAndroid " + AppState.getUserInfo().getUser_id() + ":" + AppState.getUserInfo().getToken();
            webSettings.setUserAgentString(ua);
        } else {
            String ua = userAgent + "zhangnongnetAndroid";
            webSettings.setUserAgentString(ua);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_center_web;
    }

    @Override
    protected void initParams() {
        // Registers this activity with the ActivityManager singleton.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.iv_left);
        TextView centerView = (TextView) findViewById(R.id.tv_center);
        centerView.setText(R.string.text_activity_center);
        shareButton = (TextView) findViewById(R.id.tv_right);
        shareButton.setBackgroundResource(R.drawable.icon_share);
        // The share button starts hidden.
        shareButton.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.wv_content);
        shareDialog = new ShareDialog(this);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        shareDialog.setUiListener(shareUiListener);
        AppState.addMessageListener(updateListener);
    }

    @Override
    protected void initListener() {
        // Without a share_entity extra the method returns before the bridge is set up and before
        // any page loads, so the WebView stays empty.
        shareItem = (ShareItem) getIntent().getSerializableExtra("share_entity");
        if (shareItem == null) {
            return;
        }
        String shareUrl;
        // A shareable item gets a product-detail URL built from its goods id. The cart count is
        // added only when logged in, and the version code is always added; for example, goods 7,
        // cart 3 and version 20 end in "?id=7&cartNum=3&noShop=20". Any other item uses its own
        // share URL, with noShop added only for product links.
        if (shareItem.isCanShare()) {
            shareUrl = "http://shop.example/h5/#/products/detail?id=" + shareItem.getGoodsId();
            if (AppState.getUserInfo() != null) {
                shareUrl = shareUrl + "&cartNum=" + AppState.getCartCount();
            }
            shareUrl = shareUrl + "&noShop=" + getVersionCode();
        } else {
            shareUrl = shareItem.getShareUrl();
            if (shareItem.getLinkType() == EnumAdsLinkType.PRODUCT_TYPE.getCode()) {
                shareUrl = shareUrl + "&noShop=" + getVersionCode();
            }
        }
        //设置js桥
        H5JsBridge h5JsBridge = new H5JsBridge(this, EnumWebType.ACTIVITY_CENTER_TYPE);
        // Everything from the first "&specs_id=" onward is dropped before the new id is appended.
        // For example, "p?id=7&specs_id=3&x=1" with spec 5 becomes "p?id=7&specs_id=5". The share
        // image switches to the spec image. A null spec, a null item or a blank URL leaves
        // shareItem unchanged.
        h5JsBridge.setSpecsListener(new SpecsCallback() {
            @Override
            public void onSpecsLoaded(H5SpecsEntity specs) {
                if (specs == null || shareItem == null) {
                    return;
                }
                String oldUrl = shareItem.getShareUrl().trim();
                if (TextUtils.isEmpty(oldUrl)) {
                    return;
                }
                if (oldUrl.contains("&specs_id=")) {
                    oldUrl = oldUrl.substring(0, oldUrl.indexOf("&specs_id="));
                }
                oldUrl = oldUrl.concat("&specs_id=").concat(specs.getSpecs_id());
                shareItem.setShareUrl(oldUrl);
                shareItem.setImageUrl(specs.getSpecsImg());
            }
        });
        // Only add-to-cart responses are forwarded; their cart count is passed to the page
        // function setCartNum.
        h5JsBridge.setCartCallback(new ObjectCallback() {
            @Override
            public void onResult(Object item) {
                if (item == null) {
                    return;
                }
                if (item instanceof AddShoppingCartResponseEntity) {
                    AddShoppingCartResponseEntity entity = (AddShoppingCartResponseEntity) item;
                    webView.loadUrl("javascript:setCartNum(" + entity.getCartNum() + ")");
                }
            }
        });
        h5JsBridge.setSpecStateListener(new BooleanCallback() {
            @Override
            public void onResult(boolean state) {
                popupShown = state;
            }
        });
        // Runs after the bridge callbacks are set and before loadUrl.
        setupWebView(h5JsBridge);
        //加载指定页面
        webView.loadUrl(shareUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for these three request codes go to the Tencent SDK with shareUiListener, so
        // share outcomes reach it; super is called for every result.
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops AppState from calling into this activity. The WebView is
        // detached from its parent, its scripting settings are turned off and its bridge is
        // removed, then it is destroyed and nulled; super runs last.
        AppState.removeMessageListener(updateListener);
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close the page popup through hidePopup, then go back in
        // history, then finish with RESULT_OK. popupShown is cleared only when the bridge reports
        // the new state.
        if (popupShown) {
            webView.loadUrl("javascript:hidePopup()");
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

}
