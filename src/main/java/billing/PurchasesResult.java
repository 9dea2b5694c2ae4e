package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Holds a billing result together with a list of purchases.
 */
public final class PurchasesResult {
  private final List purchases;
  private final BillingResult billingResult;

  /**
   * The purchases list is stored as given, not copied, so later changes by the caller show through
   * getPurchases.
   */
  public PurchasesResult(BillingResult billingResult, List purchases) {
    this.purchases = purchases;
    this.billingResult = billingResult;
  }

  /**
   * Gets the {@link BillingResult} associated with this {@code PurchasesResult}.
   */
  public final BillingResult getBillingResult() {
    return billingResult;
  }
  /**
   * Gets the list of purchases.
   */
  public final List getPurchases() {
    // Returns the same list passed to the constructor, which may be null.
    return purchases;
  }
}
