/*
 * Shows a chat's messages in a RecyclerView whose adapter reads the ChatMessageList's data source
 * on every count, type check and bind, keeping no copy of its own. A fixed-height blank header
 * fills row 0, and each other row is a CustomMessageHolder chosen by whether its message is a
 * custom element. Taps on a row's avatars and long presses on its content go to the
 * OnItemClickListener; a caller can answer a long press with showItemPopMenu to offer copying.
 */
package com.ixlaria.zhangnong.im.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.im.ChatMessageList;
import com.ixlaria.zhangnong.im.customholder.CustomMessageHolder;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * The list of a chat's messages. Row 0 is a spacer header, so message i is row i + 1: the
 * positions given to OnItemClickListener are rows, showItemPopMenu takes the message index.
 */
public class ImMessageLayout extends RecyclerView {

    /**
     * View types: the header spacer, a message drawn by the text holder, and a custom-element
     * message.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_CUSTOM = 2;

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo info);
    }

    /**
     * Read when a click happens, not when the row is bound, so a listener set later still gets
     * events from rows already shown; while it is null, clicks are dropped.
     */
    private OnItemClickListener onItemClickListener;

    public ImMessageLayout(Context context) {
        this(context, null);
    }

    public ImMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Each call installs a fresh adapter over the given list.
     */
    void setMessageList(ChatMessageList messageList) {
        setAdapter(new MessageAdapter(messageList));
    }

    /** Offers to copy a text message; other messages have nothing to offer. */
    public void showItemPopMenu(int index, final MessageInfo messageInfo, View view) {
        // A null message or any non-text message opens no menu.
        if (messageInfo == null || !(messageInfo.getElement() instanceof TIMTextElem)) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(R.string.im_copy);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The clipboard is looked up only when the item is chosen; if the service is
                // unavailable, the copy and its toast are skipped but the click still counts as
                // handled.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    String text = ((TIMTextElem) messageInfo.getElement()).getText();
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
                    Toast.makeText(getContext(), R.string.im_copied, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        menu.show();
    }

    private class MessageAdapter extends Adapter<ViewHolder> {

        private final ChatMessageList messageList;

        MessageAdapter(ChatMessageList messageList) {
            this.messageList = messageList;
        }

        @Override
        public int getItemCount() {
            // One more than the message count for the header, so an empty chat still has one row.
            return messageList.getDataSource().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // Row r shows message r - 1, so row 1 is message 0; any element that is not a
            // TIMCustomElem, text or not, gets the text type.
            return messageList.getDataSource().get(position - 1).getElement() instanceof TIMCustomElem ? TYPE_CUSTOM : TYPE_TEXT;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                // A blank spacer as wide as the list and as tall as the im_list_header_height
                // dimension.
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.im_list_header_height)));
                return new ViewHolder(header) {
                };
            }
            return CustomMessageHolder.create(parent, viewType == TYPE_CUSTOM);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The header row has nothing to bind.
            if (position == 0) {
                return;
            }
            final MessageInfo info = messageList.getDataSource().get(position - 1);
            CustomMessageHolder messageHolder = (CustomMessageHolder) holder;
            messageHolder.layoutViews(info, position);
            // One listener serves both avatars; it passes on the row position and message captured
            // at bind time.
            OnClickListener iconClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onUserIconClick(v, position, info);
                    }
                }
            };
            messageHolder.leftIcon.setOnClickListener(iconClick);
            messageHolder.rightIcon.setOnClickListener(iconClick);
            messageHolder.contentContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageLongClick(v, position, info);
                    }
                    // Consumes the long press whether or not a listener is set.
                    return true;
                }
            });
        }
    }
}
