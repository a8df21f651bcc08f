// Stand-in for a renamed copy of AndroidX's ContextCompat; hands on to it and to the platform.
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.core.content.ContextCompat;

/** Colour and drawable lookups, receiver registration and foreground service start. */
public final class Contexts {
    private Contexts() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The signature permission that keeps a receiver private to the app below API 26. */
    public static String receiverPermission(Context context) {
        return context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }

    /** Drawable lookup. */
    public static final class Drawables {
        private Drawables() {
        }

        public static Drawable get(Context context, int drawableRes) {
            return ContextCompat.getDrawable(context, drawableRes);
        }
    }

    /** Receiver registration with export flags (API 33). */
    public static final class Api33 {
        private Api33() {
        }

        public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
                String permission, Handler handler, int flags) {
            return context.registerReceiver(receiver, filter, permission, handler, flags);
        }
    }

    /** Receiver registration with flags and foreground service start (API 26). */
    public static final class Api26 {
        private Api26() {
        }

        public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
                String permission, Handler handler, int flags) {
            return context.registerReceiver(receiver, filter, permission, handler, flags);
        }

        public static void startForegroundService(Context context, Intent intent) {
            context.startForegroundService(intent);
        }
    }
}
