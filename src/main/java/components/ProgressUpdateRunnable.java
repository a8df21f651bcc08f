package components;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivivik.soundmagnifier.PremiumRecordingsActivity;
import com.mivivik.soundmagnifier.R;

import utils.RecordingUtils;

/** Moves the progress bar and current time along with playback; reposts itself on the bar while playing, until its player is released. */
public class ProgressUpdateRunnable implements Runnable {
    private static final int UPDATE_INTERVAL_MS = 100;

    private final MediaPlayer mediaPlayer;
    private final SeekBar seekBar;
    private final TextView currentDurationView;

    public ProgressUpdateRunnable(PremiumRecordingsActivity activity) {
        this(activity, activity.mediaPlayer);
    }

    public ProgressUpdateRunnable(Activity activity, MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        seekBar = activity.findViewById(R.id.seekbarProgress);
        currentDurationView = activity.findViewById(R.id.currentDurationView);
    }

    @Override
    public void run() {
        try {
            if (mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                currentDurationView.setText(RecordingUtils.formatTime(position));
                seekBar.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        } catch (IllegalStateException released) {
            // Its player was released (the next recording replaced it, or the screen went away).
        }
    }
}
