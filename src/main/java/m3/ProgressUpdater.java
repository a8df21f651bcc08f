package m3;

import com.mivivik.soundmagnifier.FreemiumRecordingsActivity;

import components.ProgressUpdateRunnable;

/** Moves the free player's bar and time along with playback, as ProgressUpdateRunnable does. */
public class ProgressUpdater extends ProgressUpdateRunnable {

    public ProgressUpdater(FreemiumRecordingsActivity activity) {
        super(activity, activity.mediaPlayer);
    }
}
