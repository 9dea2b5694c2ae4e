/*
 * Callback for losing the billing service connection and for an acknowledge request's result.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {

  void onServiceDisconnected();

  void onAcknowledgeResponse(BillingResult billingResult);

}
