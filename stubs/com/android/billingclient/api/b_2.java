// Stand-in for the Play Billing library's BillingFlowParams (obfuscated copy).
package com.android.billingclient.api;

import java.util.ArrayList;

import s1.i4_2;

/** Parameters of a buy request: the products to buy and the subscription update, if any. */
public class b_2 {
    public boolean a;
    public String b;
    public String c;
    public b_3 d;
    public i4_2 e;
    public ArrayList f;
    public boolean g;

    /** One product to buy (ProductDetailsParams): its details and the offer token. */
    public static class a_2 {
        public final d_2 a;
        public final String b;

        public a_2(a_3 builder) {
            a = builder.a;
            b = builder.b;
        }

        /** Builder of the product parameters. */
        public static class a_3 {
            public d_2 a;
            public String b;
        }
    }

    /** Subscription update (SubscriptionUpdateParams): old purchase token, external id, replacement modes. */
    public static class b_3 {
        public String a;
        public String b;
        public int c;
        public int d;
    }
}
