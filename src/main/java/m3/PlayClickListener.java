package m3;

import com.mivivik.soundmagnifier.FreemiumRecordingsActivity;

import components.PlayPauseClickListener;

/** The free player's play button; it works as PlayPauseClickListener. */
public class PlayClickListener extends PlayPauseClickListener {

    public PlayClickListener(FreemiumRecordingsActivity activity) {
        super(activity, activity.mediaPlayer);
    }
}
