package com.bralevia.matrubharti;

import android.app.Activity;

import com.bralevia.matrubharti.ws.callback.CallbackPaymentInitiate;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;

/**
 * Starts a Paytm payment for an order the server has started (GiftPaymentActivity,
 * BookPaymentConfirmationActivity): the order's fields go to the gateway as its parameters and the
 * gateway's answer goes to the caller's callback.
 */
public final class PaytmCheckout {

    private PaytmCheckout() {
    }

    public static void start(Activity activity, CallbackPaymentInitiate.PaymentData data,
                             PaytmPaymentTransactionCallback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ORDER_ID", data.getOrderId());
        paramMap.put("MID", data.getMID());
        paramMap.put("CUST_ID", data.getUserId() + "");
        paramMap.put("CHANNEL_ID", data.getChannelId());
        paramMap.put("INDUSTRY_TYPE_ID", data.getIndustryTypeId());
        paramMap.put("WEBSITE", data.getWebsite());
        paramMap.put("TXN_AMOUNT", data.getPaidAmount() + "");
        paramMap.put("EMAIL", data.getUserEmail() + "");
        paramMap.put("MOBILE_NO", data.getUserPhone());
        paramMap.put("CALLBACK_URL", data.getCallbackUrl());
        paramMap.put("CHECKSUMHASH", data.getChecksumHash());

        PaytmPGService paytmService = PaytmPGService.getProductionService();
        paytmService.initialize(new PaytmOrder(paramMap), null);
        paytmService.startPaymentTransaction(activity, true, false, callback);
    }
}
