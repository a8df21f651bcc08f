/*
 * On each click, starts the free recordings screen with an explicit intent; the free screen stays
 * in the back stack beneath it, so Back returns there.
 */
package ui;

import android.content.Intent;
import android.view.View;

import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.FreemiumRecordingsActivity;

/** Opens the free screen's recordings list. */
public class FilesButtonClickListener implements View.OnClickListener {
    private final FreemiumActivity activity;

    public FilesButtonClickListener(FreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, FreemiumRecordingsActivity.class));
    }
}
