package com.mivivik.soundmagnifier;

import android.content.DialogInterface;

/**
 * Cancel button of the rename dialog; closes it without renaming.
 */
public final class RenameCancelListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    } //public final void onClick(DialogInterface dialogInterface, int i)
}
