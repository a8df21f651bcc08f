package clicks;

import android.view.View;

import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;

/**
 * Click actions of the main screen by id: 1 is toggle_button, which starts listening once the
 * microphone permission is granted, or stops it while the service runs.
 */
public class ActionClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final int id;

    public ActionClickListener(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (id == 1) {
            if (AudioService.isRunning) {
                activity.stopListening();
            } else {
                activity.runWithRecordPermission(activity::startListening);
            }
        }
    }
}
