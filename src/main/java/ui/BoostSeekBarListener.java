/*
 * Serves the boost bar of either the free or the premium screen, forwarding every progress change
 * unscaled, whether it comes from a touch or from code.
 */
package ui;

import android.widget.SeekBar;

import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.PremiumActivity;

/** Sets the screen's loudness gain (millibels) to the boost bar's position. */
public class BoostSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final FreemiumActivity freemium;
    private final PremiumActivity premium;

    public BoostSeekBarListener(FreemiumActivity activity) {
        freemium = activity;
        premium = null;
    }

    public BoostSeekBarListener(PremiumActivity activity) {
        freemium = null;
        premium = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each constructor fills one activity field and leaves the other null, so a null free
        // screen means the premium constructor was used.
        if (freemium != null) {
            freemium.setLoudnessGain(progress);
        } else {
            premium.setLoudnessGain(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
