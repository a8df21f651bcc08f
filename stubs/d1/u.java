// Stand-in for the Play Billing library's purchases-query time-out task (obfuscated copy).
package d1;

import com.android.billingclient.api.f_2;

/** Tells the purchases listener that the query timed out. */
public class u implements Runnable {
    private final g_2 listener;

    public u(com.android.billingclient.api.a_2 client, g_2 listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(f_2.k, s1.b_2.f);
    }
}
