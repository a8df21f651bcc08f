// Stand-in for the Play Billing library's table of fixed billing results (obfuscated copy).
package com.android.billingclient.api;

/** Fixed results the client answers with. */
public final class f_2 {
    public static final c b = result(-2, "Client does not support acknowledging purchases.");
    public static final c e = result(5, "Invalid product type.");
    public static final c f = result(-2, "Client does not support extra params.");
    public static final c g = result(5, "Invalid purchase token.");
    public static final c i = result(0, "");
    public static final c j = result(-1, "Service connection is disconnected.");
    public static final c k = result(-3, "Timeout communicating with service.");
    public static final c l = result(-2, "Client does not support subscriptions.");
    public static final c m = result(-2, "Client does not support multi-item purchases.");
    public static final c n = result(-2, "Client does not support offer_id_token.");
    public static final c o = result(-2, "Client does not support ProductDetails.");

    /**
     * Sets c's public fields directly, whereas the library's BillingResult is built through its
     * builder and exposes only getters.
     */
    private static c result(int code, String message) {
        c result = new c();
        result.a = code;
        result.b = message;
        return result;
    }
}
