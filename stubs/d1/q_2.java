// Stand-in for the Play Billing library's acknowledge request task (obfuscated copy).
package d1;

import com.android.billingclient.api.f_2;

import java.util.concurrent.Callable;

/** Acknowledges a purchase in the store and tells the listener. */
public class q_2 implements Callable<Void> {
    private final com.android.billingclient.api.a_2 client;
    private final a_2 params;
    private final b_2 listener;

    public q_2(com.android.billingclient.api.a_2 client, a_2 params, b_2 listener, int kind) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        client.acknowledge(params.a);
        listener.a(f_2.i);
        return null;
    }
}
