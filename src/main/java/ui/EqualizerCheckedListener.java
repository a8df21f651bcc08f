package ui;

import com.mivivik.soundmagnifier.PremiumActivity;

/**
 * Equalizer switch of the premium screen: the free screen's EqualizerSwitchListener under the
 * name PremiumActivity uses.
 */
public class EqualizerCheckedListener extends EqualizerSwitchListener {

    public EqualizerCheckedListener(PremiumActivity activity) {
        super(activity);
    }
}
