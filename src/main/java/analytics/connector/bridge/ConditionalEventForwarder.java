/*
 * Listens for measurement events and, for names in the bridge's allowed set, publishes a bundle
 * holding the mapped event name under code 2.
 */
package analytics.connector.bridge;

import android.os.Bundle;

import eventnames.EventNames;
import eventnames.NameMapper;
import measurement.MeasurementClient;

public final class ConditionalEventForwarder implements MeasurementClient.EventListener {
    public final EventBridge bridge;

    public ConditionalEventForwarder(EventBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onEvent(long timestamp, Bundle params, String origin, String name) {
        if (!bridge.allowedEvents.contains(name)) {
            return;
        }
        Bundle bundle = new Bundle();
        // When the mapper returns null, the raw name is used, so an allowed name without a mapping
        // is still forwarded unchanged.
        String mapped = NameMapper.map(name, EventNames.lookupNames, EventNames.mappedNames);
        if (mapped == null) {
            mapped = name;
        }
        bundle.putString("events", mapped);
        bridge.publisher.publish(2, bundle);
    }
}
