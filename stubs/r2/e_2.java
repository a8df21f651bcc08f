// Stand-in for the billing library's failure log entry factory (obfuscated copy).
package r2;

import com.android.billingclient.api.c;

import s1.g3_2;

/** Makes log entries for failed billing operations. */
public final class e_2 {
    public static g3_2 D(int reason, int operation, c result) {
        return new g3_2(reason, operation, result);
    }
}
