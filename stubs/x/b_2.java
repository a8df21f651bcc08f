// Stand-in for AndroidX's ActivityCompat (obfuscated copy); hands on to it.
package x;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** ActivityCompat under its obfuscated name: asks for runtime permissions. */
public final class b_2 {
    private b_2() {
    }

    public static void e(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }
}
