/*
 * Callback receiving a billing result together with a list of purchases in response.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResponseListener {
     void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);

}
