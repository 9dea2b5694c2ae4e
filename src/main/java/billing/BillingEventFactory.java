/*
 * Builds Play Billing internal event messages through nested builders. One event carries two
 * values read from a BillingResult, a SKU type and an action type; the other carries only an
 * action type.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzfa;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfh;
import com.google.android.gms.internal.play_billing.zzfj;

public final class BillingEventFactory {

    /**
     * The inner builder gets the result values and skuType and is attached to the outer builder,
     * which then gets actionType; zzc() output is cast to zzfb.
     */
    public static zzfb createPurchaseEvent(int skuType, int actionType, BillingResult responseCode) {
        zzfa builder = zzfb.zzv();
        zzfh purchaseBuilder = zzfj.zzv();
        purchaseBuilder.zzj(responseCode.b());
        purchaseBuilder.zzi(responseCode.a());
        purchaseBuilder.zzk(skuType);
        builder.zzi(purchaseBuilder);
        builder.zzk(actionType);
        return (zzfb) builder.zzc();
    }

    public static zzff createErrorEvent(int actionType) {
        zzfe builder = zzff.zzv();
        builder.zzj(actionType);
        return (zzff) builder.zzc();
    }

}
