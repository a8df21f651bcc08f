package ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

/** Sets the music stream's volume to the volume bar's position. */
public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final AudioManager audioManager;

    /** For the free and the premium screen alike. */
    public VolumeSeekBarListener(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
