/*
 * The click toggles on the player's own state, not on the icon. Each start posts a new
 * ProgressUpdateRunnable on the clicked view so the bar follows playback again. A pause needs no
 * cancel, because that runnable stops reposting once the player is not playing.
 */
package components;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;

import com.mivivik.soundmagnifier.PremiumRecordingsActivity;
import com.mivivik.soundmagnifier.R;

/** The player's play button: pauses or resumes playback and shows the matching icon. */
public class PlayPauseClickListener implements View.OnClickListener {
    private final Activity activity;
    private final MediaPlayer mediaPlayer;

    public PlayPauseClickListener(PremiumRecordingsActivity activity) {
        // The activity's mediaPlayer is read once here, so it must already be set when this
        // listener is built.
        this(activity, activity.mediaPlayer);
    }

    public PlayPauseClickListener(Activity activity, MediaPlayer mediaPlayer) {
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onClick(View view) {
        ImageButton button = (ImageButton) view;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            button.setImageResource(R.mipmap.round_play_arrow);
        } else {
            mediaPlayer.start();
            button.setImageResource(R.mipmap.ic_pause);
            view.post(new ProgressUpdateRunnable(activity, mediaPlayer));
        }
    }
}
