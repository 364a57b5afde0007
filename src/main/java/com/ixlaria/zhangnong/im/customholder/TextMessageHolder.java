/*
 * Supplies the text variant of a chat row: the base holder inflates the im_text_message layout,
 * initVariableViews finds its text view, and layoutVariableViews fills it for each message bound
 * to the row.
 */
package com.ixlaria.zhangnong.im.customholder;

import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** A row whose bubble shows the message's text (empty for an element that carries none). */
public class TextMessageHolder extends CustomMessageHolder {

    private TextView messageText;

    TextMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.im_text_message;
    }

    @Override
    public void initVariableViews() {
        messageText = rootView.findViewById(R.id.im_message_text);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        TIMElem elem = msg.getElement();
        // Only a TIMTextElem carries text; any other element sets an empty string, so a reused row
        // does not keep the previous message's text.
        messageText.setText(elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "");
    }
}
