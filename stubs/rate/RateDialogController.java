// Stand-in for the monetisation SDK's rate dialog; not rebuilt, shows a plain dialog.
package rate;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import config.AppConfig;
import config.KeyValueStore;
import premium.PermissionFlow;

/** Holds the rate dialog's configuration and stored answers, and shows the dialog. */
public class RateDialogController {
    /** Who gets the rate dialog on back press: those who said they like the app, everyone, or no one. */
    public enum Mode { VALIDATE_INTENT, ALL, NONE }

    public final AppConfig config = new AppConfig();
    public final KeyValueStore preferences = new KeyValueStore();

    public static void show(Activity activity, PermissionFlow flow) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate the app")
                .setMessage("Do you like the app? Tell us in the store.")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
