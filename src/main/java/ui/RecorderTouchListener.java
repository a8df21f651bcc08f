package ui;

import android.view.MotionEvent;
import android.view.View;

import com.mivivik.soundmagnifier.PremiumActivity;

/**
 * Touch listener of the premium screen's recorder switch: recording is open here, so the touch
 * is left to the switch, whose checked listener starts or stops the recording.
 */
public class RecorderTouchListener implements View.OnTouchListener {

    public RecorderTouchListener(PremiumActivity activity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
