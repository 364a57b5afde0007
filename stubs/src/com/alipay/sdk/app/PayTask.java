// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask; the served 15.8.12 needs Apache HTTP and the Alipay
// service). A billing service: every payment answers that the user cancelled (6001), unless a test itself
// called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;
    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: makes later payments answer paid (true) or cancelled (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The order string of the last payment asked for, null before any. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** Answers the SDK's result string; the app calls it off the main thread, as the SDK needs. */
    public String pay(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        if (activity == null || orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4001};memo={order info is empty};result={}";
        }
        if (paidForTest) {
            return "resultStatus={9000};memo={paid};result={}";
        }
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
