/*
 * A focusable popup sized to its content, whose whole content view acts as the share entry. A tap
 * closes the popup and then passes the stored share item to the stored listener. Both are set
 * separately, in any order; if either is null, a tap only closes the popup.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;

/**
 * Drop-down menu of a web page's title bar with one "share" entry, which hands the page's share
 * item to the listener.
 */
public class SharePopup extends PopupWindow {

    public interface ShareItemListener {
        void onShare(ShareItem item);
    }

    private ShareItem shareItem;
    private ShareItemListener shareItemListener;

    @SuppressLint("InflateParams")
    public SharePopup(Activity activity) {
        // The null parent is needed because the popup window becomes the content's parent; the
        // final true makes the popup focusable so that the back key can close it.
        super(LayoutInflater.from(activity).inflate(R.layout.ui_popup_share, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A background drawable, even a transparent one, lets outside touches close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareItemListener != null && shareItem != null) {
                    shareItemListener.onShare(shareItem);
                }
            }
        });
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public void setShareItemListener(ShareItemListener shareItemListener) {
        this.shareItemListener = shareItemListener;
    }
}
