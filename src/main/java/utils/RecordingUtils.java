/*
 * Looks up recordings by file name in a folder named after the app_name string under the public
 * Downloads directory, then either measures one with a MediaPlayer or hands it to a share chooser.
 * Both paths find the file through getRecordingFile, and the duration text goes through
 * formatTime.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.mivivik.soundmagnifier.R;

import java.io.File;
import java.util.Locale;

/** Reads and shares the recordings kept in Downloads/&lt;app_name&gt;. */
public class RecordingUtils {

    /** Returns the recording's length as mm:ss. */
    public static String getDurationText(Context context, String name) {
        // The player is created only to read the length and is released at once; getDuration gives
        // milliseconds.
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(getRecordingFile(context, name)));
        int duration = player.getDuration();
        player.release();
        return formatTime(duration);
    }

    /** Offers the recording to other apps as audio through the app's FileProvider. */
    public static void shareRecording(Context context, String name) {
        // The authority must match the provider declared for this package, and the read-grant flag
        // lets the chosen app open the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                getRecordingFile(context, name));
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null));
    }

    /** Formats milliseconds as mm:ss. */
    public static String formatTime(int millis) {
        // Integer division drops leftover milliseconds and minutes never wrap into hours:
        // 3,725,400 ms gives 3725 s and "62:05". Locale.US keeps the digits ASCII.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static File getRecordingFile(Context context, String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                context.getString(R.string.app_name));
        return new File(folder, name);
    }
}
