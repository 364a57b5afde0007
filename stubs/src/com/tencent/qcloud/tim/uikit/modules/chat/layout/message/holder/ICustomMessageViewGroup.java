// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

/** A message row that takes the app's own views. */
public interface ICustomMessageViewGroup {

    void addMessageItemView(View view);

    void addMessageContentView(View view);
}
