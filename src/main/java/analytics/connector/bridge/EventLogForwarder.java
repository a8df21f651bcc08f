/*
 * Listens for measurement events and republishes each qualifying one, with its name, timestamp and
 * parameter bundle, under code 3 through the owning subscriber's publisher.
 */
package analytics.connector.bridge;

import android.os.Bundle;

import measurement.MeasurementClient;

public final class EventLogForwarder implements MeasurementClient.EventListener {
    public final EventSubscriber owner;

    public EventLogForwarder(EventSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(long timestamp, Bundle params, String origin, String name) {
        // Events without an origin are dropped.
        if (origin == null)return;
        // Events from the crash origin are skipped.
        if (origin.equals("crash"))return;
        // A name found in the shared filter set is not republished.
        if (EventNameFilter.allowedEvents.contains(name)) return;

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("timestampInMillis", timestamp);
        bundle.putBundle("params", params);

        owner.publisher.publish(3, bundle);
    }
}
