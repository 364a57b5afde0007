package com.ixlaria.zhangnong.im.customholder;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * One chat row (layout im_message_row): the peer's avatar on the left or the user's on the right,
 * a send status, and the bubble (contentContainer) that holds the subclass's own layout.
 */
public abstract class CustomMessageHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {

    /** The row, a RelativeLayout. */
    public View rootView;
    /** The standard row inside rootView: avatars, status and bubble, a horizontal LinearLayout. */
    public View bubbleView;
    /** The bubble; the variable layout is added to it. */
    public ViewGroup contentContainer;
    public ImageView leftIcon;
    public ImageView rightIcon;
    private final TextView statusText;

    /** A row for a message with a custom element (product, order or after-sales card) or for any other message. */
    public static CustomMessageHolder create(ViewGroup parent, boolean custom) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_message_row, parent, false);
        return custom ? new CustomOrderMessageHolder(row) : new TextMessageHolder(row);
    }

    public CustomMessageHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        bubbleView = itemView.findViewById(R.id.im_bubble_view);
        contentContainer = itemView.findViewById(R.id.im_content_container);
        leftIcon = itemView.findViewById(R.id.im_left_icon);
        rightIcon = itemView.findViewById(R.id.im_right_icon);
        statusText = itemView.findViewById(R.id.im_message_status);
        if (getVariableLayout() != 0) {
            addMessageContentView(LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), contentContainer, false));
        }
        initVariableViews();
    }

    public abstract int getVariableLayout();

    /** Finds the variable layout's views; called once, from the constructor. */
    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    /** Lays the row out for the side of its sender and the send status, then the variable views. */
    public void layoutViews(MessageInfo msg, int position) {
        boolean self = msg.isSelf();
        ((LinearLayout) bubbleView).setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
        leftIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        contentContainer.setBackgroundColor(rootView.getResources().getColor(self ? R.color.im_bubble_self : R.color.im_bubble_other));
        if (msg.getStatus() == MessageInfo.MSG_STATUS_SENDING) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.im_sending);
        } else if (msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.im_send_failed);
        } else {
            statusText.setVisibility(View.GONE);
        }
        layoutVariableViews(msg, position);
    }

    @Override
    public void addMessageContentView(View contentView) {
        contentContainer.addView(contentView);
    }

    @Override
    public void addMessageItemView(View itemView) {
        ((ViewGroup) rootView).addView(itemView);
    }
}
