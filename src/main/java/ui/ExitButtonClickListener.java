package ui;

import android.view.View;

import com.mivivik.soundmagnifier.FreemiumActivity;

/** Exit button of the upgrade sheet: closes the sheet. */
public class ExitButtonClickListener implements View.OnClickListener {
    private final FreemiumActivity activity;

    public ExitButtonClickListener(FreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.upgradeDialog.dismiss();
    }
}
