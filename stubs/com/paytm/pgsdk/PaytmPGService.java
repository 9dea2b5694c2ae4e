// Stand-in for the Paytm PG SDK (pgsdk) PaytmPGService: there is no payment page here, and a payment is
// answered unpaid on the main looper unless a test set its answer.
// Test hook: setTestResponse(bundle) makes the next startPaymentTransaction report onTransactionResponse
// with that bundle (e.g. STATUS=TXN_SUCCESS, ORDERID, TXNAMOUNT, TXNID, ...); it is used up. With none
// set, the user cancels: onTransactionCancel is called and nothing is paid.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static Bundle testResponse;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    /** Test hook: the response of the next payment; null (the default) means the user cancels it. */
    public static synchronized void setTestResponse(Bundle response) {
        testResponse = response;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** There is no SDK log to switch on here. */
    public void enableLog(Context context) {
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /**
     * Both flags are ignored here, since no payment page is shown.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        final Bundle response;
        synchronized (PaytmPGService.class) {
            response = testResponse;
            testResponse = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response != null) {
                callback.onTransactionResponse(response);
            } else {
                Bundle cancelled = new Bundle();
                if (order != null) {
                    cancelled.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
                }
                callback.onTransactionCancel("Transaction cancelled by the user.", cancelled);
            }
        });
    }
}
