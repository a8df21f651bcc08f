package com.mivivik.soundmagnifier;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listener of the in-app review flow; nothing is done once it ends.
 */
public final class ReviewFlowListener implements OnCompleteListener<Void> {
    @Override
    public void onComplete(Task<Void> task) {
    }
}
