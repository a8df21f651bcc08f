// Stand-in for AndroidX's ContextCompat (obfuscated copy y.ContextCompat); hands on to it.
package y;

import android.content.Context;

/** Permission check and colour lookup of AndroidX's ContextCompat under obfuscated names. */
public final class ContextCompat {

    private ContextCompat() {
    }

    /** Returns PERMISSION_GRANTED or PERMISSION_DENIED for the permission. */
    public static int a(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
    }

    /** Returns the colour of the resource. */
    public static int b(Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }
}
