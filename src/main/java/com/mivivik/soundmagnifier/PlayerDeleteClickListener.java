package com.mivivik.soundmagnifier;

import android.view.View;

/** The premium player's delete button: stops playback, deletes the recording and reloads the list. */
public class PlayerDeleteClickListener implements View.OnClickListener {
    private final PremiumRecordingsActivity activity;
    private final String recordingName;

    public PlayerDeleteClickListener(PremiumRecordingsActivity activity, String recordingName) {
        this.activity = activity;
        this.recordingName = recordingName;
    }

    @Override
    public void onClick(View view) {
        activity.stopPlayback();
        PremiumRecordingsActivity.deleteRecording(activity, recordingName);
        activity.new LoadRecordingsTask().execute();
    }
}
