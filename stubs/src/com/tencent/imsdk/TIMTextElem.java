// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

/** A text element. */
public class TIMTextElem extends TIMElem {

    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
