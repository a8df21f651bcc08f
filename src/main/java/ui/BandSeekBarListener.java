/*
 * Each constructor sets exactly one of the two activity fields and leaves the other null. Each
 * change reads the equalizer from whichever activity is set, so one created or released later is
 * still picked up. The bar's value is shifted by minLevel into the equalizer's range.
 */
package ui;

import android.media.audiofx.Equalizer;
import android.widget.SeekBar;

import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.PremiumActivity;

/** Sets one equalizer band's level to its bar's position; the bar counts from the lowest level, minLevel. */
public class BandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final FreemiumActivity freemium;
    private final PremiumActivity premium;
    private final short band;
    private final short minLevel;

    public BandSeekBarListener(FreemiumActivity activity, short band, short minLevel) {
        this.freemium = activity;
        this.premium = null;
        this.band = band;
        this.minLevel = minLevel;
    }

    public BandSeekBarListener(PremiumActivity activity, short band, short minLevel) {
        this.freemium = null;
        this.premium = activity;
        this.band = band;
        this.minLevel = minLevel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Equalizer equalizer = freemium != null ? freemium.equalizer : premium.equalizer;
        // With no equalizer, moving the bar changes nothing but the bar.
        if (equalizer != null) {
            // With minLevel -1500 and progress 1800, the band is set to 300 millibels. Progress 0
            // sets the lowest level.
            equalizer.setBandLevel(band, (short) (progress + minLevel));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
