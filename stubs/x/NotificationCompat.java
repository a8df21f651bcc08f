// Stand-in for AndroidX's NotificationCompat (obfuscated copy); its builder hands on to androidx.core.app.NotificationCompat.Builder.
package x;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** NotificationCompat under its obfuscated name: holds the builder's fields the service sets. */
public final class NotificationCompat {
    private NotificationCompat() {
    }

    /** The notification's parts: l holds icon and flags, e the title, f the text, g the content intent. */
    public static class Builder {
        public final Context a;
        public final String channelId;
        public final Notification l = new Notification();
        public CharSequence e;
        public CharSequence f;
        public PendingIntent g;

        public Builder(Context context, String channelId) {
            this.a = context;
            this.channelId = channelId;
        }
    }
}
