package ui;

import android.widget.SeekBar;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Balance bar of the main screen: centred both sides play fully; towards one end the other side
 * fades out. The volumes are sent to the running service.
 */
public class BalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final MainActivity activity;

    public BalanceSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float centre = seekBar.getMax() / 2f;
        activity.leftVolume = Math.min(1f, (seekBar.getMax() - progress) / centre);
        activity.rightVolume = Math.min(1f, progress / centre);
        AudioService.sendControls(activity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
