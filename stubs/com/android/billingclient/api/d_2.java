// Stand-in for the Play Billing library's ProductDetails (obfuscated copy).
package com.android.billingclient.api;

/** Details of a product the stand-in store knows. */
public class d_2 {
    public final String c;
    public final String d;
    /** The store's details token (none here) and serialized doc id (none here). */
    public final String f = "";
    public final String g = null;
    private final String packageName;
    private final a_2 oneTimeOffer;

    public d_2(String productId, String productType, String packageName) {
        c = productId;
        d = productType;
        this.packageName = packageName;
        oneTimeOffer = productType.equals("inapp") ? new a_2("offer-" + productId) : null;
    }

    /** The one-time purchase offer; null for a subscription. */
    public a_2 a() {
        return oneTimeOffer;
    }

    public String b() {
        return packageName;
    }

    /** One-time purchase offer with its offer token. */
    public static class a_2 {
        public final String a;

        public a_2(String offerToken) {
            a = offerToken;
        }
    }
}
