/*
 * Links the premium screen's recorder switch to the listening service and to a seconds timer. The
 * timer runs on the main thread through the handler that the constructor puts on the screen.
 * Turning the switch on resets the count and schedules the first tick. Each tick then reschedules
 * itself, counting only while listening, until the switch goes off.
 */
package ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.mivivik.soundmagnifier.PremiumActivity;
import com.mivivik.soundmagnifier.PremiumAudioService;
import com.mivivik.soundmagnifier.R;

import java.util.Locale;

/**
 * Recorder switch of the premium screen: sets the recording flag, tells a listening service to
 * start or stop recording, and shows the recorded time (seconds counted while listening).
 */
public class RecorderCheckedListener implements CompoundButton.OnCheckedChangeListener, Runnable {
    private final PremiumActivity activity;

    public RecorderCheckedListener(PremiumActivity activity) {
        this.activity = activity;
        activity.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.isRecording = isChecked;
        // When not listening, no intent is sent and only the flag records the choice.
        if (activity.isListening) {
            Intent intent = new Intent(activity, PremiumAudioService.class);
            intent.setAction(isChecked ? "ACTION_START_RECORDING" : "ACTION_STOP_RECORDING");
            ContextCompat.startForegroundService(activity, intent);
        }
        // Clearing pending ticks first keeps at most one chain alive, so repeated toggling never
        // speeds up the clock.
        activity.handler.removeCallbacks(this);
        if (isChecked) {
            activity.recordingSeconds = 0;
            activity.timeTextView.setText(R.string.default_time);
            activity.handler.postDelayed(this, 1000);
        }
    }

    /** One tick of the recording timer. */
    @Override
    public void run() {
        if (activity.isListening) {
            activity.recordingSeconds++;
            // 125 seconds shows as 02:05.
            activity.timeTextView.setText(String.format(Locale.US, "%02d:%02d",
                    activity.recordingSeconds / 60, activity.recordingSeconds % 60));
        }
        activity.handler.postDelayed(this, 1000);
    }
}
