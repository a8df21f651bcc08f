// Stand-in for the billing library's failure logger (obfuscated copy filed under this package).
package androidx.appcompat.widget;

import android.util.Log;

import s1.g3_2;

/** Writes failed billing operations to the log. */
public final class m_2 {
    public void g(g3_2 entry) {
        Log.w("BillingClient", "Operation " + entry.operation + " failed (" + entry.reason + "): "
                + entry.result.a + " " + entry.result.b);
    }
}
