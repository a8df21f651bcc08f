// Stand-in for the Play Billing library's acknowledge time-out task (obfuscated copy).
package d1;

import com.android.billingclient.api.f_2;

/** Tells the acknowledge listener that the request timed out. */
public class r_2 implements Runnable {
    private final b_2 listener;

    public r_2(com.android.billingclient.api.a_2 client, b_2 listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(f_2.k);
    }
}
