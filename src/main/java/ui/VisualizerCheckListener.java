package ui;

import android.view.View;
import android.widget.CompoundButton;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Visualizer switch of the main screen: turns the waveform capture and its view on or off while
 * the service runs.
 */
public class VisualizerCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MainActivity activity;

    public VisualizerCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (AudioService.isRunning && activity.visualizer != null) {
            activity.visualizer.setEnabled(isChecked);
            activity.visualizerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
