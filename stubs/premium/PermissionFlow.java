// Stand-in for the monetisation SDK's flow object handed to the rate dialog; not rebuilt.
package premium;

import android.app.Activity;

/** The activity and container a rate dialog belongs to. */
public class PermissionFlow {
    public final Activity activity;
    public final AppContainer appContainer;

    public PermissionFlow(Activity activity, AppContainer appContainer) {
        this.activity = activity;
        this.appContainer = appContainer;
    }
}
