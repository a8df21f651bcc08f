/*
 * Toggles listening on the free screen. The screen's isListening flag chooses between the instance
 * stop method and the static start method, which takes the screen as its argument.
 */
package ui;

import android.view.View;

import com.mivivik.soundmagnifier.FreemiumActivity;

/** The listen button: starts listening, or stops it when already listening. */
public class ListenButtonClickListener implements View.OnClickListener {
    private final FreemiumActivity activity;

    public ListenButtonClickListener(FreemiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isListening) {
            activity.stopListening();
        } else {
            FreemiumActivity.startListening(activity);
        }
    }
}
