package m3;

import com.mivivik.soundmagnifier.FreemiumRecordingsActivity;

import components.PlaybackSeekListener;

/** Seeks the free player where the user drags the bar, as PlaybackSeekListener does. */
public class ProgressListener extends PlaybackSeekListener {

    public ProgressListener(FreemiumRecordingsActivity activity) {
        super(activity, activity.mediaPlayer);
    }
}
