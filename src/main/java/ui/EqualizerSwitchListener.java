package ui;

import android.media.audiofx.Equalizer;
import android.widget.CompoundButton;

import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.PremiumActivity;

/** Turns the session's equalizer on or off with the equalizer switch. */
public class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final FreemiumActivity freemium;
    private final PremiumActivity premium;

    public EqualizerSwitchListener(FreemiumActivity activity) {
        freemium = activity;
        premium = null;
    }

    public EqualizerSwitchListener(PremiumActivity activity) {
        freemium = null;
        premium = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Equalizer equalizer = freemium != null ? freemium.equalizer : premium.equalizer;
        if (equalizer != null) {
            equalizer.setEnabled(isChecked);
        }
    }
}
