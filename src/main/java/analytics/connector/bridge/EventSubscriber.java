/*
 * Keeps a publisher and registers a log forwarder that republishes measurement events through it;
 * the publisher is set before registration.
 */
package analytics.connector.bridge;

import measurement.MeasurementClient;
import messaging.EventPublisher;

public final class EventSubscriber {
   public final EventPublisher publisher;

   public EventSubscriber(MeasurementClient analytics, EventPublisher publisher) {
      this.publisher = publisher;
      analytics.registerEventListener(new EventLogForwarder(this));
   }
}
