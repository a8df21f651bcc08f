package m3;

import android.content.Context;

import java.util.List;

/** The free screen's list of recording names; the same rows as components.RecordingsAdapter. */
public class RecordingsAdapter extends components.RecordingsAdapter {

    public RecordingsAdapter(Context context, List<String> names, int maxLines) {
        super(context, names, maxLines);
    }
}
