// Stand-in for the Play Billing library's ProxyBillingActivity (declared in the manifest).
package com.android.billingclient.api;

import android.app.Activity;

/** Screen that would show the store's buy dialog; the stand-in store never opens it. */
public class ProxyBillingActivity extends Activity {
}
