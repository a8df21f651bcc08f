package ui;

import com.mivivik.soundmagnifier.FreemiumActivity;

/** Free tier: a touch on the recorder switch shows the upgrade sheet and leaves the switch off. */
public class RecorderSwitchTouchListener extends BandTouchListener {
    public RecorderSwitchTouchListener(FreemiumActivity activity) {
        super(activity);
    }
}
