package ui;

import android.view.View;

import com.mivivik.soundmagnifier.FreemiumActivity;

/** Upgrade button of the upgrade sheet: starts buying the premium version. */
public class UpgradeButtonClickListener implements View.OnClickListener {
    private final FreemiumActivity activity;

    public UpgradeButtonClickListener(FreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FreemiumActivity.launchBillingFlow(activity);
    }
}
