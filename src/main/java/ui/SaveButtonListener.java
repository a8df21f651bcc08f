package ui;

import android.view.View;

import com.mivivik.soundmagnifier.MainActivity;
import com.mivivik.soundmagnifier.R;

/**
 * save_settings_btn: does the same as save_btn, opening the save dialog.
 */
public class SaveButtonListener implements View.OnClickListener {
    private final MainActivity activity;

    public SaveButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.save_btn).performClick();
    }
}
