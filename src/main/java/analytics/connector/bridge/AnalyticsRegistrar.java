/*
 * A singleton component creator that passes each lookup container to the connector registrar's
 * component factory and returns whatever it builds.
 */
package analytics.connector.bridge;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import components.ComponentCreator;
import components.ComponentLookup;

public final class AnalyticsRegistrar implements ComponentCreator {
   public static final AnalyticsRegistrar INSTANCE = new AnalyticsRegistrar();

   @Override
   public final Object create(ComponentLookup container) {
      return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
   }
}
