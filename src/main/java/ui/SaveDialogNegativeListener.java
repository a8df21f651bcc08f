package ui;

import android.content.DialogInterface;

/**
 * Cancel button of the save dialog: closes it without saving.
 */
public class SaveDialogNegativeListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
