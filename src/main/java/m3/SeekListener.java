package m3;

import com.mivivik.soundmagnifier.FreemiumRecordingsActivity;

/** The free player's first seek listener; it seeks as ProgressListener does. */
public class SeekListener extends ProgressListener {

    public SeekListener(FreemiumRecordingsActivity activity) {
        super(activity);
    }
}
