package analytics.connector.bridge;

import java.util.HashSet;

import measurement.MeasurementClient;
import messaging.EventPublisher;

public final class EventBridge {
   public final HashSet allowedEvents;
   public final EventPublisher publisher;

   public EventBridge(MeasurementClient analytics, EventPublisher publisher) {
      this.publisher = publisher;
      // Starts empty, so the forwarder passes no event until names are added. It is set before the
      // forwarder is registered, which may deliver an event at once.
      this.allowedEvents = new HashSet();
      analytics.registerEventListener(new ConditionalEventForwarder(this));
   }
}
