package ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import lifecycle.ActivityLifecycleHook;

/**
 * Touch on the record switch: turning recording on asks for the battery optimization exemption, so
 * that recording goes on in the background. The touch still reaches the switch.
 */
public class BatteryTouchListener implements View.OnTouchListener {
    private final ActivityLifecycleHook hook;

    public BatteryTouchListener(ActivityLifecycleHook hook) {
        this.hook = hook;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !((CompoundButton) view).isChecked()) {
            hook.requestIgnoreBatteryOptimization();
        }
        return false;
    }
}
