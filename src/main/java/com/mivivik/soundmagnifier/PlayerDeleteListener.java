package com.mivivik.soundmagnifier;

import android.view.View;

/** The free player's delete button: stops playback, deletes the recording and reloads the list. */
public class PlayerDeleteListener implements View.OnClickListener {
    private final FreemiumRecordingsActivity activity;
    private final String recordingName;

    public PlayerDeleteListener(FreemiumRecordingsActivity activity, String recordingName) {
        this.activity = activity;
        this.recordingName = recordingName;
    }

    @Override
    public void onClick(View view) {
        activity.stopPlayback();
        FreemiumRecordingsActivity.deleteRecording(activity, recordingName);
        activity.new RecordingsLoader().execute();
    }
}
