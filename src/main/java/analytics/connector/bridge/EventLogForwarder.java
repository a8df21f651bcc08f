package analytics.connector.bridge;

import android.os.Bundle;

import measurement.MeasurementClient;

public final class EventLogForwarder implements MeasurementClient.EventListener {
    public final EventSubscriber owner;

    public EventLogForwarder(EventSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(long ts, Bundle extras, String channelId, String originClass) {
        // Events without a channel are dropped.
        if (channelId == null)return;
        if (channelId.equals("crash"))return;
        // Names in EventNameFilter.allowedEvents are excluded here.
        if (EventNameFilter.allowedEvents.contains(originClass)) return;

        Bundle bundle = new Bundle();
        bundle.putString("name", originClass);
        bundle.putLong("timestampInMillis", ts);
        // The params bundle is attached as it is, not copied.
        bundle.putBundle("params", extras);

        owner.publisher.publish(3, bundle);
    }
}
