// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** A message: its elements, and once sent or received, its sender and time. */
public class TIMMessage {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String msgId = String.valueOf(NEXT_ID.getAndIncrement());
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender = "";
    private long timestamp;

    /** @return 0 when the element was added, 1 for a null element */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int index) {
        return elements.get(index);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch when it was sent, 0 before. */
    public long timestamp() {
        return timestamp;
    }

    void stamp(String sender) {
        this.sender = sender;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
