// Stand-in for the Paytm PG SDK (pgsdk) PaytmClientCertificate: the optional client certificate that
// PaytmPGService.initialize takes; the app passes null.
package com.paytm.pgsdk;

public class PaytmClientCertificate {
    private PaytmClientCertificate() {
    }
}
