/*
 * Callback that receives the BillingResult of a consume request.
 */
package billing;

public interface ConsumeListener {
  void onConsumeResponse(com.android.billingclient.api.BillingResult result);
}
