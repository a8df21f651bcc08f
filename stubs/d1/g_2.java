// Stand-in for the Play Billing library's PurchasesResponseListener (obfuscated copy).
package d1;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;

import java.util.List;

/** Told the store's purchases of a product type. */
public interface g_2 {
    void a(c result, List<Purchase> purchases);
}
