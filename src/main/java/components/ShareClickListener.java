/*
 * Keeps the context and the recording name given at construction and passes both to
 * RecordingUtils.shareRecording on each click. The recording shared is fixed when the listener is
 * made.
 */
package components;

import android.content.Context;
import android.view.View;

import utils.RecordingUtils;

/** The player's share button: shares the playing recording. */
public class ShareClickListener implements View.OnClickListener {
    private final Context context;
    private final String recordingName;

    public ShareClickListener(Context context, String recordingName) {
        this.context = context;
        this.recordingName = recordingName;
    }

    @Override
    public void onClick(View view) {
        RecordingUtils.shareRecording(context, recordingName);
    }
}
