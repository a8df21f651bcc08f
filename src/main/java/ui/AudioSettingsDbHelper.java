/*
 * SQLiteOpenHelper calls onCreate the first time the file is opened. It calls onUpgrade only when
 * the version passed here, 1, is raised above the stored one.
 */
package ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of saved audio settings, whose table audio_settings has the columns that
 * MainActivity's SettingsLoader reads.
 */
public class AudioSettingsDbHelper extends SQLiteOpenHelper {
    public AudioSettingsDbHelper(Context context) {
        super(context, "audio_settings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each column after id matches one AudioSettings field. SQLite assigns the id, never
        // reusing one because of AUTOINCREMENT.
        db.execSQL("CREATE TABLE audio_settings ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, "
                + "microphone_position INTEGER, "
                + "loudness_gain INTEGER, "
                + "balance INTEGER, "
                + "noise_reduction_strength INTEGER, "
                + "preset_position INTEGER, "
                + "first_band_level INTEGER, "
                + "second_band_level INTEGER, "
                + "third_band_level INTEGER, "
                + "fourth_band_level INTEGER, "
                + "fifth_band_level INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away every saved row, then recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS audio_settings");
        onCreate(db);
    }
}
