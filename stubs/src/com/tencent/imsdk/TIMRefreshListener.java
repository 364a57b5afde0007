// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    /** New messages arrived. */
    void onRefresh();

    /** These conversations changed (a message arrived, was sent or was read). */
    void onRefreshConversation(List<TIMConversation> conversations);
}
