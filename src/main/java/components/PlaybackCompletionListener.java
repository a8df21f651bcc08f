package components;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivivik.soundmagnifier.R;

/** Resets the player when a recording ends: bar and time back at zero, the play icon shown. */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final Activity activity;

    public PlaybackCompletionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ((SeekBar) activity.findViewById(R.id.seekbarProgress)).setProgress(0);
        ((TextView) activity.findViewById(R.id.currentDurationView)).setText(R.string.default_time);
        ((ImageButton) activity.findViewById(R.id.playImageButton)).setImageResource(R.mipmap.round_play_arrow);
    }
}
