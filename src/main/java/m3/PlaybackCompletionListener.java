package m3;

import com.mivivik.soundmagnifier.FreemiumRecordingsActivity;

/** Resets the free player when a recording ends, as components.PlaybackCompletionListener does. */
public class PlaybackCompletionListener extends components.PlaybackCompletionListener {

    public PlaybackCompletionListener(FreemiumRecordingsActivity activity) {
        super(activity);
    }
}
