package ui;

import com.android.billingclient.api.c;
import com.mivivik.soundmagnifier.FreemiumActivity;

import d1.d_2;

/** Once billing is connected, fetches the premium product's details and retries a pending upgrade. */
public class BillingConnectionListener implements d_2 {
    private final FreemiumActivity activity;

    public BillingConnectionListener(FreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c result) {
        if (result.a == 0) {
            activity.productDetails = activity.billingClient.productDetails("premium_version");
            if (activity.billingRetryPending) {
                FreemiumActivity.launchBillingFlow(activity);
            }
        }
    }
}
