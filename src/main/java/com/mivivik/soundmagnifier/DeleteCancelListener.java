/*
 * Negative-button handler for the delete dialog that only dismisses it.
 */
package com.mivivik.soundmagnifier;

import android.content.DialogInterface;

public final class DeleteCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        dialogInterface.dismiss();
    }
}
