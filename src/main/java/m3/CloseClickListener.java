package m3;

import com.mivivik.soundmagnifier.FreemiumRecordingsActivity;

/** The free player's close button; it works as components.CloseClickListener. */
public class CloseClickListener extends components.CloseClickListener {

    public CloseClickListener(FreemiumRecordingsActivity activity) {
        super(activity::stopPlayback);
    }
}
