package ui;

import android.content.Context;

import com.mivivik.soundmagnifier.MainActivity;

import java.util.ArrayList;

/**
 * Mode spinner adapter of the main screen (bass, vocal, normal); rows as in MicrophoneAdapter.
 */
public class ModeSpinnerAdapter extends MicrophoneAdapter {
    public ModeSpinnerAdapter(Context context, MainActivity activity, ArrayList<String> modes) {
        super(context, activity, modes);
    }
}
