// Stand-in for the Play Billing library's request tasks without extra params (obfuscated copy).
package d1;

import java.util.concurrent.Callable;

/** Kind 0 asks the store for a buy intent (refused); kind 1 answers the listener with the store's purchases. */
public class t_2 implements Callable<Object> {
    private final com.android.billingclient.api.a_2 client;
    private final String productType;
    private final g_2 listener;
    private final int kind;

    public t_2(com.android.billingclient.api.a_2 client, String productId, String productType, int kind) {
        this(client, productType, (g_2) null, kind);
    }

    public t_2(com.android.billingclient.api.a_2 client, String productType, g_2 listener, int kind) {
        this.client = client;
        this.productType = productType;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 0) {
            return client.buy();
        }
        listener.a(com.android.billingclient.api.f_2.i, client.purchases(productType));
        return null;
    }
}
