// Stand-in for AndroidX's ContextCompat (obfuscated copy); hands on to it.
package a.h.c;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class a_2 {
    /** Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
