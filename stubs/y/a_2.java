// Stand-in for AndroidX's ContextCompat (obfuscated copy); hands on to it.
package y;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** ContextCompat under its obfuscated name: permission check, colour, drawable, foreground service start. */
public final class a_2 {
    private a_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int b(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable c(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static void d(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
