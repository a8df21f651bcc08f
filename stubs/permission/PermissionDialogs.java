// Stand-in for the permissions library's request helper with its explanation dialog.
package permission;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import callbacks.GrantedCallback;
import com.zipoapps.permissions.MultiplePermissionsRequester;

/** Requests permissions and explains with a dialog when they are denied. */
public final class PermissionDialogs {
    private PermissionDialogs() {
    }

    public static void request(Activity activity, MultiplePermissionsRequester requester, int titleRes,
            int messageRes, GrantedCallback callback) {
        requester.request(callback, () -> new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
