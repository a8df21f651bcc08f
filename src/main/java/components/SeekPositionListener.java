package components;

import com.mivivik.soundmagnifier.PremiumRecordingsActivity;

/** The premium player's first seek listener; it seeks as PlaybackSeekListener does. */
public class SeekPositionListener extends PlaybackSeekListener {

    public SeekPositionListener(PremiumRecordingsActivity activity) {
        super(activity);
    }
}
