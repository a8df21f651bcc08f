package ui;

import android.view.MotionEvent;
import android.view.View;

import com.mivivik.soundmagnifier.FreemiumActivity;

/** Free tier: a touch on a band bar shows the upgrade sheet and never reaches the bar. */
public class BandTouchListener implements View.OnTouchListener {
    private final FreemiumActivity activity;

    public BandTouchListener(FreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showUpgradeDialog();
        }
        return true;
    }
}
