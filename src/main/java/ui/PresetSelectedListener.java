/*
 * Handles a preset choice on any of three screens. The constructor used fills one of three
 * activity fields. The first non-null field, checked free, then premium, then main, picks the
 * screen, the field that stores the index and the equalizer.
 */
package ui;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.MainActivity;
import com.mivivik.soundmagnifier.PremiumActivity;

/** Keeps the chosen preset, applies it to the equalizer and moves each band bar (id = band) to its new level. */
public class PresetSelectedListener implements AdapterView.OnItemSelectedListener {
    private final FreemiumActivity freemium;
    private final PremiumActivity premium;
    private final MainActivity main;

    public PresetSelectedListener(FreemiumActivity activity) {
        freemium = activity;
        premium = null;
        main = null;
    }

    public PresetSelectedListener(PremiumActivity activity) {
        freemium = null;
        premium = activity;
        main = null;
    }

    public PresetSelectedListener(MainActivity activity) {
        freemium = null;
        premium = null;
        main = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Activity activity;
        Equalizer equalizer;
        if (freemium != null) {
            freemium.presetIndex = position;
            activity = freemium;
            equalizer = freemium.equalizer;
        } else if (premium != null) {
            premium.presetIndex = position;
            activity = premium;
            equalizer = premium.equalizer;
        } else {
            main.selectedPresetIndex = position;
            activity = main;
            // The main screen releases its equalizer on stop and keeps the reference.
            equalizer = AudioService.isRunning ? main.equalizer : null;
        }
        // The index is stored before this return, so a choice made while no equalizer exists is
        // still recorded on the screen.
        if (equalizer == null) {
            return;
        }
        equalizer.usePreset((short) position);
        // Bars start at 0, but band levels in millibels start at the range minimum, which may be
        // negative, so each level is shifted by it. With a range of -1500 to 1500, a level of 300
        // puts the bar at 1800.
        short minLevel = equalizer.getBandLevelRange()[0];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            SeekBar bar = activity.findViewById(band);
            bar.setProgress(equalizer.getBandLevel(band) - minLevel);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
