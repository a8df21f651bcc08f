// Stand-in for the billing library's failure log entry (obfuscated copy).
package s1;

import com.android.billingclient.api.c;

/** A failed billing operation: reason, operation and result. */
public final class g3_2 {
    public final int reason;
    public final int operation;
    public final c result;

    public g3_2(int reason, int operation, c result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }
}
