package ui;

import android.content.Context;

import com.mivivik.soundmagnifier.MainActivity;

import java.util.ArrayList;

/**
 * Preset spinner adapter of the main screen; the same as the other screens' PresetAdapter.
 */
public class PresetSpinnerAdapter extends PresetAdapter {
    public PresetSpinnerAdapter(Context context, MainActivity activity, ArrayList<String> presets) {
        super(context, activity, presets);
    }
}
