/*
 * Only user drags move the player. Progress set in code, such as by ProgressUpdateRunnable or the
 * completion reset, is ignored, so those updates never seek the player back. The bar's progress is
 * passed straight to seekTo as a position in milliseconds.
 */
package components;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivivik.soundmagnifier.PremiumRecordingsActivity;
import com.mivivik.soundmagnifier.R;

import utils.RecordingUtils;

/** Seeks the player to where the user drags the progress bar and shows that time. */
public class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final MediaPlayer mediaPlayer;
    private final TextView currentDurationView;

    public PlaybackSeekListener(PremiumRecordingsActivity activity) {
        this(activity, activity.mediaPlayer);
    }

    public PlaybackSeekListener(Activity activity, MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Looked up once, so the activity's layout must already be set when this listener is made.
        currentDurationView = activity.findViewById(R.id.currentDurationView);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mediaPlayer.seekTo(progress);
            currentDurationView.setText(RecordingUtils.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
