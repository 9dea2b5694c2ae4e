/*
 * Deprecated callback delivering a billing result with the SkuDetails list returned for a request.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

@Deprecated
public interface SkuDetailsListener {
     void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);

}
