// Stand-in for the Play Billing library's buy-intent request task (obfuscated copy).
package d1;

import android.os.Bundle;

import java.util.concurrent.Callable;

/** Asks the store for a buy intent of a product; the stand-in store refuses. */
public class s_2 implements Callable<Bundle> {
    private final com.android.billingclient.api.a_2 client;

    public s_2(com.android.billingclient.api.a_2 client, int apiVersion, String productId, String productType,
            com.android.billingclient.api.b_2 flowParams, Bundle extraParams) {
        this.client = client;
    }

    @Override
    public Bundle call() {
        return client.buy();
    }
}
