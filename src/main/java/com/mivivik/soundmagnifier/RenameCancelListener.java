/*
 * Dismisses the dialog it is attached to, used as the rename dialog's cancel button.
 */
package com.mivivik.soundmagnifier;

import android.content.DialogInterface;

public final class RenameCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        dialogInterface.dismiss();
    }
}
