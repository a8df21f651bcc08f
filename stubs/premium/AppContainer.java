// Stand-in for the monetisation SDK's app container (premium state, rate dialog, back press, offers);
// not rebuilt: premium is never set and the premium offer sells nothing.
package premium;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import rate.RateDialogController;

/** The SDK's single container, reached through Companion.get(). */
public class AppContainer {
    public static final Companion Companion = new Companion();

    public final RateDialogController rateDialogController = new RateDialogController();
    public final BackPressHandler backPressHandler = new BackPressHandler();
    public final Flags flags = new Flags();
    public boolean batteryPromptShown;

    public void markBatteryPromptShown() {
        batteryPromptShown = true;
    }

    /** Shows the premium offer; this build has no store, so it answers that nothing can be bought. */
    public void showPremiumOffer(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Upgrade to Pro")
                .setMessage("Purchases are not available in this build.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Gives the container. */
    public static final class Companion {
        private AppContainer instance;

        public synchronized AppContainer get() {
            if (instance == null) {
                instance = new AppContainer();
            }
            return instance;
        }
    }

    /** Decides a back press on the main screen: with no ad to show, the app goes home. */
    public static final class BackPressHandler {
        public boolean handleBackPress(Activity activity) {
            return true;
        }
    }

    /** Premium state: never set. */
    public static final class Flags {
        public boolean isSet() {
            return false;
        }
    }
}
