/*
 * Serves the equalizer switch of the free, premium or main screen. The constructor used fills one
 * of three activity fields and leaves the rest null. onCheckedChanged tests the main screen first,
 * then takes the free screen's equalizer, or else the premium screen's.
 */
package ui;

import android.media.audiofx.Equalizer;
import android.widget.CompoundButton;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.MainActivity;
import com.mivivik.soundmagnifier.PremiumActivity;

/** Turns the session's equalizer on or off with the equalizer switch. */
public class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final FreemiumActivity freemium;
    private final PremiumActivity premium;
    private final MainActivity main;

    public EqualizerSwitchListener(FreemiumActivity activity) {
        freemium = activity;
        premium = null;
        main = null;
    }

    public EqualizerSwitchListener(PremiumActivity activity) {
        freemium = null;
        premium = activity;
        main = null;
    }

    public EqualizerSwitchListener(MainActivity activity) {
        freemium = null;
        premium = null;
        main = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Equalizer equalizer;
        if (main != null) {
            // The main screen releases its equalizer on stop and keeps the reference.
            equalizer = AudioService.isRunning ? main.equalizer : null;
        } else {
            equalizer = freemium != null ? freemium.equalizer : premium.equalizer;
        }
        // With no equalizer yet, or on the main screen while the service is stopped, the switch
        // still moves but nothing is applied to the audio.
        if (equalizer != null) {
            equalizer.setEnabled(isChecked);
        }
    }
}
