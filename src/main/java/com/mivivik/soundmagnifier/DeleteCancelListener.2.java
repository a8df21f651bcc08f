package com.mivivik.soundmagnifier;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog; closes it without deleting.
 */
public final class DeleteCancelListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    } //public final void onClick(DialogInterface dialogInterface, int i)
}
