/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk is not served): pay(...) answers at once,
 * in Alipay's result format, that the user cancelled (resultStatus 6001), unless a test has set
 * the next answer with setNextResult; that answer is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static String nextResult;

    /**
     * The activity is ignored; the real PayTask opens Alipay's payment screen.
     */
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : CANCELLED;
            nextResult = null;
            return result;
        }
    }

    /**
     * For tests only: the raw result the next pay(...) returns, e.g.
     * "resultStatus={9000};memo={};result={...}"; afterwards pay answers "cancelled" again.
     */
    public static void setNextResult(String rawResult) {
        synchronized (PayTask.class) {
            nextResult = rawResult;
        }
    }
}
