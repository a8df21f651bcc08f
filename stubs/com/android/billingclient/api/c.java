// Stand-in for the Play Billing library's BillingResult (obfuscated copy).
package com.android.billingclient.api;

/** Result of a billing request: response code (0 = OK) and debug message. */
public class c {
    public int a;
    public String b;
}
