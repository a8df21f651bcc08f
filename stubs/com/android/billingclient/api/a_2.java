// Stand-in for the Play Billing library's client (BillingClientImpl, obfuscated copy). Billing is not
// rebuilt: this client talks to a local stand-in store that sells nothing.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.m_2;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Billing client of a stand-in store that knows the app's two products, holds no purchase and refuses
 * every buy request; only a test may put a purchase into it. Requests are answered at once.
 */
public class a_2 {
    private static final Map<String, String> PRODUCT_TYPES = Map.of(
            "premium_version", "inapp",
            "microphone_amplifier_premium_monthly", "subs");

    /** Version of the billing library this client stands in for. */
    public final String b = "6.0.1";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    public final m_2 f = new m_2();
    /** Features of the store's service: subscriptions, extra buy params, pending purchases, offer tokens,
     * package names, multi-item and product-details purchases; no alternative billing. */
    public boolean i = true, k = true, l = true, m = true, n = true, o = true, p = true, s = false;

    private final d1.h_2 purchasesUpdatedListener;
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean connected;

    public a_2(Context context, d1.h_2 listener) {
        e = context;
        purchasesUpdatedListener = listener;
    }

    /** Starts the connection; the stand-in store connects at once. */
    public void n(d1.d_2 listener) {
        connected = true;
        listener.a(f_2.i);
    }

    /** Whether the client is connected and ready. */
    public boolean m() {
        return connected;
    }

    public Handler o() {
        return c;
    }

    /** Reports a buy result to the purchases-updated listener. */
    public void p(c result) {
        purchasesUpdatedListener.y(result, null);
    }

    /** Result for a request that could not be started. */
    public c q() {
        return f_2.j;
    }

    /** Runs the request on this thread; the store answers at once, so the timeout is never reached. */
    public Future s(Callable callable, long timeoutMillis, Runnable onTimeout, Handler handler) {
        FutureTask task = new FutureTask(callable);
        task.run();
        return task;
    }

    /** Details of a product the store knows, or null. */
    public d_2 productDetails(String productId) {
        String type = PRODUCT_TYPES.get(productId);
        return type == null ? null : new d_2(productId, type, e.getPackageName());
    }

    /** The store's answer to a buy request: billing unavailable, as it sells nothing. */
    public Bundle buy() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        response.putString("DEBUG_MESSAGE", "This build has no store; nothing can be bought.");
        return response;
    }

    /** The store's purchases of products of the given type. */
    public List<Purchase> purchases(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (productType.equals(PRODUCT_TYPES.get(purchase.c.optString("productId")))) {
                found.add(purchase);
            }
        }
        return found;
    }

    /** Marks the purchase with this token acknowledged. */
    public void acknowledge(String purchaseToken) throws JSONException {
        for (Purchase purchase : purchases) {
            if (purchaseToken.equals(purchase.c.optString("token", purchase.c.optString("purchaseToken")))) {
                purchase.c.put("acknowledged", true);
            }
        }
    }

    /** Test-only: puts a purchase into the store, as one made on another device would be. */
    public void addPurchaseForTest(Purchase purchase) {
        purchases.add(purchase);
    }
}
