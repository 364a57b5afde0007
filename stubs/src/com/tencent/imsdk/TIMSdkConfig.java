// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;
    private boolean logPrint;
    private int logLevel;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean logPrint) {
        this.logPrint = logPrint;
        return this;
    }

    public TIMSdkConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    boolean isLogPrint() {
        return logPrint;
    }
}
