/*
 * On each click, starts the premium recordings screen with an explicit intent from the premium
 * screen, which stays in the back stack so Back returns to it.
 */
package ui;

import android.content.Intent;
import android.view.View;

import com.mivivik.soundmagnifier.PremiumActivity;
import com.mivivik.soundmagnifier.PremiumRecordingsActivity;

/**
 * Files button of the premium screen: opens the list of recordings.
 */
public class FilesClickListener implements View.OnClickListener {
    private final PremiumActivity activity;

    public FilesClickListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PremiumRecordingsActivity.class));
    }
}
