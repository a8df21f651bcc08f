/*
 * The activity constructor wraps that activity's stopPlayback as a Runnable. A subclass for
 * another screen can hand its own method reference to the second constructor.
 */
package components;

import android.view.View;

import com.mivivik.soundmagnifier.PremiumRecordingsActivity;

/** The player's close button: stops playback and hides the player. */
public class CloseClickListener implements View.OnClickListener {
    private final Runnable stopPlayback;

    public CloseClickListener(PremiumRecordingsActivity activity) {
        this(activity::stopPlayback);
    }

    public CloseClickListener(Runnable stopPlayback) {
        this.stopPlayback = stopPlayback;
    }

    @Override
    public void onClick(View view) {
        stopPlayback.run();
    }
}
