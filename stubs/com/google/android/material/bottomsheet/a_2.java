// Stand-in for Material's BottomSheetDialog (obfuscated copy); hands on to it.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.widget.FrameLayout;

/** Bottom sheet dialog whose behaviour f is made by l(). */
public class a_2 extends BottomSheetDialog {
    public Behavior f;

    public a_2(Context context) {
        super(context);
    }

    public void l() {
        f = new Behavior(getBehavior());
    }

    /** The sheet's BottomSheetBehavior under its obfuscated member name. */
    public static class Behavior {
        private final BottomSheetBehavior<FrameLayout> behavior;

        Behavior(BottomSheetBehavior<FrameLayout> behavior) {
            this.behavior = behavior;
        }

        /** Sets the peek height. */
        public void A(int peekHeight) {
            behavior.setPeekHeight(peekHeight);
        }
    }
}
