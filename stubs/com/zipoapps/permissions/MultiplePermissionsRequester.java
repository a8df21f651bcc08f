// Stand-in for the zipoapps permissions library's MultiplePermissionsRequester; requests through the
// platform's own permission request, whose result reaches a headless AndroidX fragment.
package com.zipoapps.permissions;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Checks and requests a set of runtime permissions for an activity. */
public class MultiplePermissionsRequester {
    private static final String TAG = "MultiplePermissionsRequester";

    private final AppCompatActivity activity;
    private final String[] permissions;

    public MultiplePermissionsRequester(AppCompatActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /** Whether every permission is granted. */
    public boolean i() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the user for the permissions, then runs onGranted if all were granted, else onDenied. */
    public void request(Runnable onGranted, Runnable onDenied) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fragments.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fragments.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.onGranted = onGranted;
        fragment.onDenied = onDenied;
        fragment.requestPermissions(permissions, 1);
    }

    /** Receives the result of the permission request. */
    public static class ResultFragment extends Fragment {
        Runnable onGranted;
        Runnable onDenied;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // A fragment recreated by the system while the request was open has no callbacks.
            Runnable next = granted ? onGranted : onDenied;
            if (next != null) {
                next.run();
            }
        }
    }
}
