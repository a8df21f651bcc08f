package ui;

import android.view.View;

import com.mivivik.soundmagnifier.PremiumActivity;

/**
 * Listen button of the premium screen: starts listening when idle and stops it while listening.
 */
public class ListenClickListener implements View.OnClickListener {
    private final PremiumActivity activity;

    public ListenClickListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isListening) {
            activity.stopListening();
        } else {
            PremiumActivity.startListening(activity);
        }
    }
}
