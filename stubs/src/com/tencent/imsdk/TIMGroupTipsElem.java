// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

/** A group event; this IM has no groups, so none is ever sent. */
public class TIMGroupTipsElem extends TIMElem {

    private final int tipsType;

    public TIMGroupTipsElem(int tipsType) {
        this.tipsType = tipsType;
    }

    public int getTipsType() {
        return tipsType;
    }
}
