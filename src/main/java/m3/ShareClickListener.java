package m3;

import android.content.Context;

/** The free player's share button; it works as components.ShareClickListener. */
public class ShareClickListener extends components.ShareClickListener {

    public ShareClickListener(Context context, String recordingName) {
        super(context, recordingName);
    }
}
