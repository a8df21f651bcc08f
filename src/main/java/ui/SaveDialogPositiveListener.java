package ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mivivik.soundmagnifier.MainActivity;
import com.mivivik.soundmagnifier.R;

/**
 * Save button of the save dialog: stores the screen's current settings under the typed title as a
 * new audio_settings row and reloads the saved list. An empty title saves nothing.
 */
public class SaveDialogPositiveListener implements DialogInterface.OnClickListener {
    private static final String[] BAND_COLUMNS = {"first_band_level", "second_band_level",
            "third_band_level", "fourth_band_level", "fifth_band_level"};

    private final MainActivity activity;
    private final View dialogLayout;

    public SaveDialogPositiveListener(MainActivity activity, View dialogLayout) {
        this.activity = activity;
        this.dialogLayout = dialogLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = ((EditText) dialogLayout.findViewById(R.id.dialog_title_et)).getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(activity.getApplicationContext(), "ENTER A TITLE", Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("microphone_position", activity.microphonePosition);
        values.put("loudness_gain", activity.loudnessGain);
        values.put("balance", ((SeekBar) activity.findViewById(R.id.balance_control)).getProgress());
        values.put("noise_reduction_strength", (int) activity.noiseReductionStrength);
        values.put("preset_position", activity.selectedPresetIndex);
        // The band bars have the band index as id; an equalizer with fewer bands leaves 0.
        for (int band = 0; band < BAND_COLUMNS.length; band++) {
            SeekBar bar = activity.findViewById(band);
            values.put(BAND_COLUMNS[band], bar != null ? bar.getProgress() : 0);
        }
        SQLiteDatabase db = new AudioSettingsDbHelper(activity).getWritableDatabase();
        db.insert("audio_settings", null, values);
        db.close();
        activity.loadSavedSettings();
    }
}
