package analytics.connector.bridge;

import android.os.Bundle;

import java.util.HashSet;

import eventnames.EventNames;
import eventnames.NameMapper;
import measurement.MeasurementClient;

public final class ConditionalEventForwarder implements MeasurementClient.EventListener {
    public final EventBridge handler;

    public ConditionalEventForwarder(EventBridge handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(long timestamp, Bundle params, String origin, String name) {
        EventBridge h = handler;
        // Only names added to the bridge's allowedEvents pass, and that set starts empty.
        if (!h.allowedEvents.contains(name)) {
            return;
        }
        Bundle bundle = new Bundle();
        HashSet filteredEvents = EventNameFilter.allowedEvents;
        String mapped = NameMapper.map(name, EventNames.lookupNames, EventNames.mappedNames);
        // Names without a mapping are published as they are.
        if (mapped == null) {
            mapped = name;
        }
        bundle.putString("events", mapped);
        // Publishes only the event name; timestamp and params are dropped.
        h.publisher.publish(2, bundle);
    }
}
