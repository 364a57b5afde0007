package com.ixlaria.zhangnong.im.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.im.ChatManager;

/**
 * The chat's input: a text box and a send button. It offers text only: no voice, video, file or
 * emoji panel.
 */
public class ImInputLayout extends LinearLayout {

    private final EditText inputText;
    private ChatManager chatManager;

    public ImInputLayout(Context context) {
        this(context, null);
    }

    public ImInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.im_input_layout, this);
        inputText = findViewById(R.id.im_input_text);
        findViewById(R.id.im_send_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    void setChatManager(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /** Sends the trimmed text to the open chat; the box is cleared once it is sent. */
    private void sendText() {
        String text = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(text) || chatManager == null) {
            return;
        }
        if (chatManager.sendTextMessage(text)) {
            inputText.setText("");
        }
    }

    /** There is no video recording here, so either value leaves the input as it is. */
    public void disableVideoRecordAction(boolean disable) {
    }

    /** There is no file sending here, so either value leaves the input as it is. */
    public void disableSendFileAction(boolean disable) {
    }

    /** Always false: this input has no extra panel. */
    public boolean isPanelShowing() {
        return false;
    }

    /** Hides the soft keyboard. */
    public void hidePanel() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
        inputText.clearFocus();
    }
}
