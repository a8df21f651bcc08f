// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener (obfuscated copy).
package d1;

import com.android.billingclient.api.c;

/** Told the result of an acknowledge request. */
public interface b_2 {
    void a(c result);
}
