// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

/** Only one-to-one chats exist here. */
public enum TIMConversationType {
    C2C
}
