package ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/** Spinner adapter of the equalizer presets; rows as in MicrophoneAdapter. */
public class PresetAdapter extends MicrophoneAdapter {
    public PresetAdapter(Context context, Activity activity, ArrayList<String> labels) {
        super(context, activity, labels);
    }
}
