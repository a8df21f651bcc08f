// Stand-in for the monetisation SDK's preferences store; not rebuilt, holds values in memory.
package config;

import java.util.HashMap;
import java.util.Map;

/** String values by key. */
public class KeyValueStore {
    public final Map<String, String> values = new HashMap<>();

    /** The store's default method bodies, as Kotlin compiles them for Java callers. */
    public static final class DefaultImpls {
        private DefaultImpls() {
        }

        public static String getString(KeyValueStore store, String key, String defaultValue) {
            return store.values.getOrDefault(key, defaultValue);
        }
    }
}
