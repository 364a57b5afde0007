// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
