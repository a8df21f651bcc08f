package com.mivivik.soundmagnifier;

import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

/**
 * Mode spinner of the main screen: bass raises the bands below 300 Hz, vocal the speech bands from
 * 300 Hz to 4 kHz, normal sets every band flat. It moves the band bars, whose listeners set the levels.
 */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final MainActivity activity;

    public SpinnerSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Equalizer equalizer = activity.equalizer;
        if (!AudioService.isRunning || equalizer == null || activity.equalizerNotBuilt) {
            return;
        }
        short minEq = equalizer.getBandLevelRange()[0];
        short maxEq = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            int hertz = equalizer.getCenterFreq(band) / 1000;
            boolean raised = position == 0 ? hertz < 300 : position == 1 && hertz >= 300 && hertz <= 4000;
            SeekBar bar = activity.findViewById(band);
            bar.setProgress((raised ? maxEq / 2 : 0) - minEq);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
