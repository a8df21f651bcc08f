// Stand-in for AndroidX ActivityCompat's pre-API-23 permission runnable (obfuscated copy): reports each
// permission's current grant state to the activity, as ActivityCompat.requestPermissions does there.
package a.h.b;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class a_2 implements Runnable {
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public a_2(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], activity.getPackageName());
        }
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
