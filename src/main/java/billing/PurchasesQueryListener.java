/*
 * Callback receiving a billing result together with the list of purchases from a query.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesQueryListener {
     void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases);
}
