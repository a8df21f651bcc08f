package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivivik.soundmagnifier.AudioService;
import com.mivivik.soundmagnifier.MainActivity;
import com.mivivik.soundmagnifier.R;

import java.util.ArrayList;

/**
 * Shows the saved settings by title in MainActivity's horizontal list. Choosing one marks it as the
 * one delete_button removes and applies its values to the screen and, while listening, the service.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {
    private final Context context;
    private final MainActivity activity;
    private final ArrayList<AudioSettings> settings;

    public SettingsAdapter(Context context, MainActivity activity, ArrayList<AudioSettings> settings) {
        this.context = context;
        this.activity = activity;
        this.settings = settings;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_audio_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(settings.get(position).title);
        holder.title.setBackgroundResource(position == activity.lastSelectedIndex ? R.color.accent : R.color.track);
        holder.title.setOnClickListener(view -> {
            activity.lastSelectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            apply(settings.get(activity.lastSelectedIndex));
        });
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    /**
     * Moves the controls, whose own listeners take the values on and update a running service, then
     * sends the microphone position along.
     */
    private void apply(AudioSettings setting) {
        activity.microphonePosition = setting.microphonePosition;
        ((SeekBar) activity.findViewById(R.id.gain_seek_bar)).setProgress(setting.loudnessGain);
        ((SeekBar) activity.findViewById(R.id.balance_control)).setProgress(setting.balance);
        ((SwitchMaterial) activity.findViewById(R.id.noise_reduction_switch)).setChecked(setting.noiseReductionStrength > 0);
        // Until the first session lists the equalizer's presets, the index waits for the spinner's build.
        activity.selectedPresetIndex = setting.presetPosition;
        if (setting.presetPosition < activity.presetSpinner.getCount()) {
            // Without animation the spinner lays out now and posts its preset listener, which moves
            // the band bars; the saved positions are posted after it, so they win.
            activity.presetSpinner.setSelection(setting.presetPosition, false);
        }
        int[] levels = {setting.firstBandLevel, setting.secondBandLevel, setting.thirdBandLevel,
                setting.fourthBandLevel, setting.fifthBandLevel};
        activity.presetSpinner.post(() -> {
            for (int band = 0; band < levels.length; band++) {
                SeekBar bar = activity.findViewById(band);
                if (bar != null) {
                    bar.setProgress(levels[band]);
                }
            }
            AudioService.sendControls(activity);
        });
    }

    /** Holds a row's title view. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        public Holder(View view) {
            super(view);
            title = (TextView) view;
        }
    }
}
