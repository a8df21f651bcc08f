package ui;

import android.widget.CompoundButton;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Record switch of the main screen: sets whether listening records, and tells the running service
 * to start or stop recording.
 */
public class BatteryCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MainActivity activity;

    public BatteryCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.isRecording = isChecked;
        AudioService.sendControls(activity);
    }
}
