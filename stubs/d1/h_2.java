// Stand-in for the Play Billing library's PurchasesUpdatedListener (obfuscated copy).
package d1;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;

import java.util.List;

/** Told the result of a buy request and the purchases it made. */
public interface h_2 {
    void y(c result, List<Purchase> purchases);
}
