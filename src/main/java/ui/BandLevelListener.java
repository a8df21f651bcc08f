package ui;

import android.widget.SeekBar;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Band bar of the main screen: sets its equalizer band to the bar's position shifted back by the
 * lowest level, while the service runs.
 */
public class BandLevelListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;
    private final short band;
    private final short minLevel;

    public BandLevelListener(MainActivity activity, short band, short minLevel) {
        this.activity = activity;
        this.band = band;
        this.minLevel = minLevel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // stopListening releases the equalizer; the bars then wait for the next session.
        if (AudioService.isRunning && activity.equalizer != null) {
            activity.equalizer.setBandLevel(band, (short) (progress + minLevel));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
