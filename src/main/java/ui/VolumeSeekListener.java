package ui;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Volume bar of the main screen, in hundredths of a volume step: sets the music stream volume up to
 * its maximum; the part above it reaches the running service as a boost in millibels.
 */
public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public VolumeSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(progress, activity.maxVolume) / 100, 0);
        AudioService.sendControls(activity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
