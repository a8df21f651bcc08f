// Stand-in for the Play Billing library's SkuDetails; the app never gives one.
package com.android.billingclient.api;

/** Details of a product in the old SKU form. */
public class SkuDetails {
}
