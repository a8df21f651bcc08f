// Stand-in for the monetisation SDK's remote configuration; not rebuilt, holds plain values.
package config;

import java.util.HashMap;
import java.util.Map;

import rate.RateDialogController;

/** Configuration values by key; the rate dialog is off unless a test turns it on. */
public class AppConfig {
    public static final String RATE_DIALOG_ENABLED = "rate_dialog_enabled";
    public static final String RATE_DIALOG_MODE = "rate_dialog_mode";

    public final Map<String, Object> values = new HashMap<>();

    public AppConfig() {
        values.put(RATE_DIALOG_ENABLED, false);
        values.put(RATE_DIALOG_MODE, RateDialogController.Mode.VALIDATE_INTENT);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }
}
