/*
 * Shares the current ShareItem to WeChat, as a friend chat or the timeline, or to QQ, and picks a
 * path by the item's flags. Public-account items send a bundled icon, image-only items send a
 * downloaded picture, and other items send a web-page card. Images for WeChat are fetched off the
 * main thread by BitmapLoadTask through Glide and handed back on the main thread to shareImageToWx
 * or shareWebpageToWx. QQ shares read icon files that cacheShareIcons writes to the pictures
 * folder on a background thread started from the constructor. setShareItem, and for QQ also
 * setShareListener, must be called before a button is pressed, or the click does nothing. Each
 * share method closes the dialog when it finishes, except a WeChat share with WeChat missing,
 * which only shows a toast.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.WxPayManager;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.ObjectCallback;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Future;

public class ShareDialog extends Dialog {

    /**
     * WeChat API handle taken from WxPayManager; when it is null or WeChat is not installed, both
     * WeChat share methods show a toast and return.
     */
    private IWXAPI wxApi;

    /**
     * QQ SDK instance created in the constructor; the QQ share methods skip the SDK call when it
     * is null but still dismiss.
     */
    private Tencent tencent;

    /**
     * Host activity used for resources, toasts, Glide requests and as the caller passed to the QQ
     * SDK.
     */
    private Activity activity;

    /**
     * Item to share; null until setShareItem, and every click returns early while it is null. The
     * QQ branch may write default content into it.
     */
    private ShareItem shareItem;

    /**
     * Callback handed to the QQ SDK; the QQ button does nothing while it is unset.
     */
    private IUiListener shareListener;

    /**
     * Wires all three share buttons to one listener and starts caching the QQ icons. A QQ click
     * that comes before the cache thread has written its file returns without sharing.
     */
    @SuppressLint("InflateParams")
    public ShareDialog(Activity activity) {
        super(activity);

        this.activity = activity;

        // The third argument passes the app's file-provider authority string to the QQ SDK.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext(), "com.ixlaria.zhangnong.fileProvider");

        wxApi = WxPayManager.getInstance(activity).getWxApi();

        this.setCancelable(true);

        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);

        this.setContentView(content);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Full-width, content-height window with a transparent background, so only the
            // inflated layout's own background shows.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }

        View wxTimelineButton = content.findViewById(R.id.wx_timeline_layout);
        View wxSessionButton = content.findViewById(R.id.wx_session_layout);
        View qqButton = content.findViewById(R.id.qq_layout);

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chat maps to scene 0 and timeline to scene 1, the values the WeChat share
                // methods test (1 means timeline, anything else chat).
                final boolean isWxSession = v.getId() == R.id.wx_session_layout;

                switch (v.getId()) {
                    case R.id.wx_session_layout:
                    case R.id.wx_timeline_layout:

                        if (shareItem == null) {

                            return;
                        }

                        // Public-account items share the bundled icon as an image; it is decoded
                        // on the main thread and recycled once shareImageToWx has returned.
                        if (shareItem.isPublicAccount()) {
                            Bitmap icon = loadPublicAccountIcon();
                            shareImageToWx(icon, isWxSession ? 0 : 1);
                            if (icon != null) {
                                icon.recycle();
                            }
                        } else {

                            // Image-only shares load the image at full size and go to the scene of
                            // the button that was pressed.
                            if (shareItem.isOnlyImage()) {
                                // 只需分享图片
                                new BitmapLoadTask(new ObjectCallback() {
                                    @Override
                                    public void onResult(Object result) {

                                        // Null when Glide failed; shareImageToWx then shows the
                                        // load-failed toast and dismisses.
                                        Bitmap bitmap = (Bitmap) result;

                                        shareImageToWx(bitmap, isWxSession ? 0 : 1);

                                    }
                                }, false).execute(shareItem.getImageUrl());
                            } else {

                                // With an image URL the thumbnail is loaded at 80 by 80 pixels
                                // (thumbnail flag true). Timeline shares get an empty description,
                                // while chat shares carry the item content.
                                if (!TextUtils.isEmpty(shareItem.getImageUrl())) {

                                    new BitmapLoadTask(new ObjectCallback() {
                                        @Override
                                        public void onResult(Object result) {

                                            // Appending "" turns each value into a String; a null
                                            // field becomes the text "null".
                                            shareWebpageToWx(shareItem.getShareUrl() + "", shareItem.getShareTitle() + "",
                                                    isWxSession ? shareItem.getShareContent() + "" : "", (Bitmap) result, isWxSession ? 0 : 1);
                                        }
                                    }, true).execute(shareItem.getImageUrl());
                                } else {
                                    // No image URL: the bundled default icon is used as the
                                    // thumbnail and recycled after the send.
                                    Bitmap bitmap = loadDefaultIcon();
                                    shareWebpageToWx(shareItem.getShareUrl() + "", shareItem.getShareTitle() + "",
                                            isWxSession ? shareItem.getShareContent() + "" : "", bitmap, isWxSession ? 0 : 1);
                                    bitmap.recycle();
                                }
                            }
                        }

                        break;

                    case R.id.qq_layout:
                        // QQ needs both an item and a listener; if either is missing, the click is
                        // a no-op.
                        if (shareItem == null) {

                            return;
                        }

                        if (shareListener == null) {

                            return;
                        }

                        if (shareItem.isPublicAccount()) {
                            // 公众号分享
                            File imageCacheFile = new File(ImageUtils.getPicturesDir(), "qq_public_account_share_icon.png");

                            // cacheShareIcons writes this file on a background thread; until it
                            // exists the click returns silently.
                            if (!imageCacheFile.exists()) {

                                return;
                            }

                            String imageUrl = imageCacheFile.getAbsolutePath();

                            shareImageToQq(imageUrl, shareListener, true);
                        } else {

                            //默认分享
                            File imageCacheFile = new File(ImageUtils.getPicturesDir(), "qq_share_icon.png");

                            if (!imageCacheFile.exists()) {

                                return;
                            }

                            String imageUrl = imageCacheFile.getAbsolutePath();

                            // Empty content is replaced on the item itself, so later shares of the
                            // same item see the default text.
                            if (TextUtils.isEmpty(shareItem.getShareContent())) {
                                // 分享内容为空显示默认内容
                                String defaultContent = activity.getResources().getString(R.string.default_qq_share_content);
                                shareItem.setShareContent(defaultContent);
                            }

                            // With no item image, the cached local icon path is sent with local
                            // set to true; otherwise the remote image URL is sent with local set
                            // to false.
                            if (TextUtils.isEmpty(shareItem.getImageUrl())) {
                                // 分享没有图片显示默认图片
                                shareWebpageToQq(shareItem.getShareTitle() + "", shareItem.getShareUrl() + "", shareItem.getShareContent() + "", imageUrl, shareListener, true);
                            } else {

                                shareWebpageToQq(shareItem.getShareTitle() + "", shareItem.getShareUrl() + "", shareItem.getShareContent() + "", shareItem.getImageUrl(), shareListener, false);
                            }
                        }

                        break;

                }


            }
        };

        wxTimelineButton.setOnClickListener(shareClickListener);
        wxSessionButton.setOnClickListener(shareClickListener);
        qqButton.setOnClickListener(shareClickListener);


        // Runs on every construction, but each icon file is written only when it is absent.
        cacheShareIcons();
    }

    /**
     * 分享图片到微信
     */
    private void shareImageToWx(Bitmap thumbBitmap, int scene) {

        // No API or no WeChat app: only a toast is shown, and the dialog stays open.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {

            Toast.makeText(activity, activity.getResources().getString(R.string.wx_uninstalled), Toast.LENGTH_SHORT).show();
            return;
        }

        // A failed image load ends the share with a toast and closes the dialog.
        if (thumbBitmap == null) {

            Toast.makeText(activity, activity.getResources().getString(R.string.share_image_load_failed), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        // thumbBitmap is not recycled here; the caller owns it.
        WXImageObject mediaObject = new WXImageObject(thumbBitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = mediaObject;

        // 设置缩略图
        Bitmap bmp = Bitmap.createScaledBitmap(thumbBitmap, 150, 150, true);

        // The 150 by 150 copy, filtered while scaling, becomes the PNG thumbnail bytes; the full
        // bitmap stays the image payload.
        message.thumbData = compressBitmap(bmp);

        SendMessageToWX.Req requestMessage = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction tag distinct, with a prefix naming the
        // share kind.
        requestMessage.transaction = "img" + System.currentTimeMillis();
        requestMessage.message = message;

        // Scene 1 is the timeline; 0 or any other value goes to a chat, matching the mapping in
        // the click handler.
        if (scene == 1) {

            requestMessage.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {

            requestMessage.scene = SendMessageToWX.Req.WXSceneSession;
        }

        wxApi.sendReq(requestMessage);

        dismiss();
    }

    /**
     * 分享图片到QQ
     *
     * @param imageUrl 图片地址
     */
    private void shareImageToQq(String imageUrl, IUiListener listener, boolean local) {

        Bundle bundle = new Bundle();
        // Image-only QQ share; the local flag picks the local-path key for cached files or the URL
        // key for remote images.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);

        bundle.putString(local ? QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL : QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        // A null SDK instance skips the share, but the dialog still closes.
        if (tencent != null) {

            tencent.shareToQQ(activity, bundle, listener);
        }

        dismiss();
    }


    /**
     * 分享连接到微信
     *
     * @param linkUrl 链接地址
     * @param title   标题
     * @param desc    描述
     * @param thumb   缩略图
     * @param scene   分享场景
     */
    private void shareWebpageToWx(String linkUrl, String title, String desc, Bitmap thumb, int scene) {

        if (wxApi == null || !wxApi.isWXAppInstalled()) {

            Toast.makeText(activity, activity.getResources().getString(R.string.wx_uninstalled), Toast.LENGTH_SHORT).show();
            return;
        }

        if (thumb == null) {

            Toast.makeText(activity, activity.getResources().getString(R.string.share_image_load_failed), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        // The card links to linkUrl and shows title and desc. Unlike shareImageToWx, thumb is
        // compressed at its given size without rescaling.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;

        // 设置缩略图
        message.thumbData = compressBitmap(thumb);

        SendMessageToWX.Req requestMessage = new SendMessageToWX.Req();
        requestMessage.transaction = "webpage" + System.currentTimeMillis();
        requestMessage.message = message;

        requestMessage.userOpenId = "YOUR_WX_APP_ID";
        if (scene == 1) {

            requestMessage.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {

            requestMessage.scene = SendMessageToWX.Req.WXSceneSession;
        }

        wxApi.sendReq(requestMessage);

        dismiss();
    }

    /**
     * 分享网页到QQ
     *
     * @param title    分享标题
     * @param url      分享URL
     * @param summary  分享内容
     * @param imageUrl 分享图片
     * @param listener 分享回调
     */
    private void shareWebpageToQq(String title, String url, String summary, String imageUrl, IUiListener listener, boolean local) {

        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);

        // local is true for the cached icon path and false for the item's own image URL.
        params.putString(local ? QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL : QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        // The default type is the link-card share, built from the title, target URL and summary
        // set above.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

        if (tencent != null) {

            tencent.shareToQQ(activity, params, listener);
        }
        dismiss();
    }

    /**
     * 压缩bitmap
     *
     * @param tarBitmap 原始bitmap
     * @return 压缩完成的bitmap字节数组
     */
    private byte[] compressBitmap(Bitmap tarBitmap) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the byte count grows with the
        // bitmap's pixel count.
        tarBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] tempData = outputStream.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
            // toByteArray.
            outputStream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return tempData;
    }

    /**
     * 加载公众号图标
     *
     * @return 图标
     */
    private Bitmap loadPublicAccountIcon() {

        // Decodes a new bitmap on each call, so each caller holds its own copy and may recycle it.
        return BitmapFactory.decodeResource(activity.getResources(), R.mipmap.public_account);
    }

    /**
     * 加载默认分享图标
     *
     * @return 图标
     */
    private Bitmap loadDefaultIcon() {

        return BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share);
    }

    /**
     * 缓存QQ分享图标
     */
    private void cacheQqShareIcon() {

        // Writes the default icon once, under the fixed name the QQ default-share branch reads; an
        // existing file is kept as is.
        File file = new File(ImageUtils.getPicturesDir(), "qq_share_icon.png");
        if (file.exists()) {
            return;
        }

        Bitmap bitmap = loadDefaultIcon();

        if (bitmap != null) {

            ImageUtils.saveBitmap(bitmap, file, false);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 缓存公众号图标
     */
    private void cachePublicAccountIcon() {

        // Same as the QQ icon cache, but for the public-account icon that the QQ public-account
        // branch reads.
        File file = new File(ImageUtils.getPicturesDir(), "qq_public_account_share_icon.png");
        if (file.exists()) {
            return;
        }

        Bitmap bitmap = loadPublicAccountIcon();

        if (bitmap != null) {

            ImageUtils.saveBitmap(bitmap, file, false);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 缓存分享图标
     */
    public void cacheShareIcons() {

        // The file writes run off the main thread. Nothing signals completion, so the QQ branch
        // checks whether the files exist instead.
        new Thread(new Runnable() {
            @Override
            public void run() {

                cacheQqShareIcon();
                cachePublicAccountIcon();
            }
        }).start();
    }

    public void setShareItem(ShareItem shareItem) {

        // For channel-exclusive users, the channel number is appended as a query parameter to the
        // item's own share URL before the item is stored. For example, a URL ending in ?id=3 with
        // channel 12 ends in ?id=3&channelNo=12.
        if (shareItem != null && AppState.getUserInfo() != null && AppState.getUserInfo().isChannel_exclusive()) {

            shareItem.setShareUrl(shareItem.getShareUrl() + "&channelNo=" + AppState.getUserInfo().getChannelNo());
        }

        this.shareItem = shareItem;
    }

    public void setShareListener(IUiListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Alias of setShareListener.
     */
    public void setUiListener(IUiListener shareListener) {
        setShareListener(shareListener);
    }

    /** Drops the item of the previous share before a new one is set. */
    public void reset() {
        this.shareItem = null;
    }

    /**
     * Downloads one image with Glide off the main thread and hands the bitmap, or null on any
     * failure, to the callback on the main thread. As an inner class it holds the dialog and its
     * activity until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

        ObjectCallback callback;
        /**
         * True requests an 80 by 80 target size for thumbnails; false loads the image at its
         * original size.
         */
        boolean thumbnail;

        BitmapLoadTask(ObjectCallback callback, boolean thumbnail) {
            this.callback = callback;
            this.thumbnail = thumbnail;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            // Only the first URL argument is used; get blocks this background thread until Glide
            // finishes.
            Future<Bitmap> target = thumbnail ? Glide.with(activity).asBitmap().load(strings[0]).submit(80, 80) :
                    Glide.with(activity).asBitmap().load(strings[0]).submit();
            Bitmap bitmap = null;
            try {
                bitmap = target.get();
            } catch (Exception e) {

                // Any failure leaves bitmap null, which the share methods turn into the
                // load-failed toast.
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            callback.onResult(bitmap);
        }
    }
}
