// Stand-in for the Play Billing library's BillingClientStateListener (obfuscated copy).
package d1;

import com.android.billingclient.api.c;

/** Told when the billing client's connection is set up. */
public interface d_2 {
    void a(c result);
}
