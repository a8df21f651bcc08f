package ui;

import android.widget.SeekBar;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Gain bar of the main screen: the loudness gain in decibels, sent to the running service.
 */
public class GainSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public GainSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.loudnessGain = progress;
        AudioService.sendControls(activity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
