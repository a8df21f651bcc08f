// Stand-in for AndroidX's NotificationCompatBuilder (obfuscated copy); hands on to androidx.core.app.NotificationCompat.Builder.
package x;

import android.app.Notification;

/** Builds the notification that a NotificationCompat.Builder's fields describe. */
public class NotificationCompatBuilder {
    private final NotificationCompat.Builder builder;

    public NotificationCompatBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    public Notification a() {
        int flags = builder.l.flags;
        return new androidx.core.app.NotificationCompat.Builder(builder.a, builder.channelId)
                .setSmallIcon(builder.l.icon)
                .setContentTitle(builder.e)
                .setContentText(builder.f)
                .setContentIntent(builder.g)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .build();
    }
}
