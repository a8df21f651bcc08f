package ui;

import android.view.View;

import com.mivivik.soundmagnifier.MainActivity;

import premium.AppContainer;

/**
 * Upgrade button of the main screen: opens the premium offer.
 */
public class ButtonClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public ButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppContainer.Companion.get().showPremiumOffer(activity);
    }
}
