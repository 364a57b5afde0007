/*
 * Shows a product or sign-in page in a WebView, building its address from the ShareItem in the
 * intent, and keeps page and app in step. initData finds the views and makes the share dialog.
 * initView attaches the clients and listeners. initListener needs those views to pick the address,
 * title and share-button state, wire an H5JsBridge and load the page. Bridge callbacks rewrite
 * shareItem on spec changes, push cart counts and track the spec popup, while app messages reach
 * the page through javascript: calls. shareItem and popupShowing are the state these callbacks
 * share with the share button and back handling.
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

/**
 *【商品详情页】
 */
public class GoodsDetailWebViewActivity extends BaseSwipeBackActivity {
	private View                  backButton;
	private TextView              titleText;
	private View                  shareButton;
	private WebView               webView;//商品详情页webView
	private ShareDialog           shareDialog;//分享弹窗
	/**
	 * Holds the link and image the share dialog uses; onNewIntent replaces it and the spec
	 * callback edits it in place.
	 */
	private ShareItem             shareItem;//分享实体
	/**
	 * Set only by the bridge's spec-state callback; while true, back closes the popup in the page
	 * instead of navigating.
	 */
	private boolean               popupShowing = false;//是否弹出规格弹窗

	/**
	 * Applies the WebView settings and exposes jsBridge to page script as the object named
	 * android. The user agent gets a shopnetAndroid marker, plus a space and <user_id>:<token>
	 * when a user is logged in.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void configureWebView(H5JsBridge jsBridge) {
		// KITKAT and later use a hardware layer, older releases a software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The name android must match the one removed in onDestroy.
		webView.addJavascriptInterface(jsBridge, "android");

		settings.setAllowFileAccess(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		settings.setSupportMultipleWindows(true);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setGeolocationEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		String userAgentString = settings.getUserAgentString();
		if (AppState.getUserInfo() != null) {
			userAgentString = userAgentString + "shopnetAndroid " + AppState.getUserInfo().getUser_id() + ":" + AppState.getUserInfo().getToken();
		} else {
			userAgentString = userAgentString + "shopnetAndroid";
		}
		settings.setUserAgentString(userAgentString);
	}

	@Override
	protected void initParams() {
		ActivityManager.INSTANCE.addActivity(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview_detail_goods;
	}

	/**
	 * Without a share_entity extra this returns before any bridge is made or page loaded. For a
	 * shareable item the saved share link ends at source, and cartNum (logged in only), noShop and
	 * isGift go only into the loaded address. For example, goods 42, commission user 7, cart 3 and
	 * version 15 save a link ending id=42&source=7 and load one ending
	 * id=42&source=7&cartNum=3&noShop=15.
	 */
	@Override
	protected void initListener() {
		shareItem = (ShareItem) getIntent().getSerializableExtra("share_entity");
		if (shareItem == null) {
			return;
		}
		// Defaults to the product type; the value picks both the title and the bridge's type.
		int openWebType = getIntent().getIntExtra("open_web_tag", EnumWebType.PRODUCT_TYPE.getCode());
		String openWebUrl;
		if (shareItem.isCanShare()) {
			openWebUrl = "http://shop.example/h5/#/products/detail?id=" + shareItem.getGoodsId();
			// source is the user id only when open_commision is 1, otherwise 0.
			openWebUrl = openWebUrl + "&source=";
			if (AppState.getUserInfo() != null && AppState.getUserInfo().getOpen_commision() == 1) {
				openWebUrl = openWebUrl + AppState.getUserInfo().getUser_id();
			} else {
				openWebUrl = openWebUrl + "0";
			}
			shareItem.setShareUrl(openWebUrl);

			if (AppState.getUserInfo() != null) {
				openWebUrl = openWebUrl + "&cartNum=" + AppState.getCartCount();
			}
			openWebUrl = openWebUrl + "&noShop=" + getVersionCode();
			if (shareItem.isGift()) {
				openWebUrl = openWebUrl + "&isGift=true";
			}

			shareButton.setVisibility(View.VISIBLE);
		} else {
			// Non-shareable items load their own share URL; only product links get noShop, and
			// that longer URL is also saved back as the share link.
			openWebUrl = shareItem.getShareUrl();
			shareButton.setVisibility(View.GONE);
			if (shareItem.getLinkType() == EnumAdsLinkType.PRODUCT_TYPE.getCode()) {
				openWebUrl = openWebUrl + "&noShop=" + getVersionCode();
				shareItem.setShareUrl(openWebUrl);
			}
		}

		if (EnumWebType.SIGN_IN_TYPE.getCode() == openWebType) {//签到
			titleText.setText(R.string.my_bean_text);
		} else {//商品详情
			titleText.setText(R.string.goods_detail_text);
		}

		// All bridge callbacks are set before configureWebView registers the bridge and before the
		// page loads.
		H5JsBridge h5JsBridge = new H5JsBridge(this, EnumWebType.getType(openWebType));
		h5JsBridge.setSpecsListener(new SpecsCallback() {
			@Override
			public void onSpecsLoaded(H5SpecsEntity specsEntity) {
				if (specsEntity == null) {
					return;
				}
				if (shareItem == null) {
					return;
				}
				String shareUrl = shareItem.getShareUrl();
				shareUrl = shareUrl.trim();
				if (TextUtils.isEmpty(shareUrl)) {
					return;
				}

				// Cutting at &source= also drops any later specs_id. source comes back only for a
				// commission user, then the new specs_id is appended. For example,
				// ...id=42&source=7&specs_id=5 with spec 9 becomes ...id=42&source=7&specs_id=9.
				if (shareUrl.contains("&source=")) {
					shareUrl = shareUrl.substring(0, shareUrl.indexOf("&source="));
					if (AppState.getUserInfo() != null && AppState.getUserInfo().getOpen_commision() == 1) {
						shareUrl = shareUrl + "&source=" + AppState.getUserInfo().getUser_id();
					}
				}
				if (shareUrl.contains("&specs_id=")) {
					shareUrl = shareUrl.substring(0, shareUrl.indexOf("&specs_id="));
				}
				shareUrl = shareUrl.concat("&specs_id=").concat(specsEntity.getSpecs_id());
				shareItem.setShareUrl(shareUrl);
				shareItem.setImageUrl(specsEntity.getSpecsImg());
			}
		});//规格切换后更新分享链接和图片
		h5JsBridge.setCartCallback(new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				if (result == null) {
					return;
				}
				if (result instanceof AddShoppingCartResponseEntity) {
					AddShoppingCartResponseEntity responseEntity = (AddShoppingCartResponseEntity) result;
					// Passes the count from the add-to-cart response to the page's setCartNum
					// function.
					webView.loadUrl("javascript:setCartNum(" + responseEntity.getCartNum() + ")");
				}
			}
		});//加入购物车或者立即购买回调
		h5JsBridge.setSpecStateListener(new BooleanCallback() {
			@Override
			public void onResult(boolean state) {
				popupShowing = state;
			}
		});//商品规格弹窗状态

		configureWebView(h5JsBridge);

		webView.loadUrl(openWebUrl);
	}

	/**
	 * initView and initListener dereference the fields set here, so this must run before them.
	 */
	@Override
	protected void initData() {
		backButton = findViewById(R.id.iv_toolbar_back);
		titleText = findViewById(R.id.tv_toolbar_title);
		shareButton = findViewById(R.id.iv_toolbar_share);
		webView = findViewById(R.id.wv_show);

		shareDialog = new ShareDialog(this);
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setDownloadListener(downloadListener);
		shareDialog.setShareListener(uiListener);
		// onDestroy removes this listener again.
		AppState.addMessageListener(updateListener);
	}

	private WebViewClient webViewClient = new WebViewClient() {
		/**
		 * 非http或者https的链接和其他网站的链接交给系统打开
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("shop", "正在加载的URL---" + url);
			// An address that is not http or https, or one isOtherSite reports true for, goes to
			// the system as ACTION_VIEW and is kept out of the WebView. A failed start is only
			// logged, and the load is still claimed.
			if (!url.startsWith("http://") && !url.startsWith("https://") || isOtherSite(view, url)) {
				try {
					Intent intentUrl = new Intent();
					intentUrl.setAction(Intent.ACTION_VIEW);
					intentUrl.setData(Uri.parse(url));
					startActivity(intentUrl);
				} catch (Exception e) {
					Logger.e("shop", e);
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// askForLocation gets the origin and a prompt text before the default handling runs.
			askForLocation(origin, origin + " 请求获取您的位置信息", callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	};

	/**
	 * Downloads go to the system as an ACTION_VIEW of the URL; failures are only logged.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (Exception e) {
				Logger.e("shop", e);
			}

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_toolbar_back:
					// Walks the page history before finishing. Unlike onBackPressed, it ignores
					// the spec popup and sets no result.
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
					break;
				case R.id.iv_toolbar_share:
					// The dialog receives shareItem at click time, so earlier spec changes are
					// included.
					shareDialog.cacheShareIcons();
					shareDialog.setShareItem(shareItem);
					shareDialog.show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Every share outcome closes the dialog; only an error also shows a toast.
	 */
	private IUiListener uiListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			shareDialog.dismiss();
		}

		@Override
		public void onError(UiError uiError) {
			Toast.makeText(activity, R.string.share_failed_text, Toast.LENGTH_SHORT).show();
			shareDialog.dismiss();
		}

		@Override
		public void onCancel() {
			shareDialog.dismiss();
		}
	};

	private StringResultListener updateListener = new StringResultListener() {
		@Override
		public void onResult(String type) {
			// Share-status or data updates close the dialog. While logged in, a cart-count update
			// calls setCartNum and a user-info message passes token and user id as JSON to
			// inserGetUserInfo.
			if (TextUtils.equals(EnumUpdateType.UPDATE_SHARE_STATUS.getValue(), type) || TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), type)) {
				shareDialog.dismiss();
			}
			if (TextUtils.equals(EnumUpdateType.UPDATE_CART_GOODS_COUNT_DATA.getValue(), type) && AppState.getUserInfo() != null) {
				webView.loadUrl("javascript:setCartNum(" + AppState.getCartCount() + ")");
			}
			if (TextUtils.equals(EnumUpdateType.SET_H5_USER_INFO.getValue(), type) && AppState.getUserInfo() != null) {
				H5UserInfoEntity userInfoEntity = new H5UserInfoEntity();
				userInfoEntity.setToken(AppState.getUserInfo().getToken());
				userInfoEntity.setUserId(AppState.getUserInfo().getUser_id());
				webView.loadUrl("javascript:inserGetUserInfo(" + userInfoEntity.toJsonString() + ")");
			}


		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these request codes go to Tencent.onActivityResultData, which reports the share
		// result to uiListener.
		if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A start with no item (a login screen's return) keeps the page and its item.
			ShareItem newItem = (ShareItem) intent.getSerializableExtra("share_entity");
			if (newItem == null) {
				return;
			}
			shareItem = newItem;
			// A shareable item's page is built as at the start: its address, share button and type.
			if (shareItem.isCanShare()) {
				// setIntent before recreate lets the new instance's initListener read this item
				// from the extras.
				setIntent(intent);
				recreate();
				return;
			}

			// Here the title is always goods detail, and the address with noShop is loaded without
			// being written back to shareItem.
			String openWebUrl = shareItem.getShareUrl();
			shareButton.setVisibility(View.GONE);
			if (shareItem.getLinkType() == EnumAdsLinkType.PRODUCT_TYPE.getCode()) {
				openWebUrl = openWebUrl + "&noShop=" + getVersionCode();
			}

			titleText.setText(R.string.goods_detail_text);//商品详情

			webView.loadUrl(openWebUrl);
		}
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
		// An open spec popup is closed in the page. Otherwise history goes back, and leaving sets
		// RESULT_OK for the caller.
		if (popupShowing) {
			webView.loadUrl("javascript:hidePopup()");
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				setResult(RESULT_OK);
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removed first so no message calls into the WebView once it is destroyed.
		AppState.removeMessageListener(updateListener);

		if (webView != null) {
			// Detaches the WebView and drops its script interface before destroy(); nulling the
			// field makes the check above skip a second pass.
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
}
