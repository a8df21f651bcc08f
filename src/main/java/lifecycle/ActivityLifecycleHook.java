package lifecycle;

/**
 * A screen that can ask the user to exempt the app from battery optimization.
 */
public interface ActivityLifecycleHook {
    void requestIgnoreBatteryOptimization();
}
