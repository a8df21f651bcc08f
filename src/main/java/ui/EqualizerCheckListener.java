package ui;

import android.widget.CompoundButton;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Noise reduction switch of the main screen: full strength when on, none when off, sent to the
 * running service.
 */
public class EqualizerCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MainActivity activity;

    public EqualizerCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.noiseReductionStrength = isChecked ? 1.0 : 0.0;
        AudioService.sendControls(activity);
    }
}
