package ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.mivivik.soundmagnifier.FreemiumActivity;
import com.mivivik.soundmagnifier.PremiumActivity;

/**
 * Microphone choice. Premium: keeps the chosen microphone and, while listening, restarts listening on it.
 * Free: only the phone microphone; another choice shows the upgrade sheet and puts the spinner back.
 */
public class MicrophoneSelectedListener implements AdapterView.OnItemSelectedListener {
    private final FreemiumActivity freemium;
    private final Spinner spinner;
    private final PremiumActivity premium;

    public MicrophoneSelectedListener(FreemiumActivity activity, Spinner spinner) {
        this.freemium = activity;
        this.spinner = spinner;
        this.premium = null;
    }

    public MicrophoneSelectedListener(PremiumActivity activity) {
        this.freemium = null;
        this.spinner = null;
        this.premium = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (freemium != null) {
            if (position != 0) {
                freemium.showUpgradeDialog();
                spinner.setSelection(0);
            }
            return;
        }
        premium.microphonePosition = position;
        if (premium.isListening && position != premium.lastMicrophonePosition) {
            premium.stopListening();
            PremiumActivity.startListening(premium);
        }
        premium.lastMicrophonePosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
