package ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.mivivik.soundmagnifier.MainActivity;

/**
 * delete_button: deletes the saved setting last chosen in the list (MainActivity.lastSelectedIndex)
 * and reloads the list.
 */
public class ViewClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public ViewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.lastSelectedIndex >= activity.savedSettings.size()) {
            return;
        }
        SQLiteDatabase db = new AudioSettingsDbHelper(activity).getWritableDatabase();
        // The list holds the rows in the loader's table order, so the chosen index is the row's offset.
        db.delete("audio_settings", "id = (SELECT id FROM audio_settings ORDER BY id LIMIT 1 OFFSET ?)",
                new String[]{String.valueOf(activity.lastSelectedIndex)});
        db.close();
        activity.lastSelectedIndex = MainActivity.DEFAULT_VALUE;
        activity.loadSavedSettings();
    }
}
